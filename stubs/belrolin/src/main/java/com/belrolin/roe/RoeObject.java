// Stand-in for the maker's generated message/entity runtime (not the real library): one base that
// stores field values by id and writes the binary "quark" form the project's generated classes use.
package com.belrolin.roe;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.neeve.io.IOBuffer;
import com.neeve.lang.XString;
import com.neeve.lang.XStringIterator;
import com.neeve.rog.IRogJsonizable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every roe entity and message. A subclass declares its field table; values are kept by
 * field id. Binary form: per set field a 2-byte tag {@code (id << 3) | width}, then the value;
 * width 1 = 1 byte (boolean), 2 = 2 bytes (enum ordinal), 3 = 4 bytes (int), 4 = 8 bytes (long,
 * double as raw bits), 0 = 4-byte length then bytes (string UTF-8, bytes, nested entity).
 * Repeated fields repeat the tag. Native byte order, as IOBuffer writes.
 */
public abstract class RoeObject implements IRogJsonizable {
    protected enum Kind { BOOL(1), ENUM(2), INT(3), LONG(4), DOUBLE(4), STRING(0), BYTES(0), ENTITY(0);
        final int width;
        Kind(int width) { this.width = width; }
    }

    protected static final class Field {
        final int id;
        final String name;
        final Kind kind;
        final boolean repeated;
        final Class<?> type;

        private Field(int id, String name, Kind kind, boolean repeated, Class<?> type) {
            this.id = id;
            this.name = name;
            this.kind = kind;
            this.repeated = repeated;
            this.type = type;
        }
    }

    protected static Field field(int id, String name, Kind kind) {
        return new Field(id, name, kind, false, null);
    }

    protected static Field list(int id, String name, Kind kind) {
        return new Field(id, name, kind, true, null);
    }

    /** An enum field (or list of enums, repeated=true). */
    protected static Field enumField(int id, String name, Class<? extends Enum<?>> type, boolean repeated) {
        return new Field(id, name, Kind.ENUM, repeated, type);
    }

    /** A nested entity field (or list of entities, repeated=true). */
    protected static Field entity(int id, String name, Class<? extends RoeObject> type, boolean repeated) {
        return new Field(id, name, Kind.ENTITY, repeated, type);
    }

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final ByteOrder ORDER = ByteOrder.nativeOrder();

    private final Field[] _fields;
    private final Object[] _values;
    private IOBuffer _buffer;
    private int _bufferLength;

    protected RoeObject(Field[] fields) {
        _fields = fields;
        _values = new Object[fields.length];
    }

    private int index(int id) {
        for (int i = 0; i < _fields.length; i++) {
            if (_fields[i].id == id) {
                return i;
            }
        }
        throw new IllegalArgumentException(getClass().getSimpleName() + " has no field #" + id);
    }

    // ---- values ----------------------------------------------------------------------------

    /** Sets a single field; null clears it. Strings may be given as any CharSequence. */
    protected final void set(int id, Object val) {
        final int i = index(id);
        _values[i] = normalize(_fields[i], val);
    }

    /** Appends an element to a repeated field (null is ignored). */
    @SuppressWarnings("unchecked")
    protected final void add(int id, Object val) {
        final int i = index(id);
        if (val == null) {
            return;
        }
        if (_values[i] == null) {
            _values[i] = new ArrayList<Object>();
        }
        ((List<Object>)_values[i]).add(normalize(_fields[i], val));
    }

    private static Object normalize(Field f, Object val) {
        if (val == null) {
            return null;
        }
        if (f.kind == Kind.STRING && !(val instanceof String)) {
            return val.toString();
        }
        if (f.kind == Kind.ENTITY && val instanceof RoeObject) {
            return ((RoeObject)val).toBytes();
        }
        if (f.kind == Kind.INT && val instanceof Number) {
            return ((Number)val).intValue();
        }
        if (f.kind == Kind.LONG && val instanceof Number) {
            return ((Number)val).longValue();
        }
        if (f.kind == Kind.DOUBLE && val instanceof Number) {
            return ((Number)val).doubleValue();
        }
        return val;
    }

    /** Appends to a repeated field or sets a single one (a child serializer's done()). */
    final void setOrAdd(int id, Object val) {
        if (_fields[index(id)].repeated) {
            add(id, val);
        }
        else {
            set(id, val);
        }
    }

    protected final Object get(int id) {
        return _values[index(id)];
    }

    protected final boolean has(int id) {
        return _values[index(id)] != null;
    }

    protected final void clearAll() {
        java.util.Arrays.fill(_values, null);
    }

    protected final boolean getBool(int id) {
        final Object v = get(id);
        return v != null && (Boolean)v;
    }

    protected final int getInt(int id) {
        final Object v = get(id);
        return v == null ? 0 : (Integer)v;
    }

    protected final long getLong(int id) {
        final Object v = get(id);
        return v == null ? 0L : (Long)v;
    }

    protected final double getDouble(int id) {
        final Object v = get(id);
        return v == null ? 0d : (Double)v;
    }

    protected final String getString(int id) {
        return (String)get(id);
    }

    /** The string as an XString, or null when unset. */
    protected final XString getXString(int id) {
        final String v = getString(id);
        return v == null ? null : XString.create(v);
    }

    @SuppressWarnings("unchecked")
    protected final <E> E getEnum(int id) {
        return (E)get(id);
    }

    protected final byte[] getBytes(int id) {
        return (byte[])get(id);
    }

    /** The elements of a repeated field (empty when unset). */
    @SuppressWarnings("unchecked")
    protected final List<Object> getList(int id) {
        final Object v = get(id);
        return v == null ? new ArrayList<Object>() : (List<Object>)v;
    }

    /** A nested entity, decoded from its bytes (null when unset). */
    protected final <T extends RoeObject> T getEntity(int id, T into) {
        final byte[] b = getBytes(id);
        return b == null ? null : into.fromBytes(b);
    }

    /** The elements of a repeated entity field, each decoded into a new instance. */
    protected final <T extends RoeObject> List<T> getEntities(int id, java.util.function.Supplier<T> factory) {
        final List<T> out = new ArrayList<T>();
        for (Object o : getList(id)) {
            out.add(factory.get().fromBytes((byte[])o));
        }
        return out;
    }

    /** The elements of a repeated string field as an XStringIterator. */
    protected final XStringIterator getStringIterator(int id) {
        final List<Object> list = getList(id);
        return new XStringIterator() {
            private int _next;

            @Override
            public boolean hasNext() {
                return _next < list.size();
            }

            @Override
            public void nextInto(XString target) {
                target.setFrom((String)list.get(_next++));
            }

            @Override
            public XStringIterator toFirst() {
                _next = 0;
                return this;
            }
        };
    }

    // ---- binary form -----------------------------------------------------------------------

    public final byte[] toBytes() {
        final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < _fields.length; i++) {
            final Field f = _fields[i];
            if (_values[i] == null) {
                continue;
            }
            if (f.repeated) {
                for (Object o : (List<?>)_values[i]) {
                    write(out, f, o);
                }
            }
            else {
                write(out, f, _values[i]);
            }
        }
        return out.toByteArray();
    }

    private static void write(java.io.ByteArrayOutputStream out, Field f, Object v) {
        final byte[] payload;
        switch (f.kind) {
            case BOOL: payload = new byte[] {(byte)((Boolean)v ? 1 : 0)}; break;
            case ENUM: payload = buf(2).putShort((short)((Enum<?>)v).ordinal()).array(); break;
            case INT: payload = buf(4).putInt((Integer)v).array(); break;
            case LONG: payload = buf(8).putLong((Long)v).array(); break;
            case DOUBLE: payload = buf(8).putLong(Double.doubleToRawLongBits((Double)v)).array(); break;
            case STRING: payload = ((String)v).getBytes(StandardCharsets.UTF_8); break;
            default: payload = (byte[])v; break;
        }
        out.writeBytes(buf(2).putShort((short)((f.id << 3) | f.kind.width)).array());
        if (f.kind.width == 0) {
            out.writeBytes(buf(4).putInt(payload.length).array());
        }
        out.writeBytes(payload);
    }

    private static ByteBuffer buf(int n) {
        return ByteBuffer.allocate(n).order(ORDER);
    }

    /** Replaces every value with those decoded from the binary form; unknown fields are skipped. */
    @SuppressWarnings("unchecked")
    public final <T extends RoeObject> T fromBytes(byte[] bytes, int off, int len) {
        clearAll();
        final ByteBuffer b = ByteBuffer.wrap(bytes, off, len).order(ORDER);
        while (b.remaining() >= 2) {
            final int tag = b.getShort() & 0xFFFF;
            final int id = tag >>> 3;
            final int width = tag & 0x07;
            final int size;
            switch (width) {
                case 0: size = b.getInt(); break;
                case 1: size = 1; break;
                case 2: size = 2; break;
                case 3: size = 4; break;
                case 4: size = 8; break;
                default: throw new IllegalStateException("corrupt field - #" + id);
            }
            Field f = null;
            for (Field c : _fields) {
                if (c.id == id && c.kind.width == width) {
                    f = c;
                }
            }
            if (f == null) {
                b.position(b.position() + size);
                continue;
            }
            final Object v;
            switch (f.kind) {
                case BOOL: v = b.get() == 1; break;
                case ENUM: v = f.type.getEnumConstants()[b.getShort()]; break;
                case INT: v = b.getInt(); break;
                case LONG: v = b.getLong(); break;
                case DOUBLE: v = Double.longBitsToDouble(b.getLong()); break;
                default: {
                    final byte[] p = new byte[size];
                    b.get(p);
                    v = f.kind == Kind.STRING ? new String(p, StandardCharsets.UTF_8) : p;
                }
            }
            if (f.repeated) {
                add(id, v);
            }
            else {
                set(id, v);
            }
        }
        return (T)this;
    }

    public final <T extends RoeObject> T fromBytes(byte[] bytes) {
        return fromBytes(bytes, 0, bytes.length);
    }

    public final byte[] serializeToByteArray() {
        return toBytes();
    }

    /** Writes the binary form into the entity's native buffer (see getSerializedBuffer). */
    public final void sync() {
        final byte[] bytes = toBytes();
        _buffer = IOBuffer.ensureCapacity(_buffer, Math.max(bytes.length, 1), false);
        _buffer.putFrom(0, bytes, 0, bytes.length);
        _bufferLength = bytes.length;
    }

    public final IOBuffer getSerializedBuffer() {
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

    /** Copies len bytes at off of a native buffer. */
    protected static byte[] bytesOf(IOBuffer buffer, int off, int len) {
        final byte[] b = new byte[len];
        buffer.getTo(off, b, 0, len);
        return b;
    }

    // ---- copy, dispose ---------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    protected final <T extends RoeObject> T copyTo(T copy) {
        final RoeObject c = copy;
        for (int i = 0; i < _values.length; i++) {
            c._values[i] = _values[i] instanceof List ? new ArrayList<Object>((List<Object>)_values[i]) : _values[i];
        }
        return copy;
    }

    public void dispose() {
    }

    // ---- JSON ------------------------------------------------------------------------------

    final Map<String, Object> toMap() {
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < _fields.length; i++) {
            if (_values[i] == null) {
                continue;
            }
            final Field f = _fields[i];
            if (f.repeated) {
                final List<Object> list = new ArrayList<Object>();
                for (Object o : (List<?>)_values[i]) {
                    list.add(jsonValue(f, o));
                }
                map.put(f.name, list);
            }
            else {
                map.put(f.name, jsonValue(f, _values[i]));
            }
        }
        return map;
    }

    private static Object jsonValue(Field f, Object v) {
        if (f.kind == Kind.ENUM) {
            return v.toString();
        }
        if (f.kind == Kind.ENTITY) {
            return newInstance(f.type).fromBytes((byte[])v).toMap();
        }
        if (f.kind == Kind.BYTES) {
            return Base64.getEncoder().encodeToString((byte[])v);
        }
        return v;
    }

    private static RoeObject newInstance(Class<?> type) {
        try {
            final java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return (RoeObject)c.newInstance();
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toJsonString() {
        return toJsonString(false, null, null);
    }

    @Override
    public String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
        try {
            final Object payload = toMap();
            if (payloadObjectName == null) {
                return JSON.writeValueAsString(payload);
            }
            final Map<String, Object> outer = new LinkedHashMap<String, Object>();
            if (includeMetadata && metadataObjectName != null) {
                outer.put(metadataObjectName, Map.of("type", getClass().getSimpleName()));
            }
            outer.put(payloadObjectName, payload);
            return JSON.writeValueAsString(outer);
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same JSON, indented. */
    public final String serializeToJson() {
        try {
            return JSON.enable(SerializationFeature.INDENT_OUTPUT).writer().writeValueAsString(toMap());
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
        finally {
            JSON.disable(SerializationFeature.INDENT_OUTPUT);
        }
    }

    /** Replaces every value with those of a JSON object using the field names. */
    @SuppressWarnings("unchecked")
    public <T extends RoeObject> T deserializeFromJson(String json) {
        try {
            clearAll();
            fromJson((ObjectNode)JSON.readTree(json));
            return (T)this;
        }
        catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void fromJson(ObjectNode node) {
        for (Field f : _fields) {
            final JsonNode n = node.get(f.name);
            if (n == null || n.isNull()) {
                continue;
            }
            if (f.repeated) {
                for (JsonNode e : n) {
                    add(f.id, fromJson(f, e));
                }
            }
            else {
                set(f.id, fromJson(f, n));
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromJson(Field f, JsonNode n) {
        switch (f.kind) {
            case BOOL: return n.asBoolean();
            case INT: return n.asInt();
            case LONG: return n.asLong();
            case DOUBLE: return n.asDouble();
            case STRING: return n.asText();
            case ENUM: return Enum.valueOf((Class)f.type, n.asText());
            case BYTES: return Base64.getDecoder().decode(n.asText());
            default: {
                final RoeObject e = newInstance(f.type);
                e.fromJson((ObjectNode)n);
                return e.toBytes();
            }
        }
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
