/*
 * Dagger factory for the AuthService binding. Each get first asks the provider for the App and
 * then calls ProductModule.provideAuthService. Because the module constructs a new AuthService on
 * every call, every get yields a separate instance.
 */
package com.mirotec.fitnessbuilder.product;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.product.po.auth.AuthService;

public final class AuthServiceFactory implements dagger.internal.Factory {
	private final ProductModule module;
	private final javax.inject.Provider<App> appProvider;

	public AuthServiceFactory(ProductModule productModule, javax.inject.Provider<App> appProvider) {
		this.module = productModule;
		this.appProvider = appProvider;
	}

	public AuthService get() {
		return provideAuthService(this.module, this.appProvider.get());
	}

	public static AuthServiceFactory create(ProductModule productModule, javax.inject.Provider<App> appProvider) {
		return new AuthServiceFactory(productModule, appProvider);
	}

	public static AuthService provideAuthService(ProductModule productModule, App app) {
		// checkNotNullFromProvides throws a NullPointerException if the module returns null,
		// instead of passing null on to the injected code.
		return dagger.internal.Preconditions.checkNotNullFromProvides(productModule.provideAuthService(app));
	}
}
