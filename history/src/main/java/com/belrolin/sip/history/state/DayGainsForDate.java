/*
 * Holds the SymbolDayGain list prepared for one date, together with an optional long key and an
 * optional date in epoch milliseconds. encode writes the key (tag 12), the date (tag 20) and then
 * each gain as a length-prefixed block (tag 24), and deserialize reads the same tags back.
 * Deserializer walks a snapshot of those bytes and reports only the key, skipping the date and
 * gain blocks by their width codes. JSON goes through toMap, which embeds each gain's own JSON as
 * a nested object. The entry owns its gains: dispose releases them once the inherited dispose
 * returns 0.
 */
package com.belrolin.sip.history.state;

import com.belrolin.roe.SymbolDayGain;
import com.eaio.uuid.UUID;
import com.fasterxml.jackson.databind.JsonNode;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.io.IOBuffer;
import com.neeve.io.IOElasticBuffer;
import com.neeve.lang.XIterator;
import com.neeve.ods.IStoreObject;
import com.neeve.pkt.PktFactory;
import com.neeve.pkt.PktPacket;
import com.neeve.rog.impl.RogNode;
import com.neeve.util.UtlPool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The day gains prepared for one date, filed in the DayGainsCache under its long key. Quark field
 * ids: XRogLongKey 1, date 2 (ms), dayGains 3 (repeated, each a SymbolDayGain's bytes).
 */
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2200, ofid = -2200, typeId = 4)
public final class DayGainsForDate extends RogNode implements IDayGainsForDate {
    /**
     * Argument passed through the pool to its factory. createItem sets wasCreated to true when it
     * builds a new instance, and init resets it to false for the next request.
     */
    static final class DayGainsForDatePoolFactoryItemCreateArgument {
        UUID id;
        boolean wasCreated;

        DayGainsForDatePoolFactoryItemCreateArgument init(UUID val) {
            this.id = val;
            this.wasCreated = false;
            return this;
        }
    }

    /**
     * Threaded pool of DayGainsForDate instances built with the UUID from the create argument.
     */
    static final UtlPool<DayGainsForDate> _entityPool = UtlPool.create("entity", DayGainsForDate.class.getName(), new UtlPool.Factory<DayGainsForDate>() {
        @Override
        public final DayGainsForDate createItem(Object argument) {
            ((DayGainsForDatePoolFactoryItemCreateArgument)argument).wasCreated = true;
            return new DayGainsForDate(((DayGainsForDatePoolFactoryItemCreateArgument)argument).id);
        }

        @Override
        public final DayGainsForDate[] createItemArray(int length) {
            return new DayGainsForDate[length];
        }
    }, UtlPool.Params.create().setThreaded(true));

    /**
     * Walks an entry's encoded fields, calling back for the key, until the end or stop().
     */
    public static final class Deserializer {
        public interface Callback {
            void handleXRogLongKey(long value);
        }

        public static abstract class AbstractCallbackImpl implements Callback {
            @Override
            public void handleXRogLongKey(long value) {
            }
        }

        /**
         * A snapshot of the entry's encoding taken when deserializer() was called, so later
         * changes to the entry are not seen by run.
         */
        private final byte[] _bytes;
        private boolean _stopped;

        Deserializer(byte[] bytes) {
            _bytes = bytes;
        }

        public final void run(Callback callback) {
            // Reset on every run, so a Deserializer that was stopped can be run again from the
            // start.
            _stopped = false;
            final ByteBuffer b = ByteBuffer.wrap(_bytes).order(ByteOrder.nativeOrder());
            // stop() called from inside the callback ends the walk after the current field,
            // because the flag is checked before each tag.
            while (!_stopped && b.remaining() >= 2) {
                final int tag = b.getShort() & 0xFFFF;
                // Tag 12 is field 1 with width code 4, an 8-byte long. All other fields are passed
                // over, and gain blocks are skipped via their length prefix.
                if (tag == ((1 << 3) | 4)) {
                    callback.handleXRogLongKey(b.getLong());
                }
                else {
                    skip(b, tag);
                }
            }
        }

        public final void stop() {
            _stopped = true;
        }
    }

    /**
     * _key and _date are nullable so an unset value is left out of both encodings. Their getters
     * return 0 when unset.
     */
    private Long _key;
    private Long _date;
    /**
     * The gains are owned by this entry: dispose releases them, and addDayGains stores the
     * caller's object without copying it.
     */
    private final List<SymbolDayGain> _dayGains = new ArrayList<SymbolDayGain>();
    /**
     * True once a gain list was set, even to empty. getDayGains returns null when it is false and
     * an array otherwise.
     */
    private boolean _hasDayGains;

    DayGainsForDate(UUID id) {
        super(StateFactory.OFID, StateFactory.VFID, StateFactory.ID_DayGainsForDate, id, true);
    }

    public static DayGainsForDate create() {
        return StateFactory.createDayGainsForDate();
    }

    public final Deserializer deserializer() {
        return new Deserializer(encode());
    }

    @Override public final void setXRogLongKey(long value) { _key = value; }
    @Override public final void setXRogLongKeyAsObject(Long value) { _key = value; }
    @Override public final long getXRogLongKey() { return _key == null ? 0L : _key; }
    @Override public final Long getXRogLongKeyAsObject() { return _key; }
    @Override public final void clearXRogLongKey() { _key = null; }
    @Override public final boolean hasXRogLongKey() { return _key != null; }
    /**
     * The date is kept as epoch milliseconds, so Date and Instant values are converted on the way
     * in and rebuilt as new objects on the way out.
     */
    @Override public final void setDate(Date date) { _date = date == null ? null : date.getTime(); }
    @Override public final Date getDate() { return _date == null ? null : new Date(_date); }
    @Override public final void setDateAsTimestamp(long timestamp) { _date = timestamp; }
    @Override public final long getDateAsTimestamp() { return _date == null ? 0L : _date; }
    @Override public final Long getDateAsTimestampObject() { return _date; }
    @Override public final void setDateAsInstant(Instant instant) { _date = instant == null ? null : instant.toEpochMilli(); }
    @Override public final Instant getDateAsInstant() { return _date == null ? null : Instant.ofEpochMilli(_date); }
    @Override public final void clearDate() { _date = null; }
    @Override public final boolean hasDate() { return _date != null; }

    @Override public final void setDayGains(SymbolDayGain[] dayGains) { clearDayGains(); if (dayGains != null) { _hasDayGains = true; for (SymbolDayGain v : dayGains) addDayGains(v); } }
    /**
     * Copies each gain, whereas lendDayGainsFrom stores the iterator's own objects, which this
     * entry then disposes with itself.
     */
    @Override public final void setDayGainsFrom(XIterator<SymbolDayGain> dayGains) { clearDayGains(); _hasDayGains = true; while (dayGains.hasNext()) addDayGains(dayGains.next().copy()); }
    @Override public final void lendDayGainsFrom(XIterator<SymbolDayGain> dayGains) { clearDayGains(); _hasDayGains = true; while (dayGains.hasNext()) addDayGains(dayGains.next()); }
    @Override public final void addDayGains(SymbolDayGain dayGains) { _hasDayGains = true; _dayGains.add(dayGains); }
    @Override public final void lendDayGains(SymbolDayGain dayGains) { addDayGains(dayGains); }
    @Override public final void lendDayGains(SymbolDayGain[] dayGains) { setDayGains(dayGains); }
    @Override public final int getDayGainsCount() { return _dayGains.size(); }
    @Override public final SymbolDayGain getDayGainsAt(int index) { return _dayGains.get(index); }
    @Override public final SymbolDayGain[] getDayGains() { return _hasDayGains ? _dayGains.toArray(new SymbolDayGain[0]) : null; }
    @Override public final SymbolDayGain[] getDayGainsEmptyIfNull() { return _dayGains.toArray(new SymbolDayGain[0]); }
    @Override public final SymbolDayGain[] takeDayGains() { final SymbolDayGain[] val = getDayGains(); clearDayGains(); return val; }
    @Override public final void clearDayGains() { _dayGains.clear(); _hasDayGains = false; }

    @Override
    public final XIterator<SymbolDayGain> getDayGainsIterator() {
        final Iterator<SymbolDayGain> i = _dayGains.iterator();
        return new XIterator<SymbolDayGain>() {
            @Override public boolean hasNext() { return i.hasNext(); }
            @Override public SymbolDayGain next() { return i.next(); }
        };
    }

    /** Disposes the day gains with the entry. */
    @Override
    public final int dispose() {
        final int count = super.dispose();
        // Gains are released only when the inherited dispose returns 0. The list is then cleared
        // so no disposed gain can still be reached through this entry.
        if (count == 0) {
            for (SymbolDayGain v : _dayGains) {
                v.dispose();
            }
            clearDayGains();
        }
        return count;
    }

    // ---- binary form ----------------------------------------------------------------------

    private byte[] encode() {
        final List<byte[]> gains = new ArrayList<byte[]>();
        // 20 covers the two fixed fields, each 2 bytes of tag and 8 of value. Each gain adds 6
        // bytes (tag and length) plus its bytes, e.g. two gains of 40 bytes give 20 + 46 + 46 =
        // 112.
        int len = 20;
        for (SymbolDayGain v : _dayGains) {
            // sync() is called before the gain's serialized length and bytes are read, and the
            // length sizes the copy that follows.
            v.sync();
            final byte[] e = new byte[v.getSerializedBufferLength()];
            v.getSerializedBuffer().getTo(0, e, 0, e.length);
            gains.add(e);
            len += 6 + e.length;
        }
        final ByteBuffer b = ByteBuffer.allocate(len).order(ByteOrder.nativeOrder());
        if (_key != null) {
            b.putShort((short)((1 << 3) | 4)).putLong(_key);
        }
        if (_date != null) {
            b.putShort((short)((2 << 3) | 4)).putLong(_date);
        }
        for (byte[] e : gains) {
            b.putShort((short)((3 << 3) | 0)).putInt(e.length).put(e);
        }
        // Trims the buffer to what was written, since the fixed 20 bytes are reserved even when
        // the key or date is unset.
        final byte[] bytes = new byte[b.position()];
        System.arraycopy(b.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }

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
        return putBytes(packet, encode());
    }

    @Override
    public final DayGainsForDate deserialize(PktPacket packet) {
        // Every field is reset first, so a reused entry keeps nothing from an earlier decode when
        // a tag is missing from the packet.
        _key = null;
        _date = null;
        clearDayGains();
        final ByteBuffer b = bytesOf(packet);
        while (b.remaining() >= 2) {
            final int tag = b.getShort() & 0xFFFF;
            switch (tag) {
                case (1 << 3) | 4: _key = b.getLong(); break;
                case (2 << 3) | 4: _date = b.getLong(); break;
                // Tag 24: a 4-byte length, then that many bytes that SymbolDayGain.fromBytes turns
                // into a new gain. A packet with no gain blocks leaves the list unset, and
                // getDayGains then returns null.
                case (3 << 3) | 0: {
                    final byte[] e = new byte[b.getInt()];
                    b.get(e);
                    addDayGains(SymbolDayGain.create().fromBytes(e));
                    break;
                }
                default: skip(b, tag);
            }
        }
        return this;
    }

    /** Puts bytes into a packet's body; returns their count. */
    static int putBytes(PktPacket packet, byte[] bytes) {
        // The bytes are staged in a temporary IOBuffer, and the finally block disposes it even
        // when the packet body fails to take them.
        final IOBuffer buffer = IOBuffer.create(bytes.length);
        try {
            buffer.putFrom(0, bytes, 0, bytes.length);
            packet.getBody().deserialize(buffer, 0, bytes.length);
        }
        finally {
            buffer.dispose();
        }
        return bytes.length;
    }

    /** A packet body's bytes. */
    static ByteBuffer bytesOf(PktPacket packet) {
        final IOElasticBuffer body = packet.getBody().getBuffer();
        // Copies the body out of its backing buffer, so the returned ByteBuffer is independent of
        // the packet. Native order matches the one encode writes with.
        final byte[] bytes = new byte[body.getLength()];
        body.getBackingBufferUnsafe().getTo(body.getOffset(), bytes, 0, bytes.length);
        return ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder());
    }

    /** Skips the value of a field of no interest (its width is in the tag's low 3 bits). */
    static void skip(ByteBuffer b, int tag) {
        final int[] widths = {-1, 1, 2, 4, 8};
        if ((tag & 0x07) > 4) {
            throw new IllegalStateException("corrupt field tag " + tag);
        }
        // Width code 0 reads a 4-byte length in place of a table entry, so widths[0] is never
        // used. Code 3 skips 4 bytes, and codes above 4 throw before the table lookup could go out
        // of range.
        final int width = (tag & 0x07) == 0 ? b.getInt() : widths[tag & 0x07];
        b.position(b.position() + width);
    }

    // ---- JSON -----------------------------------------------------------------------------

    private Map<String, Object> toMap() throws Exception {
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (_key != null) map.put("xRogLongKey", _key);
        if (_date != null) map.put("date", _date);
        if (_hasDayGains) {
            final List<JsonNode> gains = new ArrayList<JsonNode>();
            for (SymbolDayGain v : _dayGains) {
                // Each gain's JSON string is parsed back into a tree, so it is written as a nested
                // object rather than as an escaped string.
                gains.add(StateFactory.mapper.readTree(v.toJsonString()));
            }
            map.put("dayGains", gains);
        }
        return map;
    }

    public final String toJsonString() {
        try {
            return StateFactory.mapper.writeValueAsString(toMap());
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final DayGainsForDate deserializeFromJson(String json) {
        try {
            final JsonNode node = StateFactory.mapper.readTree(json);
            // An absent key or date becomes null, so fields from a previous state do not survive a
            // JSON decode.
            _key = node.has("xRogLongKey") ? node.get("xRogLongKey").asLong() : null;
            _date = node.has("date") ? node.get("date").asLong() : null;
            clearDayGains();
            if (node.has("dayGains")) {
                // A present "dayGains" key marks the list as set even when the array is empty.
                _hasDayGains = true;
                for (JsonNode e : node.get("dayGains")) {
                    addDayGains(SymbolDayGain.create().deserializeFromJson(e.toString()));
                }
            }
            return this;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final DayGainsForDate deserializeFromRawJson(String json) {
        return deserializeFromJson(json);
    }

    @Override
    public final String toString() {
        // Shows the raw millisecond date and only the gain count, not the gains themselves.
        return "DayGainsForDate[date=" + _date + ", dayGains=" + _dayGains.size() + "]";
    }
}
