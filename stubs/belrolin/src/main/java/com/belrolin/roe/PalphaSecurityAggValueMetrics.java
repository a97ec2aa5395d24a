// Stand-in for the maker's generated roe entity (not the real library).
package com.belrolin.roe;

/**
 * The metrics of a PalphaSecurityAggValueMetricsMessage.
 */
public final class PalphaSecurityAggValueMetrics extends RoeObject {
    private static final int TIMESTAMP = 1;
    private static final Field[] FIELDS = {
        field(TIMESTAMP, "timestamp", Kind.LONG)
    };

    public PalphaSecurityAggValueMetrics() {
        super(FIELDS);
    }

    public static PalphaSecurityAggValueMetrics create() {
        return new PalphaSecurityAggValueMetrics();
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    public PalphaSecurityAggValueMetrics copy() {
        return copyTo(create());
    }

    public long getTimestamp() {
        return getLong(TIMESTAMP);
    }

    public void setTimestamp(long val) {
        set(TIMESTAMP, val);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(PalphaSecurityAggValueMetrics target) {
            super(target);
        }
    }
}
