// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of cancelling a trade history fetch (status set on error).
 */
public final class CancelStocksTradeHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 241;

    public CancelStocksTradeHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static CancelStocksTradeHistoryFetchResponseMessage create() {
        return new CancelStocksTradeHistoryFetchResponseMessage();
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
    public CancelStocksTradeHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(CancelStocksTradeHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
