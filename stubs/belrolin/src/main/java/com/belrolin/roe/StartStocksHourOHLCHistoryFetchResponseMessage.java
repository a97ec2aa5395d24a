// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of starting a hour OHLC history fetch (status set on error).
 */
public final class StartStocksHourOHLCHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 213;

    public StartStocksHourOHLCHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static StartStocksHourOHLCHistoryFetchResponseMessage create() {
        return new StartStocksHourOHLCHistoryFetchResponseMessage();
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
    public StartStocksHourOHLCHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(StartStocksHourOHLCHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
