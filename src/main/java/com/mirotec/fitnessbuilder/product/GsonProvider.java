/*
 * Dagger factory for the module's Gson. Every get calls provideGson again, so each call builds a
 * separate Gson that carries the UserProfile adapter.
 */
package com.mirotec.fitnessbuilder.product;

public final class GsonProvider implements dagger.internal.Factory {
	private final ProductModule module;

	public GsonProvider(ProductModule productModule) {
		this.module = productModule;
	}

	public com.google.gson.Gson get() {
		return provideGson(this.module);
	}

	public static GsonProvider create(ProductModule productModule) {
		return new GsonProvider(productModule);
	}

	public static com.google.gson.Gson provideGson(ProductModule productModule) {
		return dagger.internal.Preconditions.checkNotNullFromProvides(productModule.provideGson());
	}
}
