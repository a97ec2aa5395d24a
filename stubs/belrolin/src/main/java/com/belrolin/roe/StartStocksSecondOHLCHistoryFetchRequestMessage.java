// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks the history service to fetch the second OHLC bars of numDays days back from startDate (ms).
 */
public final class StartStocksSecondOHLCHistoryFetchRequestMessage extends StocksOHLCHistoryFetchRequestMessage {
    public static final short TYPE = 200;

    public StartStocksSecondOHLCHistoryFetchRequestMessage() {
        super(TYPE);
    }

    public static StartStocksSecondOHLCHistoryFetchRequestMessage create() {
        return new StartStocksSecondOHLCHistoryFetchRequestMessage();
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
    public StartStocksSecondOHLCHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksOHLCHistoryFetchRequestMessage.Serializer<Serializer> {
        Serializer(StartStocksSecondOHLCHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
