// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A minute EMA point of one symbol (StocksEMAFields ids plus symbol 10, dataset 11).
 */
public final class StocksMinuteEMAMessage extends StocksEMAMessage {
    public static final short TYPE = 309;

    public StocksMinuteEMAMessage() {
        super(TYPE);
    }

    public static StocksMinuteEMAMessage create() {
        return new StocksMinuteEMAMessage();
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
    public StocksMinuteEMAMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksEMAMessage.Serializer<Serializer> {
        Serializer(StocksMinuteEMAMessage target) {
            super(target);
        }
    }
}
