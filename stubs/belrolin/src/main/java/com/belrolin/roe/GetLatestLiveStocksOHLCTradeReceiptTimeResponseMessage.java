// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Wall-clock time (ms) agg last received a trade.
 */
public final class GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage extends RoeMessage {
    public static final short TYPE = 338;
    private static final int LATEST_TRADE_RECEIPT_TIME = 1;
    private static final Field[] FIELDS = {
        field(LATEST_TRADE_RECEIPT_TIME, "latestTradeReceiptTime", Kind.LONG)
    };

    public GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage create() {
        return new GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage();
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
    public GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage copy() {
        return copyTo(create());
    }

    public long getLatestTradeReceiptTime() {
        return getLong(LATEST_TRADE_RECEIPT_TIME);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage target) {
            super(target);
        }

        public Serializer latestTradeReceiptTime(long val) {
            return set(LATEST_TRADE_RECEIPT_TIME, val);
        }
    }
}
