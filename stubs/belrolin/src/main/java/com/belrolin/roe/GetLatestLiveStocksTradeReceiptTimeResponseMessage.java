// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * When the last live trade was received (ms, 0 if none).
 */
public final class GetLatestLiveStocksTradeReceiptTimeResponseMessage extends RoeMessage {
    public static final short TYPE = 112;
    private static final int LATEST_TRADE_RECEIPT_TIME = 1;
    private static final Field[] FIELDS = {
        field(LATEST_TRADE_RECEIPT_TIME, "latestTradeReceiptTime", Kind.LONG)
    };

    public GetLatestLiveStocksTradeReceiptTimeResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLatestLiveStocksTradeReceiptTimeResponseMessage create() {
        return new GetLatestLiveStocksTradeReceiptTimeResponseMessage();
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
    public GetLatestLiveStocksTradeReceiptTimeResponseMessage copy() {
        return copyTo(create());
    }

    public long getLatestTradeReceiptTime() {
        return getLong(LATEST_TRADE_RECEIPT_TIME);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLatestLiveStocksTradeReceiptTimeResponseMessage target) {
            super(target);
        }

        public Serializer latestTradeReceiptTime(long val) {
            return set(LATEST_TRADE_RECEIPT_TIME, val);
        }
    }
}
