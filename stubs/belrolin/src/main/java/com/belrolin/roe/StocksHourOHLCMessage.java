// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A hour OHLC bar of one symbol.
 */
public final class StocksHourOHLCMessage extends StocksOHLCMessage {
    public static final short TYPE = 303;

    public StocksHourOHLCMessage() {
        super(TYPE);
    }

    public static StocksHourOHLCMessage create() {
        return new StocksHourOHLCMessage();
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
    public StocksHourOHLCMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksOHLCMessage.Serializer<Serializer> {
        Serializer(StocksHourOHLCMessage target) {
            super(target);
        }
    }
}
