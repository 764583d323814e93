/*
 * Supplies the default order by filling the inherited count filter with "= 1".
 */
package com.mirotec.fitnessbuilder.db.dao;

public class FlaggedDao extends ProductSearchTable {
    @Override
    public String getDefaultOrder() {
        return String.format(countDistinctFilter, "= 1");
    }
}
