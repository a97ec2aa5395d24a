// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks whether a quote history fetch is running.
 */
public final class IsStocksQuoteHistoryFetchRunningRequestMessage extends RoeMessage {
    public static final short TYPE = 232;
    private static final Field[] FIELDS = {};

    public IsStocksQuoteHistoryFetchRunningRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static IsStocksQuoteHistoryFetchRunningRequestMessage create() {
        return new IsStocksQuoteHistoryFetchRunningRequestMessage();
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
    public IsStocksQuoteHistoryFetchRunningRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(IsStocksQuoteHistoryFetchRunningRequestMessage target) {
            super(target);
        }
    }
}
