// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A second SMA point of one symbol (StocksSMAFields ids plus symbol 10, dataset 11).
 */
public final class StocksSecondSMAMessage extends StocksSMAMessage {
    public static final short TYPE = 305;

    public StocksSecondSMAMessage() {
        super(TYPE);
    }

    public static StocksSecondSMAMessage create() {
        return new StocksSecondSMAMessage();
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
    public StocksSecondSMAMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends StocksSMAMessage.Serializer<Serializer> {
        Serializer(StocksSecondSMAMessage target) {
            super(target);
        }
    }
}
