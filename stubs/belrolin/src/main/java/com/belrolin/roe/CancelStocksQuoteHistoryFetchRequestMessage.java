// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks to cancel the running quote history fetch.
 */
public final class CancelStocksQuoteHistoryFetchRequestMessage extends RoeMessage {
    public static final short TYPE = 234;
    private static final Field[] FIELDS = {};

    public CancelStocksQuoteHistoryFetchRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static CancelStocksQuoteHistoryFetchRequestMessage create() {
        return new CancelStocksQuoteHistoryFetchRequestMessage();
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
    public CancelStocksQuoteHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(CancelStocksQuoteHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
