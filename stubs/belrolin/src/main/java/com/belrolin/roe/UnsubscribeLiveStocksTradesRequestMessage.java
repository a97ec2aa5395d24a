// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;
import com.neeve.lang.XStringIterator;

/**
 * Unsubscribes from live trades of symbols ("*" all).
 */
public final class UnsubscribeLiveStocksTradesRequestMessage extends RoeMessage {
    public static final short TYPE = 123;
    private static final int SYMBOLS = 1;
    private static final int REQUEST_ID = 2;
    private static final Field[] FIELDS = {
        list(SYMBOLS, "symbols", Kind.STRING),
        field(REQUEST_ID, "requestId", Kind.STRING)
    };

    public UnsubscribeLiveStocksTradesRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static UnsubscribeLiveStocksTradesRequestMessage create() {
        return new UnsubscribeLiveStocksTradesRequestMessage();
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
    public UnsubscribeLiveStocksTradesRequestMessage copy() {
        return copyTo(create());
    }

    public XStringIterator getSymbolsIterator() {
        return getStringIterator(SYMBOLS);
    }

    public String getRequestId() {
        return getString(REQUEST_ID);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(UnsubscribeLiveStocksTradesRequestMessage target) {
            super(target);
        }
    }
}
