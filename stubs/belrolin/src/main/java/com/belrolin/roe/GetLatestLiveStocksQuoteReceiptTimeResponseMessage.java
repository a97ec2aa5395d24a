// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * When the last live quote was received (ms, 0 if none).
 */
public final class GetLatestLiveStocksQuoteReceiptTimeResponseMessage extends RoeMessage {
    public static final short TYPE = 110;
    private static final int LATEST_QUOTE_RECEIPT_TIME = 1;
    private static final Field[] FIELDS = {
        field(LATEST_QUOTE_RECEIPT_TIME, "latestQuoteReceiptTime", Kind.LONG)
    };

    public GetLatestLiveStocksQuoteReceiptTimeResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLatestLiveStocksQuoteReceiptTimeResponseMessage create() {
        return new GetLatestLiveStocksQuoteReceiptTimeResponseMessage();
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
    public GetLatestLiveStocksQuoteReceiptTimeResponseMessage copy() {
        return copyTo(create());
    }

    public long getLatestQuoteReceiptTime() {
        return getLong(LATEST_QUOTE_RECEIPT_TIME);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLatestLiveStocksQuoteReceiptTimeResponseMessage target) {
            super(target);
        }

        public Serializer latestQuoteReceiptTime(long val) {
            return set(LATEST_QUOTE_RECEIPT_TIME, val);
        }
    }
}
