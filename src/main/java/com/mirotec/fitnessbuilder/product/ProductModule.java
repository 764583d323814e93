/*
 * Supplies the Gson, AuthService and ProductDefinition bindings that the factory classes in this
 * package call.
 */
package com.mirotec.fitnessbuilder.product;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.product.auth.AuthManager;
import com.mirotec.fitnessbuilder.product.po.auth.AuthService;
import com.mirotec.fitnessbuilder.product.po.facebook.FacebookProfileParser;
import com.mirotec.fitnessbuilder.product.po.profile.UserProfile;

public class ProductModule {
	com.google.gson.Gson provideGson() {
		// Registers FacebookProfileParser as the adapter for UserProfile, so UserProfile JSON is
		// handled by it rather than by Gson's default reflection.
		return new com.google.gson.GsonBuilder().registerTypeAdapter(UserProfile.class, new FacebookProfileParser()).create();
	}

	AuthService provideAuthService(App app) {
		return new AuthService(app.getApplicationContext());
	}

	/**
	 * The product binding is the AuthManager itself, returned through its ProductDefinition type.
	 */
	ProductDefinition provideProduct(AuthManager authManager) {
		return authManager;
	}
}
