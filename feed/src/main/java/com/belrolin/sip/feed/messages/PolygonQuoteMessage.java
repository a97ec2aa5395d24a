/*
 * Carries one vendor quote: the four shared fields from PolygonMessage plus bid and ask exchange,
 * price and size, a sequence number, tape, a condition code and an int array of indicators, in
 * slots 1 to 14. It offers three ways in and out: typed per-field setters and getters; a
 * Serializer that clears the entity and then sets fields through chained calls; and a Deserializer
 * whose dispatch sends each field the Walker reports to the matching Callback method by slot
 * number. Instances come from MessageFactory, and the class keeps a Pool built from its
 * constructor. getFieldReflector exposes per-field access by name.
 */
package com.belrolin.sip.feed.messages;

import com.belrolin.roe.Tape;
import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.lang.XIntIterator;
import com.neeve.lang.XIntSequence;
import com.neeve.lang.XStringDeserializer;
import com.neeve.rog.IRogFieldReflector;

/**
 * A vendor quote (from the connector or a history log); timestamps in timestampUnit.
 */
@AdmFactoryInfo(factoryClass=MessageFactory.class, vfid=MessageFactory.VFID, ofid=MessageFactory.OFID, typeId=MessageFactory.ID_PolygonQuoteMessage)
public final class PolygonQuoteMessage extends PolygonMessage<PolygonQuoteMessage> implements IPolygonQuoteMessage {
    /**
     * The parent's constants are private, so slots 1 to 4 are repeated here with equal values. The
     * rest continue the same one-based FIELDS order, so INDICATORS = 14 is the last entry.
     */
    private static final int TIMESTAMP_UNIT = 1;
    private static final int SYMBOL = 2;
    private static final int SIP_TIMESTAMP = 3;
    private static final int EXCHANGE_TIMESTAMP = 4;
    private static final int BID_EXCHANGE_ID = 5;
    private static final int BID_PRICE = 6;
    private static final int BID_SIZE = 7;
    private static final int ASK_EXCHANGE_ID = 8;
    private static final int ASK_PRICE = 9;
    private static final int ASK_SIZE = 10;
    private static final int SEQUENCE_NUMBER = 11;
    private static final int TAPE = 12;
    private static final int CONDITION = 13;
    private static final int INDICATORS = 14;
    /**
     * Order must match the slot numbers above, with the four shared fields first as PolygonMessage
     * expects.
     */
    private static final Field[] FIELDS = {
        enumField("timestampUnit", TimestampUnit.class),
        field("symbol", Kind.STRING),
        field("sipTimestamp", Kind.LONG),
        field("exchangeTimestamp", Kind.LONG),
        field("bidExchangeID", Kind.INT),
        field("bidPrice", Kind.DOUBLE),
        field("bidSize", Kind.INT),
        field("askExchangeID", Kind.INT),
        field("askPrice", Kind.DOUBLE),
        field("askSize", Kind.INT),
        field("sequenceNumber", Kind.LONG),
        enumField("tape", Tape.class),
        field("condition", Kind.INT),
        field("indicators", Kind.INTS)
    };

    /**
     * Empty CreateArgument subtype with no members of its own.
     */
    static final class PolygonQuoteMessagePoolFactoryItemCreateArgument extends CreateArgument {
    }

    /**
     * Pool whose items are made with the package-private UUID constructor.
     */
    static final Pool<PolygonQuoteMessage> _entityPool = new Pool<PolygonQuoteMessage>(PolygonQuoteMessage::new);

    PolygonQuoteMessage(UUID id) {
        super(MessageFactory.ID_PolygonQuoteMessage, id, FIELDS);
    }

    public static PolygonQuoteMessage create() {
        return MessageFactory.createPolygonQuoteMessage();
    }

    /**
     * Looks a field up by its FIELDS name, e.g. "bidPrice", and returns a reflector typed to the
     * caller's V.
     */
    public static <V> IRogFieldReflector<PolygonQuoteMessage, V> getFieldReflector(String name) {
        return reflector(FIELDS, name);
    }

    @Override
    public PolygonQuoteMessage copy() {
        // Fills a fresh factory-made instance with this quote's fields and returns it.
        return copyTo(create());
    }

    @Override
    public void copyInto(PolygonQuoteMessage that) {
        copyTo(that);
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        // Clears the entity first so values from an earlier use of the same instance don't mix
        // with the newly written fields.
        clear(false);
        return new Serializer(this);
    }

    public Serializer serializer(int initialLength) {
        return serializer();
    }

    /**
     * Unlike serializer(), this leaves the entity's fields untouched.
     */
    public Deserializer deserializer() {
        return new Deserializer(this);
    }

    public void setBidExchangeID(int val) {
        put(BID_EXCHANGE_ID, val);
    }

    public void setBidExchangeIDAsObject(Integer val) {
        // Boxed variant; null stores null, the same effect as clearBidExchangeID.
        put(BID_EXCHANGE_ID, val);
    }

    public int getBidExchangeID() {
        return getInt(BID_EXCHANGE_ID);
    }

    public Integer getBidExchangeIDAsObject() {
        return (Integer)get(BID_EXCHANGE_ID);
    }

    public void clearBidExchangeID() {
        put(BID_EXCHANGE_ID, null);
    }

    public boolean hasBidExchangeID() {
        return has(BID_EXCHANGE_ID);
    }

    public void setBidPrice(double val) {
        // Stored as a double, the DOUBLE kind declared for bidPrice in FIELDS.
        put(BID_PRICE, val);
    }

    public void setBidPriceAsObject(Double val) {
        put(BID_PRICE, val);
    }

    public double getBidPrice() {
        return getDouble(BID_PRICE);
    }

    public Double getBidPriceAsObject() {
        return (Double)get(BID_PRICE);
    }

    public void clearBidPrice() {
        put(BID_PRICE, null);
    }

    public boolean hasBidPrice() {
        return has(BID_PRICE);
    }

    public void setBidSize(int val) {
        put(BID_SIZE, val);
    }

    public void setBidSizeAsObject(Integer val) {
        put(BID_SIZE, val);
    }

    public int getBidSize() {
        return getInt(BID_SIZE);
    }

    public Integer getBidSizeAsObject() {
        return (Integer)get(BID_SIZE);
    }

    public void clearBidSize() {
        put(BID_SIZE, null);
    }

    public boolean hasBidSize() {
        return has(BID_SIZE);
    }

    public void setAskExchangeID(int val) {
        put(ASK_EXCHANGE_ID, val);
    }

    public void setAskExchangeIDAsObject(Integer val) {
        put(ASK_EXCHANGE_ID, val);
    }

    public int getAskExchangeID() {
        return getInt(ASK_EXCHANGE_ID);
    }

    public Integer getAskExchangeIDAsObject() {
        return (Integer)get(ASK_EXCHANGE_ID);
    }

    public void clearAskExchangeID() {
        put(ASK_EXCHANGE_ID, null);
    }

    public boolean hasAskExchangeID() {
        return has(ASK_EXCHANGE_ID);
    }

    public void setAskPrice(double val) {
        // Stored as a double, like bidPrice.
        put(ASK_PRICE, val);
    }

    public void setAskPriceAsObject(Double val) {
        put(ASK_PRICE, val);
    }

    public double getAskPrice() {
        return getDouble(ASK_PRICE);
    }

    public Double getAskPriceAsObject() {
        return (Double)get(ASK_PRICE);
    }

    public void clearAskPrice() {
        put(ASK_PRICE, null);
    }

    public boolean hasAskPrice() {
        return has(ASK_PRICE);
    }

    public void setAskSize(int val) {
        put(ASK_SIZE, val);
    }

    public void setAskSizeAsObject(Integer val) {
        put(ASK_SIZE, val);
    }

    public int getAskSize() {
        return getInt(ASK_SIZE);
    }

    public Integer getAskSizeAsObject() {
        return (Integer)get(ASK_SIZE);
    }

    public void clearAskSize() {
        put(ASK_SIZE, null);
    }

    public boolean hasAskSize() {
        return has(ASK_SIZE);
    }

    public void setSequenceNumber(long val) {
        // Stored as a long, the LONG kind declared for sequenceNumber in FIELDS.
        put(SEQUENCE_NUMBER, val);
    }

    public void setSequenceNumberAsObject(Long val) {
        put(SEQUENCE_NUMBER, val);
    }

    public long getSequenceNumber() {
        return getLong(SEQUENCE_NUMBER);
    }

    public Long getSequenceNumberAsObject() {
        return (Long)get(SEQUENCE_NUMBER);
    }

    public void clearSequenceNumber() {
        put(SEQUENCE_NUMBER, null);
    }

    public boolean hasSequenceNumber() {
        return has(SEQUENCE_NUMBER);
    }

    public void setTape(Tape val) {
        // Stored as the Tape enum constant; getTape reads it back through getEnum.
        put(TAPE, val);
    }

    public Tape getTape() {
        return getEnum(TAPE);
    }

    public void clearTape() {
        put(TAPE, null);
    }

    public boolean hasTape() {
        return has(TAPE);
    }

    public void setCondition(int val) {
        // Stored as a single int code, the INT kind declared for condition in FIELDS.
        put(CONDITION, val);
    }

    public void setConditionAsObject(Integer val) {
        put(CONDITION, val);
    }

    public int getCondition() {
        return getInt(CONDITION);
    }

    public Integer getConditionAsObject() {
        return (Integer)get(CONDITION);
    }

    public void clearCondition() {
        put(CONDITION, null);
    }

    public boolean hasCondition() {
        return has(CONDITION);
    }

    public void setIndicators(int[] val) {
        // Stores a clone, so later changes to the caller's array don't reach this quote. A null
        // array clears the field.
        put(INDICATORS, val == null ? null : val.clone());
    }

    public void setIndicatorsFrom(XIntIterator val) {
        // Fills the indicators slot from the iterator's ints through putInts.
        putInts(INDICATORS, val);
    }

    public void addIndicators(int val) {
        // Appends one int to the indicators through addInt.
        addInt(INDICATORS, val);
    }

    public XIntIterator getIndicatorsIterator() {
        return intsIterator(INDICATORS);
    }

    public int getIndicatorsCount() {
        return getIntsCount(INDICATORS);
    }

    public int getIndicatorsAt(int index) {
        // Indexes the stored array directly, so an index outside 0 to count minus 1 throws
        // ArrayIndexOutOfBoundsException.
        return ((int[])get(INDICATORS))[index];
    }

    public int[] getIndicators() {
        return getInts(INDICATORS);
    }

    public int[] getIndicatorsEmptyIfNull() {
        // Returns a new zero-length array when the field is absent instead of whatever getInts
        // gives.
        return has(INDICATORS) ? getInts(INDICATORS) : new int[0];
    }

    public void clearIndicators() {
        put(INDICATORS, null);
    }

    public boolean hasIndicators() {
        return has(INDICATORS);
    }

    /**
     * Each method sets one slot and returns this Serializer, so calls chain, e.g.
     * serializer().symbol(s).bidPrice(1.5).bidSize(100).
     */
    public static final class Serializer extends Writer<Serializer> {
        Serializer(PolygonQuoteMessage entity) {
            super(entity);
        }

        public Serializer timestampUnit(TimestampUnit val) {
            return set(TIMESTAMP_UNIT, val);
        }

        public Serializer symbol(String val) {
            // Symbol has a writer here even though its getters and setters live in SymbolEntity.
            return set(SYMBOL, val);
        }

        public Serializer sipTimestamp(long val) {
            return set(SIP_TIMESTAMP, val);
        }

        public Serializer exchangeTimestamp(long val) {
            return set(EXCHANGE_TIMESTAMP, val);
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

        public Serializer sequenceNumber(long val) {
            return set(SEQUENCE_NUMBER, val);
        }

        public Serializer tape(Tape val) {
            return set(TAPE, val);
        }

        public Serializer condition(int val) {
            return set(CONDITION, val);
        }

        public Serializer indicators(XIntIterator val) {
            // Fills indicators from an iterator through ints.
            return ints(INDICATORS, val);
        }

        public Serializer indicators(int[] val) {
            // Clones like setIndicators, so the caller's array stays independent of the entity.
            return set(INDICATORS, val == null ? null : val.clone());
        }
    }

    /**
     * Walker goes over the entity's fields and hands each slot number and value to dispatch below,
     * which calls the Callback.
     */
    public static final class Deserializer extends Walker<Deserializer.Callback> {
        /**
         * One handler per field; implementing all fourteen is required unless AbstractCallbackImpl
         * is extended.
         */
        public interface Callback {
            void handleTimestampUnit(TimestampUnit val);

            /**
             * Symbol arrives as an XStringDeserializer, not a String; indicators arrive as an
             * XIntSequence.
             */
            void handleSymbol(XStringDeserializer val);

            void handleSipTimestamp(long val);

            void handleExchangeTimestamp(long val);

            void handleBidExchangeID(int val);

            void handleBidPrice(double val);

            void handleBidSize(int val);

            void handleAskExchangeID(int val);

            void handleAskPrice(double val);

            void handleAskSize(int val);

            void handleSequenceNumber(long val);

            void handleTape(Tape val);

            void handleCondition(int val);

            void handleIndicators(XIntSequence val);
        }

        /**
         * Every handler is a no-op, so a subclass overrides only the fields it needs.
         */
        public static abstract class AbstractCallbackImpl implements Callback {
            @Override
            public void handleTimestampUnit(TimestampUnit val) {}

            @Override
            public void handleSymbol(XStringDeserializer val) {}

            @Override
            public void handleSipTimestamp(long val) {}

            @Override
            public void handleExchangeTimestamp(long val) {}

            @Override
            public void handleBidExchangeID(int val) {}

            @Override
            public void handleBidPrice(double val) {}

            @Override
            public void handleBidSize(int val) {}

            @Override
            public void handleAskExchangeID(int val) {}

            @Override
            public void handleAskPrice(double val) {}

            @Override
            public void handleAskSize(int val) {}

            @Override
            public void handleSequenceNumber(long val) {}

            @Override
            public void handleTape(Tape val) {}

            @Override
            public void handleCondition(int val) {}

            @Override
            public void handleIndicators(XIntSequence val) {}
        }

        Deserializer(PolygonQuoteMessage entity) {
            super(entity);
        }

        @Override
        protected void dispatch(Callback cb, int id, Object val) {
            switch (id) {
                case TIMESTAMP_UNIT: cb.handleTimestampUnit((TimestampUnit)val); break;
                case SYMBOL: cb.handleSymbol((XStringDeserializer)val); break;
                case SIP_TIMESTAMP: cb.handleSipTimestamp((Long)val); break;
                case EXCHANGE_TIMESTAMP: cb.handleExchangeTimestamp((Long)val); break;
                case BID_EXCHANGE_ID: cb.handleBidExchangeID((Integer)val); break;
                case BID_PRICE: cb.handleBidPrice((Double)val); break;
                case BID_SIZE: cb.handleBidSize((Integer)val); break;
                case ASK_EXCHANGE_ID: cb.handleAskExchangeID((Integer)val); break;
                case ASK_PRICE: cb.handleAskPrice((Double)val); break;
                case ASK_SIZE: cb.handleAskSize((Integer)val); break;
                case SEQUENCE_NUMBER: cb.handleSequenceNumber((Long)val); break;
                case TAPE: cb.handleTape((Tape)val); break;
                case CONDITION: cb.handleCondition((Integer)val); break;
                case INDICATORS: cb.handleIndicators((XIntSequence)val); break;
                // Slot numbers outside 1 to 14 are ignored with no callback.
                default: break;
            }
        }
    }
}
