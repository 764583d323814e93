/*
 * Dagger Factory for ProfileImageUrls, which needs a ProductDefinition and a UserProfile. Both
 * come from Providers held since construction and are fetched again on each get(). They are then
 * handed to AppModule.profileImageUrls, which wraps them in a new ProfileImageUrls.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.util.ProfileImageUrls;

public final class RepositoryProvider implements dagger.internal.Factory {
  private final AppModule module;

  private final javax.inject.Provider<ProductDefinition> productProvider;

  private final javax.inject.Provider<UserProfile> profileProvider;

  public RepositoryProvider(
      AppModule module,
      javax.inject.Provider<ProductDefinition> productProvider,
      javax.inject.Provider<UserProfile> profileProvider) {
    this.module = module;
    this.productProvider = productProvider;
    this.profileProvider = profileProvider;
  }

  public ProfileImageUrls get() {
    // The product is fetched before the profile. If profileProvider is a ProfileFactory, this call
    // also builds a new UserProfile, which reads the stored user and subscription from
    // UserPreferences.
    return proxyProfileImageUrls(module, productProvider.get(), profileProvider.get());
  }

  public static RepositoryProvider create(
      AppModule module,
      javax.inject.Provider<ProductDefinition> productProvider,
      javax.inject.Provider<UserProfile> profileProvider) {
    return new RepositoryProvider(module, productProvider, profileProvider);
  }

  /**
   * Proxies {@link AppModule#profileImageUrls(ProductDefinition, UserProfile)}.
   */
  public static ProfileImageUrls proxyProfileImageUrls(
      AppModule instance, ProductDefinition product, UserProfile userProfile) {
    // The module's result is passed through dagger.internal.Preconditions.checkNotNullFromProvides before it is returned.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.profileImageUrls(product, userProfile));
  }
}
