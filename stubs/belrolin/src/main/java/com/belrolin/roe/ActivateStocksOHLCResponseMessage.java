// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Outcome of an activation (status set on error).
 */
public final class ActivateStocksOHLCResponseMessage extends RoeMessage {
    public static final short TYPE = 312;
    private static final int STATUS = 1;
    private static final int ALREADY_ACTIVE = 2;
    private static final Field[] FIELDS = {
        field(STATUS, "status", Kind.STRING),
        field(ALREADY_ACTIVE, "alreadyActive", Kind.BOOL)
    };

    public ActivateStocksOHLCResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static ActivateStocksOHLCResponseMessage create() {
        return new ActivateStocksOHLCResponseMessage();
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
    public ActivateStocksOHLCResponseMessage copy() {
        return copyTo(create());
    }

    public XString getStatusUnsafe() {
        return getXString(STATUS);
    }

    public boolean getAlreadyActive() {
        return getBool(ALREADY_ACTIVE);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(ActivateStocksOHLCResponseMessage target) {
            super(target);
        }

        public Serializer status(String val) {
            return set(STATUS, val);
        }

        public Serializer status(XString val) {
            return set(STATUS, val);
        }

        public Serializer alreadyActive(boolean val) {
            return set(ALREADY_ACTIVE, val);
        }
    }
}
