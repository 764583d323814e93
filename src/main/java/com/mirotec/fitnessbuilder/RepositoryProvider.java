package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.util.ProfileImageUrls;

/**
 * Supplies ProfileImageUrls. The product definition is fetched first and the profile second, on
 * every get().
 */
public final class RepositoryProvider implements b.a.b_2 {
  private final AppModule module;

  private final javax.a.a_2<ProductDefinition> productProvider;

  private final javax.a.a_2<UserProfile> profileProvider;

  public RepositoryProvider(
      AppModule module,
      javax.a.a_2<ProductDefinition> productProvider,
      javax.a.a_2<UserProfile> profileProvider) {
    this.module = module;
    this.productProvider = productProvider;
    this.profileProvider = profileProvider;
  }

  public ProfileImageUrls get() {
    return proxyProfileImageUrls(module, productProvider.d(), profileProvider.d());
  }

  public static RepositoryProvider create(
      AppModule module,
      javax.a.a_2<ProductDefinition> productProvider,
      javax.a.a_2<UserProfile> profileProvider) {
    return new RepositoryProvider(module, productProvider, profileProvider);
  }

  /**
   * Proxies {@link AppModule#profileImageUrls(ProductDefinition, UserProfile)}.
   */
  public static ProfileImageUrls proxyProfileImageUrls(
      AppModule instance, ProductDefinition product, UserProfile userProfile) {
    // The module's result is passed through b.a.e_2.b before it is returned.
    return b.a.e_2.b(instance.profileImageUrls(product, userProfile));
  }

  @Override
  public Object d() {
    return get();
  }
}
