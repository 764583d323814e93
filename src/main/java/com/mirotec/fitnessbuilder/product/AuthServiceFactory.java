package com.mirotec.fitnessbuilder.product;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.product.po.auth.AuthService;

/**
 * Each get asks appProvider for App again and builds a new AuthService through the module. Nothing
 * is cached in this class.
 */
public final class AuthServiceFactory implements b.a.b_2 {
	private final ProductModule module;
	private final javax.a.a_2<App> appProvider;

	public AuthServiceFactory(ProductModule productModule, javax.a.a_2<App> appProvider) {
		this.module = productModule;
		this.appProvider = appProvider;
	}

	@Override
	public Object d() {
		return get();
	}

	public AuthService get() {
		return provideAuthService(this.module, this.appProvider.d());
	}

	public static AuthServiceFactory create(ProductModule productModule, javax.a.a_2<App> appProvider) {
		return new AuthServiceFactory(productModule, appProvider);
	}

	public static AuthService provideAuthService(ProductModule productModule, App app) {
		return b.a.e_2.b(productModule.provideAuthService(app));
	}
}
