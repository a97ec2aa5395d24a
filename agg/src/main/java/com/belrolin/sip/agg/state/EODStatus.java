/*
 * Holds the result of an end-of-day run as three optional fields, a long timestamp, an EODState
 * value and a status string, on top of QuarkEntity's field storage and its binary and JSON forms.
 * Each accessor maps to put, has or a typed getter on one field id; an unset number reads as 0 and
 * an unset object as null.
 */
package com.belrolin.sip.agg.state;

import com.belrolin.roe.EODState;
import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.util.UtlPool;

/**
 * Outcome of the last end-of-day run (ids: timestamp 1, state 2, status 3).
 */
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2800, ofid = -2800, typeId = 9)
public final class EODStatus extends QuarkEntity<EODStatus> implements IEODStatus {
    static final class EODStatusPoolFactoryItemCreateArgument extends CreateArgument {
    }

    static final UtlPool<EODStatus> _entityPool = pool("EODStatusQuarkEntity.2800.9", EODStatus.class, EODStatus::new);

    private static final int TIMESTAMP = 1;
    private static final int STATE = 2;
    private static final int STATUS = 3;
    /**
     * STATE is encoded as its EODState ordinal, so reordering that enum's constants changes what
     * stored bytes decode to.
     */
    private static final Field[] FIELDS = {
        field(TIMESTAMP, "timestamp", Kind.LONG),
        enumField(STATE, "state", EODState.class),
        field(STATUS, "status", Kind.STRING)
    };

    EODStatus(UUID id) {
        super(StateFactory.ID_EODStatus, id, FIELDS);
    }

    public static EODStatus create() {
        return StateFactory.createEODStatus();
    }

    /**
     * copy is cleared first and then given each field; the status arrives as a String, so copy
     * fills its own XString rather than sharing this one.
     */
    public final void copyInto(EODStatus copy) {
        copyValuesTo(copy);
    }

    public final void setTimestamp(long value) {
        put(TIMESTAMP, value);
    }

    public final void setTimestampAsObject(Long value) {
        put(TIMESTAMP, value);
    }

    public final long getTimestamp() {
        return longValue(TIMESTAMP);
    }

    public final Long getTimestampAsObject() {
        return (Long)value(TIMESTAMP);
    }

    public final void clearTimestamp() {
        put(TIMESTAMP, null);
    }

    public final boolean hasTimestamp() {
        return has(TIMESTAMP);
    }

    public final void setState(EODState value) {
        put(STATE, value);
    }

    public final EODState getState() {
        return (EODState)value(STATE);
    }

    public final void clearState() {
        put(STATE, null);
    }

    public final boolean hasState() {
        return has(STATE);
    }

    public final void setStatus(String value) {
        put(STATUS, value);
    }

    public final String getStatus() {
        return stringValue(STATUS);
    }

    /**
     * put stores the characters in the entity's own XString; a null or null-valued argument clears
     * the status.
     */
    public final void lendStatus(XString val) {
        put(STATUS, val == null || val.isNull() ? null : val);
    }

    /**
     * Stores the decimal text, e.g. 42 becomes "42".
     */
    public final void setStatusFrom(long val) {
        put(STATUS, Long.toString(val));
    }

    public final <X extends XString> X getStatusTo(IXStringFactory<X> factory) {
        return getStringTo(STATUS, factory);
    }

    public final void setStatusFrom(XString val) {
        put(STATUS, val == null || val.isNull() ? null : val);
    }

    public final void getStatusTo(XString val) {
        getStringTo(STATUS, val);
    }

    /**
     * Returns the entity's own XString, created empty when missing, so writing to it changes the
     * stored status directly.
     */
    public final XString getStatusUnsafe() {
        return xstringValue(STATUS);
    }

    public final void clearStatus() {
        put(STATUS, null);
    }

    public final boolean hasStatus() {
        return has(STATUS);
    }
}
