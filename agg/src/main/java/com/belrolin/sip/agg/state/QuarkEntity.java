/*
 * Stores each entity's fields as boxed values in an array parallel to its Field table, addressed
 * by id. put and the typed getters work on that array; toBytes and fromBytes convert it to and
 * from the tagged binary form, sync caches that form in an IOBuffer for the packet and buffer
 * methods, and toMap and deserializeFromRawJson convert it to and from JSON by field name. Pooled
 * instances are emptied by init and returned by dispose once RogNode's count reaches zero.
 * NameDeserializer scans encoded bytes for the string field with id 1.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.neeve.io.IOBuffer;
import com.neeve.io.IOElasticBuffer;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;
import com.neeve.ods.IStoreObject;
import com.neeve.pkt.PktFactory;
import com.neeve.pkt.PktPacket;
import com.neeve.rog.IRogJsonizable;
import com.neeve.rog.impl.RogNode;
import com.neeve.util.UtlPool;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Common part of the state entities of this package that are written compactly rather than in
 * the generator's per-class form (Symbol, SubscribedSymbol, the Current* bars, CurrentDayAggregates,
 * HistoricalOHLC, EODStatus): field values by id, the quark binary form, JSON by field name and
 * pooling through StateFactory.
 * <p>
 * Binary form: per set field a 2-byte tag {@code (id << 3) | width}, then the value; width 1 =
 * boolean (1 byte), 2 = enum ordinal (2 bytes), 3 = int, 4 = long or double (raw bits), 0 = 4-byte
 * length then the UTF-8 bytes of a string. Native byte order. Unknown fields are skipped on
 * decode (width read with {@code & 0x07}).
 */
abstract class QuarkEntity<T extends QuarkEntity<T>> extends RogNode implements IRogJsonizable, UtlPool.Item<T> {
    /**
     * Width is the 3-bit code in each field's tag; LONG and DOUBLE share 4 because both take 8
     * bytes, and STRING's 0 marks a length-prefixed value.
     */
    enum Kind {
        BOOL(1), ENUM(2), INT(3), LONG(4), DOUBLE(4), STRING(0);

        final int width;

        Kind(int width) {
            this.width = width;
        }
    }

    static final class Field {
        final int id;
        final String name;
        final Kind kind;
        final Class<? extends Enum<?>> type;

        Field(int id, String name, Kind kind, Class<? extends Enum<?>> type) {
            this.id = id;
            this.name = name;
            this.kind = kind;
            this.type = type;
        }
    }

    static Field field(int id, String name, Kind kind) {
        return new Field(id, name, kind, null);
    }

    static Field enumField(int id, String name, Class<? extends Enum<?>> type) {
        return new Field(id, name, Kind.ENUM, type);
    }

    /** The pool's create argument: the id of the entity to create and whether get() created it. */
    static class CreateArgument {
        /**
         * Set by init and read by the pool factory as the new entity's id.
         */
        UUID id;
        /**
         * Reset by init and set to true only in the factory.
         */
        boolean wasCreated;

        CreateArgument init(UUID id) {
            this.id = id;
            this.wasCreated = false;
            return this;
        }
    }

    /** The entity pool of a type; new instances are made by ctor with the argument's id. */
    @SuppressWarnings("unchecked")
    static <E extends QuarkEntity<E>> UtlPool<E> pool(String name, Class<E> type, Function<UUID, E> ctor) {
        return UtlPool.create("quark.entity", name, new UtlPool.Factory<E>() {
            @Override
            public E createItem(Object arg) {
                // Any argument other than a CreateArgument fails this cast.
                final CreateArgument args = (CreateArgument)arg;
                args.wasCreated = true;
                return ctor.apply(args.id);
            }

            @Override
            public E[] createItemArray(int length) {
                return (E[])java.lang.reflect.Array.newInstance(type, length);
            }
        }, UtlPool.Params.create().setThreaded(true));
    }

    private static final ByteOrder ORDER = ByteOrder.nativeOrder();

    private final Field[] _fields;
    /**
     * Parallel to _fields; null means unset, and a string field keeps its XString once created.
     */
    private final Object[] _values;
    private IOBuffer _buffer;
    private int _bufferLength;
    /**
     * Stays null until setPool is called; while null, dispose neither throws on a negative count
     * nor returns the entity to a pool.
     */
    private UtlPool<T> _pool;

    QuarkEntity(short typeId, UUID id, Field[] fields) {
        super((short)-2800, (short)0, typeId, id, true);
        _fields = fields;
        _values = new Object[fields.length];
    }

    /**
     * Linear search, so cost grows with the field count; an id the type lacks throws
     * IllegalArgumentException, e.g. put(20, ...) on an EODStatus.
     */
    private int index(int id) {
        for (int i = 0; i < _fields.length; i++) {
            if (_fields[i].id == id) {
                return i;
            }
        }
        throw new IllegalArgumentException(getClass().getSimpleName() + " has no field #" + id);
    }

    // ---- values ----------------------------------------------------------------------------

    /** Sets a field (null clears it); strings are kept in the field's own XString. */
    final void put(int id, Object val) {
        if (readOnly) {
            throw new IllegalStateException("node is read only");
        }
        final int i = index(id);
        if (_fields[i].kind == Kind.STRING) {
            XString x = (XString)_values[i];
            // A null value clears the existing XString in place instead of dropping it, so the
            // object is reused on the next set.
            if (val == null) {
                if (x != null) {
                    x.clear();
                }
                return;
            }
            if (x == null) {
                _values[i] = x = XString.create();
            }
            // A value that is not a CharSequence throws ClassCastException here.
            x.setFrom((CharSequence)val);
            return;
        }
        // Stored as given with no kind check; an Integer put into a LONG field only fails later,
        // when longValue casts it to Long.
        _values[i] = val;
    }

    final boolean has(int id) {
        final Object v = _values[index(id)];
        return v != null && !(v instanceof XString && ((XString)v).isNull());
    }

    final Object value(int id) {
        return has(id) ? _values[index(id)] : null;
    }

    final long longValue(int id) {
        final Object v = value(id);
        return v == null ? 0L : (Long)v;
    }

    final double doubleValue(int id) {
        final Object v = value(id);
        return v == null ? 0d : (Double)v;
    }

    final int intValue(int id) {
        final Object v = value(id);
        return v == null ? 0 : (Integer)v;
    }

    final boolean boolValue(int id) {
        final Object v = value(id);
        return v != null && (Boolean)v;
    }

    final String stringValue(int id) {
        return has(id) ? ((XString)_values[index(id)]).getValue() : null;
    }

    /** The field's own XString (no value when the field is unset). */
    final XString xstringValue(int id) {
        // Creates the XString on first use so callers always get an object to read or write; the
        // Unsafe accessors return it directly.
        final int i = index(id);
        if (_values[i] == null) {
            _values[i] = XString.create();
        }
        return (XString)_values[i];
    }

    /**
     * An unset field clears target rather than leaving its old contents.
     */
    final void getStringTo(int id, XString target) {
        if (has(id)) {
            target.setFrom(xstringValue(id));
        }
        else {
            target.clear();
        }
    }

    @SuppressWarnings("unchecked")
    final <X extends XString> X getStringTo(int id, IXStringFactory<X> factory) {
        final X to = factory.create(false);
        getStringTo(id, to);
        return to;
    }

    /** Clears every field. */
    final void clearValues() {
        // XStrings are cleared in place so their objects survive pool reuse; every other value is
        // nulled.
        for (int i = 0; i < _values.length; i++) {
            if (_values[i] instanceof XString) {
                ((XString)_values[i]).clear();
            }
            else {
                _values[i] = null;
            }
        }
    }

    /** Copies every field into copy (which keeps its own identity). */
    final void copyValuesTo(QuarkEntity<?> copy) {
        // copy is cleared first, so fields unset here end unset there; strings pass as String so
        // copy's XString is filled, and copy must declare every field id of this entity or index
        // throws.
        copy.clearValues();
        for (Field f : _fields) {
            copy.put(f.id, f.kind == Kind.STRING ? stringValue(f.id) : value(f.id));
        }
    }

    // ---- binary form -----------------------------------------------------------------------

    final byte[] toBytes() {
        // Writes only set fields, in table order. A LONG timestamp at id 1 gets tag (1 << 3) | 4 =
        // 12 and takes 10 bytes; a status "OK" at id 3 gets tag 24, length 2 and 2 bytes, 8 in
        // all.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Field f : _fields) {
            final Object v = value(f.id);
            if (v == null) {
                continue;
            }
            final byte[] payload;
            switch (f.kind) {
                case BOOL: payload = new byte[] {(byte)((Boolean)v ? 1 : 0)}; break;
                case ENUM: payload = buf(2).putShort((short)((Enum<?>)v).ordinal()).array(); break;
                case INT: payload = buf(4).putInt((Integer)v).array(); break;
                case LONG: payload = buf(8).putLong((Long)v).array(); break;
                case DOUBLE: payload = buf(8).putLong(Double.doubleToRawLongBits((Double)v)).array(); break;
                default: payload = ((XString)v).getValue().getBytes(StandardCharsets.UTF_8); break;
            }
            // The tag is written as a short and read back masked with 0xFFFF, leaving 13 bits for
            // the id, so ids up to 8191 round-trip.
            out.writeBytes(buf(2).putShort((short)((f.id << 3) | f.kind.width)).array());
            if (f.kind.width == 0) {
                out.writeBytes(buf(4).putInt(payload.length).array());
            }
            out.writeBytes(payload);
        }
        return out.toByteArray();
    }

    private static ByteBuffer buf(int n) {
        return ByteBuffer.allocate(n).order(ORDER);
    }

    /** Replaces every field with those decoded from len bytes at off. */
    final void fromBytes(byte[] bytes, int off, int len) {
        // Clearing first makes fields absent from the bytes end unset rather than keep old values.
        clearValues();
        final ByteBuffer b = ByteBuffer.wrap(bytes, off, len).order(ORDER);
        // A trailing single byte is too short for a tag and is ignored.
        while (b.remaining() >= 2) {
            final int tag = b.getShort() & 0xFFFF;
            final int width = tag & 0x07;
            final int size;
            switch (width) {
                // For strings the 4-byte length has just been read, so size counts only the UTF-8
                // bytes.
                case 0: size = b.getInt(); break;
                case 1: size = 1; break;
                case 2: size = 2; break;
                case 3: size = 4; break;
                case 4: size = 8; break;
                // Widths 5 to 7 are never written by toBytes, so meeting one ends decoding with an
                // exception.
                default: throw new IllegalStateException("corrupt field - #" + (tag >>> 3));
            }
            Field f = null;
            for (Field c : _fields) {
                // A field matches only when id and width both agree; an id with another width is
                // skipped like an unknown field, and if two entries match, the later one wins.
                if (c.id == (tag >>> 3) && c.kind.width == width) {
                    f = c;
                }
            }
            if (f == null) {
                // Skipping by size lets a type decode bytes carrying fields it lacks, e.g. a
                // HistoricalOHLC reading a current bar's published flag.
                b.position(b.position() + size);
                continue;
            }
            switch (f.kind) {
                case BOOL: put(f.id, b.get() == 1); break;
                // The ordinal indexes the enum's constants; one out of range throws
                // ArrayIndexOutOfBoundsException.
                case ENUM: put(f.id, f.type.getEnumConstants()[b.getShort()]); break;
                case INT: put(f.id, b.getInt()); break;
                case LONG: put(f.id, b.getLong()); break;
                case DOUBLE: put(f.id, Double.longBitsToDouble(b.getLong())); break;
                default: {
                    final byte[] s = new byte[size];
                    b.get(s);
                    put(f.id, new String(s, StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** Writes the binary form into the entity's serialized buffer. */
    public final void sync() {
        final byte[] bytes = toBytes();
        // Asks for at least one byte of capacity even when no field is set.
        _buffer = IOBuffer.ensureCapacity(_buffer, Math.max(bytes.length, 1), false);
        _buffer.putFrom(0, bytes, 0, bytes.length);
        // The buffer can be larger than the encoding; only this many bytes are valid.
        _bufferLength = bytes.length;
    }

    /** The buffer written by the last sync(). */
    public final IOBuffer getSerializedBuffer() {
        // Encodes only when no buffer exists yet; setters called after a sync are not reflected
        // until sync runs again.
        if (_buffer == null) {
            sync();
        }
        return _buffer;
    }

    public final int getSerializedBufferLength() {
        if (_buffer == null) {
            sync();
        }
        return _bufferLength;
    }

    public final byte[] serializeToByteArray() {
        return toBytes();
    }

    @SuppressWarnings("unchecked")
    public final T deserializeFrom(byte[] array, int offset, int len) {
        fromBytes(array, offset, len);
        return (T)this;
    }

    public final T deserializeFrom(long addr, int offset, int len) {
        final byte[] bytes = new byte[len];
        IOBuffer.getTo(addr, offset, bytes, 0, len);
        return deserializeFrom(bytes, 0, len);
    }

    public final EncodingType getContentEncodingType() {
        return IStoreObject.EncodingType.Quark;
    }

    public final PktPacket serialize() {
        final PktPacket packet = PktFactory.getInstance().createPacket(257);
        serializeTo(packet);
        return packet;
    }

    public final int serializeTo(PktPacket packet) {
        // Syncing first makes the packet carry the current field values, not a stale buffer.
        sync();
        packet.getBody().deserialize(_buffer, 0, _bufferLength);
        return _bufferLength;
    }

    /** Loads the packet's body; the packet is disposed. */
    @Override
    public final T deserialize(PktPacket packet) {
        try {
            final IOElasticBuffer buffer = packet.getBody().getBuffer();
            return deserializeFrom(buffer.getBackingBufferUnsafe().getNativeAddress(), buffer.getOffset(), buffer.getLength());
        }
        finally {
            // The packet is disposed even when decoding throws, so the caller must not use it
            // afterwards.
            packet.dispose();
        }
    }

    // ---- JSON ------------------------------------------------------------------------------

    private Map<String, Object> toMap() {
        // Insertion order follows the field table, so JSON keys appear in that order; enums are
        // written by name and unset fields are omitted.
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Field f : _fields) {
            final Object v = f.kind == Kind.STRING ? stringValue(f.id) : value(f.id);
            if (v != null) {
                map.put(f.name, f.kind == Kind.ENUM ? v.toString() : v);
            }
        }
        return map;
    }

    @Override
    public final String toJsonString() {
        return toJsonString(false, null, null);
    }

    @Override
    public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
        try {
            final String data = StateFactory.mapper.writeValueAsString(toMap());
            if (!includeMetadata) {
                return data;
            }
            // With metadata and null names the result has the form {"metadata":M, "data": D},
            // where M comes from metadataToJsonString and D is the field map.
            return "{\"" + (metadataObjectName == null ? "metadata" : metadataObjectName) + "\":" + metadataToJsonString()
                   + ", \"" + (payloadObjectName == null ? "data" : payloadObjectName) + "\": " + data + "}";
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets the fields named in a JSON object; other fields keep their values. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final T deserializeFromRawJson(String json) {
        try {
            // A top-level value that is not a JSON object throws ClassCastException, which the
            // IOException handler does not catch.
            final ObjectNode node = (ObjectNode)StateFactory.mapper.readTree(json);
            for (Field f : _fields) {
                final JsonNode n = node.get(f.name);
                if (n == null) {
                    continue;
                }
                // An explicit null clears the field; a missing key leaves it as it was.
                if (n.isNull()) {
                    put(f.id, null);
                    continue;
                }
                switch (f.kind) {
                    case BOOL: put(f.id, n.asBoolean()); break;
                    // The text must be a constant name of the field's enum, or valueOf throws
                    // IllegalArgumentException.
                    case ENUM: put(f.id, Enum.valueOf((Class)f.type, n.asText())); break;
                    case INT: put(f.id, n.asInt()); break;
                    case LONG: put(f.id, n.asLong()); break;
                    case DOUBLE: put(f.id, n.asDouble()); break;
                    default: put(f.id, n.asText()); break;
                }
            }
            return (T)this;
        }
        catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final T deserializeFromJson(String json) {
        return deserializeFromRawJson(json);
    }

    @Override
    public String toString() {
        return super.toString() + " " + toJsonString();
    }

    // ---- pooling ---------------------------------------------------------------------------

    /** Called when the last reference is released, before the entity goes back to its pool. */
    void onDisposed() {
    }

    @Override
    public int dispose() {
        // The count from RogNode.dispose drives release: below zero on a pooled entity throws, and
        // zero runs onDisposed, then returns the entity to its pool.
        final int count = super.dispose();
        if (count < 0 && _pool != null) {
            throw new IllegalStateException("attempt to dispose an already disposed entity");
        }
        if (count == 0) {
            onDisposed();
            if (_pool != null) {
                @SuppressWarnings("unchecked")
                final T self = (T)this;
                _pool.put(self);
            }
        }
        return count;
    }

    /** Pool reuse: the entity starts empty. */
    @SuppressWarnings("unchecked")
    @Override
    public final T init() {
        // Resets readOnly so a reused entity accepts puts again.
        readOnly = false;
        clearValues();
        return (T)this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T setPool(UtlPool<T> pool) {
        _pool = pool;
        return (T)this;
    }

    // ---- name field (id 1) of the map elements ---------------------------------------------

    /** Walks the name field (id 1) of an encoded map element, as the maps read keys. */
    public static class NameDeserializer {
        public interface Callback {
            void handleName(XStringDeserializer val);
        }

        public abstract static class AbstractCallbackImpl implements Callback {
            @Override
            public void handleName(XStringDeserializer val) {
            }
        }

        private final XStringDeserializer _name = XStringDeserializer.create();
        private long _addr;
        private int _len;
        private boolean _stopped;

        /**
         * Stores only the buffer's native address and length; the buffer must stay valid and
         * unchanged while run executes.
         */
        final NameDeserializer init(IOBuffer buffer, int len) {
            _addr = buffer.getNativeAddress();
            _len = len;
            return this;
        }

        public final void run(Callback cb) {
            _stopped = false;
            int pos = 0;
            while (!_stopped && pos < _len) {
                final int tag = IOBuffer.getShort(_addr, pos) & 0xFFFF;
                final int flen;
                switch (tag & 0x07) {
                    // flen for a string includes its 4-byte length prefix.
                    case 0: flen = 4 + IOBuffer.getInt(_addr, pos + 2); break;
                    case 1: flen = 1; break;
                    case 2: flen = 2; break;
                    case 3: flen = 4; break;
                    case 4: flen = 8; break;
                    default: throw new IllegalStateException("corrupt field - #" + (tag >>> 3));
                }
                // Tag 8 is id 1 with width 0, the string name field. For a name "AB" at pos, flen
                // is 6, the text starts at pos + 6 with length 2, and the next field starts at pos
                // + 8.
                if (tag == ((1 << 3) | 0)) {
                    cb.handleName(_name.init(_addr, pos + 6, flen - 4));
                }
                pos += 2 + flen;
            }
        }

        /**
         * Takes effect after the current field, so a callback can call it to end the scan once it
         * has the name.
         */
        public final void stop() {
            _stopped = true;
        }
    }
}
