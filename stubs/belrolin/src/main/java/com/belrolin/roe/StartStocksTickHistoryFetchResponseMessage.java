// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of starting a tick history fetch (status set on error).
 */
public final class StartStocksTickHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 243;

    public StartStocksTickHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static StartStocksTickHistoryFetchResponseMessage create() {
        return new StartStocksTickHistoryFetchResponseMessage();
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
    public StartStocksTickHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(StartStocksTickHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
