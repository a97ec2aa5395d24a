// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;
import com.neeve.lang.XStringIterator;

/**
 * Asks for the bars of several symbols between from and to (ms, inclusive).
 */
public final class GetHistoricalStocksOHLCsRequestMessage2 extends RoeMessage {
    public static final short TYPE = 252;
    private static final int FREQUENCY = 1;
    private static final int SYMBOLS = 2;
    private static final int FROM = 3;
    private static final int TO = 4;
    private static final Field[] FIELDS = {
        enumField(FREQUENCY, "frequency", OHLCFrequency.class, false),
        list(SYMBOLS, "symbols", Kind.STRING),
        field(FROM, "from", Kind.LONG),
        field(TO, "to", Kind.LONG)
    };

    public GetHistoricalStocksOHLCsRequestMessage2() {
        super(TYPE, FIELDS);
    }

    public static GetHistoricalStocksOHLCsRequestMessage2 create() {
        return new GetHistoricalStocksOHLCsRequestMessage2();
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
    public GetHistoricalStocksOHLCsRequestMessage2 copy() {
        return copyTo(create());
    }

    public OHLCFrequency getFrequency() {
        return (OHLCFrequency)getEnum(FREQUENCY);
    }

    public void setFrequency(OHLCFrequency val) {
        set(FREQUENCY, val);
    }

    public XStringIterator getSymbolsIterator() {
        return getStringIterator(SYMBOLS);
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

    public void addSymbols(String val) {
        add(SYMBOLS, val);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetHistoricalStocksOHLCsRequestMessage2 target) {
            super(target);
        }
    }
}
