/*
 * Holds the outcome of the last end-of-day run in three fields: a long timestamp, an EODState enum
 * and a status string. Each accessor goes to one field index that matches that field's position in
 * FIELDS, and the true flag passed to the base marks the object as state. Instances come from
 * StateFactory, either new through create or rebuilt from a packet, and Repository keeps one as
 * its last-run entry.
 */
package com.belrolin.sip.feed.state;

import com.belrolin.roe.EODState;
import com.belrolin.sip.feed.messages.QuarkEntity;
import com.eaio.uuid.UUID;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;

/**
 * When and how the last end-of-day run ended.
 */
public final class EODStatus extends QuarkEntity<EODStatus> implements IEODStatus {
    /**
     * Field ids start at 1 and follow the order of FIELDS: timestamp is 1, state is 2 and status
     * is 3. Reordering one list without the other would make each accessor read a different field.
     */
    private static final int TIMESTAMP = 1;
    private static final int STATE = 2;
    private static final int STATUS = 3;
    private static final Field[] FIELDS = {
        field("timestamp", Kind.LONG),
        enumField("state", EODState.class),
        field("status", Kind.STRING)
    };

    /**
     * Package-private, so outside code gets instances from create, which hands out a fresh UUID
     * through StateFactory.
     */
    EODStatus(UUID id) {
        super(StateFactory.OFID, StateFactory.VFID, StateFactory.ID_EODStatus, id, true, FIELDS);
    }

    public static EODStatus create() {
        return StateFactory.createEODStatus();
    }

    public void setTimestamp(long val) {
        put(TIMESTAMP, val);
    }

    public void setTimestampAsObject(Long val) {
        put(TIMESTAMP, val);
    }

    public long getTimestamp() {
        return getLong(TIMESTAMP);
    }

    /**
     * Boxed read, cast from the generic get, unlike getTimestamp, which goes through getLong.
     */
    public Long getTimestampAsObject() {
        return (Long)get(TIMESTAMP);
    }

    public void clearTimestamp() {
        put(TIMESTAMP, null);
    }

    public boolean hasTimestamp() {
        return has(TIMESTAMP);
    }

    public void setState(EODState val) {
        put(STATE, val);
    }

    public EODState getState() {
        return getEnum(STATE);
    }

    public void clearState() {
        put(STATE, null);
    }

    public boolean hasState() {
        return has(STATE);
    }

    public void setStatus(String val) {
        put(STATUS, val);
    }

    public String getStatus() {
        return getString(STATUS);
    }

    public void lendStatus(XString val) {
        put(STATUS, val);
    }

    /**
     * Stores the number as decimal text, so 1700 becomes "1700".
     */
    public void setStatusFrom(long val) {
        put(STATUS, Long.toString(val));
    }

    public <X extends XString> X getStatusTo(IXStringFactory<X> factory) {
        return getXStringTo(STATUS, factory);
    }

    public void setStatusFrom(XString val) {
        put(STATUS, val);
    }

    public void getStatusTo(XString target) {
        getXStringTo(STATUS, target);
    }

    public XString getStatusUnsafe() {
        return getXString(STATUS);
    }

    public void clearStatus() {
        put(STATUS, null);
    }

    public boolean hasStatus() {
        return has(STATUS);
    }

    /**
     * Writes this object's fields into that by calling the base copyTo.
     */
    public void copyInto(EODStatus that) {
        copyTo(that);
    }

}
