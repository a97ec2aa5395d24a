// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of cancelling a quote history fetch (status set on error).
 */
public final class CancelStocksQuoteHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 235;

    public CancelStocksQuoteHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static CancelStocksQuoteHistoryFetchResponseMessage create() {
        return new CancelStocksQuoteHistoryFetchResponseMessage();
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
    public CancelStocksQuoteHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(CancelStocksQuoteHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
