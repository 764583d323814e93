/*
 * Dagger factory for the ProductDefinition binding. Each get pulls an AuthManager from the
 * provider and passes it through ProductModule.provideProduct, which hands back that same object.
 * The result therefore has whatever scope the AuthManager provider gives it.
 */
package com.mirotec.fitnessbuilder.product;

import com.mirotec.fitnessbuilder.product.auth.AuthManager;

public final class ProductProvider implements dagger.internal.Factory {
	private final ProductModule module;
	private final javax.inject.Provider<AuthManager> productProvider;

	public ProductProvider(ProductModule productModule, javax.inject.Provider<AuthManager> authManagerProvider) {
		this.module = productModule;
		this.productProvider = authManagerProvider;
	}

	public ProductDefinition get() {
		return provide(this.module, this.productProvider.get());
	}

	public static ProductProvider create(ProductModule productModule, javax.inject.Provider<AuthManager> authManagerProvider) {
		return new ProductProvider(productModule, authManagerProvider);
	}

	public static ProductDefinition provide(ProductModule productModule, AuthManager authManager) {
		// Throws a NullPointerException if the module returns null, so a ProductDefinition is
		// never injected as null.
		return dagger.internal.Preconditions.checkNotNullFromProvides(productModule.provideProduct(authManager));
	}
}
