// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of starting a second OHLC history fetch (status set on error).
 */
public final class StartStocksSecondOHLCHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 201;

    public StartStocksSecondOHLCHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static StartStocksSecondOHLCHistoryFetchResponseMessage create() {
        return new StartStocksSecondOHLCHistoryFetchResponseMessage();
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
    public StartStocksSecondOHLCHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(StartStocksSecondOHLCHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
