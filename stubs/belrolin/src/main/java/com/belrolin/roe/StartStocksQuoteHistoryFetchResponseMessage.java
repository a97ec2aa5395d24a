// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Outcome of starting a quote history fetch (status set on error).
 */
public final class StartStocksQuoteHistoryFetchResponseMessage extends RoeMessage {
    public static final short TYPE = 231;
    private static final int STATUS = 1;
    private static final Field[] FIELDS = {
        field(STATUS, "status", Kind.STRING)
    };

    public StartStocksQuoteHistoryFetchResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static StartStocksQuoteHistoryFetchResponseMessage create() {
        return new StartStocksQuoteHistoryFetchResponseMessage();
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
    public StartStocksQuoteHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public String getStatus() {
        return getString(STATUS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StartStocksQuoteHistoryFetchResponseMessage target) {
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
