// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks when the last live quote was received.
 */
public final class GetLatestLiveStocksQuoteReceiptTimeRequestMessage extends RoeMessage {
    public static final short TYPE = 109;
    private static final Field[] FIELDS = {};

    public GetLatestLiveStocksQuoteReceiptTimeRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLatestLiveStocksQuoteReceiptTimeRequestMessage create() {
        return new GetLatestLiveStocksQuoteReceiptTimeRequestMessage();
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
    public GetLatestLiveStocksQuoteReceiptTimeRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLatestLiveStocksQuoteReceiptTimeRequestMessage target) {
            super(target);
        }
    }
}
