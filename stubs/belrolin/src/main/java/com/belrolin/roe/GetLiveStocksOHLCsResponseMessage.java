// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.io.IOBuffer;
import com.neeve.lang.XString;

/**
 * The stored and in-flight bars of a symbol.
 */
public final class GetLiveStocksOHLCsResponseMessage extends RoeMessage {
    public static final short TYPE = 328;
    private static final int CANDLES = 1;
    private static final int SYMBOL = 2;
    private static final int EMPTY = 3;
    private static final int STATUS = 4;
    private static final Field[] FIELDS = {
        entity(CANDLES, "candles", StocksOHLCFields.class, true),
        field(SYMBOL, "symbol", Kind.STRING),
        field(EMPTY, "empty", Kind.BOOL),
        field(STATUS, "status", Kind.STRING)
    };

    public GetLiveStocksOHLCsResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLiveStocksOHLCsResponseMessage create() {
        return new GetLiveStocksOHLCsResponseMessage();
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
    public GetLiveStocksOHLCsResponseMessage copy() {
        return copyTo(create());
    }

    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public boolean getEmpty() {
        return getBool(EMPTY);
    }

    public XString getStatusUnsafe() {
        return getXString(STATUS);
    }

    public java.util.List<StocksOHLCFields> getCandles() {
        return getEntities(CANDLES, StocksOHLCFields::new);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLiveStocksOHLCsResponseMessage target) {
            super(target);
        }

        /** Appends one already encoded StocksOHLCFields (len bytes at off of buffer). */
        public Serializer candles(IOBuffer buffer, int off, int len) {
            return addRaw(CANDLES, buffer, off, len);
        }

        public Serializer symbol(String val) {
            return set(SYMBOL, val);
        }

        public Serializer symbol(XString val) {
            return set(SYMBOL, val);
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
