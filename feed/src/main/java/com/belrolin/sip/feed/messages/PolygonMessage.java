/*
 * Base for vendor quote and trade entities that owns the four fields they share: timestamp unit,
 * symbol, and SIP and exchange timestamps, in slots 1 to 4. Subclasses pass their own FIELDS
 * array, which must list these four at the same positions, as PolygonQuoteMessage's does. The
 * symbol slot number is handed to SymbolEntity, and the symbol accessors come from there.
 * Timestamps are stored as plain longs whose unit is the separate timestampUnit field.
 */
package com.belrolin.sip.feed.messages;

import com.eaio.uuid.UUID;

/**
 * The fields a vendor quote and trade share: timestamp unit (id 1), symbol (2), SIP and exchange
 * timestamps (3, 4).
 */
public abstract class PolygonMessage<T extends PolygonMessage<T>> extends SymbolEntity<T> {
    /**
     * Slot numbers shared with every subclass's FIELDS; they are private here, so subclasses
     * declare equal values of their own.
     */
    private static final int TIMESTAMP_UNIT = 1;
    private static final int SYMBOL = 2;
    private static final int SIP_TIMESTAMP = 3;
    private static final int EXCHANGE_TIMESTAMP = 4;

    /**
     * Passes SYMBOL so SymbolEntity knows which slot holds the symbol.
     */
    PolygonMessage(short type, UUID id, Field[] fields) {
        super(MessageFactory.OFID, MessageFactory.VFID, type, id, false, fields, SYMBOL);
    }

    public void setTimestampUnit(TimestampUnit val) {
        put(TIMESTAMP_UNIT, val);
    }

    public TimestampUnit getTimestampUnit() {
        return getEnum(TIMESTAMP_UNIT);
    }

    public void clearTimestampUnit() {
        put(TIMESTAMP_UNIT, null);
    }

    public boolean hasTimestampUnit() {
        return has(TIMESTAMP_UNIT);
    }

    /**
     * Stored as given, with no unit conversion; read getTimestampUnit to interpret it.
     */
    public void setSipTimestamp(long val) {
        put(SIP_TIMESTAMP, val);
    }

    public void setSipTimestampAsObject(Long val) {
        put(SIP_TIMESTAMP, val);
    }

    public long getSipTimestamp() {
        return getLong(SIP_TIMESTAMP);
    }

    public Long getSipTimestampAsObject() {
        return (Long)get(SIP_TIMESTAMP);
    }

    public void clearSipTimestamp() {
        put(SIP_TIMESTAMP, null);
    }

    public boolean hasSipTimestamp() {
        return has(SIP_TIMESTAMP);
    }

    public void setExchangeTimestamp(long val) {
        put(EXCHANGE_TIMESTAMP, val);
    }

    public void setExchangeTimestampAsObject(Long val) {
        put(EXCHANGE_TIMESTAMP, val);
    }

    public long getExchangeTimestamp() {
        return getLong(EXCHANGE_TIMESTAMP);
    }

    public Long getExchangeTimestampAsObject() {
        return (Long)get(EXCHANGE_TIMESTAMP);
    }

    public void clearExchangeTimestamp() {
        put(EXCHANGE_TIMESTAMP, null);
    }

    public boolean hasExchangeTimestamp() {
        return has(EXCHANGE_TIMESTAMP);
    }
}
