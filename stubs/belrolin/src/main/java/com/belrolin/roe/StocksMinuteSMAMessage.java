// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A minute SMA point of one symbol (StocksSMAFields ids plus symbol 10, dataset 11).
 */
public final class StocksMinuteSMAMessage extends StocksSMAMessage {
    public static final short TYPE = 306;

    public StocksMinuteSMAMessage() {
        super(TYPE);
    }

    public static StocksMinuteSMAMessage create() {
        return new StocksMinuteSMAMessage();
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
    public StocksMinuteSMAMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksSMAMessage.Serializer<Serializer> {
        Serializer(StocksMinuteSMAMessage target) {
            super(target);
        }
    }
}
