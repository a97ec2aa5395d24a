// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * A second SMA point of one symbol (StocksSMAFields ids plus symbol 10, dataset 11).
 */
public final class StocksSecondSMAMessage extends RoeMessage {
    public static final short TYPE = 305;
    private static final int TIMESTAMP = 1;
    private static final int PRICE = 2;
    private static final int SLOW_LINE = 3;
    private static final int FAST_LINE = 4;
    private static final int MACD = 5;
    private static final int CROSSOVER = 6;
    private static final int SYMBOL = 10;
    private static final int DATASET = 11;
    private static final Field[] FIELDS = {
        field(TIMESTAMP, "timestamp", Kind.LONG),
        field(PRICE, "price", Kind.DOUBLE),
        entity(SLOW_LINE, "slowLine", MALine.class, false),
        entity(FAST_LINE, "fastLine", MALine.class, false),
        field(MACD, "macd", Kind.DOUBLE),
        field(CROSSOVER, "crossover", Kind.INT),
        field(SYMBOL, "symbol", Kind.STRING),
        enumField(DATASET, "dataset", Dataset.class, false)
    };

    public StocksSecondSMAMessage() {
        super(TYPE, FIELDS);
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

    public long getTimestamp() {
        return getLong(TIMESTAMP);
    }

    public double getPrice() {
        return getDouble(PRICE);
    }

    public MALine getSlowLine() {
        return getEntity(SLOW_LINE, new MALine());
    }

    public MALine getFastLine() {
        return getEntity(FAST_LINE, new MALine());
    }

    public double getMacd() {
        return getDouble(MACD);
    }

    public int getCrossover() {
        return getInt(CROSSOVER);
    }

    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public Dataset getDataset() {
        return (Dataset)getEnum(DATASET);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StocksSecondSMAMessage target) {
            super(target);
        }

        public Serializer timestamp(long val) {
            return set(TIMESTAMP, val);
        }

        public Serializer price(double val) {
            return set(PRICE, val);
        }

        public MALine.Serializer slowLine() {
            return child(SLOW_LINE, new MALine.Serializer(new MALine()));
        }

        public MALine.Serializer fastLine() {
            return child(FAST_LINE, new MALine.Serializer(new MALine()));
        }

        public Serializer macd(double val) {
            return set(MACD, val);
        }

        public Serializer crossover(int val) {
            return set(CROSSOVER, val);
        }

        public Serializer symbol(String val) {
            return set(SYMBOL, val);
        }

        public Serializer symbol(XString val) {
            return set(SYMBOL, val);
        }

        public Serializer dataset(Dataset val) {
            return set(DATASET, val);
        }
    }
}
