// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of starting a trade history fetch (status set on error).
 */
public final class StartStocksTradeHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 237;

    public StartStocksTradeHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static StartStocksTradeHistoryFetchResponseMessage create() {
        return new StartStocksTradeHistoryFetchResponseMessage();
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
    public StartStocksTradeHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(StartStocksTradeHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
