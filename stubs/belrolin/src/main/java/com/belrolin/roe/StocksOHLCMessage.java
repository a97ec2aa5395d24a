// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * An OHLC bar of one symbol; the Second, Minute, Hour and Day messages differ only in type.
 */
public abstract class StocksOHLCMessage extends RoeMessage implements IStocksOHLCFieldsWithSymbol {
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

    StocksOHLCMessage(short type) {
        super(type, FIELDS);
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

    public abstract static class Serializer<S extends Serializer<S>> extends RoeSerializer<S> {
        Serializer(StocksOHLCMessage target) {
            super(target);
        }

        public S timestamp(long val) {
            return set(TIMESTAMP, val);
        }

        public S open(double val) {
            return set(OPEN, val);
        }

        public S high(double val) {
            return set(HIGH, val);
        }

        public S low(double val) {
            return set(LOW, val);
        }

        public S close(double val) {
            return set(CLOSE, val);
        }

        public S volume(long val) {
            return set(VOLUME, val);
        }

        public S count(long val) {
            return set(COUNT, val);
        }

        public S lateUpdates(long val) {
            return set(LATE_UPDATES, val);
        }

        public S maxLatenessMs(long val) {
            return set(MAX_LATENESS_MS, val);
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
