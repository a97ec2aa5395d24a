// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Aggregated value metrics of a security (read from history logs).
 */
public final class PalphaSecurityAggValueMetricsMessage extends RoeMessage implements IPalphaSecurityAggValueMetricsMessageFields {
    public static final short TYPE = 260;
    private static final int SYMBOL = 1;
    private static final int METRICS = 2;
    private static final Field[] FIELDS = {
        field(SYMBOL, "symbol", Kind.STRING),
        entity(METRICS, "metrics", PalphaSecurityAggValueMetrics.class, false)
    };

    public PalphaSecurityAggValueMetricsMessage() {
        super(TYPE, FIELDS);
    }

    public static PalphaSecurityAggValueMetricsMessage create() {
        return new PalphaSecurityAggValueMetricsMessage();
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
    public PalphaSecurityAggValueMetricsMessage copy() {
        return copyTo(create());
    }

    @Override
    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public PalphaSecurityAggValueMetrics getMetrics() {
        return getEntity(METRICS, new PalphaSecurityAggValueMetrics());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(PalphaSecurityAggValueMetricsMessage target) {
            super(target);
        }
    }
}
