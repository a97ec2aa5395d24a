// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A hour EMA point of one symbol (StocksEMAFields ids plus symbol 10, dataset 11).
 */
public final class StocksHourEMAMessage extends StocksEMAMessage {
    public static final short TYPE = 310;

    public StocksHourEMAMessage() {
        super(TYPE);
    }

    public static StocksHourEMAMessage create() {
        return new StocksHourEMAMessage();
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
    public StocksHourEMAMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksEMAMessage.Serializer<Serializer> {
        Serializer(StocksHourEMAMessage target) {
            super(target);
        }
    }
}
