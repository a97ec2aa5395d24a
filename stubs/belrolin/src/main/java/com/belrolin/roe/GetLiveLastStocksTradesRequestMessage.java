// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;
import com.neeve.lang.XStringIterator;

/**
 * Asks for the last trades of symbols.
 */
public final class GetLiveLastStocksTradesRequestMessage extends RoeMessage {
    public static final short TYPE = 115;
    private static final int SYMBOLS = 1;
    private static final Field[] FIELDS = {
        list(SYMBOLS, "symbols", Kind.STRING)
    };

    public GetLiveLastStocksTradesRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLiveLastStocksTradesRequestMessage create() {
        return new GetLiveLastStocksTradesRequestMessage();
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
    public GetLiveLastStocksTradesRequestMessage copy() {
        return copyTo(create());
    }

    public XStringIterator getSymbolsIterator() {
        return getStringIterator(SYMBOLS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLiveLastStocksTradesRequestMessage target) {
            super(target);
        }
    }
}
