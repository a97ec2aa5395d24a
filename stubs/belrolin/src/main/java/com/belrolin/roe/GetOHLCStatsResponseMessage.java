// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Late-trade statistics of agg.
 */
public final class GetOHLCStatsResponseMessage extends RoeMessage {
    public static final short TYPE = 336;
    private static final int LATE_UPDATES = 1;
    private static final int LATENESS_SAMPLES = 2;
    private static final int LATENESS_MEAN_MS = 3;
    private static final int LATENESS_MAX_MS = 4;
    private static final Field[] FIELDS = {
        field(LATE_UPDATES, "lateUpdates", Kind.LONG),
        field(LATENESS_SAMPLES, "latenessSamples", Kind.LONG),
        field(LATENESS_MEAN_MS, "latenessMeanMs", Kind.DOUBLE),
        field(LATENESS_MAX_MS, "latenessMaxMs", Kind.LONG)
    };

    public GetOHLCStatsResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetOHLCStatsResponseMessage create() {
        return new GetOHLCStatsResponseMessage();
    }

    /** Starts writing this message anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    @Override
    public GetOHLCStatsResponseMessage copy() {
        return copyTo(create());
    }

    public long getLateUpdates() {
        return getLong(LATE_UPDATES);
    }

    public long getLatenessSamples() {
        return getLong(LATENESS_SAMPLES);
    }

    public double getLatenessMeanMs() {
        return getDouble(LATENESS_MEAN_MS);
    }

    public long getLatenessMaxMs() {
        return getLong(LATENESS_MAX_MS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetOHLCStatsResponseMessage target) {
            super(target);
        }

        public Serializer lateUpdates(long val) {
            return set(LATE_UPDATES, val);
        }

        public Serializer latenessSamples(long val) {
            return set(LATENESS_SAMPLES, val);
        }

        public Serializer latenessMeanMs(double val) {
            return set(LATENESS_MEAN_MS, val);
        }

        public Serializer latenessMaxMs(long val) {
            return set(LATENESS_MAX_MS, val);
        }
    }
}
