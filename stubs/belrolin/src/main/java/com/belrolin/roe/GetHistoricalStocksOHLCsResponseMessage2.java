// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * The bars of several symbols in a window, one entry per symbol.
 */
public final class GetHistoricalStocksOHLCsResponseMessage2 extends RoeMessage {
    public static final short TYPE = 253;
    private static final int SYMBOL_DATA = 1;
    private static final int STATUS = 2;
    private static final Field[] FIELDS = {
        entity(SYMBOL_DATA, "symbolData", StocksHistoricalOHLCSymbolData.class, true),
        field(STATUS, "status", Kind.STRING)
    };

    public GetHistoricalStocksOHLCsResponseMessage2() {
        super(TYPE, FIELDS);
    }

    public static GetHistoricalStocksOHLCsResponseMessage2 create() {
        return new GetHistoricalStocksOHLCsResponseMessage2();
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
    public GetHistoricalStocksOHLCsResponseMessage2 copy() {
        return copyTo(create());
    }

    public String getStatus() {
        return getString(STATUS);
    }

    public StocksHistoricalOHLCSymbolData[] getSymbolData() {
        return getEntities(SYMBOL_DATA, StocksHistoricalOHLCSymbolData::new).toArray(new StocksHistoricalOHLCSymbolData[0]);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetHistoricalStocksOHLCsResponseMessage2 target) {
            super(target);
        }

        public StocksHistoricalOHLCSymbolData.Serializer symbolData() {
            return child(SYMBOL_DATA, new StocksHistoricalOHLCSymbolData.Serializer(new StocksHistoricalOHLCSymbolData()));
        }

        public Serializer status(String val) {
            return set(STATUS, val);
        }

        public Serializer status(XString val) {
            return set(STATUS, val);
        }
    }
}
