package com.mirotec.fitnessbuilder.sync;

import org.joda.time.m;

import com.mirotec.fitnessbuilder.callback.Function;

/**
 * Null maps to 0.0. Otherwise e().c() is divided by 1000 and rounded to nearest, halves upward,
 * e.g. 1500 → 2.0.
 */
final class SecondsConverter implements Function<m, Double> {
    private static final SecondsConverter INSTANCE = new SecondsConverter();

    private SecondsConverter() {
    }

    public static Function<m, Double> getInstance() {
        return INSTANCE;
    }

    @Override
    public Double apply(m time) {
        return time == null ? 0.0D : (double) Math.round((double) time.e().c() / 1000.0D);
    }
}
