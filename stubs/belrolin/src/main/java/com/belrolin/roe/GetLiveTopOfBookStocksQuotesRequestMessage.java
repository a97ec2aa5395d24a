// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;
import com.neeve.lang.XStringIterator;

/**
 * Asks for the top-of-book quotes of symbols.
 */
public final class GetLiveTopOfBookStocksQuotesRequestMessage extends RoeMessage {
    public static final short TYPE = 113;
    private static final int SYMBOLS = 1;
    private static final Field[] FIELDS = {
        list(SYMBOLS, "symbols", Kind.STRING)
    };

    public GetLiveTopOfBookStocksQuotesRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLiveTopOfBookStocksQuotesRequestMessage create() {
        return new GetLiveTopOfBookStocksQuotesRequestMessage();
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
    public GetLiveTopOfBookStocksQuotesRequestMessage copy() {
        return copyTo(create());
    }

    public XStringIterator getSymbolsIterator() {
        return getStringIterator(SYMBOLS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLiveTopOfBookStocksQuotesRequestMessage target) {
            super(target);
        }

        public Serializer symbols(String val) {
            return add(SYMBOLS, val);
        }
    }
}
