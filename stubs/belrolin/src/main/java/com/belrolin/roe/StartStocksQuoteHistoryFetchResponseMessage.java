// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of starting a quote history fetch (status set on error).
 */
public final class StartStocksQuoteHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 231;

    public StartStocksQuoteHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static StartStocksQuoteHistoryFetchResponseMessage create() {
        return new StartStocksQuoteHistoryFetchResponseMessage();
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
    public StartStocksQuoteHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(StartStocksQuoteHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
