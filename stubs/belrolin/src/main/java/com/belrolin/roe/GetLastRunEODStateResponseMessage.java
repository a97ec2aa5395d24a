// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * The state of the last end-of-day run.
 */
public final class GetLastRunEODStateResponseMessage extends RoeMessage {
    public static final short TYPE = 8;
    private static final int STATE = 1;
    private static final Field[] FIELDS = {
        enumField(STATE, "state", EODState.class, false)
    };

    public GetLastRunEODStateResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLastRunEODStateResponseMessage create() {
        return new GetLastRunEODStateResponseMessage();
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
    public GetLastRunEODStateResponseMessage copy() {
        return copyTo(create());
    }

    public EODState getState() {
        return (EODState)getEnum(STATE);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLastRunEODStateResponseMessage target) {
            super(target);
        }

        public Serializer state(EODState val) {
            return set(STATE, val);
        }
    }
}
