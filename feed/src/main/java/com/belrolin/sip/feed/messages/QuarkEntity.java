/*
 * Gives every generated feed entity a store of values indexed by field id, described by a Field
 * table that the subclass passes in. Typed protected helpers read and write that store, and
 * serializeToByteArray and decode convert it to and from the tagged binary form described above.
 * Every deserializeFrom overload ends in decode over a native address, after clearing the store.
 * Walker runs decode against a fresh encoding of the entity and forwards fields instead of storing
 * them, while Writer puts values directly. JSON goes through toMap and fromJson with the
 * MessageFactory Jackson mapper. Loading the class registers a MessageFactory with the view
 * factory registry.
 */
package com.belrolin.sip.feed.messages;

import com.belrolin.roe.RoeObject;
import com.eaio.uuid.UUID;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.neeve.io.IIOBufferBackedEntity;
import com.neeve.io.IOBuffer;
import com.neeve.io.IOElasticBuffer;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XIntIterator;
import com.neeve.lang.XIntSequence;
import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;
import com.neeve.ods.IStoreObject;
import com.neeve.pkt.PktFactory;
import com.neeve.pkt.PktPacket;
import com.neeve.rog.IRogFieldReflector;
import com.neeve.rog.IRogJsonizable;
import com.neeve.rog.impl.RogNode;
import com.neeve.sma.MessageViewFactoryRegistry;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Shared runtime of the feed's generated messages, embedded entities and state entities. A subclass
 * declares its field table (ids 1..n in order); values are kept by id. Binary (Quark) form, native
 * byte order: per set field a 2-byte tag (id << 3) | width, then the value: width 1 = boolean,
 * 2 = enum ordinal (2 bytes), 3 = int, 4 = long or double bits, 0 = 4-byte length then the bytes
 * (UTF-8 string, packed int array, a nested entity, or one element of an entity array, whose tag
 * repeats per element). Fields are written in id order, so a deserializer meets them in that order
 * (the timestamp unit, id 1, before the timestamps).
 */
public abstract class QuarkEntity<T extends QuarkEntity<T>> extends RogNode implements IRogJsonizable, IIOBufferBackedEntity {
    /**
     * width is the low three bits of each tag, and 0 means a 4-byte length prefix follows. LONG
     * and DOUBLE share width 4, as the four length-prefixed kinds share 0, so the tag cannot tell
     * them apart; decode relies on the field table's kind.
     */
    protected enum Kind {
        BOOL(1), ENUM(2), INT(3), LONG(4), DOUBLE(4), STRING(0), INTS(0), ENTITY(0), ENTITIES(0), ROE(0);

        final int width;

        Kind(int width) {
            this.width = width;
        }
    }

    /**
     * enumType is set only for ENUM fields. element supplies a blank instance to decode or parse
     * into, and is used for ENTITY, ENTITIES and ROE fields.
     */
    protected static final class Field {
        final String name;
        final Kind kind;
        final Class<?> enumType;
        final Supplier<?> element;

        Field(String name, Kind kind, Class<?> enumType, Supplier<?> element) {
            this.name = name;
            this.kind = kind;
            this.enumType = enumType;
            this.element = element;
        }
    }

    protected static Field field(String name, Kind kind) {
        return new Field(name, kind, null, null);
    }

    protected static Field enumField(String name, Class<? extends Enum<?>> type) {
        return new Field(name, Kind.ENUM, type, null);
    }

    /** A nested entity (ENTITY), an array of them (ENTITIES) or a nested roe entity (ROE). */
    protected static Field entity(String name, Kind kind, Supplier<?> element) {
        return new Field(name, kind, null, element);
    }

    /** What the message factory's pool hands out: a new entity per call (no reuse). */
    protected static class CreateArgument {
        UUID id;
        boolean wasCreated;

        CreateArgument init(UUID id) {
            this.id = id;
            this.wasCreated = false;
            return this;
        }
    }

    /**
     * get builds a new object from the argument's id on every call and keeps no free list.
     */
    protected static final class Pool<E> {
        private final Function<UUID, E> _create;

        protected Pool(Function<UUID, E> create) {
            _create = create;
        }

        E get(CreateArgument arg) {
            arg.wasCreated = true;
            return _create.apply(arg.id);
        }
    }

    /**
     * Writes use the platform's native order because decode reads through IOBuffer's native
     * getters; the two must agree.
     */
    private static final ByteOrder ORDER = ByteOrder.nativeOrder();

    static {
        // so that logs, buses and the console can rebuild feed messages by factory id
        MessageViewFactoryRegistry.getInstance().registerMessageViewFactory(new MessageFactory());
    }

    private final Field[] _fields;
    /**
     * _values runs parallel to _fields, with index id - 1, and null marks an unset field.
     */
    private final Object[] _values;

    protected QuarkEntity(short ofid, short vfid, short type, UUID id, boolean isState, Field[] fields) {
        super(ofid, vfid, type, id, isState);
        _fields = fields;
        _values = new Object[fields.length];
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T)this;
    }

    // ---- values (by field id) ---------------------------------------------------------------

    protected final Object get(int id) {
        // id is 1-based, so an id of 0 or above the field count throws
        // ArrayIndexOutOfBoundsException.
        return _values[id - 1];
    }

    /** Sets a field; null clears it. */
    protected final void put(int id, Object val) {
        // An XString is stored as a String snapshot, and one whose isNull() is true clears the
        // field. This is why getString can always cast string fields to String.
        _values[id - 1] = val instanceof XString ? (((XString)val).isNull() ? null : val.toString()) : val;
    }

    protected final boolean has(int id) {
        return _values[id - 1] != null;
    }

    protected final boolean getBool(int id) {
        // Returns false when unset.
        return has(id) && (Boolean)get(id);
    }

    protected final int getInt(int id) {
        return has(id) ? (Integer)get(id) : 0;
    }

    protected final long getLong(int id) {
        return has(id) ? (Long)get(id) : 0L;
    }

    protected final double getDouble(int id) {
        return has(id) ? (Double)get(id) : 0d;
    }

    protected final String getString(int id) {
        return (String)get(id);
    }

    @SuppressWarnings("unchecked")
    protected final <E> E getEnum(int id) {
        return (E)get(id);
    }

    protected final XString getXString(int id) {
        // Returns a new XString each call, or null when unset.
        return has(id) ? XString.create(getString(id)) : null;
    }

    protected final void getXStringTo(int id, XString target) {
        target.setFrom(getString(id));
    }

    protected final <X extends XString> X getXStringTo(int id, IXStringFactory<X> factory) {
        final X x = factory.create(false);
        x.setFrom(getString(id));
        return x;
    }

    protected final int[] getInts(int id) {
        final int[] v = (int[])get(id);
        // Returns a clone, so callers cannot change the stored array.
        return v == null ? null : v.clone();
    }

    protected final int getIntsCount(int id) {
        return has(id) ? ((int[])get(id)).length : 0;
    }

    protected final void addInt(int id, int val) {
        // The field is replaced with a one-longer copy rather than grown in place, so iterators
        // already handed out keep their old array.
        final int[] v = has(id) ? (int[])get(id) : new int[0];
        final int[] n = Arrays.copyOf(v, v.length + 1);
        n[v.length] = val;
        put(id, n);
    }

    protected final void putInts(int id, XIntIterator it) {
        // Clearing first makes a null iterator leave the field unset. A non-null iterator always
        // produces a set array, even if it yields nothing.
        put(id, null);
        if (it != null) {
            put(id, new int[0]);
            while (it.hasNext()) {
                addInt(id, it.next());
            }
        }
    }

    protected final XIntIterator intsIterator(int id) {
        // Captures the current array; when the field is unset, it iterates an empty one.
        final int[] v = has(id) ? (int[])get(id) : new int[0];
        return new XIntIterator() {
            private int _next;

            @Override
            public boolean hasNext() {
                return _next < v.length;
            }

            @Override
            public int next() {
                return v[_next++];
            }
        };
    }

    @SuppressWarnings("unchecked")
    protected final <E> List<E> getList(int id) {
        // Creates and stores the list on first use, so elements added through the returned list
        // persist. decode and fromJson fill ENTITIES fields this way.
        if (!has(id)) {
            put(id, new ArrayList<E>());
        }
        return (List<E>)get(id);
    }

    /** Drops every value. */
    public final void clear(boolean freeBackingStorage) {
        // After this, has() is false for every id.
        Arrays.fill(_values, null);
    }

    public final void clear() {
        clear(false);
    }

    // ---- copy, dispose -------------------------------------------------------------------------

    protected final T copyTo(T copy) {
        // Encodes this entity and decodes the bytes into copy, which is cleared first. Nested
        // entities are rebuilt from their element suppliers, so the copy holds no shared mutable
        // parts.
        return copy.deserializeFromByteArray(serializeToByteArray());
    }

    @Override
    public int dispose() {
        return 0;
    }

    @Override
    public void undispose(UUID id) {
        // Empties the store so that a reused entity starts with every field unset.
        super.undispose(id);
        clear(false);
    }

    // ---- binary form ---------------------------------------------------------------------------

    public final byte[] serializeToByteArray() {
        // Walks fields in id order and skips unset ones. For example, tradeSize = 100 (id 9, INT)
        // is written as tag (9 << 3) | 3 = 75 in 2 bytes, then 4 value bytes: 6 bytes in all.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < _fields.length; i++) {
            final Field f = _fields[i];
            final Object v = _values[i];
            if (v == null) {
                continue;
            }
            if (f.kind == Kind.ENTITIES) {
                // An entity array is written as one record per element under the same tag, so
                // decode appends each record to the list.
                for (Object e : (List<?>)v) {
                    write(out, i + 1, f.kind, ((QuarkEntity<?>)e).serializeToByteArray());
                }
                continue;
            }
            final byte[] p;
            switch (f.kind) {
                case BOOL: p = new byte[] {(byte)((Boolean)v ? 1 : 0)}; break;
                case ENTITY: p = ((QuarkEntity<?>)v).serializeToByteArray(); break;
                case ROE: p = ((RoeObject)v).toBytes(); break;
                // Only the ordinal is written, so reordering an enum's constants changes how
                // stored data decodes.
                case ENUM: p = buf(2).putShort((short)((Enum<?>)v).ordinal()).array(); break;
                case INT: p = buf(4).putInt((Integer)v).array(); break;
                case LONG: p = buf(8).putLong((Long)v).array(); break;
                // Raw bits keep every NaN bit pattern unchanged through a round trip.
                case DOUBLE: p = buf(8).putLong(Double.doubleToRawLongBits((Double)v)).array(); break;
                case STRING: p = ((String)v).getBytes(StandardCharsets.UTF_8); break;
                // INTS is the only kind left here; it is written as 4 bytes per element in native
                // order.
                default: {
                    final ByteBuffer b = buf(4 * ((int[])v).length);
                    for (int x : (int[])v) {
                        b.putInt(x);
                    }
                    p = b.array();
                }
            }
            write(out, i + 1, f.kind, p);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, int id, Kind kind, byte[] payload) {
        // The tag has 16 bits, leaving 13 bits for the id, so ids must stay below 8192.
        out.writeBytes(buf(2).putShort((short)((id << 3) | kind.width)).array());
        // Only width 0 kinds carry a length; for example, the string "AB" as id 2 becomes tag 16,
        // the length 2 in 4 bytes, then the 2 bytes, for 8 bytes in all.
        if (kind.width == 0) {
            out.writeBytes(buf(4).putInt(payload.length).array());
        }
        out.writeBytes(payload);
    }

    private static ByteBuffer buf(int n) {
        return ByteBuffer.allocate(n).order(ORDER);
    }

    /** Native copy of the encoded form (for deserializers). */
    private IOBuffer toIOBuffer() {
        // decode reads by native address, so the encoded bytes are copied into a native IOBuffer
        // first.
        final byte[] b = serializeToByteArray();
        final IOBuffer buffer = IOBuffer.create(b.length);
        buffer.putFrom(0, b, 0, b.length);
        return buffer;
    }

    /** Reads the fields of an encoded entity at addr + offset (len bytes); unknown ids are skipped. */
    private void decode(long addr, int offset, int len, Walker<?> walker) {
        // Reads tag, size and value in turn until fewer than 2 bytes remain or a walker has
        // stopped. A record whose id is unknown or whose width does not match the field table is
        // skipped by its size, so extra fields do not break reading.
        int pos = offset;
        final int end = offset + len;
        // The stop flag is checked only between records, so stop() takes effect after the current
        // callback returns.
        while (pos + 2 <= end && (walker == null || !walker._stopped)) {
            final int tag = IOBuffer.getShort(addr, pos) & 0xFFFF;
            final int id = tag >>> 3;
            final int width = tag & 7;
            pos += 2;
            // Width 1 takes 1 byte, 2 takes 2, 3 takes 4, and every other non-zero width takes 8;
            // width 0 takes its size from the 4-byte prefix.
            final int size = width == 0 ? IOBuffer.getInt(addr, pos) : width == 1 ? 1 : width == 2 ? 2 : width == 3 ? 4 : 8;
            if (width == 0) {
                pos += 4;
            }
            if (id >= 1 && id <= _fields.length && _fields[id - 1].kind.width == width) {
                final Field f = _fields[id - 1];
                final Object v;
                switch (f.kind) {
                    case BOOL: v = IOBuffer.getByte(addr, pos) == 1; break;
                    // The stored short is used as an index into the enum's constants; an ordinal
                    // outside their range throws ArrayIndexOutOfBoundsException.
                    case ENUM: v = f.enumType.getEnumConstants()[IOBuffer.getShort(addr, pos)]; break;
                    case INT: v = IOBuffer.getInt(addr, pos); break;
                    case LONG: v = IOBuffer.getLong(addr, pos); break;
                    case DOUBLE: v = Double.longBitsToDouble(IOBuffer.getLong(addr, pos)); break;
                    case STRING: {
                        if (walker != null) {
                            // In walker mode the string is a view over the buffer with no copy, so
                            // it is valid only while run keeps that buffer reachable.
                            v = XStringDeserializer.create().init(addr, pos, size);
                        }
                        else {
                            final byte[] b = new byte[size];
                            IOBuffer.getTo(addr, pos, b, 0, size);
                            v = new String(b, StandardCharsets.UTF_8);
                        }
                        break;
                    }
                    case INTS: {
                        // size / 4 ints. A walker receives this view; otherwise the values are
                        // copied into a new array.
                        final XIntSequence s = XIntSequence.create().init(addr, pos, size);
                        if (walker != null) {
                            v = s;
                        }
                        else {
                            final int[] a = new int[size / 4];
                            final XIntIterator it = s.toFirst();
                            for (int i = 0; i < a.length; i++) {
                                a[i] = it.next();
                            }
                            v = a;
                        }
                        break;
                    }
                    case ROE: {
                        final byte[] b = new byte[size];
                        IOBuffer.getTo(addr, pos, b, 0, size);
                        // The element supplier gives an instance whose fromBytes result is the
                        // stored value.
                        v = ((RoeObject)f.element.get()).fromBytes(b);
                        break;
                    }
                    default: {
                        // ENTITY and ENTITIES records are each decoded into a fresh element
                        // without a walker, so nested values are always stored rather than
                        // dispatched.
                        final QuarkEntity<?> e = (QuarkEntity<?>)f.element.get();
                        e.decode(addr, pos, size, null);
                        v = e;
                    }
                }
                // A walker receives the value and nothing is stored. For a stored field other than
                // ENTITIES, a repeated id overwrites the earlier value, so the last record wins.
                if (walker != null) {
                    walker.field(id, v);
                }
                else if (f.kind == Kind.ENTITIES) {
                    getList(id).add(v);
                }
                else {
                    put(id, v);
                }
            }
            // The position advances by the record size whether the record was used or skipped.
            pos += size;
        }
    }

    public final T deserializeFrom(long addr, int offset, int len) {
        // Clearing first makes the result hold exactly the encoded fields and nothing left from
        // before.
        clear(false);
        decode(addr, offset, len, null);
        return self();
    }

    public final T deserializeFrom(byte[] array, int offset, int len) {
        // The array slice is copied into a native buffer so that the address-based decode can read
        // it.
        final IOBuffer b = IOBuffer.create(len);
        b.putFrom(0, array, offset, len);
        return deserializeFrom(b, 0, len);
    }

    public final T deserializeFromByteArray(byte[] array) {
        return deserializeFrom(array, 0, array.length);
    }

    public final T deserializeFrom(IOBuffer buffer, int offset, int len) {
        deserializeFrom(buffer.getNativeAddress(), offset, len);
        // Keeps the buffer from being collected while decode is still reading its native memory.
        java.lang.ref.Reference.reachabilityFence(buffer);
        return self();
    }

    public final T deserializeFrom(IOElasticBuffer buffer, int offset, int len) {
        // The elastic buffer's own offset is added, so offset is relative to its start.
        return deserializeFrom(buffer.getBackingBufferUnsafe(), buffer.getOffset() + offset, len);
    }

    public final T deserializeFrom(ByteBuffer buffer) {
        final byte[] b = new byte[buffer.remaining()];
        // Reads the remaining bytes through a duplicate, so the caller's buffer position does not
        // move.
        buffer.duplicate().get(b);
        return deserializeFromByteArray(b);
    }

    public final T deserializeFromByteBuffer(ByteBuffer buffer) {
        return deserializeFrom(buffer);
    }

    /** Reads the packet's body, then disposes the packet. */
    public final T deserializeFrom(PktPacket packet) {
        // The packet is disposed even if decoding throws, so callers must not use it afterwards.
        try {
            final IOElasticBuffer buffer = packet.getBody().getBuffer();
            return deserializeFrom(buffer, 0, buffer.getLength());
        }
        finally {
            packet.dispose();
        }
    }

    public final T deserializeFromPacket(PktPacket packet) {
        return deserializeFrom(packet);
    }

    @Override
    public final T deserialize(PktPacket packet) {
        return deserializeFrom(packet);
    }

    @Override
    public final IStoreObject.EncodingType getContentEncodingType() {
        return IStoreObject.EncodingType.Quark;
    }

    @Override
    public final PktPacket serialize() {
        // Creates a packet and fills its body with the current encoding.
        final PktPacket packet = PktFactory.getInstance().createPacket(257);
        serializeTo(packet);
        return packet;
    }

    @Override
    public final int serializeTo(PktPacket packet) {
        // Returns the number of encoded bytes placed in the body.
        final IOBuffer buffer = toIOBuffer();
        packet.getBody().deserialize(buffer, 0, buffer.getLength());
        return buffer.getLength();
    }

    /**
     * Base of the nested Deserializers: run(cb) hands each field of the encoded entity, in order,
     * to the callback (strings as XStringDeserializer, int arrays as XIntSequence, both valid during
     * the call) until stop().
     */
    protected abstract static class Walker<C> {
        private final QuarkEntity<?> _entity;
        private C _cb;
        private boolean _stopped;

        protected Walker(QuarkEntity<?> entity) {
            _entity = entity;
        }

        public final void run(C cb) {
            final IOBuffer buffer = _entity.toIOBuffer();
            _cb = cb;
            // The stop flag is reset on each run, so a Walker can be run again after an earlier
            // stop().
            _stopped = false;
            _entity.decode(buffer.getNativeAddress(), 0, buffer.getLength(), this);
            java.lang.ref.Reference.reachabilityFence(buffer);
        }

        /** Ends the current run after the field being handled. */
        public final void stop() {
            _stopped = true;
        }

        final void field(int id, Object val) {
            dispatch(_cb, id, val);
        }

        protected abstract void dispatch(C cb, int id, Object val);
    }

    /**
     * Base of the nested Serializers: each setter writes one field; serializer() on the entity
     * starts it anew.
     */
    protected abstract static class Writer<S extends Writer<S>> {
        private final QuarkEntity<?> _entity;

        protected Writer(QuarkEntity<?> entity) {
            _entity = entity;
        }

        @SuppressWarnings("unchecked")
        protected final S set(int id, Object val) {
            // Goes through put, so a null value clears the field and an XString is stored as a
            // String.
            _entity.put(id, val);
            return (S)this;
        }

        @SuppressWarnings("unchecked")
        protected final S ints(int id, XIntIterator it) {
            _entity.putInts(id, it);
            return (S)this;
        }

        /** Ends the serialization; returns the encoded length. */
        public final int done() {
            // The whole entity is encoded just to measure it; the bytes are then dropped.
            return _entity.serializeToByteArray().length;
        }
    }

    // ---- reflection ------------------------------------------------------------------------------

    /** The reflector of a field, by its name (either case of the first letter), or null. */
    protected static <N extends QuarkEntity<N>, V> IRogFieldReflector<N, V> reflector(Field[] fields, String name) {
        // Matches either the exact name or the name with its first letter upper-cased. getValue
        // returns the stored object as is: a String, boxed number, enum, int[] or list.
        for (int i = 0; i < fields.length; i++) {
            final String n = fields[i].name;
            // charAt(0) requires every field name to be non-empty.
            if (n.equals(name) || (Character.toUpperCase(n.charAt(0)) + n.substring(1)).equals(name)) {
                final int id = i + 1;
                return new IRogFieldReflector<N, V>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public V getValue(N node) {
                        return (V)node.get(id);
                    }

                    @Override
                    public boolean appendValueTo(N node, XString target) {
                        // Returns false and appends nothing when the field is unset.
                        if (!node.has(id)) {
                            return false;
                        }
                        target.append(String.valueOf(node.get(id)));
                        return true;
                    }
                };
            }
        }
        return null;
    }

    // ---- JSON ------------------------------------------------------------------------------------

    final Map<String, Object> toMap() {
        // A LinkedHashMap keeps keys in id order. Unset fields are left out, enums are written by
        // name and nested entities become nested maps.
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < _fields.length; i++) {
            final Object v = _values[i];
            if (v == null) {
                continue;
            }
            if (_fields[i].kind == Kind.ENTITIES) {
                final List<Object> list = new ArrayList<Object>();
                for (Object e : (List<?>)v) {
                    list.add(((QuarkEntity<?>)e).toMap());
                }
                map.put(_fields[i].name, list);
            }
            else if (_fields[i].kind == Kind.ENTITY) {
                map.put(_fields[i].name, ((QuarkEntity<?>)v).toMap());
            }
            else if (_fields[i].kind == Kind.ROE) {
                // The roe entity's own JSON is parsed into a tree so that it is embedded as an
                // object rather than as a quoted string.
                map.put(_fields[i].name, readTree(((RoeObject)v).toJsonString()));
            }
            else {
                map.put(_fields[i].name, v instanceof Enum ? v.toString() : v);
            }
        }
        return map;
    }

    @Override
    public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
        // With metadata, the output is {"metadata":{"type":<simple class name>},"data":{...}};
        // null names fall back to these two keys. Any mapper failure is rethrown as a
        // RuntimeException.
        try {
            Object out = toMap();
            if (includeMetadata) {
                final Map<String, Object> outer = new LinkedHashMap<String, Object>();
                outer.put(metadataObjectName == null ? "metadata" : metadataObjectName, Map.of("type", getClass().getSimpleName()));
                outer.put(payloadObjectName == null ? "data" : payloadObjectName, out);
                out = outer;
            }
            return MessageFactory.mapper.writeValueAsString(out);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final String toJsonString() {
        return toJsonString(false, null, null);
    }

    public final String serializeToJson() {
        return toJsonString();
    }

    /** Replaces every value with those of a JSON object keyed by field name. */
    @Override
    public final T deserializeFromJson(String json) {
        // Clears first, so fields absent from the JSON end up unset. A top-level value that is not
        // a JSON object fails the ObjectNode cast.
        clear(false);
        fromJson((ObjectNode)readTree(json));
        return self();
    }

    private static JsonNode readTree(String json) {
        try {
            // A parse failure is reported as IllegalArgumentException.
            return MessageFactory.mapper.readTree(json);
        }
        catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final T deserializeFromRawJson(String json) {
        return deserializeFromJson(json);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void fromJson(ObjectNode node) {
        // Only names in the field table are read, so extra JSON keys are ignored, and missing or
        // null keys leave a field unset. Numbers and booleans use Jackson's lenient as*
        // conversions.
        for (int i = 0; i < _fields.length; i++) {
            final Field f = _fields[i];
            final JsonNode n = node.get(f.name);
            if (n == null || n.isNull()) {
                continue;
            }
            final int id = i + 1;
            switch (f.kind) {
                case BOOL: put(id, n.asBoolean()); break;
                case ENTITY: {
                    final QuarkEntity<?> element = (QuarkEntity<?>)f.element.get();
                    element.fromJson((ObjectNode)n);
                    put(id, element);
                    break;
                }
                case ROE: put(id, ((RoeObject)f.element.get()).deserializeFromJson(n.toString())); break;
                // The text must be an exact constant name, or Enum.valueOf throws
                // IllegalArgumentException.
                case ENUM: put(id, Enum.valueOf((Class)f.enumType, n.asText())); break;
                case INT: put(id, n.asInt()); break;
                case LONG: put(id, n.asLong()); break;
                case DOUBLE: put(id, n.asDouble()); break;
                case STRING: put(id, n.asText()); break;
                case INTS: {
                    // Starting from an empty array makes [] produce a set field with no elements.
                    put(id, new int[0]);
                    for (JsonNode e : n) {
                        addInt(id, e.asInt());
                    }
                    break;
                }
                default: {
                    // The remaining kind is ENTITIES: each element is parsed into a fresh entity
                    // and appended to the list.
                    for (JsonNode e : n) {
                        final QuarkEntity<?> element = (QuarkEntity<?>)f.element.get();
                        element.fromJson((ObjectNode)e);
                        getList(id).add(element);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // Prefixes the JSON form without metadata with the simple class name.
        return getClass().getSimpleName() + " " + toJsonString();
    }
}
