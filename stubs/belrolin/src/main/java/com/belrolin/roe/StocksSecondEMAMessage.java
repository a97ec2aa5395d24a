// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A second EMA point of one symbol (StocksEMAFields ids plus symbol 10, dataset 11).
 */
public final class StocksSecondEMAMessage extends StocksEMAMessage {
    public static final short TYPE = 308;

    public StocksSecondEMAMessage() {
        super(TYPE);
    }

    public static StocksSecondEMAMessage create() {
        return new StocksSecondEMAMessage();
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
    public StocksSecondEMAMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksEMAMessage.Serializer<Serializer> {
        Serializer(StocksSecondEMAMessage target) {
            super(target);
        }
    }
}
