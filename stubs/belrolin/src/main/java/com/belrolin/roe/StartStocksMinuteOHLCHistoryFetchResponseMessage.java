// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of starting a minute OHLC history fetch (status set on error).
 */
public final class StartStocksMinuteOHLCHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 207;

    public StartStocksMinuteOHLCHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static StartStocksMinuteOHLCHistoryFetchResponseMessage create() {
        return new StartStocksMinuteOHLCHistoryFetchResponseMessage();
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
    public StartStocksMinuteOHLCHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(StartStocksMinuteOHLCHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
