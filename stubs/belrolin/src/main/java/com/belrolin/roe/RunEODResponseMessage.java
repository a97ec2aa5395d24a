// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Outcome of an end-of-day run.
 */
public final class RunEODResponseMessage extends RoeMessage {
    public static final short TYPE = 6;
    private static final int STATE = 1;
    private static final int STATUS = 2;
    private static final Field[] FIELDS = {
        enumField(STATE, "state", EODState.class, false),
        field(STATUS, "status", Kind.STRING)
    };

    public RunEODResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static RunEODResponseMessage create() {
        return new RunEODResponseMessage();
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
    public RunEODResponseMessage copy() {
        return copyTo(create());
    }

    public EODState getState() {
        return (EODState)getEnum(STATE);
    }

    public XString getStatusUnsafe() {
        return getXString(STATUS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(RunEODResponseMessage target) {
            super(target);
        }

        public Serializer state(EODState val) {
            return set(STATE, val);
        }

        public Serializer status(String val) {
            return set(STATUS, val);
        }

        public Serializer status(XString val) {
            return set(STATUS, val);
        }
    }
}
