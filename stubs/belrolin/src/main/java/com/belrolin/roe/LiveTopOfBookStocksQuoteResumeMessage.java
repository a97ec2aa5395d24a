// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Top-of-book quotes of a symbol resume.
 */
public final class LiveTopOfBookStocksQuoteResumeMessage extends RoeMessage {
    public static final short TYPE = 105;
    private static final int DATASET = 1;
    private static final int SYMBOL = 2;
    private static final Field[] FIELDS = {
        enumField(DATASET, "dataset", Dataset.class, false),
        field(SYMBOL, "symbol", Kind.STRING)
    };

    public LiveTopOfBookStocksQuoteResumeMessage() {
        super(TYPE, FIELDS);
    }

    public static LiveTopOfBookStocksQuoteResumeMessage create() {
        return new LiveTopOfBookStocksQuoteResumeMessage();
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
    public LiveTopOfBookStocksQuoteResumeMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(LiveTopOfBookStocksQuoteResumeMessage target) {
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
