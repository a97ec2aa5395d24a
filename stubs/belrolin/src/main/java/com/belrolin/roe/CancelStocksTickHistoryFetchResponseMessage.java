// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of cancelling a tick history fetch (status set on error).
 */
public final class CancelStocksTickHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 247;

    public CancelStocksTickHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static CancelStocksTickHistoryFetchResponseMessage create() {
        return new CancelStocksTickHistoryFetchResponseMessage();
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
    public CancelStocksTickHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(CancelStocksTickHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
