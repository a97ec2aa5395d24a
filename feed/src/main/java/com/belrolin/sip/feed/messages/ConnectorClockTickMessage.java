/*
 * Holds a two-field message, a long source timestamp and a boolean sort flag, in one of two forms
 * or both: a compact tagged byte encoding in an IOBuffer, or a plain field holder (Pojo). The
 * configured storage policy decides which form survives. Field getters and setters go through
 * pojo(), which decodes the bytes on first use, and sync() re-encodes a dirty Pojo through a
 * Serializer before any serialize or copy operation. The Deserializer reads the encoding as 2-byte
 * tags, with the field id in the upper bits and a value type in the low 3 bits, each followed by
 * its value, and fires one callback per field. Entities, Pojos, serializers and deserializers are
 * recycled through threaded pools that report allocation, disposal and leaks to MemoryStats, while
 * field reflectors can read one field straight from the bytes without building a Pojo.
 */
package com.belrolin.sip.feed.messages;

import com.eaio.uuid.UUID;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.neeve.adm.runtime.AdmRuntime;
import com.neeve.adm.runtime.AdmRuntime.BufferSizer;
import com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.config.Config;
import com.neeve.io.IIOBufferBackedEntity;
import com.neeve.io.IOBuffer;
import com.neeve.lang.XString;
import com.neeve.memory.MemoryStats;
import com.neeve.ods.IStoreObject;
import com.neeve.quark.IQuarkChildSerializationCompletionCallback;
import com.neeve.query.impl.index.IdxMappable;
import com.neeve.rog.IRogFieldReflector;
import com.neeve.rog.IRogJsonizable;
import com.neeve.rog.impl.RogGraphVisitor;
import com.neeve.rog.impl.RogNode;
import com.neeve.rog.impl.RogNonTransactionalField;
import com.neeve.sma.MessageReflector;
import com.neeve.util.UtlPool;
import com.neeve.util.UtlReflection;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Implements BufferSizer so its serializer can grow the entity's own buffer while writing, and
 * MessageReflector so name-based field lookups run against this entity.
 */
@AdmGenerated(
    encoding="quark", 
    compatLevel="5.0.0", 
    admVersion="nvx-rumi-adm v4.0 (build 630)",
    date="6/29/26, 6:01 AM",
    buildInfo="belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)"
)

@AdmFactoryInfo(factoryClass=MessageFactory.class,vfid=-2101,ofid=-2101,typeId=4)

@JsonPropertyOrder({
    "sourceTimestamp",
    "sortByExchangeTs"
})


public final class ConnectorClockTickMessage extends RogNode implements IConnectorClockTickMessage, IIOBufferBackedEntity, IRogJsonizable, MessageReflector, IdxMappable, UtlPool.Item<ConnectorClockTickMessage>, AdmRuntime.BufferSizer {

    // Argument passed to the entity pool's factory: init records the id for the new entity and
    // resets wasCreated, which createItem then sets to true, so after a pool get the caller can
    // tell a freshly built instance from a reused one.
    static final class ConnectorClockTickMessagePoolFactoryItemCreateArgument {
        UUID id;
        boolean wasCreated;
        ConnectorClockTickMessagePoolFactoryItemCreateArgument init(UUID id){
            this.id = id;
            this.wasCreated = false;
            return this;
        }
    }

    // Builds entities for _entityPool; the create argument must be a
    // ConnectorClockTickMessagePoolFactoryItemCreateArgument, otherwise the cast throws
    // ClassCastException.
    private static final class ConnectorClockTickMessagePoolFactory implements UtlPool.Factory<ConnectorClockTickMessage> {
        @Override
        public final ConnectorClockTickMessage createItem(Object o) {
            ConnectorClockTickMessagePoolFactoryItemCreateArgument arg = (ConnectorClockTickMessagePoolFactoryItemCreateArgument)o;
            arg.wasCreated = true;
            return new ConnectorClockTickMessage(arg.id);
        }
        @Override
        public final ConnectorClockTickMessage[] createItemArray(int size) {
            return new ConnectorClockTickMessage[size];
        }
    }

    private static final class ConnectorClockTickMessagePoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<ConnectorClockTickMessage> {
        @Override
        public final void process(ConnectorClockTickMessage item) {
            // An evicted entity keeps its members but has its backing storage freed before being
            // counted as leaked.
            item.clear(false, true);
            _memstats.onEntityLeaked(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message);
        }
    }

    // Ignores its argument; every Pojo starts empty.
    private static final class ConnectorClockTickMessagePojoPoolFactory implements UtlPool.Factory<Pojo> {
        @Override
        public final Pojo createItem(Object o) {
            return new Pojo();
        }
        @Override
        public final Pojo[] createItemArray(int size) {
            return new Pojo[size];
        }
    }

    // An evicted Pojo is cleared before being reported to MemoryStats as leaked.
    private static final class ConnectorClockTickMessagePojoPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Pojo> {
        @Override
        public final void process(Pojo item) {
            item.clear(true);
            _memstats.onEntityPojoLeaked(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message);
        }
    }

    private static final class ConnectorClockTickMessageSerializerPoolFactory implements UtlPool.Factory<Serializer> {
        @Override
        public final Serializer createItem(Object o) {
            return new Serializer();
        }

        @Override
        public final Serializer[] createItemArray(int size) {
            return new Serializer[size];
        }
    }

    // Eviction only records the leak; the serializer itself is left as it is.
    private static final class ConnectorClockTickMessageSerializerPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Serializer> {
        @Override
        public final void process(Serializer item) {
            _memstats.onEntitySerializerLeaked(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message);
        }
    }

    private static final class ConnectorClockTickMessageDeserializerPoolFactory implements UtlPool.Factory<Deserializer> {
        @Override
        public final Deserializer createItem(Object o) {
            return new Deserializer();
        }

        @Override
        public final Deserializer[] createItemArray(int size) {
            return new Deserializer[size];
        }
    }

    private static final class ConnectorClockTickMessageDeserializerPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Deserializer> {
        @Override
        public final void process(Deserializer item) {
            _memstats.onEntityDeserializerLeaked(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message);
        }
    }

    
    // Appends tagged fields to native memory at _addr, using _len as the write position. When a
    // sizer is attached, each write first asks it for room, and _addr is refreshed because growth
    // can move the memory. _mark stays at -1 except while a child object's serialization is
    // pending, and field writes are refused in that state.
    public final static class Serializer implements IQuarkChildSerializationCompletionCallback, UtlPool.Item<Serializer>, BufferSizer {
        /**
         * CREATED is set by the constructor and cleared on dispose, so a cleared bit marks an
         * instance that came back from the pool. POOLED is set while the instance sits in the
         * pool. PRIVATE suppresses MemoryStats reporting on create and dispose.
         */
        private static final byte FLG_CREATED = 0x01;
        private static final byte FLG_POOLED  = 0x02;
        private static final byte FLG_PRIVATE = 0x04;

        private final static MemoryStats _memstats = MemoryStats.getInstance();

        
        private ConnectorClockTickMessage _entity;
        private int _mark;
        private int _len;
        private long _addr;
        private BufferSizer _sizer;
        private UtlPool<Serializer> _pool;
        private byte _flags;

        Serializer() {
            setCreated();
        }

        /**
         * Takes an instance from the shared serializer pool. Non-private instances are reported as
         * allocated, passing true when CREATED is already cleared, which means the instance was
         * disposed before and is being reused. POOLED is cleared because the instance is now in
         * use.
         */
        public final static Serializer create(boolean pvt) {
            Serializer serializer = _entitySerializerPool.get(null);
            if (pvt) {
                serializer.setPrivate();
            } else {
                serializer.clearPrivate();
                _memstats.onEntitySerializerAllocated(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, !serializer.isCreated());
            }
            return serializer.clearPooled();
        }

        public final static Serializer create() {
            return create(false);
        }

        private final Serializer setCreated() {
            _flags |= FLG_CREATED;
            return this;
        }

        private final boolean isCreated() {
            return (_flags & FLG_CREATED) != 0;
        }

        private final Serializer clearCreated() {
            _flags &= ~FLG_CREATED;
            return this;
        }

        private final Serializer setPooled() {
            _flags |= FLG_POOLED;
            return this;
        }

        private final boolean isPooled() {
            return (_flags & FLG_POOLED) != 0;
        }

        private final Serializer clearPooled() {
            _flags &= ~FLG_POOLED;
            return this;
        }

        private final Serializer setPrivate() {
            _flags |= FLG_PRIVATE;
            return this;
        }

        private final boolean isPrivate() {
            return (_flags & FLG_PRIVATE) != 0;
        }

        private final Serializer clearPrivate() {
            _flags &= ~FLG_PRIVATE;
            return this;
        }

        /**
         * The returned address must replace _addr because the sizer may move the memory to satisfy
         * the request. Without a sizer nothing grows, so the caller must have sized the memory
         * already.
         */
        private final void ensureCapacity(int val) {
            if (_sizer != null) {
                _addr = _sizer.ensureCapacity(_addr, val);
            }
        }

        /**
         * Rebinds to raw memory, where len is the number of bytes already present, so later writes
         * append after them. The entity link is dropped, so done() publishes no length unless
         * init(entity) follows.
         */
        public final Serializer init(long addr, int len) {
            
            _entity = null;
            
            _addr = addr;
            _mark = -1;
            _len = len;
            return this;
        }

        public final Serializer init(IOBuffer buffer, int len) {
            return init(buffer.getNativeAddress(), len);
        }

        /**
         * Starts writing at the buffer's beginning, treating it as empty.
         */
        public final Serializer init(IOBuffer buffer) {
            return init(buffer.getNativeAddress(), 0);
        }

        /**
         * Binds to the entity's own serialized buffer from offset zero and remembers the entity so
         * done() can store the final length back on it. The entity must already have a buffer,
         * since getSerializedBuffer() is dereferenced.
         */
        final Serializer init(ConnectorClockTickMessage entity) {
            init(entity.getSerializedBuffer(), 0);
            _entity = entity;
            return this;
        }

        public final Serializer setSizer(BufferSizer sizer) {
            _sizer = sizer;
            return this;
        }

        public final boolean hasSizer() {
            return _sizer != null;
        }

        /**
         * A zero address means no init has happened yet; every read and write below checks this
         * first.
         */
        public final boolean isInitialized() {
            return _addr != 0;
        }

        public final int getSerializedLength() {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            return _len;
        }

        /**
         * Copies the _len bytes written so far into buffer at offset, and rejects the copy when
         * fewer than _len bytes remain past offset.
         */
        public final void getTo(IOBuffer buffer, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }

            if (buffer.getLength() - offset < _len) {
                throw new IllegalArgumentException("not enough space in supplied buffer");
            }

            
            buffer.putFrom(offset, _addr, 0, _len);
        }

        /**
         * Raw copy with no room check, so addr plus offset must have _len bytes free; returns the
         * byte count.
         */
        public final int getTo(long addr, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            IOBuffer.copy(_addr, 0, addr, offset, _len);
            return _len;
        }

        /**
         * Appends len raw bytes after the current end, growing the region first when a sizer is
         * attached, then advances _len.
         */
        public final void putFrom(IOBuffer buffer, int offset, int len) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }

            if (hasSizer()) {
                ensureCapacity(_len + len);
            }

            

            
            buffer.getTo(offset, _addr, _len, len);
            _len += len;
        }

        /**
         * Same append as above, reading from a raw address.
         */
        public final void putFrom(long addr, int offset, int len) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }

            if (hasSizer()) {
                ensureCapacity(_len + len);
            }

            

            IOBuffer.copy(addr, offset, _addr, _len, len);
            _len += len;
        }

        
        /**
         * Writes sourceTimestamp as a 2-byte tag plus an 8-byte value, matching the 10 bytes that
         * Pojo adds to its expected length for this field.
         */
        public final Serializer sourceTimestamp(long val) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if (_mark >= 0) {
                throw new IllegalStateException("child object serialization in progress");
            }
            // Reserves all 10 bytes before writing, so the tag and value land in one contiguous
            // region.
            if (hasSizer()) {
                ensureCapacity(_len + 10);
            }

            // field tag: (field id << 3) | encoded type
            IOBuffer.putShort(_addr, _len, (short)12);
            // Tag 12 is (1 << 3) | 4, which is field id 1 with type code 4, read back by the
            // Deserializer as an 8-byte value.
            _len += 2;
            IOBuffer.putLong(_addr, _len, val);
            _len += 8;

            return this;
        }

        
        /**
         * Writes the flag as a 2-byte tag plus one byte, 0x01 for true and 0x00 for false, 3 bytes
         * in all.
         */
        public final Serializer sortByExchangeTs(boolean val) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if (_mark >= 0) {
                throw new IllegalStateException("child object serialization in progress");
            }
            if (hasSizer()) {
                ensureCapacity(_len + 3);
            }

            // field tag: (field id << 3) | encoded type
            IOBuffer.putShort(_addr, _len, (short)17);
            // Tag 17 is (2 << 3) | 1, which is field id 2 with type code 1, a 1-byte value on the
            // read side.
            _len += 2;
            IOBuffer.putByte(_addr, _len, (byte) (val ? 0x01 : 0x00));
            _len = _len + 1;

            return this;
        }

        /**
         * Finishes a pass. It publishes _len as the entity's serialized length when bound to one,
         * clears any mark and returns the byte count. For example, writing both fields into an
         * empty buffer returns 10 + 3 = 13.
         */
        public final int done() {
            if (_entity  != null) {
                _entity.setSerializedBufferLength(_len);
            }
            _mark = -1;
            return _len;
        }

        @Override
        public final Serializer init() {
            return this;
        }

        @Override
        public final Serializer setPool(UtlPool<Serializer> pool) {
            _pool = pool;
            return this;
        }

        public final UtlPool<Serializer> getPool() {
            return _pool;
        }

        /**
         * Clears CREATED so a later create() reports reuse, then hands the instance back to its
         * pool. Non-private instances are reported as disposed. With no pool, only the flag
         * changes.
         */
        final void dispose() {
            clearCreated();
            if (_pool != null) {
                
                setPooled();
                _pool.put(this);
                if (!isPrivate()) {
                    _memstats.onEntitySerializerDisposed(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, true);
                }
            }
        }

        /**
         * Closes a pending child write. The 4-byte slot at _mark receives len minus the length
         * recorded before the child, len becomes the new end, and the mark is cleared. Throws when
         * no child write is pending.
         */
        @Override
        public final void childSerializeComplete(int len) {
            if (_mark < 0) {
                throw new IllegalStateException("child object serialization in not in progress");
            }

            IOBuffer.putInt(_addr, _mark, len - _len);
            _len = len;
            _mark = -1;
        }

        /**
         * Lets this serializer act as a sizer for another writer. It delegates to its own sizer
         * and keeps _addr equal to the possibly moved address. A sizer must be set, or the call
         * throws NullPointerException.
         */
        @Override
        public final long ensureCapacity(long addr, int capacity) {
            return _addr = _sizer.ensureCapacity(addr, capacity);
        }
    }

    // Reads the region from _offset to _offset + _len of native memory as tagged fields and
    // reports each known field to a Callback; stop() ends the walk early.
    public final static class Deserializer implements UtlPool.Item<Deserializer> {
        private static final byte FLG_CREATED = 0x01;
        private static final byte FLG_POOLED  = 0x02;
        private static final byte FLG_PRIVATE = 0x04;

        private final static MemoryStats _memstats = MemoryStats.getInstance();

        /**
         * One handler per known field; run() calls them in the order the fields appear in the
         * bytes.
         */
        public interface Callback {
            void handleSourceTimestamp(long val);
            void handleSortByExchangeTs(boolean val);
        }

        
        /**
         * No-op defaults, so a subclass overrides only the fields it cares about.
         */
        public static abstract class AbstractCallbackImpl implements Callback {
            @Override
            public void handleSourceTimestamp(long val) {}
            @Override
            public void handleSortByExchangeTs(boolean val) {}
        }

        /**
         * _stopped is shared across runs and reset when each run starts.
         */
        private long _addr;
        private int _offset;
        private int _len;
        private boolean _stopped;
        private UtlPool<Deserializer> _pool;
        private byte _flags;

        Deserializer() {
            setCreated();
        }

        /**
         * Same pool, flag and MemoryStats handling as Serializer.create.
         */
        public final static Deserializer create(boolean pvt) {
            Deserializer deserializer = _entityDeserializerPool.get(null);
            if (pvt) {
                deserializer.setPrivate();
            } else {
                deserializer.clearPrivate();
                _memstats.onEntityDeserializerAllocated(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, !deserializer.isCreated());
            }
            return deserializer.clearPooled();
        }

        public final static Deserializer create() {
            return create(false);
        }

        private final Deserializer setCreated() {
            _flags |= FLG_CREATED;
            return this;
        }

        private final boolean isCreated() {
            return (_flags & FLG_CREATED) != 0;
        }

        private final Deserializer clearCreated() {
            _flags &= ~FLG_CREATED;
            return this;
        }

        private final Deserializer setPooled() {
            _flags |= FLG_POOLED;
            return this;
        }

        private final boolean isPooled() {
            return (_flags & FLG_POOLED) != 0;
        }

        private final Deserializer clearPooled() {
            _flags &= ~FLG_POOLED;
            return this;
        }

        private final Deserializer setPrivate() {
            _flags |= FLG_PRIVATE;
            return this;
        }

        private final boolean isPrivate() {
            return (_flags & FLG_PRIVATE) != 0;
        }

        private final Deserializer clearPrivate() {
            _flags &= ~FLG_PRIVATE;
            return this;
        }

        /**
         * Sets the region to read; nothing is parsed until run().
         */
        public final Deserializer init(long addr, int offset, int len) {
            _addr = addr;
            _offset = offset;
            _len = len;
            return this;
        }

        public final Deserializer init(IOBuffer buffer, int offset, int len) {
            _addr = buffer.getNativeAddress();
            _offset = offset;
            _len = len;
            return this;
        }

        public final boolean isInitialized() {
            return _addr != 0;
        }

        public final int getSerializedLength() {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            return _len;
        }

        /**
         * Copies the region into buffer at offset, after checking that enough room remains.
         */
        public final void getTo(IOBuffer buffer, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if (buffer.getLength() - offset < _len) {
                throw new IllegalArgumentException("not enough space in supplied buffer");
            }
            buffer.putFrom(offset, _addr, _offset, _len);
        }

        /**
         * Raw copy with no room check, so the destination must hold _len bytes.
         */
        public final int getTo(long addr, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            IOBuffer.copy(_addr, _offset, addr, offset, _len);
            return _len;
        }

        /**
         * Walks the fields from _offset until it reaches the limit or stop() is called. Each step
         * reads a 2-byte tag, takes the field id from bit 3 upward, dispatches ids 1 and 2, and
         * skips unknown ids by the type code in the low 3 bits. For a 13-byte buffer holding tag
         * 12 then tag 17: pos 0 gives id 1 and len 8, so pos becomes 10; pos 10 gives id 2 and len
         * 1, so pos becomes 13, the limit, and the loop ends.
         */
        public final void run(Callback cb) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            final long addr = _addr;
            final int lim = _offset + _len;
            int pos = _offset;
            // Reset per run so an earlier stop() cannot end this walk. A stop() called from a
            // callback takes effect at the next loop check, after pos has moved past the current
            // field.
            _stopped = false;

            
            while (!_stopped && pos < lim) {
                final int len;
                // The tag is masked to 16 bits before shifting, so a tag with its top bit set
                // cannot sign-extend into a negative id.
                switch ((IOBuffer.getShort(addr, pos) & 0xFFFF) >>> 3) {
                    case 1: {
                        len = 8;
                        cb.handleSourceTimestamp(IOBuffer.getLong(addr, pos + 2));
                        break;
                    }
                    case 2: {
                        len = 1;
                        // Only byte 0x01 reads as true; every other byte value reads as false.
                        cb.handleSortByExchangeTs(IOBuffer.getByte(addr, pos + 2) == 0x01);
                        break;
                    }

                    default:
                    {
                        // unknown field: skip it based on the encoded type in the low tag bits
                        switch (IOBuffer.getShort(addr, pos) & 0x07) {
                            // Type 0 is length-prefixed, a 4-byte length followed by that many
                            // bytes, so the skip is 4 plus the stored length; a stored length of
                            // 20 skips 24 bytes after the tag.
                            case 0: len = 4 + IOBuffer.getInt(addr, pos + 2); break;
                            case 1: len = 1; break;
                            case 2: len = 2; break;
                            case 3: len = 4; break;
                            case 4: len = 8; break;
                            // Type codes 5 to 7 have no known size, so the walk cannot find the
                            // next tag and throws with the field id.
                            default: throw new IllegalStateException("corrupt field - #" + ((IOBuffer.getShort(addr, pos) & 0xFFFF) >>> 3));
                        }
                        break;
                    }
                }
                // The extra 2 steps over the tag itself.
                pos += 2 + len;
            }
        }

        /**
         * Can be called from inside a callback to end run() once the current field is done.
         */
        public final void stop() {
            _stopped = true;
        }

        @Override
        public final Deserializer init() {
            return this;
        }

        @Override
        public final Deserializer setPool(UtlPool<Deserializer> pool) {
            _pool = pool;
            return this;
        }

        public final UtlPool<Deserializer> getPool() {
            return _pool;
        }

        /**
         * Same flag and pool handling as Serializer.dispose.
         */
        final void dispose() {
            clearCreated();
            if (_pool != null) {
                
                setPooled();
                _pool.put(this);
                if (!isPrivate()) {
                    _memstats.onEntityDeserializerDisposed(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, true);
                }
            }
        }
    }

    
    // Plain-field form of the message. A bitmask tracks which fields are present,
    // _serializedLength tracks the exact size their encoding will take, and _dirty marks that the
    // fields have changed since the bytes last matched them.
    public final static class Pojo implements UtlPool.Item<Pojo> {
        private static final byte FLG_CREATED    = 0x01;
        private static final byte FLG_POOLED     = 0x02;
        private static final byte FLG_PRIVATE    = 0x04;
        private static final byte FLG_ONLY_POJOS = 0x08;

        private final static MemoryStats _memstats = MemoryStats.getInstance();

        /**
         * Bit 0 marks sourceTimestamp as present and bit 1 marks sortByExchangeTs.
         */
        private final long[] _fieldBitmask = new long[1];
        /**
         * Routes decoded values through the normal setters, so presence bits, expected length and
         * the dirty flag update exactly as for a caller's writes.
         */
        private final DeserializationCallback _deserializationCallback = new DeserializationCallback();
        private UtlPool<Pojo> _pool;
        /**
         * Kept equal to the byte count serialize() will produce, so the entity can size its buffer
         * exactly before syncing.
         */
        private int _serializedLength;
        /**
         * False until the Pojo has been filled from bytes or declared empty; the entity's pojo()
         * decodes its buffer only while this is false.
         */
        private boolean _initialized;
        private boolean _readonly;
        private boolean _dirty;
        private byte _flags;

        private class DeserializationCallback implements Deserializer.Callback {
            
            @Override
            public final void handleSourceTimestamp(long val) {
                setSourceTimestamp(val);
            }
            
            @Override
            public final void handleSortByExchangeTs(boolean val) {
                setSortByExchangeTs(val);
            }
        }

        
        private long _usrSourceTimestamp;
        private boolean _usrSortByExchangeTs;

        
        

        Pojo() {
            setCreated();
        }

        
        /**
         * Same pool, flag and MemoryStats handling as Serializer.create.
         */
        public final static Pojo create(boolean pvt) {
            Pojo pojo = _entityPojoPool.get(null);
            if (pvt) {
                pojo.setPrivate();
            } else {
                pojo.clearPrivate();
                _memstats.onEntityPojoAllocated(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, !pojo.isCreated());
            }
            return pojo.clearPooled();
        }

        
        public final static Pojo create() {
            return create(false);
        }

        
        public final boolean hasSourceTimestamp() {
            return (_fieldBitmask[0] & 0x00000001L) != 0;
        }

        
        public final long getSourceTimestamp() {
            return _usrSourceTimestamp;
        }

        
        /**
         * Adds 10 bytes (tag plus long) to the expected length only the first time the field is
         * set, so repeated sets leave the length unchanged. Setting both fields gives 10 + 3 = 13,
         * the same count the Serializer writes. Throws while read-only.
         */
        public final void setSourceTimestamp(long val) {
            if (_readonly) {
                throw new IllegalStateException("node is read only");
            }

            if (!hasSourceTimestamp()) {
                _serializedLength += 10;
            }

            
            _fieldBitmask[0] |= 0x00000001L;
            _usrSourceTimestamp = val;
            
            _dirty = true;
        }
        /**
         * Clearing an absent field does nothing and leaves the dirty flag alone. Otherwise the
         * value returns to 0, the bit drops and 10 bytes come off the expected length.
         */
        public final void clearSourceTimestamp() {
            if (_readonly) {  
                throw new IllegalStateException("node is read only");
            }
            if (!hasSourceTimestamp()) {
                return;
            }

            
            _usrSourceTimestamp = 0;
            _fieldBitmask[0] &= ~0x00000001L;
            

            
            _dirty = true;
            _serializedLength -= 10;
        }

        
        public final boolean hasSortByExchangeTs() {
            return (_fieldBitmask[0] & 0x00000002L) != 0;
        }

        
        public final boolean getSortByExchangeTs() {
            return _usrSortByExchangeTs;
        }

        
        /**
         * Same rule for the flag: 3 bytes (tag plus one byte) are added on the first set only.
         */
        public final void setSortByExchangeTs(boolean val) {
            if (_readonly) {
                throw new IllegalStateException("node is read only");
            }

            if (!hasSortByExchangeTs()) {
                _serializedLength += 3;
            }

            
            _fieldBitmask[0] |= 0x00000002L;
            _usrSortByExchangeTs = val;
            
            _dirty = true;
        }
        /**
         * Does nothing when the flag is absent; otherwise it resets the value and takes 3 bytes
         * off the expected length.
         */
        public final void clearSortByExchangeTs() {
            if (_readonly) {  
                throw new IllegalStateException("node is read only");
            }
            if (!hasSortByExchangeTs()) {
                return;
            }

            
            _usrSortByExchangeTs = false;
            _fieldBitmask[0] &= ~0x00000002L;
            

            
            _dirty = true;
            _serializedLength -= 3;
        }

        
        /**
         * Drops read-only status and every field, and returns the expected length to zero. It
         * marks the Pojo dirty so its empty state is treated as newer than the bytes, and leaves
         * _initialized as it was.
         */
        public final void clear(boolean freeBackingStorage) {
            _readonly = false;
            
            _usrSourceTimestamp = 0;
            _usrSortByExchangeTs = false;
            _fieldBitmask[0] = 0L;
            _serializedLength = 0;
            
            _dirty = true;
        }

        /**
         * Uses the class-wide freeBackingStorageOnClear setting.
         */
        public final void clear() {
            clear(_freeBackingStorageOnClear);
        }

        private final Pojo setCreated() {
            _flags |= FLG_CREATED;
            return this;
        }

        private final boolean isCreated() {
            return (_flags & FLG_CREATED) != 0;
        }

        private final Pojo clearCreated() {
            _flags &= ~FLG_CREATED;
            return this;
        }

        private final Pojo setPooled() {
            _flags |= FLG_POOLED;
            return this;
        }

        private final boolean isPooled() {
            return (_flags & FLG_POOLED) != 0;
        }

        private final Pojo clearPooled() {
            _flags &= ~FLG_POOLED;
            return this;
        }

        private final Pojo setPrivate() {
            _flags |= FLG_PRIVATE;
            return this;
        }

        private final boolean isPrivate() {
            return (_flags & FLG_PRIVATE) != 0;
        }

        private final Pojo clearPrivate() {
            _flags &= ~FLG_PRIVATE;
            return this;
        }

        private final Pojo setOnlyPojos() {
            _flags |= FLG_ONLY_POJOS;
            return this;
        }

        private final boolean isOnlyPojos() {
            return (_flags & FLG_ONLY_POJOS) != 0;
        }

        private final Pojo clearOnlyPojos() {
            _flags &= ~FLG_ONLY_POJOS;
            return this;
        }

        /**
         * Once set, every setter and clear method throws until clear() or reset() lifts it.
         */
        public final void setAsReadOnly() {
            _readonly = true;
        }

        public final boolean isInitialized() {
            return _initialized;
        }

        public final void setInitialized() {
            _initialized = true;
        }

        public final void clearDirty() {
            _dirty = false;
        }

        /**
         * Used after the entity drops its serialized buffer, so the next sync rebuilds the bytes
         * from these fields.
         */
        public final void forceDirty() {
            _dirty = true;
        }

        public final boolean isDirty() {
            return _dirty;
        }

        public final int getSerializedLength() {
            return _serializedLength;
        }

        /**
         * Writes the present fields in id order and returns the byte count from done(). Absent
         * fields write nothing, so an empty Pojo yields zero bytes.
         */
        public final int serialize(Serializer serializer) {
            if (!serializer.isInitialized()) {
                throw new IllegalArgumentException("serializer not initialized");
            }

            if (hasSourceTimestamp()) {
                serializer.sourceTimestamp(_usrSourceTimestamp);
            }
            if (hasSortByExchangeTs()) {
                serializer.sortByExchangeTs(_usrSortByExchangeTs);
            }

            return serializer.done();
        }

        /**
         * Clears first so fields missing from the bytes do not keep old values, then applies each
         * decoded field; a field id that appears twice leaves the later value. The Pojo ends
         * initialized but dirty, because the setters mark it dirty, so the entity clears that flag
         * afterward.
         */
        public final void deserialize(Deserializer deserializer) {
            if (!deserializer.isInitialized()) {
                throw new IllegalArgumentException("deserializer not initialized");
            }

            clear();
            deserializer.run(_deserializationCallback);
            _initialized = true;
        }
        /**
         * Empties the Pojo and marks it neither dirty nor initialized, so the entity's next pojo()
         * call decodes the current bytes afresh.
         */
        public final Pojo reset(boolean freeBackingStorage) {
            clear(freeBackingStorage);
            _dirty = false;
            _initialized = false;    
            return this;
        }

        /**
         * Uses the conserveMemory setting as the storage flag.
         */
        public final Pojo reset() {
            return reset(_conserveMemory);
        }

        /**
         * Hands the Pojo back reset: empty, clean and uninitialized.
         */
        @Override
        public final Pojo init() {
            return reset();
        }

        @Override
        public final Pojo setPool(UtlPool<Pojo> pool) {
            _pool = pool;
            return this;
        }

        public final UtlPool<Pojo> getPool() {
            return _pool;
        }

        /**
         * Same flag and pool handling as Serializer.dispose.
         */
        final void dispose() {
            clearCreated();
            if (_pool != null) {
                
                setPooled();
                _pool.put(this);
                if (!isPrivate()) {
                    _memstats.onEntityPojoDisposed(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, true);
                }
            }
        }
    }

    
    // One-field scanner: run() walks the bytes and stops at the first sourceTimestamp, recording
    // its value and setting a flag, so a later duplicate of the field is never read.
    private final static class SourceTimestampDeserializer extends Deserializer.AbstractCallbackImpl {
        private static final byte FLG_WASRUN = 0x01;
        private static final byte FLG_WASSET = 0x02;

        private long _value;
        private Deserializer _deserializer;
        private byte _flags;

        private final void setWasRun() {
            _flags |= FLG_WASRUN;
        }

        private final void setWasSet() {
            _flags |= FLG_WASSET;
        }

        final void run(Deserializer deserializer) {
            // Flags reset on each run so an earlier node's result is not reported for this one.
            // _value is not reset, so it means something only when wasSet() is true.
            _flags = 0;
            _deserializer = deserializer;
            deserializer.run(this);
            setWasRun();
        }

        final boolean wasRun() {
            return (_flags & FLG_WASRUN) != 0;
        }

        final boolean wasSet() {
            return (_flags & FLG_WASSET) != 0;
        }

        /**
         * stop() ends the walk right after this field.
         */
        @Override
        public final void handleSourceTimestamp(long val) {
            _value = val;
            setWasSet();
            _deserializer.stop();
        }
    }

    // Reflector for sourceTimestamp, used by name-based lookups. Reads come from the Pojo when one
    // is initialized; otherwise the field is found by scanning the serialized bytes, so no Pojo is
    // built.
    private final static RogNonTransactionalField<ConnectorClockTickMessage, Long> _sourceTimestampReflector = new RogNonTransactionalField<ConnectorClockTickMessage, Long>("sourceTimestamp", ConnectorClockTickMessage.class, "sourceTimestamp", Long.class, null) {
        private static final long serialVersionUID = 1L;
        // One scanner per thread, because the reflector is a shared static and each scan leaves
        // its result in the scanner between resolveFieldValue and getResolvedFieldValue.
        private final ThreadLocal<SourceTimestampDeserializer> _fieldDeserializer = new ThreadLocal<SourceTimestampDeserializer>();

        
        private final SourceTimestampDeserializer getFieldDeserializer() {
            SourceTimestampDeserializer fieldDeserializer = _fieldDeserializer.get();
            if (fieldDeserializer == null) {
                _fieldDeserializer.set(fieldDeserializer = new SourceTimestampDeserializer());
            }
            return fieldDeserializer;
        }

        // Without an initialized Pojo, node.deserializer(true) creates an empty buffer if none
        // exists, so an entity with no bytes resolves to absent instead of throwing. The node's
        // deserializer is disposed in finally, even when the scan throws.
        private final boolean resolveFieldValue(ConnectorClockTickMessage node) {
            if (node.hasPojo()) {
                return node.hasSourceTimestamp();
            } else {
                Deserializer entityDeserializer = node.deserializer(true);
                try {
                    SourceTimestampDeserializer fieldDeserializer = getFieldDeserializer();
                    fieldDeserializer.run(entityDeserializer);
                    return fieldDeserializer.wasSet();
                }
                finally {
                    node.disposeDeserializer();
                }
            }
        }

        // Must follow resolveFieldValue on the same thread for the same node, because in the byte
        // path it returns the value left in this thread's scanner.
        private final long getResolvedFieldValue(ConnectorClockTickMessage node) {
            return node.hasPojo() ? node.getSourceTimestamp() : getFieldDeserializer()._value;
        }

        
        // Null clears the field; any other value is unboxed and set, and both paths go through the
        // node's pojo().
        @Override
        public final void setValue(ConnectorClockTickMessage node, Long value) {
            if (value == null) {
                node.clearSourceTimestamp();
            }
            else {
                node.setSourceTimestamp(value);
            }
        }

        
        @Override
        public final boolean hasValue(ConnectorClockTickMessage node) {
            return resolveFieldValue(node);
        }

        
        // Resolves once, then returns null when the field is absent or the stored result when
        // present.
        @Override
        public final Long getValue(ConnectorClockTickMessage node) {
            return resolveFieldValue(node) ? getResolvedFieldValue(node) : null;
        }

        
        // Appends nothing and returns false when the field is absent.
        @Override
        public final boolean appendValueTo(ConnectorClockTickMessage node, XString target) {
            if (resolveFieldValue(node)) {
                target.append(getResolvedFieldValue(node));
                return true;
            }
            else {
                return false;
            }
        }
    };

    
    // Same one-field scanner as SourceTimestampDeserializer, for the boolean flag; the first
    // occurrence in the bytes wins.
    private final static class SortByExchangeTsDeserializer extends Deserializer.AbstractCallbackImpl {
        private static final byte FLG_WASRUN = 0x01;
        private static final byte FLG_WASSET = 0x02;

        private boolean _value;
        private Deserializer _deserializer;
        private byte _flags;

        private final void setWasRun() {
            _flags |= FLG_WASRUN;
        }

        private final void setWasSet() {
            _flags |= FLG_WASSET;
        }

        final void run(Deserializer deserializer) {
            _flags = 0;
            _deserializer = deserializer;
            deserializer.run(this);
            setWasRun();
        }

        final boolean wasRun() {
            return (_flags & FLG_WASRUN) != 0;
        }

        final boolean wasSet() {
            return (_flags & FLG_WASSET) != 0;
        }

        @Override
        public final void handleSortByExchangeTs(boolean val) {
            _value = val;
            setWasSet();
            _deserializer.stop();
        }
    }

    // Reflector for sortByExchangeTs, using the same Pojo-or-bytes resolution and per-thread
    // scanner as the sourceTimestamp reflector.
    private final static RogNonTransactionalField<ConnectorClockTickMessage, Boolean> _sortByExchangeTsReflector = new RogNonTransactionalField<ConnectorClockTickMessage, Boolean>("sortByExchangeTs", ConnectorClockTickMessage.class, "sortByExchangeTs", Boolean.class, null) {
        private static final long serialVersionUID = 1L;
        private final ThreadLocal<SortByExchangeTsDeserializer> _fieldDeserializer = new ThreadLocal<SortByExchangeTsDeserializer>();

        
        private final SortByExchangeTsDeserializer getFieldDeserializer() {
            SortByExchangeTsDeserializer fieldDeserializer = _fieldDeserializer.get();
            if (fieldDeserializer == null) {
                _fieldDeserializer.set(fieldDeserializer = new SortByExchangeTsDeserializer());
            }
            return fieldDeserializer;
        }

        // In the byte path this leaves the value in this thread's scanner, so
        // getResolvedFieldValue must be called after it.
        private final boolean resolveFieldValue(ConnectorClockTickMessage node) {
            if (node.hasPojo()) {
                return node.hasSortByExchangeTs();
            } else {
                Deserializer entityDeserializer = node.deserializer(true);
                try {
                    SortByExchangeTsDeserializer fieldDeserializer = getFieldDeserializer();
                    fieldDeserializer.run(entityDeserializer);
                    return fieldDeserializer.wasSet();
                }
                finally {
                    node.disposeDeserializer();
                }
            }
        }

        private final boolean getResolvedFieldValue(ConnectorClockTickMessage node) {
            return node.hasPojo() ? node.getSortByExchangeTs() : getFieldDeserializer()._value;
        }

        
        @Override
        public final void setValue(ConnectorClockTickMessage node, Boolean value) {
            // Null clears the flag; any other value is unboxed and set.
            if (value == null) {
                node.clearSortByExchangeTs();
            }
            else {
                node.setSortByExchangeTs(value);
            }
        }

        
        @Override
        public final boolean hasValue(ConnectorClockTickMessage node) {
            return resolveFieldValue(node);
        }

        
        @Override
        public final Boolean getValue(ConnectorClockTickMessage node) {
            return resolveFieldValue(node) ? getResolvedFieldValue(node) : null;
        }

        
        @Override
        public final boolean appendValueTo(ConnectorClockTickMessage node, XString target) {
            if (resolveFieldValue(node)) {
                target.append(getResolvedFieldValue(node));
                return true;
            }
            else {
                return false;
            }
        }
    };

    

    // Maps field names to reflectors. Each field is registered under its capitalized and its
    // lower-camel spelling, so lookups accept either spelling and nothing else.
    private final static HashMap<String, IRogFieldReflector<ConnectorClockTickMessage, ?>> _fieldReflectors = new HashMap<String, IRogFieldReflector<ConnectorClockTickMessage, ?>>(2);
    static {
        _fieldReflectors.put("SourceTimestamp", _sourceTimestampReflector);
        _fieldReflectors.put("sourceTimestamp", _sourceTimestampReflector);
        _fieldReflectors.put("SortByExchangeTs", _sortByExchangeTsReflector);
        _fieldReflectors.put("sortByExchangeTs", _sortByExchangeTsReflector);
    }

    private final static boolean _conserveMemory = Config.conserveMemory();
    // Checks the per-class setting first, then the global setting, then the conserve-memory
    // default; the outer Config.getValue uses the inner result as its fallback.
    private final static boolean _freeBackingStorageOnClear = Config.getValue("nv.tuning.memory." + ConnectorClockTickMessage.class.getName() + ".freeBackingStorageOnClear", Config.getValue("nv.tuning.memory.freeBackingStorageOnClear", _conserveMemory));
    // Decides which forms (bytes, Pojo or both) the entity keeps; pojo(), the deserializeFrom
    // methods and saveMemory all read it.
    private final static AdmRuntime.DataStoragePolicy _storagePolicy = AdmRuntime.getDataStoragePolicyForMessages(ConnectorClockTickMessage.class);
    private final static MemoryStats _memstats = MemoryStats.getInstance();
    private final static ConnectorClockTickMessagePoolFactory _connectorClockTickMessageFactory = new ConnectorClockTickMessagePoolFactory();
    private final static ConnectorClockTickMessagePojoPoolFactory _connectorClockTickMessagePojoFactory = new ConnectorClockTickMessagePojoPoolFactory();
    private final static ConnectorClockTickMessageSerializerPoolFactory _connectorClockTickMessageSerializerFactory = new ConnectorClockTickMessageSerializerPoolFactory();
    private final static ConnectorClockTickMessageDeserializerPoolFactory _connectorClockTickMessageDeserializerFactory = new ConnectorClockTickMessageDeserializerPoolFactory();

    // Each pool is created threaded, with class-specific parameters from AdmRuntime and an
    // eviction receiver that reports leaks.
    final static UtlPool<ConnectorClockTickMessage> _entityPool = UtlPool.create("quark.entity", "ConnectorClockTickMessageQuarkEntity.2101.4", _connectorClockTickMessageFactory, AdmRuntime.configurePoolParams(ConnectorClockTickMessage.class, UtlPool.Params.create().setThreaded(true))).setEvictedItemReceiver(new ConnectorClockTickMessagePoolEvictedItemReceiver());
    final static UtlPool<Pojo> _entityPojoPool = UtlPool.create("quark.entity.pojo", "ConnectorClockTickMessageQuarkEntityPojo.2101.4", _connectorClockTickMessagePojoFactory, AdmRuntime.configurePoolParams(Pojo.class, UtlPool.Params.create().setThreaded(true))).setEvictedItemReceiver(new ConnectorClockTickMessagePojoPoolEvictedItemReceiver());
    final static UtlPool<Serializer> _entitySerializerPool = UtlPool.create("quark.entity.serializer", "ConnectorClockTickMessageQuarkEntitySerializer.2101.4", _connectorClockTickMessageSerializerFactory, AdmRuntime.configurePoolParams(Serializer.class, UtlPool.Params.create().setThreaded(true))).setEvictedItemReceiver(new ConnectorClockTickMessageSerializerPoolEvictedItemReceiver());
    final static UtlPool<Deserializer> _entityDeserializerPool = UtlPool.create("quark.entity.deserializer", "ConnectorClockTickMessageQuarkEntityDeserializer.2101.4", _connectorClockTickMessageDeserializerFactory, AdmRuntime.configurePoolParams(Deserializer.class, UtlPool.Params.create().setThreaded(true))).setEvictedItemReceiver(new ConnectorClockTickMessageDeserializerPoolEvictedItemReceiver());

    public static final ConnectorClockTickMessage[] EMPTY_ARRAY = new ConnectorClockTickMessage[0];

    
    // _serializedBufferLength counts the valid bytes in _serializedBuffer, whose capacity can be
    // larger. The serializer, deserializer and Pojo are created lazily and reused until disposed.
    private UtlPool<ConnectorClockTickMessage> _pool;
    private IOBuffer _serializedBuffer;
    private int _serializedBufferLength;
    private Serializer _serializer;
    private Deserializer _deserializer;
    private Pojo _pojo;

    // Package-private; the pool factory above builds instances. Registers the entity as its own
    // message reflector and records the allocation with MemoryStats.
    ConnectorClockTickMessage(UUID id) {
        super((short) -2101, (short) -2101, (short) 4, id, false);
        setMessageReflector(this);
        setMessage(6, this);
        _memstats.onEntityAllocated(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, false);
    }

    

    public final static ConnectorClockTickMessage create() {
        return MessageFactory.createConnectorClockTickMessage();
    }

    public final static ConnectorClockTickMessage create(UUID id) {
        return MessageFactory.createConnectorClockTickMessage(id);
    }

    // Hex form of the two type numbers: 2101 is 0x835 and 4 is 0x4, so the result is "835-4".
    public final static XString getGlobalTypeString() {
        return XString.create(Integer.toHexString(2101) + "-" + Integer.toHexString(4));
    }

    

    // Grows the buffer to at least len bytes, allocating it when absent. MemoryStats is told only
    // when the capacity rises: the old capacity is reported as disposed and the new one as
    // allocated. A request that fits the current capacity leaves the counts untouched.
    private final IOBuffer serializedBuffer(int len) {
        IOBuffer oldBuffer = _serializedBuffer;
        int oldCapacity = oldBuffer != null ? oldBuffer.getCapacity() : 0;
        _serializedBuffer = IOBuffer.ensureCapacity(_serializedBuffer, len, false);
        int newCapacity = _serializedBuffer.getCapacity();
        if (newCapacity > oldCapacity) {
            if (oldBuffer != null) {
                _memstats.onEntityDataDisposed(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, oldCapacity, true);
            }
            _memstats.onEntityDataAllocated(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, newCapacity);
        }
        return _serializedBuffer;
    }

    public final boolean hasSerializedBuffer() {
        return _serializedBuffer != null;
    }

    @JsonIgnore
    public final IOBuffer getSerializedBuffer() {
        return _serializedBuffer;
    }
    @JsonIgnore
    public final int getSerializedBufferCapacity() {
        return hasSerializedBuffer() ? _serializedBuffer.getLength() : 0;
    }

    // Called by Serializer.done() to publish how many bytes are valid.
    final void setSerializedBufferLength(int val) {
        _serializedBufferLength = val;
    }

    @JsonIgnore
    public final int getSerializedBufferLength() {
        return _serializedBufferLength;
    }

    

    

    // Readies the shared serializer to write from the start of this entity's buffer, which first
    // grows to at least length bytes. With autoResizeTargetBuffer, the entity becomes the sizer,
    // so writes past the buffer's length grow it through ensureCapacity below. Without it, this
    // call attaches no sizer.
    public final Serializer serializer(int length, boolean autoResizeTargetBuffer) {
        if (_serializer == null) {
            _serializer = Serializer.create();
        }
        
        serializedBuffer(length);
        
        if (autoResizeTargetBuffer) {
            _serializer.setSizer(this);
        }

        return _serializer.init(this);
    }

    public final Serializer serializer(int minimumLength) {
        return serializer(minimumLength, true);
    }

    // Starts at 1024 bytes with growth enabled.
    public final Serializer serializer() {
        return serializer(1024, true);
    }

    // Growth rule used while serializing. If capacity fits the buffer's length, the address is
    // returned unchanged. Otherwise the length rises to the request when the current capacity
    // covers it, or else to the larger of the request and twice the capacity. With length and
    // capacity both 1024, a request of 1100 gives max(1100, 2048) = 2048. The native address is
    // returned because the buffer may have moved.
    @Override
    public final long ensureCapacity(long addr, int capacity) {
        if (capacity <= _serializedBuffer.getLength()) {
            return addr; 
        }

        

        int newLength =
            (capacity <= _serializedBuffer.getCapacity()) ? capacity : Math.max(capacity, _serializedBuffer.getCapacity() * 2);

        

        

        _serializedBuffer = IOBuffer.ensureCapacity(_serializedBuffer, newLength, true);
        return _serializedBuffer.getNativeAddress();
    }

    

    // Returns the shared deserializer set to the valid bytes. With createBuffer, a missing buffer
    // is first created empty, so the read sees zero bytes; without it, a missing buffer throws.
    public final Deserializer deserializer(boolean createBuffer) {
        if (!hasSerializedBuffer() && createBuffer) {
            serializedBuffer(0);
        }
        if (!hasSerializedBuffer()) {
            throw new IllegalStateException("no backing serialized buffer");
        }

        if (_deserializer == null) {
            _deserializer = Deserializer.create();
        }
        
        return _deserializer.init(_serializedBuffer, 0, _serializedBufferLength);
    }

    public final Deserializer deserializer() {
        return deserializer(false);
    }
    
    // A Pojo counts only once initialized; an allocated but reset Pojo does not, so readers fall
    // back to the bytes.
    public final boolean hasPojo() {
        return _pojo != null && _pojo.isInitialized();
    }

    // Only a dirty, initialized Pojo makes sync() re-encode; otherwise the bytes are taken as
    // current.
    public final boolean hasDirtyPojo() {
        return hasPojo() && _pojo.isDirty();
    }

    // Creates the Pojo from the pool on first use and fills it from the bytes while it is
    // uninitialized, then clears its dirty flag since the bytes produced it. With no bytes it
    // starts empty and initialized. A read-only entity passes that state on. With
    // onlyPojosAfterInit, the serializer, deserializer and bytes are then dropped and the Pojo
    // forced dirty, so the Pojo is the only copy until the next sync.
    public final Pojo pojo(boolean onlyPojosAfterInit) {
        if (_pojo == null) {
            
            if (_storagePolicy != AdmRuntime.DataStoragePolicy.SerializedAndPojo) {
                recordAsDirty();
            }
            _pojo = Pojo.create();
        }

        if (onlyPojosAfterInit) {
            _pojo.setOnlyPojos();
        }
        else {
            _pojo.clearOnlyPojos();
        }
        if (!_pojo.isInitialized()) {
            if (hasSerializedBuffer()) {
                _pojo.deserialize(deserializer());
                _pojo.clearDirty();
            }
            else {
                _pojo.setInitialized();
            }

            if (super.readOnly) {
                _pojo.setAsReadOnly();
            }
        }

        if (onlyPojosAfterInit) {
            conserveMemory(AdmRuntime.DataStoragePolicy.OnlyPojo);
        }

        return _pojo;
    }

    // Drops the bytes after decoding when the policy keeps only a Pojo or allows either form.
    public final Pojo pojo() {
        return pojo(_storagePolicy == AdmRuntime.DataStoragePolicy.OnlyPojo ||
                    _storagePolicy == AdmRuntime.DataStoragePolicy.SerializedOrPojo);
    }

    // Frees the buffer, reports its capacity as disposed and zeroes the length; a later write or
    // read allocates a fresh buffer.
    public final void disposeSerializedBuffer() {
        if (hasSerializedBuffer()) {
            int capacity = _serializedBuffer.getCapacity();
            _serializedBuffer.dispose(); 
            _memstats.onEntityDataDisposed(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, capacity, true);
            _serializedBuffer = null;
            _serializedBufferLength = 0;
        }
    }

    public final void disposeSerializer() {
        if (_serializer != null) {
            _serializer.dispose();
            _serializer = null;
        }
    }

    public final void disposeDeserializer() {
        if (_deserializer != null) {
            _deserializer.dispose();
            _deserializer = null;
        }
    }

    // With sync, the Pojo's edits are first written to the bytes so they survive the Pojo's
    // release.
    public final void disposePojo(boolean sync) {
        if (sync) {
            sync();
        }
        if (_pojo != null) {
            _pojo.dispose();
            _pojo = null;
        }
    }

    public final void disposePojo() {
        disposePojo(false);
    }

    // Applies a storage policy now. OnlySerialized syncs before discarding the Pojo, so no edit is
    // lost. OnlyPojo ensures an initialized Pojo exists before freeing the bytes, then forces it
    // dirty so the next sync rebuilds them. SerializedOrPojo frees the bytes only when an
    // initialized Pojo already holds the fields, and SerializedAndPojo keeps everything.
    private final void conserveMemory(DataStoragePolicy policy) {
        switch (policy) {
            case OnlySerialized: {
                sync();
                disposeSerializer();
                disposeDeserializer();
                disposePojo(false);
                break;
            }
            case OnlyPojo: {
                disposeSerializer();
                disposeDeserializer();
                if (_pojo == null || !_pojo.isInitialized()) {
                    // pojo(false) decodes the bytes without coming back into this method, since
                    // only pojo(true) calls conserveMemory.
                    pojo(false);
                }
                disposeSerializedBuffer();                
                _pojo.forceDirty();
                break;
            }
            case SerializedOrPojo: {
                disposeSerializer();
                disposeDeserializer();
                if (_pojo != null && _pojo.isInitialized()) {
                    disposeSerializedBuffer();
                    _pojo.forceDirty();
                }
                break;
            }
            case SerializedAndPojo: {
                break;
            }
        }
    }

    // With disposeMembers, the Pojo and buffer are released; without it, the Pojo is reset and the
    // buffer kept for reuse with its length set to zero. In both cases the entity stops being
    // read-only.
    public final void clear(boolean disposeMembers, boolean freeBackingStorage) {
        if (_pojo != null) {
            if (disposeMembers) {
                _pojo.clear(freeBackingStorage);
                disposePojo(false);
            }
            else {
                _pojo.reset(freeBackingStorage);
            }
        }
        if (disposeMembers) {
            disposeSerializedBuffer();
        }
        else {
            _serializedBufferLength = 0;
        }
        readOnly = false;
    }

    public final void clear(boolean disposeMembers) {
        clear(disposeMembers, _freeBackingStorageOnClear);
    }

    public final void clear() {
        clear(_conserveMemory, _freeBackingStorageOnClear);
    }

    // Also releases the serializer and deserializer when disposeMembers is true.
    public final void reset(boolean disposeMembers, boolean freeBackingStorage) {
        clear(disposeMembers, freeBackingStorage);
        if (disposeMembers) {
            disposeSerializer();
            disposeDeserializer();
        }
    }

    public final void reset(boolean disposeMembers) {
        reset(disposeMembers, _conserveMemory);
    }

    // Both choices follow the conserveMemory setting.
    public final void reset() {
        reset(_conserveMemory, _conserveMemory);
    }

    // Writes through MessageFactory.mapper as UTF-8 text. Checked exceptions come back wrapped in
    // RuntimeException, and unchecked ones are rethrown unchanged.
    public final String serializeToRawJson() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            MessageFactory.mapper.writeValue(baos, this);
            return new String(baos.toByteArray(), "utf-8");
        }
        catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    // Appends this message's synced bytes to another serializer and returns the byte count, which
    // is zero when there is no buffer.
    public final int serializeTo(Serializer serializer) {
        sync();
        if (hasSerializedBuffer()) {
            serializer.putFrom(_serializedBuffer, 0, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }

    // Updates this entity in place through its JSON-annotated setters, so fields missing from the
    // text keep their current values. Under OnlyPojo the bytes are then dropped, and every failure
    // is wrapped in RuntimeException.
    public final ConnectorClockTickMessage deserializeFromRawJson(String json) {
        try {
            MessageFactory.mapper.reader().withValueToUpdate(this).readValue(json);
            if (_storagePolicy == DataStoragePolicy.OnlyPojo) {
                pojo(true);
            }
            return this;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Copies the deserializer's region into this entity's own buffer, sized to that region's
    // length. The Pojo is reset first, so the next access decodes the new bytes instead of
    // returning old values.
    public final ConnectorClockTickMessage deserializeFrom(Deserializer deserializer) {
        if (!deserializer.isInitialized()) {
            throw new IllegalArgumentException("can only deserialize from an initialized deserializer");
        }
        if (_pojo != null) {
            _pojo.reset();
        }

        _serializedBufferLength = 0;
        if (deserializer  != null) {
            deserializer.getTo(serializedBuffer(_serializedBufferLength = deserializer.getSerializedLength()), 0);
        }

        if (_storagePolicy == DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }

        return this;
    }

    // Copies val's current serialized bytes; for val's Pojo edits to be included, val must be
    // synced first.
    public final ConnectorClockTickMessage deserializeFrom(ConnectorClockTickMessage val) {
        return deserializeFrom(val.getSerializedBuffer(), 0, val.getSerializedBufferLength());
    }

    // Takes over buffer itself instead of copying it. The current buffer is freed and this one
    // becomes the entity's, to be disposed by disposeSerializedBuffer, so the caller must not
    // dispose or reuse it.
    public final ConnectorClockTickMessage wrap(IOBuffer buffer, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }
        disposeSerializedBuffer();
        _serializedBuffer = buffer;
        _serializedBufferLength = len;

        if (_storagePolicy == DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }

        return this;
    }

    // Clears the copy, syncs this entity so the copied bytes include Pojo edits, copies the bytes
    // and then the other copyable fields. Under OnlyPojo, sync has re-created this entity's bytes,
    // so pojo(true) drops them again.
    @Override
    public final void copyInto(ConnectorClockTickMessage copy) {
        copy.clear();
        sync();
        if (hasSerializedBuffer()) {
            copy.deserializeFrom(_serializedBuffer, 0, _serializedBufferLength);
        }
        copyCopyableFieldsToCopy(copy);

        if (_storagePolicy == DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
    }

    // Brings the bytes up to date. A dirty, initialized Pojo is re-encoded from offset zero into a
    // buffer sized to its exact expected length, replacing the old bytes. Otherwise a missing
    // buffer is created empty, so the serialize methods always have one to copy from.
    public final void sync() {
        if (hasDirtyPojo()) {
            _serializedBufferLength = _pojo.serialize(serializer(_pojo.getSerializedLength(), false));
            _pojo.clearDirty();
        }
        else if (!hasSerializedBuffer()) {
            serializedBuffer(0);
        }
    }

    

    // The array is sized to the synced length, so it holds exactly the message; a message with no
    // fields gives an empty array.
    public final byte[] serializeToByteArray() {
        sync();
        byte[] array = new byte[_serializedBufferLength];
        serializeTo(array, 0);
        return array;
    }

    // Throws when fewer than the message's length remain in array after offset.
    public final int serializeTo(byte[] array, int offset) {
        sync();
        if (_serializedBufferLength > (array.length - offset)) {
            throw new IllegalArgumentException("array too small");
        }

        if (hasSerializedBuffer()) {
            _serializedBuffer.getTo(0, array, offset, _serializedBufferLength);
        }

        return _serializedBufferLength;
    }

    public final java.nio.ByteBuffer serializeToByteBuffer() {
        sync();
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(_serializedBufferLength);
        serializeTo(buffer);
        return buffer;
    }

    // Checks room against the capacity, then sets the limit to the position plus the length, so
    // the buffer's remaining region covers exactly the message.
    public final int serializeTo(java.nio.ByteBuffer buffer) {
        sync();
        if (_serializedBufferLength > (buffer.capacity() - buffer.position())) {
            throw new IllegalArgumentException("buffer too small");
        }

        buffer.limit(buffer.position() + _serializedBufferLength);
        if (hasSerializedBuffer()) {
            _serializedBuffer.getTo(0, buffer, _serializedBufferLength);
        }

        return _serializedBufferLength;
    }

    public final IOBuffer serializeToIOBuffer(boolean useNative) {
        sync();
        IOBuffer buffer = IOBuffer.create(_serializedBufferLength);
        serializeTo(buffer, 0);
        return buffer;
    }

    // Throws when fewer than the message's length remain in buffer after offset.
    public final int serializeTo(com.neeve.io.IOBuffer buffer, int offset) {
        sync();
        if (_serializedBufferLength > (buffer.getLength() - offset)) {
            throw new IllegalArgumentException("buffer too small");
        }

        if (hasSerializedBuffer()) {
            _serializedBuffer.getTo(0, buffer, offset, _serializedBufferLength);
        }

        return _serializedBufferLength;
    }

    // Extends the elastic buffer's length to cover offset plus the message, then writes into its
    // backing buffer at the elastic buffer's own offset plus offset.
    public final int serializeTo(com.neeve.io.IOElasticBuffer buffer, int offset) {
        sync();
        buffer.setLength(offset + _serializedBufferLength);
        return serializeTo(buffer.getBackingBufferUnsafe(), buffer.getOffset() + offset);
    }

    public final com.neeve.pkt.PktPacket serializeToPacket() {
        com.neeve.pkt.PktPacket packet = com.neeve.pkt.PktFactory.getInstance().createPacket(257);
        serializeTo(packet);
        return packet;
    }

    // Copies the synced bytes into the packet body and returns the length, which is zero when
    // there is no buffer.
    public final int serializeTo(com.neeve.pkt.PktPacket packet) {
        sync();
        if (hasSerializedBuffer()) {
            packet.getBody().deserialize(_serializedBuffer, 0, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }

    // Raw copy with no room check, so addr plus offset must have room for the synced length.
    public final int serializeTo(long addr, int offset) {
        sync();
        if (hasSerializedBuffer()) {
            _serializedBuffer.getTo(0, addr, offset, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }

    public final String serializeToJson() {
        return serializeToRawJson();
    }

    @Override
    public final ConnectorClockTickMessage deserializeFromByteArray(byte[] array) {
        return deserializeFrom(array, 0, array.length);
    }

    // A null array leaves the entity with zero bytes; otherwise len bytes from offset are copied
    // into a buffer of at least len.
    @Override
    public final ConnectorClockTickMessage deserializeFrom(byte[] array, int offset, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }

        _serializedBufferLength = array != null ? len : 0;
        if (array != null) {
            serializedBuffer(len).putFrom(0, array, offset, len);
        }

        if (_storagePolicy == DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }

        return this;
    }

    @Override
    public final ConnectorClockTickMessage deserializeFromByteBuffer(java.nio.ByteBuffer buffer) {
        return deserializeFrom(buffer);
    }

    // Takes the bytes from the position to the limit; a null buffer leaves zero bytes.
    @Override
    public final ConnectorClockTickMessage deserializeFrom(java.nio.ByteBuffer buffer) {
        if (_pojo != null) {
            _pojo.reset();
        }

        _serializedBufferLength = buffer != null ? buffer.remaining() : 0;
        if (buffer != null) {
            serializedBuffer(_serializedBufferLength).putFrom(0, buffer, buffer.position(), _serializedBufferLength);
        }

        if (_storagePolicy == DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }

        return this;
    }

    @Override
    public final ConnectorClockTickMessage deserializeFrom(com.neeve.io.IOBuffer buffer, int offset, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }

        _serializedBufferLength = buffer != null ? len : 0;
        if (buffer != null) {
            serializedBuffer(len).putFrom(0, buffer, offset, len);
        }

        if (_storagePolicy == DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }

        return this;
    }

    // Translates offset into the backing buffer's coordinates before copying.
    @Override
    public final ConnectorClockTickMessage deserializeFrom(com.neeve.io.IOElasticBuffer buffer, int offset, int len) {
        return deserializeFrom(buffer.getBackingBufferUnsafe(), buffer.getOffset() + offset, len);
    }
    
    @Override
    public final ConnectorClockTickMessage deserializeFromPacket(com.neeve.pkt.PktPacket packet) {
        return deserializeFrom(packet);
    }

    // The packet is disposed in every case, success or failure, so callers must not touch it
    // afterward; failures are rethrown wrapped.
    @Override
    public final ConnectorClockTickMessage deserializeFrom(com.neeve.pkt.PktPacket packet) {
        try {
            com.neeve.io.IOElasticBuffer buffer = packet.getBody().getBuffer();
            deserializeFrom(buffer, 0, buffer.getLength());
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            packet.dispose();
        }
        return this;
    }

    // Copies len bytes from addr plus offset into the entity's buffer, so that address range must
    // be readable.
    @Override
    public final ConnectorClockTickMessage deserializeFrom(long addr, int offset, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }
        _serializedBufferLength = len;
        
        serializedBuffer(len).putFrom(0, addr, offset, len);
        if (_storagePolicy == DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
        return this;
    }

    @Override
    public final ConnectorClockTickMessage deserializeFromJson(String json) {
        deserializeFromRawJson(json);
        return this;
    }

    

    protected final boolean isPooled() {
        return false;
    }

    @Override
    public final ConnectorClockTickMessage copy() {
        ConnectorClockTickMessage copy = create();
        copyInto(copy);
        return copy;
    }

    

    

    
    public boolean needsSync() {
        return false;
    }

    
    // A name counts when it exactly matches a reflector key; otherwise it is resolved as a dotted
    // path against message by reflection.
    public final boolean fieldExists(Object message, String name) {
        if(name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }

        if (_fieldReflectors.containsKey(name)) {
            return true;
        }

        return UtlReflection.hasPath(message, name);
    }

    
    // True for reflector names. Otherwise the property's unwrapped type must be an enum, a
    // primitive, Date, Currency, String or XString; arrays and unresolved names give false.
    public final boolean isFieldReflectable(Object message, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }

        if (_fieldReflectors.containsKey(name)) {
            return true;
        }

        Class<?> c = UtlReflection.getUnwrappedReturnType(message.getClass(), name);
        if (c == null || c.isArray()) {
            return false;
        }

        if (c.isEnum() || c.isPrimitive() ||
            (c == Date.class || c == java.util.Currency.class || c == String.class ||
             XString.class.isAssignableFrom(c))){
            return true;
        }
        return false;
    }

    
    public final String getFieldValueAsString(Object message, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        return getFieldValueAsString(message, name.split("\\."));
    }

    
    // A dotted path is resolved by reflection from this entity. A single name uses its reflector,
    // which reads the bytes directly when no Pojo is initialized. Unknown names and absent fields
    // give null.
    public final String getFieldValueAsString(Object message, String[] pathComponents) {
        if (pathComponents == null || pathComponents.length == 0) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
        }

        if (pathComponents.length != 1) {            
            Object object = UtlReflection.getProperty(this, 0, pathComponents);
            return object == null ? null : String.valueOf(object);
        }

        IRogFieldReflector<ConnectorClockTickMessage, ?> reflector = _fieldReflectors.get(pathComponents[0]);
        if (reflector != null) {
            Object val = reflector.getValue(this);
            if (val != null) {
                return val.toString();
            }
            return null;
        }

        return null;
    }

    
    public final XString getFieldValueAsRawString(Object message, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        return getFieldValueAsRawString(message, name.split("\\."));
    }

    
    // Same lookup as getFieldValueAsString, returning the text as an XString.
    public final XString getFieldValueAsRawString(Object message, String[] pathComponents) {
        if (pathComponents == null || pathComponents.length == 0) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
        }

        if (pathComponents.length != 1) {
            Object object = UtlReflection.getProperty(this, 0, pathComponents);
            return object == null ? null : XString.create(object.toString());
        }

        IRogFieldReflector<ConnectorClockTickMessage, ?> reflector = _fieldReflectors.get(pathComponents[0]);
        if (reflector != null) {
            Object val = reflector.getValue(this);
            if (val != null) {
                return XString.create(val.toString());
            }
            return null;
        }

        return null;
    }

    
    public final boolean appendFieldValueTo(Object message, String name, XString target) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        return appendFieldValueTo(message, name.split("\\."), target);
    }

    
    // Returns whether anything was appended: false for unknown names, absent fields or a null
    // value along a dotted path.
    public final boolean appendFieldValueTo(Object node, String[] pathComponents, XString target) {
        if (pathComponents == null || pathComponents.length == 0) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
        }

        if (pathComponents.length != 1) {
            Object object = UtlReflection.getProperty(this, 0, pathComponents);
            if (object == null) {
                return false;
            }
            target.append(object.toString());
            return true;
        }

        IRogFieldReflector<ConnectorClockTickMessage, ?> reflector = _fieldReflectors.get(pathComponents[0]);
        if (reflector != null) {
            return reflector.appendValueTo(this, target);
        }

        return false;
    }

    public final IStoreObject.EncodingType getContentEncodingType() {
        return IStoreObject.EncodingType.Quark;
    }

    public final com.neeve.pkt.PktPacket serialize() {
        return serializeToPacket();
    }

    @Override
    public final ConnectorClockTickMessage deserialize(com.neeve.pkt.PktPacket packet) {
        return deserializeFromPacket(packet);
    }

    
    public final IStoreObject setFieldValue(int id, Object val) {
        return this;
    }

    // Reads through the getters, which decode the bytes into a Pojo if needed; absent fields are
    // visited with their defaults, 0 and false.
    protected final void visitFields(RogGraphVisitor visitor) {
        visitField(visitor, "sourceTimestamp", getSourceTimestamp());
        visitField(visitor, "sortByExchangeTs", getSortByExchangeTs());
    }

    // The current Pojo becomes read-only too; a Pojo created later picks up the state in pojo().
    @Override
    public final void setAsReadOnly() {
        super.setAsReadOnly();
        if (_pojo != null) {
            _pojo.setAsReadOnly();
        }
    }

    // Under SerializedAndPojo this keeps only the bytes; under any other policy it applies that
    // policy.
    public final void saveMemory() {
        conserveMemory(_storagePolicy == DataStoragePolicy.SerializedAndPojo ? DataStoragePolicy.OnlySerialized : _storagePolicy);
    }

    
    // Acts only when the count from RogNode.dispose reaches zero: it optionally clears with
    // storage freed, then returns the entity to its pool and records the disposal. A negative
    // count with a pool is treated as a repeated dispose and throws, and any other count leaves
    // the entity untouched.
    public int dispose(boolean freeBackingStorage) {
        int count = super.dispose();
        if (count < 0 && _pool != null) {
            throw new IllegalStateException("attempt to dispose an already disposed entity");
        }
        if (count == 0) {
            if (freeBackingStorage) {
                clear(_conserveMemory, true);
            }
            if (_pool != null) {
                _pool.put(this);
                _memstats.onEntityDisposed(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, true);
            }
        }
        return count;
    }

    @Override
    public int dispose() {
        return dispose(false);
    }

    
    // Records the entity as allocated again, with the reuse argument set to true.
    @Override
    public void undispose(UUID id) {
        super.undispose(id);
        _memstats.onEntityAllocated(ConnectorClockTickMessage.class, MemoryStats.EntityType.Message, true);
    }


    

    // Matches field id 1 in the tag the Serializer writes.
    public final static int getSourceTimestampFieldId() {
        return 1;
    }

    
    // Every accessor goes through pojo(), so the first access decodes the bytes and, under
    // OnlyPojo or SerializedOrPojo, then drops them.
    @Override
    @JsonProperty("sourceTimestamp")
    public final void setSourceTimestamp(long val) {
        pojo().setSourceTimestamp(val);
    }

    // Null clears the field, matching how the reflector treats null.
    @Override
    @JsonIgnore
    public final void setSourceTimestampAsObject(Long val) {
        if (val == null) {
            clearSourceTimestamp();
        }
        else {
            setSourceTimestamp(val);
        }
    }

    // Returns 0 when the field is absent; hasSourceTimestamp or the AsObject form tells absence
    // apart from zero.
    @Override
    @JsonIgnore
    public final long getSourceTimestamp() {
        return pojo().getSourceTimestamp();
    }

    // Null when the field is absent, and NON_NULL then leaves the key out of the JSON output.
    @Override
    @JsonProperty("sourceTimestamp")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public final Long getSourceTimestampAsObject() {
        return !hasSourceTimestamp() ? null : getSourceTimestamp();
    }

    @Override
    public final boolean hasSourceTimestamp() {
        return pojo().hasSourceTimestamp();
    }

    @Override
    public final void clearSourceTimestamp(){
        pojo().clearSourceTimestamp();
    }

    // Matches field id 2 in the tag the Serializer writes.
    public final static int getSortByExchangeTsFieldId() {
        return 2;
    }

    
    @Override
    @JsonProperty("sortByExchangeTs")
    public final void setSortByExchangeTs(boolean val) {
        pojo().setSortByExchangeTs(val);
    }

    @Override
    @JsonIgnore
    public final void setSortByExchangeTsAsObject(Boolean val) {
        if (val == null) {
            clearSortByExchangeTs();
        }
        else {
            setSortByExchangeTs(val);
        }
    }

    // Returns false when the flag is absent; hasSortByExchangeTs tells absence apart from false.
    @Override
    @JsonIgnore
    public final boolean getSortByExchangeTs() {
        return pojo().getSortByExchangeTs();
    }

    @Override
    @JsonProperty("sortByExchangeTs")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public final Boolean getSortByExchangeTsAsObject() {
        return !hasSortByExchangeTs() ? null : getSortByExchangeTs();
    }

    @Override
    public final boolean hasSortByExchangeTs() {
        return pojo().hasSortByExchangeTs();
    }

    @Override
    public final void clearSortByExchangeTs(){
        pojo().clearSortByExchangeTs();
    }



    

    // Splits on dots but accepts only a single name; unknown names give null, and the cast to the
    // caller's T is unchecked.
    public final static <T> IRogFieldReflector<ConnectorClockTickMessage,T> getFieldReflector(String name) {
        if(name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        return getFieldReflector(name.split("\\."));
    }

    
    public final static <T> IRogFieldReflector<ConnectorClockTickMessage,T> getFieldReflector(String[] pathComponents) {
        if (pathComponents == null || pathComponents.length == 0) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
        }
        if (pathComponents.length != 1) {
            throw new IllegalArgumentException("fetching of reflectable field accessors for nested fields is currently not supported");
        }
        return (IRogFieldReflector<ConnectorClockTickMessage,T>)_fieldReflectors.get(pathComponents[0]);
    }
    
    // Looks the name up exactly as given, without splitting on dots, and returns null for unknown
    // names or absent fields.
    public final Object getQueryFieldValue(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        IRogFieldReflector<ConnectorClockTickMessage, ?> reflector = _fieldReflectors.get(name);
        return reflector != null ? reflector.getValue(this) : null;
    }


    

    // Pool init hook; resets using the conserveMemory settings.
    @Override
    public final ConnectorClockTickMessage init() {
        reset();
        return this;
    }

    @Override
    public final ConnectorClockTickMessage setPool(UtlPool<ConnectorClockTickMessage> pool) {
        _pool = pool;
        return this;
    }

    public final UtlPool<ConnectorClockTickMessage> getPool() {
        return _pool;
    }

    // Builds a fresh mapper on each call that sees only annotated members, formats dates in GMT as
    // yyyyMMdd-HH:mm:ss.SSS and indents when nv.indent.json is set. With includeMetadata, the
    // output is wrapped as {"metadata": <metadata>, "data": <message>}, using the given names when
    // they are not null.
    public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
        final ObjectMapper mapper = new ObjectMapper();
        final boolean indent = Config.getValue("nv.indent.json", false);
        mapper
            .configure(MapperFeature.USE_ANNOTATIONS, true)
            .configure(MapperFeature.AUTO_DETECT_GETTERS, false)
            .configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false)
            .configure(MapperFeature.AUTO_DETECT_FIELDS, false)
            .configure(MapperFeature.AUTO_DETECT_SETTERS, false)
            .configure(MapperFeature.AUTO_DETECT_CREATORS, false)
            .configure(MapperFeature.USE_GETTERS_AS_SETTERS, true)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(SerializationFeature.INDENT_OUTPUT, indent);
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        mapper.setDateFormat(dateFormat);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (includeMetadata) {
                StringBuffer sb = new StringBuffer();
                sb
                    .append("{\"").append(metadataObjectName == null ? "metadata" : metadataObjectName).append("\":")
                    .append(metadataToJsonString()).append(",")
                    .append(indent ? "\n" : " ")
                    .append("\"").append(payloadObjectName == null ? "data" : payloadObjectName).append("\":")
                    .append(indent ? "\n" : " ");
                baos.write(sb.toString().getBytes("utf-8"));
            }
            mapper.writeValue(baos, this);
            if (includeMetadata) {
                baos.write((indent ? "\n}" : "}").getBytes("utf-8"));
            }
            return new String(baos.toByteArray(), "utf-8");
        }
        catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    public final String toJsonString() {
        return toJsonString(false, null, null);
    }

    // Lists only the present fields, separated by commas. c++ returns the old count, so only the
    // first present field compares equal to FLD_FIRST and gets no comma. For example, timestamp 5
    // and flag true give "... {SourceTimestamp=5,SortByExchangeTs=true}".
    @Override
    public final String toString() {
        final int FLD_NONE  = 0;
        final int FLD_FIRST = 0;
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString()).append(" {");
        int c = FLD_NONE;
        if (hasSourceTimestamp()) {
            builder.append(FLD_FIRST == c++ ? "" : ",").append("SourceTimestamp=").append(getSourceTimestamp());
        }
        if (hasSortByExchangeTs()) {
            builder.append(FLD_FIRST == c++ ? "" : ",").append("SortByExchangeTs=").append(getSortByExchangeTs());
        }
        builder.append("}");
        return builder.toString();
    }
}
