// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;
import com.neeve.lang.XStringIterator;

/**
 * Subscribes to live trades of symbols.
 */
public final class SubscribeLiveStocksTradesRequestMessage extends RoeMessage {
    public static final short TYPE = 121;
    private static final int SYMBOLS = 1;
    private static final int REQUEST_ID = 2;
    private static final Field[] FIELDS = {
        list(SYMBOLS, "symbols", Kind.STRING),
        field(REQUEST_ID, "requestId", Kind.STRING)
    };

    public SubscribeLiveStocksTradesRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static SubscribeLiveStocksTradesRequestMessage create() {
        return new SubscribeLiveStocksTradesRequestMessage();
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
    public SubscribeLiveStocksTradesRequestMessage copy() {
        return copyTo(create());
    }

    public XStringIterator getSymbolsIterator() {
        return getStringIterator(SYMBOLS);
    }

    public String getRequestId() {
        return getString(REQUEST_ID);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(SubscribeLiveStocksTradesRequestMessage target) {
            super(target);
        }
    }
}
