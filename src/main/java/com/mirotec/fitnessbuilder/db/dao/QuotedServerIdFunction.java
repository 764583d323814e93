package com.mirotec.fitnessbuilder.db.dao;

import com.google.common.base.Function;
import com.mirotec.fitnessbuilder.model.Reading;

/**
 * It is stateless, so one shared instance serves all callers. It turns a Reading's title into a
 * quoted SQL string literal.
 */
final class QuotedServerIdFunction implements Function<Reading, String> {

    private static final QuotedServerIdFunction INSTANCE = new QuotedServerIdFunction();

    private QuotedServerIdFunction() { }

    public static Function<Reading, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String apply(Reading equipment) {
        // Single quotes are doubled so the value stays a single SQL string literal
        return String.format("'%s'", String.valueOf(equipment.serverId).replace("'", "''"));
    }
}
