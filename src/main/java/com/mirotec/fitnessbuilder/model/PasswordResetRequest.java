/*
 * Carries one email address that Gson reads and writes; Builder collects it, and build or build8
 * creates a new request from it.
 */
package com.mirotec.fitnessbuilder.model;

import com.google.gson.annotations.SerializedName;

public class PasswordResetRequest
{
	/**
	 * Gson maps this field to and from the JSON key "email_address".
	 */
	@SerializedName("email_address") public final String email;

	public PasswordResetRequest(final Builder builder)
	{
		email = builder.email;
	}

	public static class Builder implements Buildable
	{
		private String email;

		public Builder setEmail(String email)
		{
			this.email = email;
			return this;
		}

		@Override
		public Object build()
		{
			// Returns the same request as build8, typed as Object for Buildable.
			return build8();
		}

		public PasswordResetRequest build8()
		{
			return new PasswordResetRequest(this);
		}
	}
}
