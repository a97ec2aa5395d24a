// Stand-in for the maker's generated roe entity (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;

/**
 * The top-of-book quote of a symbol (field ids 1-8 are shared with LiveTopOfBookStocksQuoteDataMessage).
 */
public final class StocksQuoteFieldsWithSymbol extends RoeObject implements ISIPQuoteMessageFields {
    private static final int BID_EXCHANGE_ID = 1;
    private static final int BID_PRICE = 2;
    private static final int BID_SIZE = 3;
    private static final int ASK_EXCHANGE_ID = 4;
    private static final int ASK_PRICE = 5;
    private static final int ASK_SIZE = 6;
    private static final int EXCHANGE_TIMESTAMP = 7;
    private static final int SYMBOL = 8;
    private static final Field[] FIELDS = {
        field(BID_EXCHANGE_ID, "bidExchangeID", Kind.INT),
        field(BID_PRICE, "bidPrice", Kind.DOUBLE),
        field(BID_SIZE, "bidSize", Kind.INT),
        field(ASK_EXCHANGE_ID, "askExchangeID", Kind.INT),
        field(ASK_PRICE, "askPrice", Kind.DOUBLE),
        field(ASK_SIZE, "askSize", Kind.INT),
        field(EXCHANGE_TIMESTAMP, "exchangeTimestamp", Kind.LONG),
        field(SYMBOL, "symbol", Kind.STRING)
    };

    public StocksQuoteFieldsWithSymbol() {
        super(FIELDS);
    }

    public static StocksQuoteFieldsWithSymbol create() {
        return new StocksQuoteFieldsWithSymbol();
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    public StocksQuoteFieldsWithSymbol copy() {
        return copyTo(create());
    }

    /** The encoded entity, to append to a parent's repeated field. */
    public Deserializer deserializer() {
        return new Deserializer(toBytes());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StocksQuoteFieldsWithSymbol target) {
            super(target);
        }

        public Serializer bidExchangeID(int val) {
            return set(BID_EXCHANGE_ID, val);
        }

        public Serializer bidPrice(double val) {
            return set(BID_PRICE, val);
        }

        public Serializer bidSize(int val) {
            return set(BID_SIZE, val);
        }

        public Serializer askExchangeID(int val) {
            return set(ASK_EXCHANGE_ID, val);
        }

        public Serializer askPrice(double val) {
            return set(ASK_PRICE, val);
        }

        public Serializer askSize(int val) {
            return set(ASK_SIZE, val);
        }

        public Serializer exchangeTimestamp(long val) {
            return set(EXCHANGE_TIMESTAMP, val);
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
    }

    public static final class Deserializer extends RoeDeserializer {
        Deserializer(byte[] bytes) {
            super(bytes);
        }
    }
}
