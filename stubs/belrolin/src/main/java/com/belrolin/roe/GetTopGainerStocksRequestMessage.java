// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks for the symbols whose high on date beat the previous close by at least gainThreshold percent.
 */
public final class GetTopGainerStocksRequestMessage extends RoeMessage {
    public static final short TYPE = 258;
    private static final int DATE = 1;
    private static final int GAIN_THRESHOLD = 2;
    private static final int MAX_COUNT = 3;
    private static final Field[] FIELDS = {
        field(DATE, "date", Kind.LONG),
        field(GAIN_THRESHOLD, "gainThreshold", Kind.DOUBLE),
        field(MAX_COUNT, "maxCount", Kind.INT)
    };

    public GetTopGainerStocksRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetTopGainerStocksRequestMessage create() {
        return new GetTopGainerStocksRequestMessage();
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
    public GetTopGainerStocksRequestMessage copy() {
        return copyTo(create());
    }

    public boolean hasDate() {
        return has(DATE);
    }

    public double getGainThreshold() {
        return getDouble(GAIN_THRESHOLD);
    }

    public void setGainThreshold(double val) {
        set(GAIN_THRESHOLD, val);
    }

    public int getMaxCount() {
        return getInt(MAX_COUNT);
    }

    public void setMaxCount(int val) {
        set(MAX_COUNT, val);
    }

    public long getDateAsTimestamp() {
        return getLong(DATE);
    }

    public void setDateAsTimestamp(long val) {
        set(DATE, val);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetTopGainerStocksRequestMessage target) {
            super(target);
        }
    }
}
