package com.mirotec.fitnessbuilder.product.po.profile;

/**
 * The Facebook profile of the user signing in, as the Graph API's "me" request gives it
 * (FacebookProfileParser reads it). Sign-up takes the names and the photo from it. Any field is
 * null when Facebook did not give it.
 */
public class UserProfile {
	public final String firstName;
	public final String lastName;
	public final String pictureUrl;

	public UserProfile(String firstName, String lastName, String pictureUrl) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.pictureUrl = pictureUrl;
	}
}
