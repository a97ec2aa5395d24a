// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Asks for the bars of one symbol between from and to (ms, inclusive).
 */
public final class GetHistoricalStocksOHLCsRequestMessage extends RoeMessage {
    public static final short TYPE = 250;
    private static final int FREQUENCY = 1;
    private static final int SYMBOL = 2;
    private static final int FROM = 3;
    private static final int TO = 4;
    private static final Field[] FIELDS = {
        enumField(FREQUENCY, "frequency", OHLCFrequency.class, false),
        field(SYMBOL, "symbol", Kind.STRING),
        field(FROM, "from", Kind.LONG),
        field(TO, "to", Kind.LONG)
    };

    public GetHistoricalStocksOHLCsRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetHistoricalStocksOHLCsRequestMessage create() {
        return new GetHistoricalStocksOHLCsRequestMessage();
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
    public GetHistoricalStocksOHLCsRequestMessage copy() {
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
        Serializer(GetHistoricalStocksOHLCsRequestMessage target) {
            super(target);
        }
    }
}
