// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of cancelling a second OHLC history fetch (status set on error).
 */
public final class CancelStocksSecondOHLCHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 205;

    public CancelStocksSecondOHLCHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static CancelStocksSecondOHLCHistoryFetchResponseMessage create() {
        return new CancelStocksSecondOHLCHistoryFetchResponseMessage();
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
    public CancelStocksSecondOHLCHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(CancelStocksSecondOHLCHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
