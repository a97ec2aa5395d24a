// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;
import com.neeve.lang.XStringIterator;

/**
 * Asks for the day trade aggregates of symbols.
 */
public final class GetLiveStocksTradeAggregatesRequestMessage extends RoeMessage {
    public static final short TYPE = 333;
    private static final int SYMBOLS = 1;
    private static final Field[] FIELDS = {
        list(SYMBOLS, "symbols", Kind.STRING)
    };

    public GetLiveStocksTradeAggregatesRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLiveStocksTradeAggregatesRequestMessage create() {
        return new GetLiveStocksTradeAggregatesRequestMessage();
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
    public GetLiveStocksTradeAggregatesRequestMessage copy() {
        return copyTo(create());
    }

    public XStringIterator getSymbolsIterator() {
        return getStringIterator(SYMBOLS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLiveStocksTradeAggregatesRequestMessage target) {
            super(target);
        }

        public Serializer symbols(String val) {
            return add(SYMBOLS, val);
        }

        public Serializer symbols(XString val) {
            return add(SYMBOLS, val);
        }
    }
}
