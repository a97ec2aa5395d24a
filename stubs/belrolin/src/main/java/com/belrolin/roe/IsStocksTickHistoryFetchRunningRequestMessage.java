// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks whether a tick history fetch is running.
 */
public final class IsStocksTickHistoryFetchRunningRequestMessage extends RoeMessage {
    public static final short TYPE = 244;
    private static final Field[] FIELDS = {};

    public IsStocksTickHistoryFetchRunningRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static IsStocksTickHistoryFetchRunningRequestMessage create() {
        return new IsStocksTickHistoryFetchRunningRequestMessage();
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
    public IsStocksTickHistoryFetchRunningRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(IsStocksTickHistoryFetchRunningRequestMessage target) {
            super(target);
        }
    }
}
