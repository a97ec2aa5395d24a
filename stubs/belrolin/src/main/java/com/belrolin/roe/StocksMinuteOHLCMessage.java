// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * A minute OHLC bar of one symbol.
 */
public final class StocksMinuteOHLCMessage extends RoeMessage implements IStocksOHLCFieldsWithSymbol {
    public static final short TYPE = 302;
    private static final int TIMESTAMP = 1;
    private static final int OPEN = 2;
    private static final int HIGH = 3;
    private static final int LOW = 4;
    private static final int CLOSE = 5;
    private static final int VOLUME = 6;
    private static final int COUNT = 7;
    private static final int LATE_UPDATES = 8;
    private static final int MAX_LATENESS_MS = 9;
    private static final int SYMBOL = 10;
    private static final int DATASET = 11;
    private static final Field[] FIELDS = {
        field(TIMESTAMP, "timestamp", Kind.LONG),
        field(OPEN, "open", Kind.DOUBLE),
        field(HIGH, "high", Kind.DOUBLE),
        field(LOW, "low", Kind.DOUBLE),
        field(CLOSE, "close", Kind.DOUBLE),
        field(VOLUME, "volume", Kind.LONG),
        field(COUNT, "count", Kind.LONG),
        field(LATE_UPDATES, "lateUpdates", Kind.LONG),
        field(MAX_LATENESS_MS, "maxLatenessMs", Kind.LONG),
        field(SYMBOL, "symbol", Kind.STRING),
        enumField(DATASET, "dataset", Dataset.class, false)
    };

    public StocksMinuteOHLCMessage() {
        super(TYPE, FIELDS);
    }

    public static StocksMinuteOHLCMessage create() {
        return new StocksMinuteOHLCMessage();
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
    public StocksMinuteOHLCMessage copy() {
        return copyTo(create());
    }

    public long getTimestamp() {
        return getLong(TIMESTAMP);
    }

    public void setTimestamp(long val) {
        set(TIMESTAMP, val);
    }

    public double getOpen() {
        return getDouble(OPEN);
    }

    public void setOpen(double val) {
        set(OPEN, val);
    }

    public double getHigh() {
        return getDouble(HIGH);
    }

    public void setHigh(double val) {
        set(HIGH, val);
    }

    public double getLow() {
        return getDouble(LOW);
    }

    public void setLow(double val) {
        set(LOW, val);
    }

    public double getClose() {
        return getDouble(CLOSE);
    }

    public void setClose(double val) {
        set(CLOSE, val);
    }

    public long getVolume() {
        return getLong(VOLUME);
    }

    public void setVolume(long val) {
        set(VOLUME, val);
    }

    public long getCount() {
        return getLong(COUNT);
    }

    public long getLateUpdates() {
        return getLong(LATE_UPDATES);
    }

    public long getMaxLatenessMs() {
        return getLong(MAX_LATENESS_MS);
    }

    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public void setSymbol(String val) {
        set(SYMBOL, val);
    }

    public Dataset getDataset() {
        return (Dataset)getEnum(DATASET);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StocksMinuteOHLCMessage target) {
            super(target);
        }

        public Serializer timestamp(long val) {
            return set(TIMESTAMP, val);
        }

        public Serializer open(double val) {
            return set(OPEN, val);
        }

        public Serializer high(double val) {
            return set(HIGH, val);
        }

        public Serializer low(double val) {
            return set(LOW, val);
        }

        public Serializer close(double val) {
            return set(CLOSE, val);
        }

        public Serializer volume(long val) {
            return set(VOLUME, val);
        }

        public Serializer count(long val) {
            return set(COUNT, val);
        }

        public Serializer lateUpdates(long val) {
            return set(LATE_UPDATES, val);
        }

        public Serializer maxLatenessMs(long val) {
            return set(MAX_LATENESS_MS, val);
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
