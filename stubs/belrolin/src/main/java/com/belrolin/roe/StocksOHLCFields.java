// Stand-in for the maker's generated roe entity (not the real library).
package com.belrolin.roe;

/**
 * One OHLC bar (element of OHLC responses; project bar entities write the same field ids 1-9).
 */
public final class StocksOHLCFields extends RoeObject {
    private static final int TIMESTAMP = 1;
    private static final int OPEN = 2;
    private static final int HIGH = 3;
    private static final int LOW = 4;
    private static final int CLOSE = 5;
    private static final int VOLUME = 6;
    private static final int COUNT = 7;
    private static final int LATE_UPDATES = 8;
    private static final int MAX_LATENESS_MS = 9;
    private static final Field[] FIELDS = {
        field(TIMESTAMP, "timestamp", Kind.LONG),
        field(OPEN, "open", Kind.DOUBLE),
        field(HIGH, "high", Kind.DOUBLE),
        field(LOW, "low", Kind.DOUBLE),
        field(CLOSE, "close", Kind.DOUBLE),
        field(VOLUME, "volume", Kind.LONG),
        field(COUNT, "count", Kind.LONG),
        field(LATE_UPDATES, "lateUpdates", Kind.LONG),
        field(MAX_LATENESS_MS, "maxLatenessMs", Kind.LONG)
    };

    public StocksOHLCFields() {
        super(FIELDS);
    }

    public static StocksOHLCFields create() {
        return new StocksOHLCFields();
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    public StocksOHLCFields copy() {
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

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StocksOHLCFields target) {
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
    }
}
