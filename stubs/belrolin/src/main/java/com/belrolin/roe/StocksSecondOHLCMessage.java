// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A second OHLC bar of one symbol.
 */
public final class StocksSecondOHLCMessage extends StocksOHLCMessage {
    public static final short TYPE = 301;

    public StocksSecondOHLCMessage() {
        super(TYPE);
    }

    public static StocksSecondOHLCMessage create() {
        return new StocksSecondOHLCMessage();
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
    public StocksSecondOHLCMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksOHLCMessage.Serializer<Serializer> {
        Serializer(StocksSecondOHLCMessage target) {
            super(target);
        }
    }
}
