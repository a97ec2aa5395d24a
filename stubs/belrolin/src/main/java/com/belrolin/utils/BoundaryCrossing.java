// Stand-in for the maker's utility library (not the real library): period boundaries of timestamps.
package com.belrolin.utils;

/**
 * Period arithmetic on timestamps; ts and period share one unit (ms, ns, ...).
 */
public final class BoundaryCrossing {
    private BoundaryCrossing() {
    }

    /** The start of the period that holds ts (e.g. 10.5 s with a 1 s period gives 10 s). */
    public static long periodStart(long ts, long period) {
        return ts - Math.floorMod(ts, period);
    }

    /** Whether now lies in a later period than ts. */
    public static boolean hasRolledOver(long ts, long now, long period) {
        return periodStart(now, period) > periodStart(ts, period);
    }
}
