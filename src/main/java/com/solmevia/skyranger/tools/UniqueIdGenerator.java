package com.solmevia.skyranger.tools;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids for callbacks and service instances; never 0, which the parcels use for "no id".
 */
public final class UniqueIdGenerator {

    private static final AtomicLong sLastId = new AtomicLong(System.currentTimeMillis());

    private UniqueIdGenerator() {
    }

    public static long nextId() {
        return sLastId.incrementAndGet();
    }
}
