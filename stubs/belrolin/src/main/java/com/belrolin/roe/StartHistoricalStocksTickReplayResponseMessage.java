// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Outcome of a replay start (status unset when accepted).
 */
public final class StartHistoricalStocksTickReplayResponseMessage extends RoeMessage {
    public static final short TYPE = 126;
    private static final int STATUS = 1;
    private static final Field[] FIELDS = {
        field(STATUS, "status", Kind.STRING)
    };

    public StartHistoricalStocksTickReplayResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static StartHistoricalStocksTickReplayResponseMessage create() {
        return new StartHistoricalStocksTickReplayResponseMessage();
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
    public StartHistoricalStocksTickReplayResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StartHistoricalStocksTickReplayResponseMessage target) {
            super(target);
        }

        public Serializer status(String val) {
            return set(STATUS, val);
        }

        public Serializer status(XString val) {
            return set(STATUS, val);
        }
    }
}
