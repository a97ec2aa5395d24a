// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of cancelling a hour OHLC history fetch (status set on error).
 */
public final class CancelStocksHourOHLCHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 217;

    public CancelStocksHourOHLCHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static CancelStocksHourOHLCHistoryFetchResponseMessage create() {
        return new CancelStocksHourOHLCHistoryFetchResponseMessage();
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
    public CancelStocksHourOHLCHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(CancelStocksHourOHLCHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
