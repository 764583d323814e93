/*
 * Assigns a ProductDefinition directly to a HomeActivityFragment's product field from outside that
 * fragment.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import com.mirotec.fitnessbuilder.product.ProductDefinition;

public final class FragmentProductSetter
{
    public static void setProduct(final HomeActivityFragment fragment,final ProductDefinition product)
    {
        fragment.product=product;
    }
}
