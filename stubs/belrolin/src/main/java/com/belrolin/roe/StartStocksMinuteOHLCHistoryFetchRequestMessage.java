// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks the history service to fetch the minute OHLC bars of numDays days back from startDate (ms).
 */
public final class StartStocksMinuteOHLCHistoryFetchRequestMessage extends StocksOHLCHistoryFetchRequestMessage {
    public static final short TYPE = 206;

    public StartStocksMinuteOHLCHistoryFetchRequestMessage() {
        super(TYPE);
    }

    public static StartStocksMinuteOHLCHistoryFetchRequestMessage create() {
        return new StartStocksMinuteOHLCHistoryFetchRequestMessage();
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
    public StartStocksMinuteOHLCHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksOHLCHistoryFetchRequestMessage.Serializer<Serializer> {
        Serializer(StartStocksMinuteOHLCHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
