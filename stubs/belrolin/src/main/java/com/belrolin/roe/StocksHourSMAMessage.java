// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A hour SMA point of one symbol (StocksSMAFields ids plus symbol 10, dataset 11).
 */
public final class StocksHourSMAMessage extends StocksSMAMessage {
    public static final short TYPE = 307;

    public StocksHourSMAMessage() {
        super(TYPE);
    }

    public static StocksHourSMAMessage create() {
        return new StocksHourSMAMessage();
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
    public StocksHourSMAMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksSMAMessage.Serializer<Serializer> {
        Serializer(StocksHourSMAMessage target) {
            super(target);
        }
    }
}
