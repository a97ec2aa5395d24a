// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;

/**
 * A live trade for subscribers.
 */
public final class LiveStocksTradeDataMessage extends RoeMessage {
    public static final short TYPE = 106;
    private static final int EXCHANGE_ID = 1;
    private static final int EXCHANGE_TIMESTAMP = 2;
    private static final int TRF_ID = 3;
    private static final int TRF_TIMESTAMP = 4;
    private static final int TRADE_ID = 5;
    private static final int TRADE_PRICE = 6;
    private static final int TRADE_SIZE = 7;
    private static final int SYMBOL = 8;
    private static final int DATASET = 9;
    private static final Field[] FIELDS = {
        field(EXCHANGE_ID, "exchangeID", Kind.INT),
        field(EXCHANGE_TIMESTAMP, "exchangeTimestamp", Kind.LONG),
        field(TRF_ID, "trfID", Kind.INT),
        field(TRF_TIMESTAMP, "trfTimestamp", Kind.LONG),
        field(TRADE_ID, "tradeID", Kind.STRING),
        field(TRADE_PRICE, "tradePrice", Kind.DOUBLE),
        field(TRADE_SIZE, "tradeSize", Kind.INT),
        field(SYMBOL, "symbol", Kind.STRING),
        enumField(DATASET, "dataset", Dataset.class, false)
    };

    public LiveStocksTradeDataMessage() {
        super(TYPE, FIELDS);
    }

    public static LiveStocksTradeDataMessage create() {
        return new LiveStocksTradeDataMessage();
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
    public LiveStocksTradeDataMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(LiveStocksTradeDataMessage target) {
            super(target);
        }

        public Serializer exchangeID(int val) {
            return set(EXCHANGE_ID, val);
        }

        public Serializer exchangeTimestamp(long val) {
            return set(EXCHANGE_TIMESTAMP, val);
        }

        public Serializer trfID(int val) {
            return set(TRF_ID, val);
        }

        public Serializer trfTimestamp(long val) {
            return set(TRF_TIMESTAMP, val);
        }

        public Serializer tradeID(String val) {
            return set(TRADE_ID, val);
        }

        public Serializer tradeID(XString val) {
            return set(TRADE_ID, val);
        }

        public Serializer tradeID(XStringDeserializer val) {
            return set(TRADE_ID, val);
        }

        public Serializer tradePrice(double val) {
            return set(TRADE_PRICE, val);
        }

        public Serializer tradeSize(int val) {
            return set(TRADE_SIZE, val);
        }

        public Serializer symbol(String val) {
            return set(SYMBOL, val);
        }

        public Serializer symbol(XString val) {
            return set(SYMBOL, val);
        }

        public Serializer symbol(XStringDeserializer val) {
            return set(SYMBOL, val);
        }

        public Serializer dataset(Dataset val) {
            return set(DATASET, val);
        }
    }
}
