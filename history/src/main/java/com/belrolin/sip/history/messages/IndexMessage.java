/*
 * Holds an ordered list of SymbolIndex entries and converts it between objects, a tagged binary
 * layout and JSON. In the binary layout each element is a 2-byte tag (field 1, width code 0), a
 * 4-byte length and the bytes SymbolIndex.encode produced. deserializeFrom walks that layout,
 * hands each element's bytes to SymbolIndex.decode and passes other tags to skip, which
 * SymbolIndex.decode also uses. Every deserializeFrom overload copies its source into a byte array
 * and ends in the array form, while serialize and serializeTo go the other way into a packet body.
 * A _hasIndex flag, kept by the setters and clearIndex, separates an index never set from one set
 * to empty.
 */
package com.belrolin.sip.history.messages;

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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The index of a log: one SymbolIndex per contiguous symbol run, in log order. Quark form: field 1
 * (index), repeated, each element a SymbolIndex's bytes.
 */
@AdmFactoryInfo(factoryClass = MessageFactory.class, vfid = -2201, ofid = -2201, typeId = 1)
public final class IndexMessage extends RogNode implements IIndexMessage {
    /**
     * Argument passed through the pool to its factory. init resets wasCreated to false and
     * createItem sets it to true when it builds a new instance, so one argument object can be
     * reused across requests.
     */
    static final class IndexMessagePoolFactoryItemCreateArgument {
        UUID id;
        boolean wasCreated;

        IndexMessagePoolFactoryItemCreateArgument init(UUID val) {
            this.id = val;
            this.wasCreated = false;
            return this;
        }
    }

    /**
     * Threaded pool of IndexMessage instances whose factory builds each one with the UUID carried
     * in the create argument.
     */
    static final UtlPool<IndexMessage> _entityPool = UtlPool.create("entity", IndexMessage.class.getName(), new UtlPool.Factory<IndexMessage>() {
        @Override
        public final IndexMessage createItem(Object argument) {
            ((IndexMessagePoolFactoryItemCreateArgument)argument).wasCreated = true;
            return new IndexMessage(((IndexMessagePoolFactoryItemCreateArgument)argument).id);
        }

        @Override
        public final IndexMessage[] createItemArray(int length) {
            return new IndexMessage[length];
        }
    }, UtlPool.Params.create().setThreaded(true));

    /**
     * Elements are held by reference: addIndex and the lend methods store the caller's objects,
     * and only setIndexFrom and copyInto store copies.
     */
    private final List<SymbolIndex> _index = new ArrayList<SymbolIndex>();
    /**
     * True once an index has been set, even to zero elements. It is false after clearIndex or
     * setIndex(null), which makes getIndex return null rather than an empty array.
     */
    private boolean _hasIndex;

    IndexMessage(UUID id) {
        super(MessageFactory.OFID, MessageFactory.VFID, MessageFactory.ID_IndexMessage, id, false);
    }

    public static IndexMessage create() {
        return MessageFactory.createIndexMessage();
    }

    // ---- index ----------------------------------------------------------------------------

    @Override public final void setIndex(SymbolIndex[] value) { clearIndex(); if (value != null) { _hasIndex = true; for (SymbolIndex v : value) addIndex(v); } }
    /**
     * Copies each element, so later changes to the source's elements do not reach this message;
     * lendIndexFrom below stores the same objects instead.
     */
    @Override public final void setIndexFrom(XIterator<SymbolIndex> iterator) { clearIndex(); _hasIndex = true; while (iterator.hasNext()) addIndex(iterator.next().copy()); }
    @Override public final void lendIndexFrom(XIterator<SymbolIndex> iterator) { clearIndex(); _hasIndex = true; while (iterator.hasNext()) addIndex(iterator.next()); }
    @Override public final void addIndex(SymbolIndex value) { _hasIndex = true; _index.add(value); }
    @Override public final void lendIndex(SymbolIndex value) { addIndex(value); }
    @Override public final void lendIndex(SymbolIndex[] value) { setIndex(value); }
    @Override public final int getIndexCount() { return _index.size(); }
    @Override public final SymbolIndex getIndexAt(int index) { return _index.get(index); }
    /**
     * Returns a fresh array each call, so writing into it does not change the list; null when no
     * index was set.
     */
    @Override public final SymbolIndex[] getIndex() { return _hasIndex ? _index.toArray(new SymbolIndex[0]) : null; }
    @Override public final SymbolIndex[] getIndexEmptyIfNull() { return _index.toArray(new SymbolIndex[0]); }
    /**
     * Hands back the current array (or null) and leaves this message with no index.
     */
    @Override public final SymbolIndex[] takeIndex() { final SymbolIndex[] val = getIndex(); clearIndex(); return val; }
    @Override public final void clearIndex() { _index.clear(); _hasIndex = false; }

    @Override
    public final XIterator<SymbolIndex> getIndexIterator() {
        // The wrapper offers only hasNext and next. Changing _index while iterating makes
        // ArrayList's iterator throw ConcurrentModificationException.
        final Iterator<SymbolIndex> i = _index.iterator();
        return new XIterator<SymbolIndex>() {
            @Override public boolean hasNext() { return i.hasNext(); }
            @Override public SymbolIndex next() { return i.next(); }
        };
    }

    // ---- copy -----------------------------------------------------------------------------

    @Override
    public final IndexMessage copy() {
        final IndexMessage copy = create();
        copyInto(copy);
        return copy;
    }

    @Override
    public final void copyInto(IndexMessage destination) {
        // Clearing first makes the destination hold exactly this message's elements rather than
        // appending to its old ones. The flag is then set directly because clearIndex reset it.
        destination.clearIndex();
        destination._hasIndex = _hasIndex;
        // Each element is copied, so the two messages share no SymbolIndex objects.
        for (SymbolIndex v : _index) {
            destination._index.add(v.copy());
        }
    }

    // ---- binary form ----------------------------------------------------------------------

    public final byte[] serializeToByteArray() {
        // Two passes: the first encodes every element and sums the size, so the buffer is
        // allocated once at its exact length. Each element costs 6 bytes of overhead (2 tag + 4
        // length), e.g. elements of 28 and 10 bytes give 6+28+6+10 = 50.
        final List<byte[]> elements = new ArrayList<byte[]>();
        int len = 0;
        for (SymbolIndex v : _index) {
            final byte[] e = v.encode();
            elements.add(e);
            len += 6 + e.length;
        }
        // Native byte order on both the write and read side, so the encoder and decoder agree. An
        // empty list allocates zero bytes, and decoding that gives a message whose getIndex
        // returns null.
        final ByteBuffer b = ByteBuffer.allocate(len).order(ByteOrder.nativeOrder());
        for (byte[] e : elements) {
            // Tag value is 8: field 1 shifted left by 3, with width code 0 meaning a
            // length-prefixed value follows.
            b.putShort((short)((1 << 3) | 0)).putInt(e.length).put(e);
        }
        return b.array();
    }

    public final IndexMessage deserializeFrom(byte[] array, int offset, int len) {
        clearIndex();
        final ByteBuffer b = ByteBuffer.wrap(array, offset, len).order(ByteOrder.nativeOrder());
        // Stops when fewer than 2 bytes remain, so a lone trailing byte is ignored rather than
        // read as half a tag.
        while (b.remaining() >= 2) {
            final int tag = b.getShort() & 0xFFFF;
            if (tag == ((1 << 3) | 0)) {
                // slice starts at the element's length prefix, and its byte order is set again
                // because a new slice always starts big-endian. The limit of 4 + elen keeps
                // SymbolIndex.decode, which reads until its buffer runs out, from running into the
                // next element.
                final ByteBuffer e = b.slice().order(ByteOrder.nativeOrder());
                final int elen = e.getInt();
                e.limit(4 + elen);
                addIndex(SymbolIndex.decode(e));
                // The slice has its own position, so the outer buffer is advanced by hand past the
                // length prefix and element bytes.
                b.position(b.position() + 4 + elen);
            }
            else {
                skip(b, tag);
            }
        }
        return this;
    }

    /** Skips the value of a field of no interest (its width is in the tag's low 3 bits). */
    static void skip(ByteBuffer b, int tag) {
        // The low 3 bits of the tag give the width. Code 0 reads a 4-byte length and skips that
        // many bytes; codes 1 to 4 skip 1, 2, 4 or 8 bytes. For example, tag 20 (field 2, code 4)
        // skips a long, and codes 5 to 7 throw.
        switch (tag & 0x07) {
            case 0: { final int n = b.getInt(); b.position(b.position() + n); break; }
            case 1: b.position(b.position() + 1); break;
            case 2: b.position(b.position() + 2); break;
            case 3: b.position(b.position() + 4); break;
            case 4: b.position(b.position() + 8); break;
            default: throw new IllegalStateException("corrupt field tag " + tag);
        }
    }

    public final IndexMessage deserializeFrom(ByteBuffer buffer) {
        final byte[] array = new byte[buffer.remaining()];
        // duplicate reads through a separate position, so the caller's buffer position is left
        // where it was.
        buffer.duplicate().get(array);
        return deserializeFrom(array, 0, array.length);
    }

    public final IndexMessage deserializeFrom(long addr, int offset, int len) {
        final byte[] array = new byte[len];
        IOBuffer.getTo(addr, offset, array, 0, len);
        return deserializeFrom(array, 0, len);
    }

    public final IndexMessage deserializeFrom(IOBuffer buffer, int offset, int len) {
        return deserializeFrom(buffer.getNativeAddress(), offset, len);
    }

    public final IndexMessage deserializeFrom(PktPacket packet) {
        final IOElasticBuffer body = packet.getBody().getBuffer();
        return deserializeFrom(body.getBackingBufferUnsafe(), body.getOffset(), body.getLength());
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
        // The encoded bytes are staged in a temporary IOBuffer, which the finally block disposes
        // whether or not the packet body accepts them.
        final byte[] bytes = serializeToByteArray();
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

    @Override
    public final IndexMessage deserialize(PktPacket packet) {
        return deserializeFrom(packet);
    }

    // ---- JSON -----------------------------------------------------------------------------

    public final String toJsonString() {
        final List<Map<String, Object>> index = new ArrayList<Map<String, Object>>();
        for (SymbolIndex v : _index) {
            index.add(v.toMap());
        }
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        // An index set to empty is written as "index": [] and a never-set one is left out, which
        // deserializeFromJson restores through the presence of the key.
        if (_hasIndex) {
            map.put("index", index);
        }
        try {
            return MessageFactory.mapper.writeValueAsString(map);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final IndexMessage deserializeFromJson(String json) {
        clearIndex();
        try {
            final JsonNode index = MessageFactory.mapper.readTree(json).get("index");
            if (index != null) {
                // The flag is set from the key's presence, so an empty JSON array still counts as
                // a set index, unlike the binary path.
                _hasIndex = true;
                for (JsonNode e : index) {
                    final SymbolIndex v = SymbolIndex.create();
                    if (e.has("symbol")) v.setSymbol(e.get("symbol").asText());
                    if (e.has("logStartPos")) v.setLogStartPos(e.get("logStartPos").asLong());
                    if (e.has("logEndPos")) v.setLogEndPos(e.get("logEndPos").asLong());
                    _index.add(v);
                }
            }
            return this;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final IndexMessage deserializeFromRawJson(String json) {
        return deserializeFromJson(json);
    }

    @Override
    public final String toString() {
        return "IndexMessage" + _index;
    }
}
