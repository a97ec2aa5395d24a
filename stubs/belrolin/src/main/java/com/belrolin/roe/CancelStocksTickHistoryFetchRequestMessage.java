// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks to cancel the running tick history fetch.
 */
public final class CancelStocksTickHistoryFetchRequestMessage extends RoeMessage {
    public static final short TYPE = 246;
    private static final Field[] FIELDS = {};

    public CancelStocksTickHistoryFetchRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static CancelStocksTickHistoryFetchRequestMessage create() {
        return new CancelStocksTickHistoryFetchRequestMessage();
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
    public CancelStocksTickHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(CancelStocksTickHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
