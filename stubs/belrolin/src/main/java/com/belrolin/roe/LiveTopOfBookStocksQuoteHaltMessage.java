// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Top-of-book quotes of a symbol are halted.
 */
public final class LiveTopOfBookStocksQuoteHaltMessage extends RoeMessage {
    public static final short TYPE = 104;
    private static final int DATASET = 1;
    private static final int SYMBOL = 2;
    private static final Field[] FIELDS = {
        enumField(DATASET, "dataset", Dataset.class, false),
        field(SYMBOL, "symbol", Kind.STRING)
    };

    public LiveTopOfBookStocksQuoteHaltMessage() {
        super(TYPE, FIELDS);
    }

    public static LiveTopOfBookStocksQuoteHaltMessage create() {
        return new LiveTopOfBookStocksQuoteHaltMessage();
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
    public LiveTopOfBookStocksQuoteHaltMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(LiveTopOfBookStocksQuoteHaltMessage target) {
            super(target);
        }

        public Serializer dataset(Dataset val) {
            return set(DATASET, val);
        }

        public Serializer symbol(String val) {
            return set(SYMBOL, val);
        }

        public Serializer symbol(XString val) {
            return set(SYMBOL, val);
        }
    }
}
