// Stand-in for the maker's generated roe entity (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Gain of one symbol on a day: percentageGain = (requestedDayHigh - previousDayClose) * 100 / previousDayClose.
 */
public final class SymbolDayGain extends RoeObject {
    private static final int SYMBOL = 1;
    private static final int PREVIOUS_DAY_CLOSE = 2;
    private static final int PREVIOUS_DAY_DATE = 3;
    private static final int REQUESTED_DAY_HIGH = 4;
    private static final int PERCENTAGE_GAIN = 5;
    private static final Field[] FIELDS = {
        field(SYMBOL, "symbol", Kind.STRING),
        field(PREVIOUS_DAY_CLOSE, "previousDayClose", Kind.DOUBLE),
        field(PREVIOUS_DAY_DATE, "previousDayDate", Kind.LONG),
        field(REQUESTED_DAY_HIGH, "requestedDayHigh", Kind.DOUBLE),
        field(PERCENTAGE_GAIN, "percentageGain", Kind.DOUBLE)
    };

    public SymbolDayGain() {
        super(FIELDS);
    }

    public static SymbolDayGain create() {
        return new SymbolDayGain();
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    public SymbolDayGain copy() {
        return copyTo(create());
    }

    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public double getPreviousDayClose() {
        return getDouble(PREVIOUS_DAY_CLOSE);
    }

    public void setPreviousDayClose(double val) {
        set(PREVIOUS_DAY_CLOSE, val);
    }

    public double getRequestedDayHigh() {
        return getDouble(REQUESTED_DAY_HIGH);
    }

    public void setRequestedDayHigh(double val) {
        set(REQUESTED_DAY_HIGH, val);
    }

    public double getPercentageGain() {
        return getDouble(PERCENTAGE_GAIN);
    }

    public void setPercentageGain(double val) {
        set(PERCENTAGE_GAIN, val);
    }

    public void setSymbolFrom(XString val) {
        set(SYMBOL, val);
    }

    public void setPreviousDayDate(long val) {
        set(PREVIOUS_DAY_DATE, val);
    }

    /** The gain's encoded bytes, to append to a parent (see GetTopGainerStocksResponseMessage). */
    public Deserializer deserializer() {
        return new Deserializer(toBytes());
    }

    public static final class Deserializer extends RoeDeserializer {
        Deserializer(byte[] bytes) {
            super(bytes);
        }
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(SymbolDayGain target) {
            super(target);
        }
    }
}
