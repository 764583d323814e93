/*
 * Static setters that write injected values straight into a ClientDashboardFragment's fields: the
 * ProductDefinition into appChecker and the ContentTask into contentTask.
 */
package com.mirotec.fitnessbuilder.controller.client;

import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.task.ContentTask;

public final class ClientDashboardBinder {

    public static void setCatalog(ClientDashboardFragment obj, ProductDefinition value) {
        obj.appChecker = value;
    }

    public static void setPresenter(ClientDashboardFragment obj, ContentTask value) {
        obj.contentTask = value;
    }

}
