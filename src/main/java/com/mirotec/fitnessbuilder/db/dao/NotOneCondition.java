/*
 * Fills the inherited countDistinctFilter template with "!= 1" as the default order.
 */
package com.mirotec.fitnessbuilder.db.dao;

public class NotOneCondition extends ProductSearchTable {

	@Override
	public String getDefaultOrder() {
		return String.format(countDistinctFilter, "!= 1");
	}
}
