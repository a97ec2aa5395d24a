// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Asks for a stream of the bars between from and to (ms, inclusive), of one symbol or all.
 */
public final class OpenHistoricalStocksOHLCStreamRequestMessage extends RoeMessage {
    public static final short TYPE = 256;
    private static final int FREQUENCY = 1;
    private static final int SYMBOL = 2;
    private static final int FROM = 3;
    private static final int TO = 4;
    private static final int START_EXPIRY_TIME = 5;
    private static final Field[] FIELDS = {
        enumField(FREQUENCY, "frequency", OHLCFrequency.class, false),
        field(SYMBOL, "symbol", Kind.STRING),
        field(FROM, "from", Kind.LONG),
        field(TO, "to", Kind.LONG),
        field(START_EXPIRY_TIME, "startExpiryTime", Kind.INT)
    };

    public OpenHistoricalStocksOHLCStreamRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static OpenHistoricalStocksOHLCStreamRequestMessage create() {
        return new OpenHistoricalStocksOHLCStreamRequestMessage();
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
    public OpenHistoricalStocksOHLCStreamRequestMessage copy() {
        return copyTo(create());
    }

    public OHLCFrequency getFrequency() {
        return (OHLCFrequency)getEnum(FREQUENCY);
    }

    public void setFrequency(OHLCFrequency val) {
        set(FREQUENCY, val);
    }

    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public void setSymbol(String val) {
        set(SYMBOL, val);
    }

    public int getStartExpiryTime() {
        return getInt(START_EXPIRY_TIME);
    }

    public void setStartExpiryTime(int val) {
        set(START_EXPIRY_TIME, val);
    }

    public long getFromAsTimestamp() {
        return getLong(FROM);
    }

    public void setFromAsTimestamp(long val) {
        set(FROM, val);
    }

    public long getToAsTimestamp() {
        return getLong(TO);
    }

    public void setToAsTimestamp(long val) {
        set(TO, val);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(OpenHistoricalStocksOHLCStreamRequestMessage target) {
            super(target);
        }
    }
}
