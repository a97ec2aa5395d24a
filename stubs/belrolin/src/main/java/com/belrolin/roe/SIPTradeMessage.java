// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.io.IOBuffer;
import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;

/**
 * A SIP trade (ids 1-8 as StocksTradeFieldsWithSymbol).
 */
public final class SIPTradeMessage extends RoeMessage {
    public static final short TYPE = 100;
    private static final int EXCHANGE_ID = 1;
    private static final int EXCHANGE_TIMESTAMP = 2;
    private static final int TRF_ID = 3;
    private static final int TRF_TIMESTAMP = 4;
    private static final int TRADE_ID = 5;
    private static final int TRADE_PRICE = 6;
    private static final int TRADE_SIZE = 7;
    private static final int SYMBOL = 8;
    private static final int SIP_TIMESTAMP = 9;
    private static final int SEQUENCE_NUMBER = 10;
    private static final int TAPE = 11;
    private static final int SALE_CONDITIONS = 12;
    private static final Field[] FIELDS = {
        field(EXCHANGE_ID, "exchangeID", Kind.INT),
        field(EXCHANGE_TIMESTAMP, "exchangeTimestamp", Kind.LONG),
        field(TRF_ID, "trfID", Kind.INT),
        field(TRF_TIMESTAMP, "trfTimestamp", Kind.LONG),
        field(TRADE_ID, "tradeID", Kind.STRING),
        field(TRADE_PRICE, "tradePrice", Kind.DOUBLE),
        field(TRADE_SIZE, "tradeSize", Kind.INT),
        field(SYMBOL, "symbol", Kind.STRING),
        field(SIP_TIMESTAMP, "sipTimestamp", Kind.LONG),
        field(SEQUENCE_NUMBER, "sequenceNumber", Kind.LONG),
        enumField(TAPE, "tape", Tape.class, false),
        entity(SALE_CONDITIONS, "saleConditions", SIPSaleCondition.class, true)
    };

    public SIPTradeMessage() {
        super(TYPE, FIELDS);
    }

    public static SIPTradeMessage create() {
        return new SIPTradeMessage();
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
    public SIPTradeMessage copy() {
        return copyTo(create());
    }

    public Deserializer deserializer() {
        return new Deserializer(toBytes());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(SIPTradeMessage target) {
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

        public Serializer sipTimestamp(long val) {
            return set(SIP_TIMESTAMP, val);
        }

        public Serializer sequenceNumber(long val) {
            return set(SEQUENCE_NUMBER, val);
        }

        public Serializer tape(Tape val) {
            return set(TAPE, val);
        }

        /** Appends one encoded SIPSaleCondition. */
        public Serializer saleConditions(IOBuffer buffer, int offset, int len) {
            return addRaw(SALE_CONDITIONS, buffer, offset, len);
        }
    }

    public static final class Deserializer extends RoeDeserializer {
        public interface Callback {
            void handleExchangeID(int val);

            void handleExchangeTimestamp(long val);

            void handleTrfID(int val);

            void handleTrfTimestamp(long val);

            void handleTradeID(XStringDeserializer val);

            void handleTradePrice(double val);

            void handleTradeSize(int val);

            void handleSymbol(XStringDeserializer val);

            void handleSipTimestamp(long val);

            void handleSequenceNumber(long val);

            void handleTape(Tape val);

            /** Called once per sale condition, in order. */
            void handleSaleConditions(SIPSaleCondition.Deserializer val);
        }

        public static abstract class AbstractCallbackImpl implements Callback {
            @Override
            public void handleExchangeID(int val) {}

            @Override
            public void handleExchangeTimestamp(long val) {}

            @Override
            public void handleTrfID(int val) {}

            @Override
            public void handleTrfTimestamp(long val) {}

            @Override
            public void handleTradeID(XStringDeserializer val) {}

            @Override
            public void handleTradePrice(double val) {}

            @Override
            public void handleTradeSize(int val) {}

            @Override
            public void handleSymbol(XStringDeserializer val) {}

            @Override
            public void handleSipTimestamp(long val) {}

            @Override
            public void handleSequenceNumber(long val) {}

            @Override
            public void handleTape(Tape val) {}

            @Override
            public void handleSaleConditions(SIPSaleCondition.Deserializer val) {}
        }

        Deserializer(byte[] bytes) {
            super(bytes);
        }

        /** Calls cb for each field present, in field-id order. */
        public void run(Callback cb) {
            final SIPTradeMessage m = new SIPTradeMessage().fromBytes(bytes());
            if (m.has(EXCHANGE_ID)) {
                cb.handleExchangeID(m.getInt(EXCHANGE_ID));
            }
            if (m.has(EXCHANGE_TIMESTAMP)) {
                cb.handleExchangeTimestamp(m.getLong(EXCHANGE_TIMESTAMP));
            }
            if (m.has(TRF_ID)) {
                cb.handleTrfID(m.getInt(TRF_ID));
            }
            if (m.has(TRF_TIMESTAMP)) {
                cb.handleTrfTimestamp(m.getLong(TRF_TIMESTAMP));
            }
            if (m.has(TRADE_ID)) {
                cb.handleTradeID(text(m.getString(TRADE_ID)));
            }
            if (m.has(TRADE_PRICE)) {
                cb.handleTradePrice(m.getDouble(TRADE_PRICE));
            }
            if (m.has(TRADE_SIZE)) {
                cb.handleTradeSize(m.getInt(TRADE_SIZE));
            }
            if (m.has(SYMBOL)) {
                cb.handleSymbol(text(m.getString(SYMBOL)));
            }
            if (m.has(SIP_TIMESTAMP)) {
                cb.handleSipTimestamp(m.getLong(SIP_TIMESTAMP));
            }
            if (m.has(SEQUENCE_NUMBER)) {
                cb.handleSequenceNumber(m.getLong(SEQUENCE_NUMBER));
            }
            if (m.has(TAPE)) {
                cb.handleTape((Tape)m.getEnum(TAPE));
            }
            for (Object c : m.getList(SALE_CONDITIONS)) {
                cb.handleSaleConditions(new SIPSaleCondition.Deserializer((byte[])c));
            }
            java.lang.ref.Reference.reachabilityFence(this);
        }
    }
}
