// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.io.IOBuffer;
import com.neeve.lang.XString;

/**
 * The SMA points of a symbol.
 */
public final class GetLiveStocksSMAsResponseMessage extends RoeMessage {
    public static final short TYPE = 330;
    private static final int SMAS = 1;
    private static final int SYMBOL = 2;
    private static final int EMPTY = 3;
    private static final int STATUS = 4;
    private static final Field[] FIELDS = {
        entity(SMAS, "smas", StocksSMAFields.class, true),
        field(SYMBOL, "symbol", Kind.STRING),
        field(EMPTY, "empty", Kind.BOOL),
        field(STATUS, "status", Kind.STRING)
    };

    public GetLiveStocksSMAsResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLiveStocksSMAsResponseMessage create() {
        return new GetLiveStocksSMAsResponseMessage();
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
    public GetLiveStocksSMAsResponseMessage copy() {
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

    public java.util.List<StocksSMAFields> getSmas() {
        return getEntities(SMAS, StocksSMAFields::new);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLiveStocksSMAsResponseMessage target) {
            super(target);
        }

        /** Appends one already encoded StocksSMAFields (len bytes at off of buffer). */
        public Serializer smas(IOBuffer buffer, int off, int len) {
            return addRaw(SMAS, buffer, off, len);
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
