// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks agg when it last received a trade.
 */
public final class GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage extends RoeMessage {
    public static final short TYPE = 337;
    private static final Field[] FIELDS = {};

    public GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage create() {
        return new GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage();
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
    public GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage target) {
            super(target);
        }
    }
}
