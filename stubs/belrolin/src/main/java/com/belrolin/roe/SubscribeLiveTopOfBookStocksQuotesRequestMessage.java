// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;
import com.neeve.lang.XStringIterator;

/**
 * Subscribes to live top-of-book quotes of symbols.
 */
public final class SubscribeLiveTopOfBookStocksQuotesRequestMessage extends RoeMessage {
    public static final short TYPE = 117;
    private static final int SYMBOLS = 1;
    private static final int REQUEST_ID = 2;
    private static final Field[] FIELDS = {
        list(SYMBOLS, "symbols", Kind.STRING),
        field(REQUEST_ID, "requestId", Kind.STRING)
    };

    public SubscribeLiveTopOfBookStocksQuotesRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static SubscribeLiveTopOfBookStocksQuotesRequestMessage create() {
        return new SubscribeLiveTopOfBookStocksQuotesRequestMessage();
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
    public SubscribeLiveTopOfBookStocksQuotesRequestMessage copy() {
        return copyTo(create());
    }

    public XStringIterator getSymbolsIterator() {
        return getStringIterator(SYMBOLS);
    }

    public String getRequestId() {
        return getString(REQUEST_ID);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(SubscribeLiveTopOfBookStocksQuotesRequestMessage target) {
            super(target);
        }
    }
}
