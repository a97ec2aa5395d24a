// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks when the last live trade was received.
 */
public final class GetLatestLiveStocksTradeReceiptTimeRequestMessage extends RoeMessage {
    public static final short TYPE = 111;
    private static final Field[] FIELDS = {};

    public GetLatestLiveStocksTradeReceiptTimeRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLatestLiveStocksTradeReceiptTimeRequestMessage create() {
        return new GetLatestLiveStocksTradeReceiptTimeRequestMessage();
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
    public GetLatestLiveStocksTradeReceiptTimeRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLatestLiveStocksTradeReceiptTimeRequestMessage target) {
            super(target);
        }
    }
}
