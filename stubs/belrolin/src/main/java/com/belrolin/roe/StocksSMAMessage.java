// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * An SMA point of one symbol (StocksSMAFields ids plus symbol 10, dataset 11); the Second, Minute and Hour messages differ only in type.
 */
public abstract class StocksSMAMessage extends RoeMessage {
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

    StocksSMAMessage(short type) {
        super(type, FIELDS);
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

    public abstract static class Serializer<S extends Serializer<S>> extends RoeSerializer<S> {
        Serializer(StocksSMAMessage target) {
            super(target);
        }

        public S timestamp(long val) {
            return set(TIMESTAMP, val);
        }

        public S price(double val) {
            return set(PRICE, val);
        }

        public MALine.Serializer slowLine() {
            return child(SLOW_LINE, new MALine.Serializer(new MALine()));
        }

        public MALine.Serializer fastLine() {
            return child(FAST_LINE, new MALine.Serializer(new MALine()));
        }

        public S macd(double val) {
            return set(MACD, val);
        }

        public S crossover(int val) {
            return set(CROSSOVER, val);
        }

        public S symbol(String val) {
            return set(SYMBOL, val);
        }

        public S symbol(XString val) {
            return set(SYMBOL, val);
        }

        public S dataset(Dataset val) {
            return set(DATASET, val);
        }
    }
}
