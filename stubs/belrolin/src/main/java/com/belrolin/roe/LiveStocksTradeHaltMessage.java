// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Trades of a symbol are halted.
 */
public final class LiveStocksTradeHaltMessage extends RoeMessage {
    public static final short TYPE = 107;
    private static final int DATASET = 1;
    private static final int SYMBOL = 2;
    private static final int REASON = 3;
    private static final int TIMESTAMP = 4;
    private static final int PRICE = 5;
    private static final int VOLUME = 6;
    private static final Field[] FIELDS = {
        enumField(DATASET, "dataset", Dataset.class, false),
        field(SYMBOL, "symbol", Kind.STRING),
        field(REASON, "reason", Kind.STRING),
        field(TIMESTAMP, "timestamp", Kind.LONG),
        field(PRICE, "price", Kind.DOUBLE),
        field(VOLUME, "volume", Kind.LONG)
    };

    public LiveStocksTradeHaltMessage() {
        super(TYPE, FIELDS);
    }

    public static LiveStocksTradeHaltMessage create() {
        return new LiveStocksTradeHaltMessage();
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
    public LiveStocksTradeHaltMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(LiveStocksTradeHaltMessage target) {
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

        public Serializer reason(String val) {
            return set(REASON, val);
        }

        public Serializer reason(XString val) {
            return set(REASON, val);
        }

        public Serializer timestamp(long val) {
            return set(TIMESTAMP, val);
        }

        public Serializer price(double val) {
            return set(PRICE, val);
        }

        public Serializer volume(long val) {
            return set(VOLUME, val);
        }
    }
}
