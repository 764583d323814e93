package com.mirotec.fitnessbuilder.product;

import com.mirotec.fitnessbuilder.product.auth.AuthManager;

/**
 * The field named productProvider holds the AuthManager provider passed to the constructor. get
 * returns that AuthManager itself as the ProductDefinition, with no copy or wrapper.
 */
public final class ProductProvider implements b.a.b_2 {
	private final ProductModule module;
	private final javax.a.a_2<AuthManager> productProvider;

	public ProductProvider(ProductModule productModule, javax.a.a_2<AuthManager> authManagerProvider) {
		this.module = productModule;
		this.productProvider = authManagerProvider;
	}

	@Override
	public Object d() {
		return get();
	}

	public ProductDefinition get() {
		// Resolves a fresh AuthManager from the provider on every call.
		return provideProduct(this.module, this.productProvider.d());
	}

	public static ProductProvider create(ProductModule productModule, javax.a.a_2<AuthManager> authManagerProvider) {
		return new ProductProvider(productModule, authManagerProvider);
	}

	public static ProductDefinition provideProduct(ProductModule productModule, AuthManager authManager) {
		return b.a.e_2.b(productModule.provideProduct(authManager));
	}
}
