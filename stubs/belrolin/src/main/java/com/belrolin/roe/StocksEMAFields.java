// Stand-in for the maker's generated roe entity (not the real library).
package com.belrolin.roe;

/**
 * One EMA point (element of emas; ids: timestamp 1, price 2, slowLine 3, fastLine 4, macd 5, signalLine 6, zeroCrossover 7, signalCrossover 8, zeroLineCrossover 9).
 */
public final class StocksEMAFields extends RoeObject {
    private static final int TIMESTAMP = 1;
    private static final int PRICE = 2;
    private static final int SLOW_LINE = 3;
    private static final int FAST_LINE = 4;
    private static final int MACD = 5;
    private static final int SIGNAL_LINE = 6;
    private static final int ZERO_CROSSOVER = 7;
    private static final int SIGNAL_CROSSOVER = 8;
    private static final int ZERO_LINE_CROSSOVER = 9;
    private static final Field[] FIELDS = {
        field(TIMESTAMP, "timestamp", Kind.LONG),
        field(PRICE, "price", Kind.DOUBLE),
        entity(SLOW_LINE, "slowLine", MALine.class, false),
        entity(FAST_LINE, "fastLine", MALine.class, false),
        field(MACD, "macd", Kind.DOUBLE),
        entity(SIGNAL_LINE, "signalLine", MALine.class, false),
        field(ZERO_CROSSOVER, "zeroCrossover", Kind.INT),
        field(SIGNAL_CROSSOVER, "signalCrossover", Kind.INT),
        field(ZERO_LINE_CROSSOVER, "zeroLineCrossover", Kind.INT)
    };

    public StocksEMAFields() {
        super(FIELDS);
    }

    public static StocksEMAFields create() {
        return new StocksEMAFields();
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    public StocksEMAFields copy() {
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

    public MALine getSignalLine() {
        return getEntity(SIGNAL_LINE, new MALine());
    }

    public int getZeroCrossover() {
        return getInt(ZERO_CROSSOVER);
    }

    public int getSignalCrossover() {
        return getInt(SIGNAL_CROSSOVER);
    }

    public int getZeroLineCrossover() {
        return getInt(ZERO_LINE_CROSSOVER);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StocksEMAFields target) {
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

        public MALine.Serializer signalLine() {
            return child(SIGNAL_LINE, new MALine.Serializer(new MALine()));
        }

        public Serializer zeroCrossover(int val) {
            return set(ZERO_CROSSOVER, val);
        }

        public Serializer signalCrossover(int val) {
            return set(SIGNAL_CROSSOVER, val);
        }

        public Serializer zeroLineCrossover(int val) {
            return set(ZERO_LINE_CROSSOVER, val);
        }
    }
}
