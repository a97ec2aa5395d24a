// Stand-in for the maker's generated roe entity (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * The bars of one symbol (element of GetHistoricalStocksOHLCsResponseMessage2).
 */
public final class StocksHistoricalOHLCSymbolData extends RoeObject {
    private static final int SYMBOL = 1;
    private static final int CANDLES = 2;
    private static final int EMPTY = 3;
    private static final Field[] FIELDS = {
        field(SYMBOL, "symbol", Kind.STRING),
        entity(CANDLES, "candles", StocksOHLCFields.class, true),
        field(EMPTY, "empty", Kind.BOOL)
    };

    public StocksHistoricalOHLCSymbolData() {
        super(FIELDS);
    }

    public static StocksHistoricalOHLCSymbolData create() {
        return new StocksHistoricalOHLCSymbolData();
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    public StocksHistoricalOHLCSymbolData copy() {
        return copyTo(create());
    }

    public String getSymbol() {
        return getString(SYMBOL);
    }

    public boolean getEmpty() {
        return getBool(EMPTY);
    }

    public StocksOHLCFields[] getCandles() {
        return getEntities(CANDLES, StocksOHLCFields::new).toArray(new StocksOHLCFields[0]);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StocksHistoricalOHLCSymbolData target) {
            super(target);
        }

        public Serializer symbol(String val) {
            return set(SYMBOL, val);
        }

        public Serializer symbol(XString val) {
            return set(SYMBOL, val);
        }

        public StocksOHLCFields.Serializer candles() {
            return child(CANDLES, new StocksOHLCFields.Serializer(new StocksOHLCFields()));
        }

        public Serializer empty(boolean val) {
            return set(EMPTY, val);
        }
    }
}
