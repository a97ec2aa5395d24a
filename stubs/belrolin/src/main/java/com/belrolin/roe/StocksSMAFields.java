// Stand-in for the maker's generated roe entity (not the real library).
package com.belrolin.roe;

/**
 * One SMA point (element of smas; ids: timestamp 1, price 2, slowLine 3, fastLine 4, macd 5, crossover 6).
 */
public final class StocksSMAFields extends RoeObject {
    private static final int TIMESTAMP = 1;
    private static final int PRICE = 2;
    private static final int SLOW_LINE = 3;
    private static final int FAST_LINE = 4;
    private static final int MACD = 5;
    private static final int CROSSOVER = 6;
    private static final Field[] FIELDS = {
        field(TIMESTAMP, "timestamp", Kind.LONG),
        field(PRICE, "price", Kind.DOUBLE),
        entity(SLOW_LINE, "slowLine", MALine.class, false),
        entity(FAST_LINE, "fastLine", MALine.class, false),
        field(MACD, "macd", Kind.DOUBLE),
        field(CROSSOVER, "crossover", Kind.INT)
    };

    public StocksSMAFields() {
        super(FIELDS);
    }

    public static StocksSMAFields create() {
        return new StocksSMAFields();
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    public StocksSMAFields copy() {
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

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StocksSMAFields target) {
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
    }
}
