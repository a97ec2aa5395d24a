/*
 * Holds the outcome of an end-of-day run as three optional fields (a timestamp, an EODState and a
 * status text, each null when unset) and converts it to and from a tagged binary form and JSON.
 * New instances come from StateFactory through create(), and a pool set up as threaded builds
 * entities keyed by UUID. serializeTo writes a 2-byte tag before each present field. deserialize
 * reads tags until fewer than two bytes remain and passes tags it does not know to
 * DayGainsForDate.skip. The JSON form goes through StateFactory.mapper under the keys timestamp,
 * state and status.
 */
package com.belrolin.sip.history.state;

import com.belrolin.roe.EODState;
import com.eaio.uuid.UUID;
import com.fasterxml.jackson.databind.JsonNode;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.ods.IStoreObject;
import com.neeve.pkt.PktFactory;
import com.neeve.pkt.PktPacket;
import com.neeve.rog.impl.RogNode;
import com.neeve.util.UtlPool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Outcome of the last end-of-day run. Quark field ids: timestamp 1, state 2, status 3.
 */
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2200, ofid = -2200, typeId = 5)
public final class EODStatus extends RogNode implements IEODStatus {
    /**
     * Argument handed to the pool factory. init sets the UUID for a new entity and resets
     * wasCreated. createItem then sets wasCreated to true, so it stays false whenever the pool
     * supplies an item without calling createItem.
     */
    static final class EODStatusPoolFactoryItemCreateArgument {
        UUID id;
        boolean wasCreated;

        EODStatusPoolFactoryItemCreateArgument init(UUID val) {
            this.id = val;
            this.wasCreated = false;
            return this;
        }
    }

    /**
     * Shared pool of entities. Its factory casts the argument to
     * EODStatusPoolFactoryItemCreateArgument and builds the entity with that UUID, so passing any
     * other argument type fails with ClassCastException.
     */
    static final UtlPool<EODStatus> _entityPool = UtlPool.create("entity", EODStatus.class.getName(), new UtlPool.Factory<EODStatus>() {
        @Override
        public final EODStatus createItem(Object argument) {
            ((EODStatusPoolFactoryItemCreateArgument)argument).wasCreated = true;
            return new EODStatus(((EODStatusPoolFactoryItemCreateArgument)argument).id);
        }

        @Override
        public final EODStatus[] createItemArray(int length) {
            return new EODStatus[length];
        }
    }, UtlPool.Params.create().setThreaded(true));

    /**
     * Each field is null when unset. The has and clear methods test and reset that null, and both
     * the binary and JSON forms leave null fields out.
     */
    private Long _timestamp;
    private EODState _state;
    private String _status;

    EODStatus(UUID id) {
        // Passes the factory's ids for this type, together with the given UUID, to the base node.
        super(StateFactory.OFID, StateFactory.VFID, StateFactory.ID_EODStatus, id, true);
    }

    public static EODStatus create() {
        return StateFactory.createEODStatus();
    }

    /**
     * Copies only the three value fields, so the target keeps its own id and base-node state.
     */
    public final void copyInto(EODStatus copy) {
        copy._timestamp = _timestamp;
        copy._state = _state;
        copy._status = _status;
    }

    @Override public final void setTimestamp(long timestamp) { _timestamp = timestamp; }
    @Override public final void setTimestampAsObject(Long timestamp) { _timestamp = timestamp; }
    /**
     * An unset timestamp reads as 0 here. Use hasTimestamp or getTimestampAsObject to tell it
     * apart from a real 0.
     */
    @Override public final long getTimestamp() { return _timestamp == null ? 0L : _timestamp; }
    @Override public final Long getTimestampAsObject() { return _timestamp; }
    @Override public final void clearTimestamp() { _timestamp = null; }
    @Override public final boolean hasTimestamp() { return _timestamp != null; }
    @Override public final void setState(EODState state) { _state = state; }
    @Override public final EODState getState() { return _state; }
    @Override public final void clearState() { _state = null; }
    @Override public final boolean hasState() { return _state != null; }
    @Override public final void setStatus(String status) { _status = status; }
    @Override public final String getStatus() { return _status; }
    @Override public final void lendStatus(XString status) { setStatusFrom(status); }
    /**
     * Stores the number as decimal text; for example, 42 becomes "42".
     */
    @Override public final void setStatusFrom(long status) { _status = String.valueOf(status); }
    /**
     * A null XString, or one whose isNull is true, clears the status instead of storing text.
     */
    @Override public final void setStatusFrom(XString status) { _status = status == null || status.isNull() ? null : status.toString(); }
    @Override public final void getStatusTo(XString status) { status.setFrom(_status); }
    /**
     * Builds a new XString from the stored text on every call, or returns null when no status is
     * set.
     */
    @Override public final XString getStatusUnsafe() { return _status == null ? null : XString.create(_status); }
    @Override public final void clearStatus() { _status = null; }
    @Override public final boolean hasStatus() { return _status != null; }

    @Override
    public final <T extends XString> T getStatusTo(IXStringFactory<T> xstringFactory) {
        if (_status == null) {
            return null;
        }
        // The result comes from the factory's create(false) and is filled from the stored String,
        // so later changes to it cannot alter this entity.
        final T val = xstringFactory.create(false);
        val.setFrom(_status);
        return val;
    }

    // ---- binary form ----------------------------------------------------------------------

    @Override
    public final IStoreObject.EncodingType getContentEncodingType() {
        return IStoreObject.EncodingType.Quark;
    }

    @Override
    public final PktPacket serialize() {
        final PktPacket packet = PktFactory.getInstance().createPacket(0);
        serializeTo(packet);
        return packet;
    }

    @Override
    public final int serializeTo(PktPacket packet) {
        // The status is encoded to UTF-8 first so that its byte length, not its char count, sizes
        // the buffer.
        final byte[] status = _status == null ? null : _status.getBytes(StandardCharsets.UTF_8);
        // The 20 bytes cover every tag and fixed part: 2+8 for the timestamp, 2+2 for the state
        // and 2+4 for the status length. For example, a status of "OK" with all fields set needs
        // 22 bytes.
        final ByteBuffer b = ByteBuffer.allocate(20 + (status == null ? 0 : status.length)).order(ByteOrder.nativeOrder());
        if (_timestamp != null) {
            // A tag is the field id shifted left three bits, OR'd with a small per-field code.
            // That gives timestamp (1<<3)|4 = 12, state 18 and status 24, and deserialize matches
            // exactly these values.
            b.putShort((short)((1 << 3) | 4)).putLong(_timestamp);
        }
        if (_state != null) {
            // The state is written as its enum ordinal, so reordering the EODState constants
            // changes what stored data decodes to.
            b.putShort((short)((2 << 3) | 2)).putShort((short)_state.ordinal());
        }
        if (status != null) {
            // The status is written as a 4-byte byte count followed by the UTF-8 bytes.
            b.putShort((short)((3 << 3) | 0)).putInt(status.length).put(status);
        }
        // Only the bytes up to the buffer position are passed on, so absent fields leave no
        // trailing zeros.
        return DayGainsForDate.putBytes(packet, Arrays.copyOf(b.array(), b.position()));
    }

    @Override
    public final EODStatus deserialize(PktPacket packet) {
        // Resetting first makes any field missing from the packet read back as null instead of
        // keeping an earlier value.
        _timestamp = null;
        _state = null;
        _status = null;
        final ByteBuffer b = DayGainsForDate.bytesOf(packet);
        // Reads one 2-byte tag per pass until fewer than two bytes remain. The mask turns the
        // signed short into 0..65535 before it is matched.
        while (b.remaining() >= 2) {
            final int tag = b.getShort() & 0xFFFF;
            switch (tag) {
                case (1 << 3) | 4: _timestamp = b.getLong(); break;
                // Looks the ordinal up in EODState.values(); an ordinal outside that array throws.
                case (2 << 3) | 2: _state = EODState.values()[b.getShort()]; break;
                case (3 << 3) | 0: {
                    // The length prefix sizes the array, and b.get must fill it completely or it
                    // throws.
                    final byte[] s = new byte[b.getInt()];
                    b.get(s);
                    _status = new String(s, StandardCharsets.UTF_8);
                    break;
                }
                // Any other tag goes to DayGainsForDate.skip together with the buffer.
                default: DayGainsForDate.skip(b, tag);
            }
        }
        return this;
    }

    // ---- JSON -----------------------------------------------------------------------------

    private Map<String, Object> toMap() {
        // A LinkedHashMap keeps the keys in timestamp, state, status order for both JSON and
        // toString, and null fields are left out.
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (_timestamp != null) map.put("timestamp", _timestamp);
        if (_state != null) map.put("state", _state.toString());
        if (_status != null) map.put("status", _status);
        return map;
    }

    public final String toJsonString() {
        try {
            return StateFactory.mapper.writeValueAsString(toMap());
        }
        catch (Exception e) {
            // Any mapper failure is rethrown unchecked, with the original exception as its cause.
            throw new RuntimeException(e);
        }
    }

    public final EODStatus deserializeFromJson(String json) {
        try {
            final JsonNode node = StateFactory.mapper.readTree(json);
            // Each key missing from the JSON sets its field to null, so parsing replaces all three
            // fields rather than merging. The state is matched by enum name, and an unknown name
            // throws and is rethrown wrapped.
            _timestamp = node.has("timestamp") ? node.get("timestamp").asLong() : null;
            _state = node.has("state") ? EODState.valueOf(node.get("state").asText()) : null;
            _status = node.has("status") ? node.get("status").asText() : null;
            return this;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final EODStatus deserializeFromRawJson(String json) {
        // Uses exactly the same parsing as deserializeFromJson.
        return deserializeFromJson(json);
    }

    @Override
    public final String toString() {
        // Prints the same keys, in the same order and with the same omissions, as the JSON form,
        // in Map.toString style.
        return toMap().toString();
    }
}
