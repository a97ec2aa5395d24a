// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Outcome of cancelling a tick history fetch (status set on error).
 */
public final class CancelStocksTickHistoryFetchResponseMessage extends RoeMessage {
    public static final short TYPE = 247;
    private static final int STATUS = 1;
    private static final Field[] FIELDS = {
        field(STATUS, "status", Kind.STRING)
    };

    public CancelStocksTickHistoryFetchResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static CancelStocksTickHistoryFetchResponseMessage create() {
        return new CancelStocksTickHistoryFetchResponseMessage();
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
    public CancelStocksTickHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public String getStatus() {
        return getString(STATUS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(CancelStocksTickHistoryFetchResponseMessage target) {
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
