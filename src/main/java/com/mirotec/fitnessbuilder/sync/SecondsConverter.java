package com.mirotec.fitnessbuilder.sync;

import org.joda.time.LocalDateTime;

import com.mirotec.fitnessbuilder.callback.Function;

/**
 * Null maps to 0.0. Otherwise toDateTime().getMillis() is divided by 1000 and rounded to nearest, halves upward,
 * e.g. 1500 → 2.0.
 */
final class SecondsConverter implements Function<LocalDateTime, Double> {
    private static final SecondsConverter INSTANCE = new SecondsConverter();

    private SecondsConverter() {
    }

    public static Function<LocalDateTime, Double> getInstance() {
        return INSTANCE;
    }

    @Override
    public Double apply(LocalDateTime time) {
        return time == null ? 0.0D : (double) Math.round((double) time.toDateTime().getMillis() / 1000.0D);
    }
}
