// Stand-in for the maker's generated roe entity (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Day trade aggregates of one symbol (element of aggregates; ids: timestamp 1, openPrice 2, openTime 3, highPrice 4, lowPrice 5, lastPrice 6, lastSize 7, lastTime 8, totalCount 9, totalVolume 10, symbol 11).
 */
public final class StocksAggregateFieldsWithSymbol extends RoeObject implements IStocksAggregateFieldsWithSymbol {
    private static final int TIMESTAMP = 1;
    private static final int OPEN_PRICE = 2;
    private static final int OPEN_TIME = 3;
    private static final int HIGH_PRICE = 4;
    private static final int LOW_PRICE = 5;
    private static final int LAST_PRICE = 6;
    private static final int LAST_SIZE = 7;
    private static final int LAST_TIME = 8;
    private static final int TOTAL_COUNT = 9;
    private static final int TOTAL_VOLUME = 10;
    private static final int SYMBOL = 11;
    private static final Field[] FIELDS = {
        field(TIMESTAMP, "timestamp", Kind.LONG),
        field(OPEN_PRICE, "openPrice", Kind.DOUBLE),
        field(OPEN_TIME, "openTime", Kind.DOUBLE),
        field(HIGH_PRICE, "highPrice", Kind.DOUBLE),
        field(LOW_PRICE, "lowPrice", Kind.DOUBLE),
        field(LAST_PRICE, "lastPrice", Kind.DOUBLE),
        field(LAST_SIZE, "lastSize", Kind.INT),
        field(LAST_TIME, "lastTime", Kind.LONG),
        field(TOTAL_COUNT, "totalCount", Kind.LONG),
        field(TOTAL_VOLUME, "totalVolume", Kind.LONG),
        field(SYMBOL, "symbol", Kind.STRING)
    };

    public StocksAggregateFieldsWithSymbol() {
        super(FIELDS);
    }

    public static StocksAggregateFieldsWithSymbol create() {
        return new StocksAggregateFieldsWithSymbol();
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    public StocksAggregateFieldsWithSymbol copy() {
        return copyTo(create());
    }

    public long getTimestamp() {
        return getLong(TIMESTAMP);
    }

    public double getOpenPrice() {
        return getDouble(OPEN_PRICE);
    }

    public double getOpenTime() {
        return getDouble(OPEN_TIME);
    }

    public double getHighPrice() {
        return getDouble(HIGH_PRICE);
    }

    public double getLowPrice() {
        return getDouble(LOW_PRICE);
    }

    public double getLastPrice() {
        return getDouble(LAST_PRICE);
    }

    public int getLastSize() {
        return getInt(LAST_SIZE);
    }

    public long getLastTime() {
        return getLong(LAST_TIME);
    }

    public long getTotalCount() {
        return getLong(TOTAL_COUNT);
    }

    public long getTotalVolume() {
        return getLong(TOTAL_VOLUME);
    }

    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StocksAggregateFieldsWithSymbol target) {
            super(target);
        }

        public Serializer timestamp(long val) {
            return set(TIMESTAMP, val);
        }

        public Serializer openPrice(double val) {
            return set(OPEN_PRICE, val);
        }

        public Serializer openTime(double val) {
            return set(OPEN_TIME, val);
        }

        public Serializer highPrice(double val) {
            return set(HIGH_PRICE, val);
        }

        public Serializer lowPrice(double val) {
            return set(LOW_PRICE, val);
        }

        public Serializer lastPrice(double val) {
            return set(LAST_PRICE, val);
        }

        public Serializer lastSize(int val) {
            return set(LAST_SIZE, val);
        }

        public Serializer lastTime(long val) {
            return set(LAST_TIME, val);
        }

        public Serializer totalCount(long val) {
            return set(TOTAL_COUNT, val);
        }

        public Serializer totalVolume(long val) {
            return set(TOTAL_VOLUME, val);
        }

        public Serializer symbol(String val) {
            return set(SYMBOL, val);
        }

        public Serializer symbol(XString val) {
            return set(SYMBOL, val);
        }
    }
}
