// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks the history service to fetch the hour OHLC bars of numDays days back from startDate (ms).
 */
public final class StartStocksHourOHLCHistoryFetchRequestMessage extends StocksOHLCHistoryFetchRequestMessage {
    public static final short TYPE = 212;

    public StartStocksHourOHLCHistoryFetchRequestMessage() {
        super(TYPE);
    }

    public static StartStocksHourOHLCHistoryFetchRequestMessage create() {
        return new StartStocksHourOHLCHistoryFetchRequestMessage();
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
    public StartStocksHourOHLCHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksOHLCHistoryFetchRequestMessage.Serializer<Serializer> {
        Serializer(StartStocksHourOHLCHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
