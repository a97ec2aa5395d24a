// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of starting a day OHLC history fetch (status set on error).
 */
public final class StartStocksDayOHLCHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 219;

    public StartStocksDayOHLCHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static StartStocksDayOHLCHistoryFetchResponseMessage create() {
        return new StartStocksDayOHLCHistoryFetchResponseMessage();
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
    public StartStocksDayOHLCHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(StartStocksDayOHLCHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
