// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks the history service to fetch the day OHLC bars of numDays days back from startDate (ms).
 */
public final class StartStocksDayOHLCHistoryFetchRequestMessage extends StocksOHLCHistoryFetchRequestMessage {
    public static final short TYPE = 218;

    public StartStocksDayOHLCHistoryFetchRequestMessage() {
        super(TYPE);
    }

    public static StartStocksDayOHLCHistoryFetchRequestMessage create() {
        return new StartStocksDayOHLCHistoryFetchRequestMessage();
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
    public StartStocksDayOHLCHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksOHLCHistoryFetchRequestMessage.Serializer<Serializer> {
        Serializer(StartStocksDayOHLCHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
