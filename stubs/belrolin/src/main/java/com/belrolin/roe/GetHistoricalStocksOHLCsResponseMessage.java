// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * The bars of one symbol in a window.
 */
public final class GetHistoricalStocksOHLCsResponseMessage extends RoeMessage {
    public static final short TYPE = 251;
    private static final int SYMBOL = 1;
    private static final int CANDLES = 2;
    private static final int EMPTY = 3;
    private static final int STATUS = 4;
    private static final Field[] FIELDS = {
        field(SYMBOL, "symbol", Kind.STRING),
        entity(CANDLES, "candles", StocksOHLCFields.class, true),
        field(EMPTY, "empty", Kind.BOOL),
        field(STATUS, "status", Kind.STRING)
    };

    public GetHistoricalStocksOHLCsResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetHistoricalStocksOHLCsResponseMessage create() {
        return new GetHistoricalStocksOHLCsResponseMessage();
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
    public GetHistoricalStocksOHLCsResponseMessage copy() {
        return copyTo(create());
    }

    public String getSymbol() {
        return getString(SYMBOL);
    }

    public boolean getEmpty() {
        return getBool(EMPTY);
    }

    public String getStatus() {
        return getString(STATUS);
    }

    public StocksOHLCFields[] getCandles() {
        return getEntities(CANDLES, StocksOHLCFields::new).toArray(new StocksOHLCFields[0]);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetHistoricalStocksOHLCsResponseMessage target) {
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

        public Serializer status(String val) {
            return set(STATUS, val);
        }

        public Serializer status(XString val) {
            return set(STATUS, val);
        }
    }
}
