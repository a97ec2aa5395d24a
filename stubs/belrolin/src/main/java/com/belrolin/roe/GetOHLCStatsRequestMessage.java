// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks agg for its late-trade statistics.
 */
public final class GetOHLCStatsRequestMessage extends RoeMessage {
    public static final short TYPE = 335;
    private static final Field[] FIELDS = {};

    public GetOHLCStatsRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetOHLCStatsRequestMessage create() {
        return new GetOHLCStatsRequestMessage();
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
    public GetOHLCStatsRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetOHLCStatsRequestMessage target) {
            super(target);
        }
    }
}
