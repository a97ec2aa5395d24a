// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A day OHLC bar of one symbol.
 */
public final class StocksDayOHLCMessage extends StocksOHLCMessage {
    public static final short TYPE = 304;

    public StocksDayOHLCMessage() {
        super(TYPE);
    }

    public static StocksDayOHLCMessage create() {
        return new StocksDayOHLCMessage();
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
    public StocksDayOHLCMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksOHLCMessage.Serializer<Serializer> {
        Serializer(StocksDayOHLCMessage target) {
            super(target);
        }
    }
}
