// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A minute OHLC bar of one symbol.
 */
public final class StocksMinuteOHLCMessage extends StocksOHLCMessage {
    public static final short TYPE = 302;

    public StocksMinuteOHLCMessage() {
        super(TYPE);
    }

    public static StocksMinuteOHLCMessage create() {
        return new StocksMinuteOHLCMessage();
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
    public StocksMinuteOHLCMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksOHLCMessage.Serializer<Serializer> {
        Serializer(StocksMinuteOHLCMessage target) {
            super(target);
        }
    }
}
