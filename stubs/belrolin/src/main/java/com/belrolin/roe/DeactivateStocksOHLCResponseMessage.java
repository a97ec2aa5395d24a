// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Outcome of a deactivation (status set on error).
 */
public final class DeactivateStocksOHLCResponseMessage extends RoeMessage {
    public static final short TYPE = 314;
    private static final int STATUS = 1;
    private static final int WAS_ACTIVE = 2;
    private static final Field[] FIELDS = {
        field(STATUS, "status", Kind.STRING),
        field(WAS_ACTIVE, "wasActive", Kind.BOOL)
    };

    public DeactivateStocksOHLCResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static DeactivateStocksOHLCResponseMessage create() {
        return new DeactivateStocksOHLCResponseMessage();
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
    public DeactivateStocksOHLCResponseMessage copy() {
        return copyTo(create());
    }

    public XString getStatusUnsafe() {
        return getXString(STATUS);
    }

    public boolean getWasActive() {
        return getBool(WAS_ACTIVE);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(DeactivateStocksOHLCResponseMessage target) {
            super(target);
        }

        public Serializer status(String val) {
            return set(STATUS, val);
        }

        public Serializer status(XString val) {
            return set(STATUS, val);
        }

        public Serializer wasActive(boolean val) {
            return set(WAS_ACTIVE, val);
        }
    }
}
