package com.mirotec.fitnessbuilder.adapter2;

/**
 * Stateless converter from a millisecond Long to org.joda.time.LocalDateTime, shared through a single
 * instance.
 */
final class MillisToDateTime implements com.mirotec.fitnessbuilder.callback.Function {

    private static final MillisToDateTime INSTANCE = new MillisToDateTime();

    private MillisToDateTime() {
    }

    public static com.mirotec.fitnessbuilder.callback.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object value) {
        // The argument must be a non-null Long. Anything else fails on the cast or the unboxing.
        long time = (Long) value;
        return new org.joda.time.LocalDateTime(time);
    }
}
