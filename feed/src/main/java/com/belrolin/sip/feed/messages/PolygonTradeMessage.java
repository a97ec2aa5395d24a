/*
 * Holds one vendor trade as a fixed table of thirteen fields, with ids 1 to 13 in FIELDS order,
 * kept in the inherited per-id value store of QuarkEntity. The typed setters, getters, clear and
 * has methods are thin wrappers over put, get and has for one id. Serializer fills the same store
 * fluently after serializer() has emptied it. Deserializer re-encodes the entity and hands each
 * set field, in id order, to a Callback through dispatch. copy and copyInto round-trip through the
 * binary form. Reflection and JSON are driven by the same FIELDS table.
 */
package com.belrolin.sip.feed.messages;

import com.belrolin.roe.Tape;
import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XIntIterator;
import com.neeve.lang.XIntSequence;
import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;
import com.neeve.rog.IRogFieldReflector;

/**
 * A vendor trade (from the connector or a history log); timestamps in timestampUnit.
 */
@AdmFactoryInfo(factoryClass=MessageFactory.class, vfid=MessageFactory.VFID, ofid=MessageFactory.OFID, typeId=MessageFactory.ID_PolygonTradeMessage)
public final class PolygonTradeMessage extends PolygonMessage<PolygonTradeMessage> implements IPolygonTradeMessage {
    /**
     * Ids are 1-based and must equal the field's position in FIELDS plus one, because the store
     * reads _values[id - 1] and decode maps a wire tag to _fields[id - 1]. For example, TAPE = 7
     * selects FIELDS[6], the tape enum field. Renumbering an id changes both the wire form and the
     * JSON mapping.
     */
    private static final int TIMESTAMP_UNIT = 1;
    private static final int SYMBOL = 2;
    private static final int SIP_TIMESTAMP = 3;
    private static final int EXCHANGE_TIMESTAMP = 4;
    private static final int EXCHANGE_ID = 5;
    private static final int TRADE_ID = 6;
    private static final int TAPE = 7;
    private static final int TRADE_PRICE = 8;
    private static final int TRADE_SIZE = 9;
    private static final int SEQUENCE_NUMBER = 10;
    private static final int TRF_ID = 11;
    private static final int TRF_TIMESTAMP = 12;
    private static final int CONDITIONS = 13;
    /**
     * Order here fixes both the ids and the order of encoding, so timestampUnit (id 1) is always
     * met before the timestamps. The Kind of each entry picks the wire width: LONG and DOUBLE take
     * 8 bytes, INT takes 4 and the enum ordinal takes 2. STRING and INTS are length-prefixed.
     */
    private static final Field[] FIELDS = {
        enumField("timestampUnit", TimestampUnit.class),
        field("symbol", Kind.STRING),
        field("sipTimestamp", Kind.LONG),
        field("exchangeTimestamp", Kind.LONG),
        field("exchangeID", Kind.INT),
        field("tradeID", Kind.STRING),
        enumField("tape", Tape.class),
        field("tradePrice", Kind.DOUBLE),
        field("tradeSize", Kind.INT),
        field("sequenceNumber", Kind.LONG),
        field("trfID", Kind.INT),
        field("trfTimestamp", Kind.LONG),
        field("conditions", Kind.INTS)
    };

    /**
     * Adds nothing to CreateArgument; it only gives this type its own argument class carrying the
     * id and the wasCreated flag.
     */
    static final class PolygonTradeMessagePoolFactoryItemCreateArgument extends CreateArgument {
    }

    /**
     * Each get builds a new entity through the package constructor with the argument's id; the
     * pool reuses nothing.
     */
    static final Pool<PolygonTradeMessage> _entityPool = new Pool<PolygonTradeMessage>(PolygonTradeMessage::new);

    PolygonTradeMessage(UUID id) {
        // Passing FIELDS lets the base size its value array to the thirteen entries, all initially
        // unset.
        super(MessageFactory.ID_PolygonTradeMessage, id, FIELDS);
    }

    public static PolygonTradeMessage create() {
        return MessageFactory.createPolygonTradeMessage();
    }

    public static <V> IRogFieldReflector<PolygonTradeMessage, V> getFieldReflector(String name) {
        // Resolves a name against FIELDS in either first-letter case, so "tradePrice" and
        // "TradePrice" both give the id 8 reflector; an unknown name gives null.
        return reflector(FIELDS, name);
    }

    @Override
    public PolygonTradeMessage copy() {
        // The result is built by encoding this entity and decoding into a fresh one, so it shares
        // no int array or nested object with this entity.
        return copyTo(create());
    }

    @Override
    public void copyInto(PolygonTradeMessage that) {
        // The target is cleared before decoding, so any field that is unset here also ends up
        // unset in that.
        copyTo(that);
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        // All values are dropped first, so fields not written through the returned Serializer stay
        // unset.
        clear(false);
        return new Serializer(this);
    }

    public Serializer serializer(int initialLength) {
        return serializer();
    }

    public Deserializer deserializer() {
        // The walker reads a snapshot encoded when run is called, so it sees the field values as
        // of that call, not as of this one.
        return new Deserializer(this);
    }

    public void setExchangeID(int val) {
        put(EXCHANGE_ID, val);
    }

    public void setExchangeIDAsObject(Integer val) {
        // Passing null clears the field, the same as clearExchangeID.
        put(EXCHANGE_ID, val);
    }

    public int getExchangeID() {
        // Returns 0 when unset; use hasExchangeID to tell an unset field from an explicit 0.
        return getInt(EXCHANGE_ID);
    }

    public Integer getExchangeIDAsObject() {
        // Returns null when unset.
        return (Integer)get(EXCHANGE_ID);
    }

    public void clearExchangeID() {
        put(EXCHANGE_ID, null);
    }

    public boolean hasExchangeID() {
        return has(EXCHANGE_ID);
    }

    public void setTradeID(String val) {
        put(TRADE_ID, val);
    }

    public String getTradeID() {
        return getString(TRADE_ID);
    }

    public void lendTradeID(XString val) {
        // put stores a String copy of val, so later changes to val do not reach this entity; a
        // null-valued XString clears the field.
        put(TRADE_ID, val);
    }

    public void setTradeIDFrom(long val) {
        // Stores the decimal text of the number; for example, 42 becomes "42".
        put(TRADE_ID, Long.toString(val));
    }

    public <X extends XString> X getTradeIDTo(IXStringFactory<X> factory) {
        return getXStringTo(TRADE_ID, factory);
    }

    public void setTradeIDFrom(XString val) {
        put(TRADE_ID, val);
    }

    public void getTradeIDTo(XString target) {
        getXStringTo(TRADE_ID, target);
    }

    public XString getTradeIDUnsafe() {
        // Builds a new XString on each call, or returns null when the field is unset.
        return getXString(TRADE_ID);
    }

    public void clearTradeID() {
        put(TRADE_ID, null);
    }

    public boolean hasTradeID() {
        return has(TRADE_ID);
    }

    public void setTape(Tape val) {
        // A null tape clears the field.
        put(TAPE, val);
    }

    public Tape getTape() {
        // Returns null when the field is unset.
        return getEnum(TAPE);
    }

    public void clearTape() {
        put(TAPE, null);
    }

    public boolean hasTape() {
        return has(TAPE);
    }

    public void setTradePrice(double val) {
        put(TRADE_PRICE, val);
    }

    public void setTradePriceAsObject(Double val) {
        put(TRADE_PRICE, val);
    }

    public double getTradePrice() {
        // Returns 0.0 when unset.
        return getDouble(TRADE_PRICE);
    }

    public Double getTradePriceAsObject() {
        return (Double)get(TRADE_PRICE);
    }

    public void clearTradePrice() {
        put(TRADE_PRICE, null);
    }

    public boolean hasTradePrice() {
        return has(TRADE_PRICE);
    }

    public void setTradeSize(int val) {
        put(TRADE_SIZE, val);
    }

    public void setTradeSizeAsObject(Integer val) {
        put(TRADE_SIZE, val);
    }

    public int getTradeSize() {
        return getInt(TRADE_SIZE);
    }

    public Integer getTradeSizeAsObject() {
        return (Integer)get(TRADE_SIZE);
    }

    public void clearTradeSize() {
        put(TRADE_SIZE, null);
    }

    public boolean hasTradeSize() {
        return has(TRADE_SIZE);
    }

    public void setSequenceNumber(long val) {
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

    public void setTrfID(int val) {
        put(TRF_ID, val);
    }

    public void setTrfIDAsObject(Integer val) {
        put(TRF_ID, val);
    }

    public int getTrfID() {
        return getInt(TRF_ID);
    }

    public Integer getTrfIDAsObject() {
        return (Integer)get(TRF_ID);
    }

    public void clearTrfID() {
        put(TRF_ID, null);
    }

    public boolean hasTrfID() {
        return has(TRF_ID);
    }

    public void setTrfTimestamp(long val) {
        put(TRF_TIMESTAMP, val);
    }

    public void setTrfTimestampAsObject(Long val) {
        put(TRF_TIMESTAMP, val);
    }

    public long getTrfTimestamp() {
        return getLong(TRF_TIMESTAMP);
    }

    public Long getTrfTimestampAsObject() {
        return (Long)get(TRF_TIMESTAMP);
    }

    public void clearTrfTimestamp() {
        put(TRF_TIMESTAMP, null);
    }

    public boolean hasTrfTimestamp() {
        return has(TRF_TIMESTAMP);
    }

    public void setConditions(int[] val) {
        // Stores a clone, so later writes to the caller's array are not seen here; null clears.
        put(CONDITIONS, val == null ? null : val.clone());
    }

    public void setConditionsFrom(XIntIterator val) {
        // A null iterator leaves the field unset. Any other iterator first sets an empty array, so
        // an empty iterator yields a set field with count 0.
        putInts(CONDITIONS, val);
    }

    public void addConditions(int val) {
        // Each call allocates an array one element longer and copies the old one into it. For
        // example, [3, 7] plus 9 becomes [3, 7, 9]; an unset field starts from [].
        addInt(CONDITIONS, val);
    }

    public XIntIterator getConditionsIterator() {
        // Iterates the array as it stands now; a later add replaces the array, so this iterator
        // keeps the old contents.
        return intsIterator(CONDITIONS);
    }

    public int getConditionsCount() {
        // 0 when unset, and also when set to an empty array.
        return getIntsCount(CONDITIONS);
    }

    public int getConditionsAt(int index) {
        // Reads the stored array directly, so the field must be set and index must lie in 0 to
        // getConditionsCount() - 1.
        return ((int[])get(CONDITIONS))[index];
    }

    public int[] getConditions() {
        // Returns a copy, or null when unset.
        return getInts(CONDITIONS);
    }

    public int[] getConditionsEmptyIfNull() {
        // Returns a fresh empty array when unset, so callers never receive null.
        return has(CONDITIONS) ? getInts(CONDITIONS) : new int[0];
    }

    public void clearConditions() {
        put(CONDITIONS, null);
    }

    public boolean hasConditions() {
        return has(CONDITIONS);
    }

    /**
     * Each setter writes straight into the entity's store and returns this Serializer for
     * chaining; done() then encodes the whole entity to report its length.
     */
    public static final class Serializer extends Writer<Serializer> {
        Serializer(PolygonTradeMessage entity) {
            super(entity);
        }

        public Serializer timestampUnit(TimestampUnit val) {
            return set(TIMESTAMP_UNIT, val);
        }

        public Serializer symbol(String val) {
            return set(SYMBOL, val);
        }

        public Serializer sipTimestamp(long val) {
            return set(SIP_TIMESTAMP, val);
        }

        public Serializer exchangeTimestamp(long val) {
            return set(EXCHANGE_TIMESTAMP, val);
        }

        public Serializer exchangeID(int val) {
            return set(EXCHANGE_ID, val);
        }

        public Serializer tradeID(String val) {
            return set(TRADE_ID, val);
        }

        public Serializer tape(Tape val) {
            return set(TAPE, val);
        }

        public Serializer tradePrice(double val) {
            return set(TRADE_PRICE, val);
        }

        public Serializer tradeSize(int val) {
            return set(TRADE_SIZE, val);
        }

        public Serializer sequenceNumber(long val) {
            return set(SEQUENCE_NUMBER, val);
        }

        public Serializer trfID(int val) {
            return set(TRF_ID, val);
        }

        public Serializer trfTimestamp(long val) {
            return set(TRF_TIMESTAMP, val);
        }

        public Serializer conditions(XIntIterator val) {
            // A null iterator clears the field; otherwise the field is rebuilt from the iterator's
            // values.
            return ints(CONDITIONS, val);
        }

        public Serializer conditions(int[] val) {
            // Clones, as setConditions does, so the caller may reuse its array.
            return set(CONDITIONS, val == null ? null : val.clone());
        }
    }

    /**
     * run(cb) encodes the entity and calls dispatch once per set field, in id order, until the
     * callback calls stop().
     */
    public static final class Deserializer extends Walker<Deserializer.Callback> {
        public interface Callback {
            void handleTimestampUnit(TimestampUnit val);

            void handleSymbol(XStringDeserializer val);

            void handleSipTimestamp(long val);

            void handleExchangeTimestamp(long val);

            void handleExchangeID(int val);

            void handleTradeID(XStringDeserializer val);

            void handleTape(Tape val);

            void handleTradePrice(double val);

            void handleTradeSize(int val);

            void handleSequenceNumber(long val);

            void handleTrfID(int val);

            void handleTrfTimestamp(long val);

            void handleConditions(XIntSequence val);
        }

        /**
         * Every handler does nothing, so a subclass overrides only the fields it needs.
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
            public void handleExchangeID(int val) {}

            @Override
            public void handleTradeID(XStringDeserializer val) {}

            @Override
            public void handleTape(Tape val) {}

            @Override
            public void handleTradePrice(double val) {}

            @Override
            public void handleTradeSize(int val) {}

            @Override
            public void handleSequenceNumber(long val) {}

            @Override
            public void handleTrfID(int val) {}

            @Override
            public void handleTrfTimestamp(long val) {}

            @Override
            public void handleConditions(XIntSequence val) {}
        }

        Deserializer(PolygonTradeMessage entity) {
            super(entity);
        }

        @Override
        protected void dispatch(Callback cb, int id, Object val) {
            // Each cast matches what decode produces in walker mode: strings arrive as
            // XStringDeserializer and conditions as XIntSequence, while numbers arrive boxed and
            // are unboxed here. An id outside 1 to 13 is ignored.
            switch (id) {
                case TIMESTAMP_UNIT: cb.handleTimestampUnit((TimestampUnit)val); break;
                case SYMBOL: cb.handleSymbol((XStringDeserializer)val); break;
                case SIP_TIMESTAMP: cb.handleSipTimestamp((Long)val); break;
                case EXCHANGE_TIMESTAMP: cb.handleExchangeTimestamp((Long)val); break;
                case EXCHANGE_ID: cb.handleExchangeID((Integer)val); break;
                case TRADE_ID: cb.handleTradeID((XStringDeserializer)val); break;
                case TAPE: cb.handleTape((Tape)val); break;
                case TRADE_PRICE: cb.handleTradePrice((Double)val); break;
                case TRADE_SIZE: cb.handleTradeSize((Integer)val); break;
                case SEQUENCE_NUMBER: cb.handleSequenceNumber((Long)val); break;
                case TRF_ID: cb.handleTrfID((Integer)val); break;
                case TRF_TIMESTAMP: cb.handleTrfTimestamp((Long)val); break;
                case CONDITIONS: cb.handleConditions((XIntSequence)val); break;
                default: break;
            }
        }
    }
}
