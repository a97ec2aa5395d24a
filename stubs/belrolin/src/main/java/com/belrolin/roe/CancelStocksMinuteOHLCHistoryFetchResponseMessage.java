// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of cancelling a minute OHLC history fetch (status set on error).
 */
public final class CancelStocksMinuteOHLCHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 211;

    public CancelStocksMinuteOHLCHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static CancelStocksMinuteOHLCHistoryFetchResponseMessage create() {
        return new CancelStocksMinuteOHLCHistoryFetchResponseMessage();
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
    public CancelStocksMinuteOHLCHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(CancelStocksMinuteOHLCHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
