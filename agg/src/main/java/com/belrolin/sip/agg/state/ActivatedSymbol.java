/*
 * Holds one state entity with a single optional name field, kept as encoded bytes in a natively
 * allocated block, as a decoded Pojo, or as both, and converts between the two on demand. Edits go
 * through pojo(), which decodes the block on first use. sync() re-encodes a dirty Pojo through a
 * pooled Serializer, and every serializeTo overload calls sync() before copying bytes out; the
 * binary deserializeFrom overloads reset the Pojo and copy bytes in. The configured
 * DataStoragePolicy decides, through conserveMemory, which form is kept after a change. The
 * entity, Pojo, Serializer and Deserializer all come from thread-enabled UtlPool instances and
 * return through dispose(), with MemoryStats told of each allocation, disposal and eviction.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.AdmRuntime;
import com.neeve.config.Config;
import com.neeve.lang.IXStringFactory;
import com.neeve.memory.MemoryStats;
import com.neeve.util.UtlPool;

@com.neeve.adm.runtime.annotations.AdmGenerated(encoding = "quark", compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)")
@com.neeve.adm.runtime.annotations.AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2800, ofid = -2800, typeId = 10)
@com.fasterxml.jackson.annotation.JsonPropertyOrder({"name"})
public final class ActivatedSymbol
        extends com.neeve.rog.impl.RogNode 
        implements IActivatedSymbol, com.neeve.rog.IRogXStringMapElement, com.neeve.io.IIONativeBackedEntity, com.neeve.rog.IRogJsonizable, com.neeve.sma.MessageReflector, com.neeve.query.impl.index.IdxMappable, UtlPool.Item<ActivatedSymbol>, com.neeve.adm.runtime.AdmRuntime.BufferSizer {


    
    // Argument holder passed to the entity pool's factory. id carries the UUID the new entity is
    // built with, and wasCreated is set only by createItem, so after a pool get it tells a freshly
    // built instance from a reused one.
    static final class ActivatedSymbolPoolFactoryItemCreateArgument {
        UUID id;
        
        boolean wasCreated;

        /**
         * Resets wasCreated to false on each use, so a true left by an earlier get cannot carry
         * into the next check.
         */
        ActivatedSymbolPoolFactoryItemCreateArgument init(UUID id) {
            this.id = id;
            this.wasCreated = false;;
            return this;
        }
    }
    
    // Builds a new ActivatedSymbol when the entity pool has none to hand out. The argument must be
    // an ActivatedSymbolPoolFactoryItemCreateArgument, because createItem casts it without a
    // check.
    private static final class ActivatedSymbolPoolFactory implements UtlPool.Factory<ActivatedSymbol> {
        
        @SuppressWarnings("unchecked")
        @Override
        public final ActivatedSymbol createItem(Object arg) {
            ActivatedSymbolPoolFactoryItemCreateArgument args = (ActivatedSymbolPoolFactoryItemCreateArgument)arg;
            args.wasCreated = true;
            return new ActivatedSymbol(args.id);
        }

        /* (non-Javadoc)
         * @see com.neeve.util.UtlPool.Factory#createItemArray(int)
         */
        @Override
        public final ActivatedSymbol[] createItemArray(final int length) {
            return new ActivatedSymbol[length];
        }
    }


    // Handles entities the pool drops instead of keeping. It frees their native block through
    // clear(false, true) and records the drop as a leak in MemoryStats.
    private static final class ActivatedSymbolPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<ActivatedSymbol> {
        @SuppressWarnings("unchecked")
        @Override
        public final void process(final ActivatedSymbol evictedItem) {
            evictedItem.clear(false, true);
            _memstats.onEntityLeaked(ActivatedSymbol.class, MemoryStats.EntityType.Entity);
        }
    }


    
    // Factory for Pojo instances. It ignores its argument, which is why Pojo.create can pass null
    // to the pool.
    private static final class ActivatedSymbolPojoPoolFactory implements UtlPool.Factory<Pojo> { 
        @Override
        public final Pojo createItem(Object arg) {
            return new Pojo();
        }

        /* (non-Javadoc)
         * @see com.neeve.util.UtlPool.Factory#createItemArray(int)
         */
        @Override
        public final Pojo[] createItemArray(final int length) {
            return new Pojo[length];
        }
    }

    // An evicted Pojo has its backing storage freed before it is counted as leaked.
    private static final class ActivatedSymbolPojoPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Pojo> {
        @Override
        public final void process(final Pojo evictedItem) {
            evictedItem.clear(true);
            _memstats.onEntityPojoLeaked(ActivatedSymbol.class, MemoryStats.EntityType.Entity);
        }
    }
    // Supplies new Serializers. Like the Pojo factory, it ignores the create argument.
    private static final class ActivatedSymbolSerializerPoolFactory implements UtlPool.Factory<Serializer> {
        public final Serializer createItem(Object arg) {
            return new Serializer();
        }

        /* (non-Javadoc)
         * @see com.neeve.util.UtlPool.Factory#createItemArray(int)
         */
        @Override
        public final Serializer[] createItemArray(final int length) {
            return new Serializer[length];
        }
    }

    // An evicted serializer is only counted as leaked; nothing is released from it here.
    private static final class ActivatedSymbolSerializerPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Serializer> {
        @Override
        public final void process(final Serializer evictedItem) {
            _memstats.onEntitySerializerLeaked(ActivatedSymbol.class, MemoryStats.EntityType.Entity);
        }
    }

    private static final class ActivatedSymbolDeserializerPoolFactory implements UtlPool.Factory<Deserializer> {
        public final Deserializer createItem(Object arg) {
            return new Deserializer();
        }

        /* (non-Javadoc)
         * @see com.neeve.util.UtlPool.Factory#createItemArray(int)
         */
        @Override
        public final Deserializer[] createItemArray(final int length) {
            return new Deserializer[length];
        }
    }

    private static final class ActivatedSymbolDeserializerPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Deserializer> {
        @Override
        public final void process(final Deserializer evictedItem) {
            _memstats.onEntityDeserializerLeaked(ActivatedSymbol.class, MemoryStats.EntityType.Entity);
        }
    }


    // Appends tagged fields to a native region at _addr and tracks the write position in _len.
    // When a sizer is set, it grows the region before each write and picks up the new address.
    // Each field is a 2-byte tag, a 4-byte length and the value bytes. done() returns the total
    // and, when the serializer is bound to an entity, stores it as that entity's serialized
    // length.
    public static final class Serializer implements com.neeve.quark.IQuarkChildSerializationCompletionCallback, UtlPool.Item<Serializer>, com.neeve.adm.runtime.AdmRuntime.BufferSizer {
        
        /**
         * Bits in _flags. CREATED is set by the constructor and cleared on dispose. POOLED marks
         * an instance sitting in its pool. PRIVATE keeps create and dispose from reporting to
         * MemoryStats.
         */
        private static final byte FLG_CREATED = 0x01;
        private static final byte FLG_POOLED = 0x02;
        private static final byte FLG_PRIVATE = 0x04;
                
        private static final MemoryStats _memstats = MemoryStats.getInstance();

        private ActivatedSymbol _entity;
        private int _mark;
        private int _len;
        private long _addr;
        private com.neeve.adm.runtime.AdmRuntime.BufferSizer _sizer;
        

        private UtlPool<Serializer> _pool;
        private byte _flags;

        Serializer() {
            setCreated();
        }

        /**
         * Takes an instance from the shared serializer pool. FLG_CREATED is set only by the
         * constructor and cleared on dispose, so !isCreated() is true exactly when a pooled
         * instance is being reused, and that is what MemoryStats receives. A private serializer
         * skips this report, and dispose skips the matching one.
         */
        public static final Serializer create(boolean pvt) {
            final Serializer serializer =  _entitySerializerPool.get(null);
            if (pvt) {
                serializer.setPrivate();
            } else {
                serializer.clearPrivate();
                _memstats.onEntitySerializerAllocated(ActivatedSymbol.class, MemoryStats.EntityType.Entity, !serializer.isCreated());
            }
            return serializer.clearPooled();
        }

        public static final Serializer create() {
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
         * Lets the sizer grow the region to at least val bytes. The sizer may return a different
         * address, so _addr is replaced and later writes go to the new block. Without a sizer
         * nothing is checked, and the caller must have sized the region beforehand.
         */
        private final void ensureCapacity(int val) {
            if (_sizer != null) {
                _addr = _sizer.ensureCapacity(_addr, val);
            }
        }


        /**
         * Points the serializer at addr with len bytes already present, so appends start at offset
         * len. _entity is dropped so done() reports to no entity, and _mark = -1 means no child
         * serialization is open.
         */
        public final Serializer init(long addr, int len) {
            _entity = null;
            _addr = addr;
            _mark = -1;
            _len = len;
            return this;
        }

        public final Serializer init(com.neeve.io.IOBuffer buffer, int len) {
            return init(buffer.getNativeAddress(), len);
        }

        public final Serializer init(com.neeve.io.IOBuffer buffer) {
            return init(buffer.getNativeAddress(), 0);
        }

        /**
         * Binds to the entity's current block from offset 0. It remembers the entity so done() can
         * write the final length back through setSerializedBufferLength.
         */
        final Serializer init(ActivatedSymbol entity) {
            this.init(entity.getSerializedBuffer(), 0);
            _entity = entity;
            return this;
        }

        public final Serializer setSizer(com.neeve.adm.runtime.AdmRuntime.BufferSizer sizer) {
            _sizer = sizer;
            return this;
        }

        public final boolean hasSizer() {
            return _sizer != null;
        }

        /**
         * An address of zero means no init has run; every read and write below checks this first.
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
         * Copies the _len bytes written so far, starting at offset 0 of the region, into buffer at
         * offset. It first checks that the buffer has room for all of them.
         */
        public final void getTo(com.neeve.io.IOBuffer buffer, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if ((buffer.getLength()-offset) < _len) {
                throw new IllegalArgumentException("not enough space in supplied buffer");
            }
            buffer.putFrom(offset, _addr, 0, _len);
        }

        /**
         * The target here has no known length, so no room check is made. The caller must supply at
         * least _len bytes at addr + offset.
         */
        public final int getTo(long addr, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            com.neeve.io.IOBuffer.copy(_addr, 0, addr, offset, _len);
            return _len;
        }
        
        /**
         * Appends len raw bytes from buffer at offset after the current end, growing first when a
         * sizer is set, then moves _len past them. No tag is written, so the bytes must already be
         * encoded fields.
         */
        public final void putFrom(com.neeve.io.IOBuffer buffer, int offset, int len) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if (hasSizer()) {
                ensureCapacity(_len+len);
            }
            buffer.getTo(offset, _addr, _len, len);
            _len += len;
        }
        
        public final void putFrom(long addr, int offset, int len) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if (hasSizer()) {
                ensureCapacity(_len+len);
            }
            com.neeve.io.IOBuffer.copy(addr, offset, _addr, _len, len);
            _len += len;
        }
        
        

        /**
         * Writes the name field as tag 8, whose field number is 8 >>> 3 = 1 and whose low bits 0
         * mark a length-prefixed value. Then come the 4-byte character count and one byte per
         * character. Writing "AB" at _len 0 puts the tag in bytes 0..1, the count 2 in bytes 2..5
         * and the characters in bytes 6..7, leaving _len at 8. A null value writes nothing, so the
         * field stays absent.
         */
        public final Serializer name(String val) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            // The name cannot be appended while a child object's length slot at _mark is still
            // open.
            if (_mark >= 0) {
                throw new IllegalStateException("child object serialization in progress");
            }
            if (val == null) {
                return this;
            }
            // The 6 covers the 2-byte tag plus the 4-byte length prefix.
            if (hasSizer()) {
                ensureCapacity(_len+6+val.length());
            }

            com.neeve.io.IOBuffer.putShort(_addr, _len, (short)8); _len += 2;
            com.neeve.io.IOBuffer.putInt(_addr, _len, val.length()); _len += 4;
            com.neeve.io.IOBuffer.putASCIICharSequence(_addr, _len, val); _len += val.length();
            return this;
        }

        /**
         * An XString that is null, or holds a null value, writes nothing. Otherwise its
         * serializedLength becomes the prefix, and getTo returns the number of bytes it copied,
         * which advances _len.
         */
        public final Serializer name(com.neeve.lang.XString val) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if (_mark >= 0) {
                throw new IllegalStateException("child object serialization in progress");
            }
            if (val == null || val.isNull()) {
                return this;
            }
            if (hasSizer()) {
                ensureCapacity(_len+6+val.serializedLength());
            }

            com.neeve.io.IOBuffer.putShort(_addr, _len, (short)8); _len += 2;
            com.neeve.io.IOBuffer.putInt(_addr, _len, val.serializedLength()); _len += 4;
            _len += val.getTo(_addr, _len);
            return this;
        }

        /**
         * Writes len bytes of val starting at offset, under the same tag and prefix. Only val is
         * checked for null, so offset and len must lie inside the array.
         */
        public final Serializer name(byte[] val, int offset, int len) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if (_mark >= 0) {
                throw new IllegalStateException("child object serialization in progress");
            }
            if (val == null) {
                return this;
            }
            if (hasSizer()) {
                ensureCapacity(_len+6+len);
            }

            com.neeve.io.IOBuffer.putShort(_addr, _len, (short)8); _len += 2;
            com.neeve.io.IOBuffer.putInt(_addr, _len, len); _len += 4;
            com.neeve.io.IOBuffer.putFrom(_addr, _len, val, offset, len); _len += len;
            return this;
        }

        /**
         * Encodes the whole array. The array must not be null, because its length is read before
         * the null check in the three-argument overload.
         */
        public final Serializer name(byte[] val) {
            return name(val, 0, val.length);
        }

        /**
         * Copies an undecoded string directly from another region, with its serializedLength as
         * the prefix. A name read by a Deserializer can therefore be re-encoded without building a
         * String.
         */
        public final Serializer name(com.neeve.lang.XStringDeserializer val) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if (_mark >= 0) {
                throw new IllegalStateException("child object serialization in progress");
            }
            if (val == null) {
                return this;
            }
            if (hasSizer()) {
                ensureCapacity(_len+6+val.serializedLength());
            }

            com.neeve.io.IOBuffer.putShort(_addr, _len, (short)8); _len += 2;
            com.neeve.io.IOBuffer.putInt(_addr, _len, val.serializedLength()); _len += 4;
            _len += val.getTo(_addr, _len);
            return this;
        }

        /**
         * Same layout as the byte-array overload, copying len bytes from val starting at offset.
         */
        public final Serializer name(com.neeve.io.IOBuffer val, int offset, int len) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if (_mark >= 0) {
                throw new IllegalStateException("child object serialization in progress");
            }
            if (val == null) {
                return this;
            }
            if (hasSizer()) {
                ensureCapacity(_len+6+len);
            }

            com.neeve.io.IOBuffer.putShort(_addr, _len, (short)8); _len += 2;
            com.neeve.io.IOBuffer.putInt(_addr, _len, len); _len += 4;
            val.getTo(offset, _addr, _len, len); _len += len;
            return this;
        }

        
        /**
         * Ends a pass. The length goes to the bound entity, if there is one, and any open child
         * mark is dropped. The returned count runs from the start of the region.
         */
        public final int done() {
            if (_entity != null) {
                _entity.setSerializedBufferLength(_len);
            }
            _mark = -1;
            return _len;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Serializer init() {
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Serializer setPool(final UtlPool<Serializer> pool) {
            _pool = pool;
            return this;
        }

        public final UtlPool<Serializer> getPool() {
            return _pool;
        }

        /**
         * Returns the serializer to its pool if it has one. POOLED is set and CREATED cleared, so
         * the next create reports it as reused. Without a pool, the instance is simply left for
         * garbage collection.
         */
        final void dispose() {
            clearCreated();
            if (_pool != null) {
                setPooled();
                _pool.put(this);
                if (!isPrivate()) {
                    _memstats.onEntitySerializerDisposed(ActivatedSymbol.class, MemoryStats.EntityType.Entity, true);
                }
            }
        }

        /**
         * Requires _mark to hold an open offset. It writes len - _len into the int at _mark, takes
         * len as the new end of data and closes the mark.
         */
        @Override
        public final void childSerializeComplete(int len) {
            if (_mark < 0) {
                throw new IllegalStateException("child object serialization in not in progress");
            }
            com.neeve.io.IOBuffer.putInt(_addr, _mark, len-_len);
            _len = len;
            _mark = -1;
        }

        /**
         * Acts as a BufferSizer for nested writers. It forwards to this serializer's own sizer,
         * which must be set, and adopts the returned address as _addr.
         */
        @Override
        public final long ensureCapacity(long addr, int capacity) {
            return _addr = _sizer.ensureCapacity(addr, capacity);
        }
    }

    // Walks the tagged fields in a native region, starting at _offset and covering _len bytes.
    // Each name field is handed to a Callback as an undecoded XStringDeserializer, and other
    // fields are skipped by size. It only reads, so the region can be an entity's block or any
    // caller memory.
    public static final class Deserializer  implements UtlPool.Item<Deserializer> {
        
        public interface Callback {
            void handleName(com.neeve.lang.XStringDeserializer val);
        }
        
        /**
         * Empty default, so a callback overrides only the fields it needs.
         */
        public static abstract class AbstractCallbackImpl implements Callback {
            @Override
            public void handleName(com.neeve.lang.XStringDeserializer val) { }
        }

        /**
         * One reusable string view per Deserializer. Each name field re-inits it, so a callback
         * must copy the value before run moves on.
         */
        private final com.neeve.lang.XStringDeserializer _stringDeserializer = com.neeve.lang.XStringDeserializer.create();

        
        private static final byte FLG_CREATED = 0x01;
        private static final byte FLG_POOLED = 0x02;
        private static final byte FLG_PRIVATE = 0x04;
                
        private static final MemoryStats _memstats = MemoryStats.getInstance();

        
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
         * Follows the same pool and MemoryStats rules as Serializer.create.
         */
        public static final Deserializer create(boolean pvt) {
            final Deserializer deserializer =  _entityDeserializerPool.get(null);
            if (pvt) {
                deserializer.setPrivate();
            } else {
                deserializer.clearPrivate();
                _memstats.onEntityDeserializerAllocated(ActivatedSymbol.class, MemoryStats.EntityType.Entity, !deserializer.isCreated());
            }
            return deserializer.clearPooled();
        }

        public static final Deserializer create() {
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
         * Only records the region; nothing is read until run.
         */
        public final Deserializer init(long addr, int offset, int len) {
            _addr = addr;
            _offset = offset;
            _len = len;
            return this;
        }

        public final Deserializer init(com.neeve.io.IOBuffer buffer, int offset, int len) {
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
         * Copies the _len bytes starting at _offset, not at 0, into buffer at offset after
         * checking for room.
         */
        public final void getTo(com.neeve.io.IOBuffer buffer, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if ((buffer.getLength()-offset) < _len) {
                throw new IllegalArgumentException("not enough space in supplied buffer");
            }
            buffer.putFrom(offset, _addr, _offset, _len);
        }

        public final int getTo(long addr, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            com.neeve.io.IOBuffer.copy(_addr, _offset, addr, offset, _len);
            return _len;
        }
        

        /**
         * Reads a 2-byte tag at pos and shifts off its low three bits to get the field number. For
         * field 1, the name, the 4-byte length at pos+2 gives flen and the value starts at pos+6.
         * Adding 4 to flen lets pos += 2 + flen step over tag, prefix and value. For "AB" at pos
         * 0, flen 2 becomes 6 and pos moves to 8. The loop ends when pos reaches or passes lim, or
         * after stop().
         */
        public final void run(Callback cb) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
                
            final long addr = _addr;
            final int lim = _offset + _len;
            int pos = _offset;

            // Cleared on each run, so a stop() from an earlier pass does not end this one at once.
            _stopped = false;

            while (!_stopped && pos < lim) {
                int flen;
                switch ((com.neeve.io.IOBuffer.getShort(addr, pos) & 0xFFFF) >>> 3) {

                    case 1: { // name
                        flen = (com.neeve.io.IOBuffer.getInt(addr, pos+2)); 
                        cb.handleName(_stringDeserializer.init(addr, pos+6, flen)); 
                        flen+=4; 
                        break;
                    }
                    default: {
                        // Unknown fields are sized from the tag's low three bits. 0x00 means a
                        // 4-byte length prefix followed by that many bytes. 0x01, 0x02, 0x03 and
                        // 0x04 mean fixed widths of 1, 2, 4 and 8 bytes.
                        switch (com.neeve.io.IOBuffer.getShort(addr, pos) & 0x07) {
                            case 0x00: flen = 4 + (com.neeve.io.IOBuffer.getInt(addr, pos+2)); break;
                            case 0x01: flen = 1;  break;
                            case 0x02: flen = 2; break;
                            case 0x03: flen = 4; break;
                            case 0x04: flen = 8; break;
                            // Low bits other than 0 through 4 do not describe a field size, so the
                            // scan fails with the field number in the message.
                            default: throw new IllegalStateException("corrupt field - #"+((com.neeve.io.IOBuffer.getShort(addr, pos) & 0xFFFF) >>> 3));
                        }
                    }
                }
                // Every field, known or not, advances by the 2-byte tag plus flen.
                pos += 2+flen;
            }
        }

        /**
         * Takes effect at the next loop test, so the field whose callback called stop is the last
         * one handled.
         */
        public final void stop() {
            _stopped = true;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Deserializer init() {
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Deserializer setPool(final UtlPool<Deserializer> pool) {
            _pool = pool;
            return this;
        }

        public final UtlPool<Deserializer> getPool() {
            return _pool;
        }

        /**
         * Follows the same pool and MemoryStats rules as Serializer.dispose.
         */
        final void dispose() {
            clearCreated();
            if (_pool != null) {
                setPooled();
                _pool.put(this);
                if (!isPrivate()) {
                    _memstats.onEntityDeserializerDisposed(ActivatedSymbol.class, MemoryStats.EntityType.Entity, true);
                }
            }
        }

    }
    
    // Decoded, editable form of the entity's fields. It keeps the name in an XString, a bitmask
    // bit marking whether the name is present, and a running _serializedLength equal to the bytes
    // serialize would write, so sync can size the block before encoding. _dirty marks edits not
    // yet encoded, and _initialized marks whether the fields have been loaded.
    public static final class Pojo implements UtlPool.Item<Pojo> {

        /**
         * Passes each name found by Deserializer.run to setNameFrom, so loading uses the same
         * length bookkeeping as an edit.
         */
        private final class DeserializationCallback implements Deserializer.Callback {
            @Override
            public final void handleName(com.neeve.lang.XStringDeserializer val) {
                setNameFrom(val);
            }    
        }

        private static final MemoryStats _memstats = MemoryStats.getInstance();

        // Private Bitmask
        private final long[] _fieldBitmask = new long[1];

        private static final byte FLG_CREATED = 0x01;
        private static final byte FLG_POOLED = 0x02;
        private static final byte FLG_PRIVATE = 0x04;
        /**
         * FLG_ONLY_POJOS records the onlyPojos argument of the last ActivatedSymbol.pojo call.
         */
        private static final byte FLG_ONLY_POJOS = 0x08;
        

        private final DeserializationCallback _deserializationCallback;
        private UtlPool<Pojo> _pool;
        /**
         * Sum over the present fields of 2 tag bytes, 4 prefix bytes and the value's serialized
         * bytes; zero when no field is set.
         */
        private int _serializedLength;
        private boolean _initialized;
        private boolean _readonly;
        private boolean _dirty;
        private byte _flags;

        Pojo() {
            
            this._deserializationCallback = new DeserializationCallback();

            setCreated();
        }

        public static final Pojo create(boolean pvt) {
            final Pojo pojo =  _entityPojoPool.get(null);
            if (pvt) {
                pojo.setPrivate();
            } else {
                pojo.clearPrivate();
                _memstats.onEntityPojoAllocated(ActivatedSymbol.class, MemoryStats.EntityType.Entity, !pojo.isCreated());
            }
            return pojo.clearPooled();
        }

        public static final Pojo create() {
            return create(false);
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
         * Once set, every setNameFrom and clearName throws; only clear and reset lift it.
         */
        public final void setAsReadOnly() {
            this._readonly = true;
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
         * Writes the name only when its bit is set, then done() returns the total length. The
         * serializer must already be initialized; when it is bound to the entity, the entity also
         * receives that length.
         */
        public final int serialize(Serializer serializer) {
            if (!serializer.isInitialized()) {
                throw new IllegalArgumentException("serializer not initialized");
            }
            if (hasName()) {
                serializer.name(this._usrName);
            }
                
            return serializer.done();
        }
            
        /**
         * Clears first, so fields missing from the bytes end up absent, then lets the callback
         * rebuild the name and _serializedLength. Those setters leave the Pojo dirty, so a caller
         * that loaded unchanged bytes clears the flag itself, as ActivatedSymbol.pojo does.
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
         * Name storage. Its content counts only while bit 0 of the bitmask is set, because a clear
         * that keeps storage leaves the old characters in place.
         */
        private com.neeve.lang.XString _usrName = com.neeve.lang.XString.create();

        /**
         * Bit 0 of the first bitmask word marks the name as present.
         */
        public final boolean hasName() {
            return (_fieldBitmask[0] & 0x0000000000000001L) != 0;
        }

        /**
         * Returns the internal XString itself, so the caller sees later edits. Returns null when
         * the name is absent or holds a null value.
         */
        public final com.neeve.lang.XString getName() {
            if (hasName() && !_usrName.isNull()) {
                return _usrName;
            }
            return null;
        }

        /**
         * Copies into val, or clears val when there is no name, so val never keeps an earlier
         * value.
         */
        public final void getNameTo(com.neeve.lang.XString val) {
            if (hasName() && !_usrName.isNull()) {
                _usrName.getTo(val);
            } else {
                val.clear();
            }
        }

        /**
         * Measures the stored bytes before and after the write. If the name was present, only the
         * difference is added; otherwise the full 2 + 4 + bytes entry is added and bit 0 is set.
         * Going from a 3-byte name to a 5-byte name adds 2, and setting a 5-byte name on an empty
         * Pojo adds 11. A null value clears the field instead.
         */
        public final void setNameFrom(String val) {
            if (_readonly) {
                throw new IllegalStateException("node is read only");
            }
            if (val == null) {
                this.clearName(); return;
            }
                
            int nbytes1 = _usrName.serializedLength();
            _usrName.setFrom(val);
            int nbytes2 = _usrName.serializedLength();

            if (this.hasName()) {
                this._serializedLength += nbytes2 - nbytes1;
            } else {
                this._serializedLength += nbytes2 + 4 + 2;
                _fieldBitmask[0] |= 0x0000000000000001L;
            }
            _dirty = true;
        }
            

        /**
         * Uses the same bookkeeping as the String overload, with the same null rule.
         */
        public final void setNameFrom(CharSequence val) {
            if (_readonly) {
                throw new IllegalStateException("node is read only");
            }
            if (val == null) {
                this.clearName(); return;
            }
                
            int nbytes1 = _usrName.serializedLength();
            _usrName.setFrom(val);
            int nbytes2 = _usrName.serializedLength();

            if (this.hasName()) {
                this._serializedLength += nbytes2 - nbytes1;
            } else {
                this._serializedLength += nbytes2 + 4 + 2;
                _fieldBitmask[0] |= 0x0000000000000001L;
            }
            _dirty = true;
        }
            
        /**
         * The number is stored through XString.setFrom(long). There is no null case, so the field
         * always ends up set.
         */
        public final void setNameFrom(long val) {
            if (_readonly) {
                throw new IllegalStateException("node is read only");
            }
                
            int nbytes1 = _usrName.serializedLength();
            _usrName.setFrom(val);
            int nbytes2 = _usrName.serializedLength();

            if (this.hasName()) {
                this._serializedLength += nbytes2 - nbytes1;
            } else {
                this._serializedLength += nbytes2 + 4 + 2;
                _fieldBitmask[0] |= 0x0000000000000001L;
            }
            _dirty = true;
        }

        /**
         * Stores len bytes of val from offset; a null array clears the field.
         */
        public final void setNameFrom(byte[] val, int offset, int len) {
            if (_readonly) {
                throw new IllegalStateException("node is read only");
            }
            if (val == null) {
                this.clearName(); return;
            }
                
            int nbytes1 = _usrName.serializedLength();
            _usrName.setFrom(val, offset, len);
            int nbytes2 = _usrName.serializedLength();

            if (this.hasName()) {
                this._serializedLength += nbytes2 - nbytes1;
            } else {
                this._serializedLength += nbytes2 + 4 + 2;
                _fieldBitmask[0] |= 0x0000000000000001L;
            }
            _dirty = true;
        }
            
        /**
         * A null XString, or one holding a null value, clears the field instead of storing it.
         */
        public final void setNameFrom(com.neeve.lang.XString val) {
            if (_readonly) {
                throw new IllegalStateException("node is read only");
            }
            if (val == null || val.isNull()) {
                this.clearName(); return;
            }
                
            int nbytes1 = _usrName.serializedLength();
            _usrName.setFrom(val);
            int nbytes2 = _usrName.serializedLength();

            if (this.hasName()) {
                this._serializedLength += nbytes2 - nbytes1;
            } else {
                this._serializedLength += nbytes2 + 4 + 2;
                _fieldBitmask[0] |= 0x0000000000000001L;
            }
            _dirty = true;
        }
            
        /**
         * Copies an undecoded string view into the name storage. Deserializer.run takes this path
         * through DeserializationCallback when a Pojo is loaded.
         */
        public final void setNameFrom(com.neeve.lang.XStringDeserializer val) {
            if (_readonly) {
                throw new IllegalStateException("node is read only");
            }
            if (val == null) {
                this.clearName(); return;
            }
                
            int nbytes1 = _usrName.serializedLength();
            val.getTo(_usrName);
            int nbytes2 = _usrName.serializedLength();

            if (this.hasName()) {
                this._serializedLength += nbytes2 - nbytes1;
            } else {
                this._serializedLength += nbytes2 + 4 + 2;
                _fieldBitmask[0] |= 0x0000000000000001L;
            }
            _dirty = true;
        }
            

        /**
         * Removes exactly what the setters added, 2 + 4 + the current byte count, before emptying
         * the storage, so _serializedLength stays equal to the encoded size. An absent name makes
         * this a no-op.
         */
        public final void clearName(boolean freeBackingStorage) {
            if (_readonly) {
                throw new IllegalStateException("node is read only");
            }
            if (!hasName()) {
                return;
            }
            _serializedLength -= (_usrName.serializedLength() + 4 + 2);
            _usrName.clear(freeBackingStorage);
            _fieldBitmask[0] &= ~0x0000000000000001L;
            _dirty = true;
        }
            
        public final void clearName() {
            clearName(false);
        }
            

        /**
         * Read-only is lifted first, so clearName(true) cannot throw. Zeroing the bitmask and
         * length drops every field at once. If storage is kept, the old name bytes stay in the
         * XString but are ignored because the bit is clear. The Pojo is left dirty, so a later
         * sync writes the empty state.
         */
        public final void clear(boolean freeBackingStorage) {
            this._readonly = false;
        
            if (freeBackingStorage) { 
                clearName(true);
            }

            _fieldBitmask[0] = 0;
            _serializedLength = 0;
            _dirty = true;
        }

        /**
         * Uses the class-level freeBackingStorageOnClear setting.
         */
        public final void clear() {
            this.clear(_freeBackingStorageOnClear);
        }


        /**
         * Clears, then marks the Pojo neither dirty nor initialized, so ActivatedSymbol.pojo
         * decodes it again from the serialized block on next use.
         */
        public final Pojo reset(boolean freeBackingStorage) {
            clear(freeBackingStorage);
            _dirty = false;

            _initialized = false;

            return this;
        }

        /**
         * Frees storage only when memory conservation is configured.
         */
        public final Pojo reset() {
            return reset(_conserveMemory);
        }

        /**
         * Pool hook run when a Pojo is handed out again; it resets using the conserveMemory
         * setting.
         */
        @SuppressWarnings("unchecked")
        @Override
        public final Pojo init() {
            return reset();
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Pojo setPool(final UtlPool<Pojo> pool) {
            _pool = pool;
            return this;
        }

        public final UtlPool<Pojo> getPool() {
            return _pool;
        }

        final void dispose() {
            clearCreated();
            if (_pool != null) {
                setPooled();
                _pool.put(this);
                if (!isPrivate()) {
                    _memstats.onEntityPojoDisposed(ActivatedSymbol.class, MemoryStats.EntityType.Entity, true);
                }
            }
        }
    }


    
            // Callback that copies the first name field it sees into _value and then stops the
            // scan, so a lookup reads no further than that field. The flags record whether run
            // finished and whether a name was found; run clears both first.
            private static final class NameDeserializer extends Deserializer.AbstractCallbackImpl {
        private static final byte FLG_WASRUN = 0x01;
        private static final byte FLG_WASSET = 0x02;

        private final com.neeve.lang.XString _value = com.neeve.lang.XString.create();
        private Deserializer _deserializer;
        private byte _flags;

        private final void setWasRun() {
            _flags |= FLG_WASRUN;
        }
        
        private final void setWasSet() {
            _flags |= FLG_WASSET;
        }
        
        /**
         * The Deserializer is stored before the scan starts because handleName calls stop on it.
         */
        final void run(Deserializer deserializer) {
            _flags = 0;
            this._deserializer = deserializer;
            deserializer.run(this);
            this.setWasRun();
        }
        
        final boolean wasRun() {
            return (_flags & FLG_WASRUN) != 0;
        }
        
        final boolean wasSet() {
            return (_flags & FLG_WASSET) != 0;
        }

        @Override
        public final void handleName(com.neeve.lang.XStringDeserializer val) {
            val.getTo(_value);
            setWasSet();
            _deserializer.stop();
        }
    }
    
    // Reflector for the name field. It reads through the Pojo when one is loaded and otherwise
    // scans the serialized bytes. It keeps one NameDeserializer per thread, so concurrent readers
    // never share _value.
    private static final com.neeve.rog.impl.RogTransactionalField<ActivatedSymbol, String> _nameReflector = new com.neeve.rog.impl.RogTransactionalField<ActivatedSymbol, String>(4, "name", ActivatedSymbol.class, "name", String.class, null) {
    
        private static final long serialVersionUID = 1;
    
        private final ThreadLocal<NameDeserializer> _fieldDeserializer = new ThreadLocal<NameDeserializer>();
                
        private final NameDeserializer getFieldDeserializer() {
            NameDeserializer fieldDeserializer = _fieldDeserializer.get();
            if (fieldDeserializer == null) {
                _fieldDeserializer.set(fieldDeserializer = new NameDeserializer());
            }
            return fieldDeserializer;
        }
        
        // Reports whether the node has a name. With no initialized Pojo it scans the block,
        // creating an empty one if needed, and on success leaves the value in this thread's
        // NameDeserializer. The node's Deserializer goes back to its pool in the finally block,
        // even if the scan throws.
        private final boolean resolveFieldValue(ActivatedSymbol node) {
            if (node.hasPojo()) {
                return node.hasName();
            } 
            
            
            // no pojo: look the field up in the serialized buffer
            final Deserializer entityDeserializer = node.deserializer(true);
            try {
                final NameDeserializer fieldDeserializer = getFieldDeserializer();
                fieldDeserializer.run(entityDeserializer);
                return fieldDeserializer.wasSet();
            } finally {
                node.disposeDeserializer();
            }
        }
        
        
        // Must follow resolveFieldValue on the same thread. Without a Pojo it returns the value
        // that call left in the thread-local deserializer, and the next scan overwrites it.
        private final com.neeve.lang.XString getResolvedFieldValue(ActivatedSymbol node) {
            if (node.hasPojo()) {
                return node.getNameUnsafe();
            }
            return getFieldDeserializer()._value;
        }
        
        
        // A null value clears the field. Anything else goes through setName, so the update is
        // recorded and read-only is enforced.
        @Override
        public final void setValue(ActivatedSymbol node, String value) {
            if (value == null) {
                node.clearName();
            } else {
                node.setName(value);
            }
        }

        @Override
        public final boolean hasValue(ActivatedSymbol node) {
            return resolveFieldValue(node);
        }
        
        @Override
        public final String getValue(ActivatedSymbol node) {
            // Resolving once and reading right afterwards keeps both steps on the same scan
            // result.
            final com.neeve.lang.XString val = resolveFieldValue(node) ? getResolvedFieldValue(node) : null;
            return val == null ? null : val.getValue();
        }
        
        @Override
        public final boolean appendValueTo(ActivatedSymbol node, com.neeve.lang.XString target) {
            if (resolveFieldValue(node)) {
                target.append(getResolvedFieldValue(node));
                return true;
            }
            return false;
        }
    };

    // "Name" and "name" both map to the same reflector, so either spelling works and any other
    // lookup returns null.
    private static final java.util.HashMap<String, com.neeve.rog.IRogFieldReflector<ActivatedSymbol, ?>> _fieldReflectors = new java.util.HashMap<String, com.neeve.rog.IRogFieldReflector<ActivatedSymbol, ?>>(1);
    
    static {
 
        _fieldReflectors.put("Name", _nameReflector);
        _fieldReflectors.put("name", _nameReflector);
    }

    // Read once when the class loads. It is the default for disposing members in clear() and
    // reset(), and for freeing storage in Pojo.reset and reset().
    private static final boolean _conserveMemory;
    static {
        _conserveMemory = Config.conserveMemory();
    }
    // A class-specific setting overrides the global one, which in turn defaults to conserveMemory.
    private static final boolean _freeBackingStorageOnClear;
    static {
        _freeBackingStorageOnClear = Config.getValue("nv.tuning.memory." + ActivatedSymbol.class.getName() + ".freeBackingStorageOnClear",
            Config.getValue("nv.tuning.memory.freeBackingStorageOnClear",
                _conserveMemory));
    }
    // Policy fixed for this class when it loads. It decides which form pojo(), the deserializeFrom
    // overloads and saveMemory keep.
    private static final com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy _storagePolicy;
    static {
        _storagePolicy = com.neeve.adm.runtime.AdmRuntime.getDataStoragePolicyForState(ActivatedSymbol.class);
    }




    // Trims the entity to the form the policy asks for. OnlySerialized syncs first, so Pojo edits
    // reach the block before the Pojo goes back to its pool. OnlyPojo makes sure a loaded Pojo
    // exists before freeing the block, then marks it dirty so the next sync re-encodes.
    // SerializedOrPojo frees the block only when a loaded Pojo holds the data. Any other policy
    // changes nothing.
    private final void conserveMemory(com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy storagePolicy) {
        switch (storagePolicy) {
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
                    // Passes onlyPojos false so pojo() does not call conserveMemory again from
                    // inside this switch.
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
            default: break;
        }
    }


    // Shared MemoryStats instance that every allocation, disposal and leak in this class reports
    // to.
    private static final MemoryStats _memstats = MemoryStats.getInstance();

    private static final ActivatedSymbolPoolFactory _activatedSymbolFactory = new ActivatedSymbolPoolFactory();
    private static final ActivatedSymbolPojoPoolFactory _activatedSymbolPojoFactory = new ActivatedSymbolPojoPoolFactory();
    private static final ActivatedSymbolSerializerPoolFactory _activatedSymbolSerializerFactory = new ActivatedSymbolSerializerPoolFactory();
    private static final ActivatedSymbolDeserializerPoolFactory _activatedSymbolDeserializerFactory = new ActivatedSymbolDeserializerPoolFactory();

    // Entity pool. Items are built by _activatedSymbolFactory, whose createItem needs an
    // ActivatedSymbolPoolFactoryItemCreateArgument as its argument.
    static final UtlPool<ActivatedSymbol> _entityPool = UtlPool.create("quark.entity", "ActivatedSymbolQuarkEntity.2800.10", _activatedSymbolFactory, AdmRuntime.configurePoolParams(ActivatedSymbol.class, UtlPool.Params.create().setThreaded(true))).setEvictedItemReceiver(new ActivatedSymbolPoolEvictedItemReceiver());
    // Pojo, Serializer and Deserializer pools follow; their factories ignore the argument, so the
    // create methods pass null.
    static final UtlPool<Pojo> _entityPojoPool = UtlPool.create("quark.entity.pojo", "ActivatedSymbolQuarkEntityPojo.2800.10", _activatedSymbolPojoFactory, AdmRuntime.configurePoolParams(Pojo.class, UtlPool.Params.create().setThreaded(true))).setEvictedItemReceiver(new ActivatedSymbolPojoPoolEvictedItemReceiver());
    static final UtlPool<Serializer> _entitySerializerPool = UtlPool.create("quark.entity.serializer", "ActivatedSymbolQuarkEntitySerializer.2800.10", _activatedSymbolSerializerFactory, AdmRuntime.configurePoolParams(Serializer.class, UtlPool.Params.create().setThreaded(true))).setEvictedItemReceiver(new ActivatedSymbolSerializerPoolEvictedItemReceiver());
    static final UtlPool<Deserializer> _entityDeserializerPool = UtlPool.create("quark.entity.deserializer", "ActivatedSymbolQuarkEntityDeserializer.2800.10", _activatedSymbolDeserializerFactory, AdmRuntime.configurePoolParams(Deserializer.class, UtlPool.Params.create().setThreaded(true))).setEvictedItemReceiver(new ActivatedSymbolDeserializerPoolEvictedItemReceiver());



    // Native block address, zero when there is none. _serializedBufferLength counts the valid
    // encoded bytes, and _serializedBufferCapacity the allocated size.
    private long _serializedBuffer;
    private int _serializedBufferLength;
    private int _serializedBufferCapacity;

    private Serializer _serializer;
    private Deserializer _deserializer;
    private Pojo _pojo;

    private UtlPool<ActivatedSymbol> _pool;

    // Package-private; callers use create, which goes through StateFactory. The constructor
    // reports a fresh allocation, not a reuse.
    ActivatedSymbol(UUID id) {
        super((short)-2800, (short)0, (short)10, id, true);
        
        _memstats.onEntityAllocated(ActivatedSymbol.class, MemoryStats.EntityType.Entity, false);
    }
    public static ActivatedSymbol create() {
        return StateFactory.createActivatedSymbol();
    }

    public static ActivatedSymbol create(UUID id) {
        return StateFactory.createActivatedSymbol(id);
    }

    

    // Makes sure the block holds at least max(len, 3) bytes and returns it, so even len 0 gives a
    // usable address; a request for 0 on an empty entity allocates 3. MemoryStats sees the old
    // block disposed and the new size allocated only when capacity grows. Smaller requests keep
    // the current block and capacity, and the valid length is never touched.
    private final long serializedBuffer(int len) {
        long oldBuffer = _serializedBuffer;
        int oldCapacity = _serializedBufferCapacity;

        // ensure a minimal buffer is allocated
        int newCapacity = Math.max(len, 3);

        // The returned address replaces the stored one, because the block may move when it grows.
        _serializedBuffer = com.neeve.io.IOBuffer.ensureMemoryBlockCapacity(_serializedBuffer, _serializedBufferCapacity, newCapacity, false);
        
        if (newCapacity > oldCapacity) {
            if (oldBuffer != 0) {
                _memstats.onEntityDataDisposed(ActivatedSymbol.class, MemoryStats.EntityType.Entity, oldCapacity, true);
            }
            _memstats.onEntityDataAllocated(ActivatedSymbol.class, MemoryStats.EntityType.Entity, newCapacity);
            _serializedBufferCapacity = newCapacity;
        }
        return _serializedBuffer;
    }


    public boolean needsSync() {
        return false;
    }

    public final boolean hasSerializedBuffer() {
        return _serializedBuffer != 0;
    }

    @JsonIgnore
    public final long getSerializedBuffer() { 
        return _serializedBuffer; 
    }
    
    @JsonIgnore
    public final int getSerializedBufferCapacity() { 
        return _serializedBufferCapacity; 
    }
    
    final void setSerializedBufferLength(final int val) {
        this._serializedBufferLength = val;                
    }

    @JsonIgnore
    public final int getSerializedBufferLength() { 
        return _serializedBufferLength; 
    }

    // Reuses one Serializer per entity, sizes the block for length bytes, and binds the serializer
    // to the block from offset 0. With autoResizeTargetBuffer, the entity becomes the serializer's
    // sizer, so writes past the capacity grow the block.
    public final Serializer serializer(final int length, boolean autoResizeTargetBuffer) {
        if (_serializer == null) {
            _serializer = Serializer.create();
        }
        serializedBuffer(length);
        if (autoResizeTargetBuffer) {
            _serializer.setSizer(this);
        }
        return _serializer.init(this);
    }



    public final Serializer serializer(final int minimumLength) {
        return serializer(minimumLength, true);
    }
    
    public final Serializer serializer() {
        // 1024 is only the starting capacity; with auto-resize the block still grows as needed.
        return serializer(1024, true);
    }
    
    // Grows the block to the larger of the request and twice the current capacity. With 1024
    // allocated, a request for 1030 yields 2048. A request that already fits returns addr
    // unchanged.
    @Override
    public final long ensureCapacity(long addr, int capacity) {
        if (capacity <= _serializedBufferCapacity) {
            return addr;
        }
        final int newLength = (capacity <= _serializedBufferCapacity ? capacity : Math.max(capacity, _serializedBufferCapacity * 2));
        _serializedBuffer = com.neeve.io.IOBuffer.ensureMemoryBlockCapacity(_serializedBuffer, _serializedBufferCapacity, newLength, false);
        _serializedBufferCapacity = newLength;
        return _serializedBuffer;
    }

    // Binds the entity's pooled Deserializer to the valid bytes. With createBuffer, an entity with
    // no block gets an empty 3-byte one and a scan finds no fields; without it, a missing block
    // throws.
    public final Deserializer deserializer(final boolean createBuffer) {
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


    // A Pojo that exists but was reset does not count until it is loaded again.
    public final boolean hasPojo() { 
        return _pojo != null && _pojo.isInitialized();
    }

    public final boolean hasDirtyPojo() { 
        return hasPojo() && _pojo.isDirty();
    }

    // Creates the Pojo on demand and records the entity as dirty, unless the policy keeps both
    // forms. On first use the Pojo is loaded from the serialized bytes and its dirty flag cleared,
    // since it matches them; with no bytes it starts empty and initialized. A read-only entity
    // passes that state to the Pojo. With onlyPojos, the serialized block is freed afterwards.
    public final Pojo pojo(final boolean onlyPojos) {
        if (_pojo == null) {
            if (_storagePolicy != com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.SerializedAndPojo) {
                recordAsDirty();
            }
            _pojo = Pojo.create();
        }
        if (onlyPojos) {
            _pojo.setOnlyPojos();
        } else {
            _pojo.clearOnlyPojos();
        }
        if (!_pojo.isInitialized()) {
            if (hasSerializedBuffer()) {
                _pojo.deserialize(deserializer());
                _pojo.clearDirty();
            } else {
                _pojo.setInitialized();
            }
            if (this.readOnly) {
                _pojo.setAsReadOnly();
            }
        }
        if (onlyPojos) {
            conserveMemory(com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.OnlyPojo);
        }
        return _pojo;
    }

    public final Pojo pojo() {
        // Policies that may drop the serialized form pass true, so the block is freed once the
        // Pojo is loaded.
        return pojo(_storagePolicy == com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.OnlyPojo || _storagePolicy == com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.SerializedOrPojo);
    }

    // Frees the block and zeroes address, length and capacity. gcDisposed only changes how
    // MemoryStats records the release.
    public final void disposeSerializedBuffer(final boolean gcDisposed) {
        if (hasSerializedBuffer()) {
            com.neeve.io.IOBuffer.freeMemoryBlock(_serializedBuffer, _serializedBufferCapacity);
            _memstats.onEntityDataDisposed(ActivatedSymbol.class, MemoryStats.EntityType.Entity, _serializedBufferCapacity, !gcDisposed);
            _serializedBuffer = 0;
            _serializedBufferLength = 0;
            _serializedBufferCapacity = 0;
        }
    }
    

    public final void disposeSerializedBuffer() {
        disposeSerializedBuffer(false);
    }

    // Returns the serializer to its pool and forgets it; serializer() makes a new one on next use.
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

    // Syncs first when asked, so Pojo edits are encoded before the Pojo goes back to its pool.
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

    

    // With disposeMembers, the Pojo is cleared and returned to its pool; otherwise it stays
    // attached but reset, to be reloaded on next use. The block is freed when either flag is set;
    // otherwise only its length goes to zero and the capacity is kept for reuse. The cached map
    // key and the read-only state are cleared as well.
    public final void clear(final boolean disposeMembers, final boolean freeBackingStorage) {
        if (_pojo != null) {
            if (disposeMembers) {
                _pojo.clear(freeBackingStorage);
                disposePojo(false);
            } else {
                _pojo.reset(freeBackingStorage);
            }
        }
        if (freeBackingStorage || disposeMembers) {
            disposeSerializedBuffer();
        } else {
            _serializedBufferLength = 0;
        }

        clearXStringMapKey(freeBackingStorage);
        
        this.readOnly = false;


    }

    public final void clear(final boolean disposeMembers) {
        clear(disposeMembers, _freeBackingStorageOnClear);
    }




    public final void clear() {
        clear(_conserveMemory, _freeBackingStorageOnClear);
    }


    // Besides what clear does, disposeMembers also returns the Serializer and Deserializer to
    // their pools.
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

    public final void reset() {
        reset(_conserveMemory, _conserveMemory);
    }

    
    // Uses the shared StateFactory mapper. Checked exceptions are wrapped in RuntimeException, and
    // unchecked ones pass through unchanged.
    public final String serializeToRawJson() {
        final java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        try {
            StateFactory.mapper.writeValue(baos, this);
            return new String(baos.toByteArray(), "utf-8");
        } catch (Exception ex) {
            if (ex instanceof RuntimeException) {
                throw (RuntimeException)ex;
            }
            throw new RuntimeException(ex);
        } 
    }

    // Appends this entity's encoded bytes to another serializer, which grows its target if it has
    // a sizer. The return value is this entity's byte count, not the serializer's total.
    public final int serializeTo(Serializer serializer) {
        sync();
        if (hasSerializedBuffer()) {
            serializer.putFrom(_serializedBuffer, 0, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }





    // Jackson updates this instance in place through the annotated setName, which writes the Pojo;
    // under OnlyPojo the block is then dropped. Every failure comes out as a RuntimeException.
    public final ActivatedSymbol deserializeFromRawJson(String json) {
        try {
            StateFactory.mapper.reader().withValueToUpdate(this).readValue(json);
            if (_storagePolicy == com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.OnlyPojo) {
                pojo(true);
            }
            return this;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } 
    }

    // The Pojo is reset first, so it reloads from the new bytes instead of keeping old values. The
    // bytes are then copied into a block sized to the deserializer's length.
    public final ActivatedSymbol deserializeFrom(Deserializer deserializer) {
        if (!deserializer.isInitialized()) {
            throw new IllegalArgumentException("can only deserialize from an initialized deserializer");
        }
        if (_pojo != null) {
            _pojo.reset();
        }
        _serializedBufferLength = 0;
        if (deserializer != null) {
            // The assignment inside the call sets the valid length before serializedBuffer sizes
            // the block to it.
            deserializer.getTo(serializedBuffer((_serializedBufferLength = deserializer.getSerializedLength())), 0);
        }
        if (_storagePolicy == com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
        return this;
    }

    // Takes val's bytes as they stand; call val.sync() first if val's Pojo holds edits.
    public final ActivatedSymbol deserializeFrom(ActivatedSymbol val) {
        return deserializeFrom(val.getSerializedBuffer(), 0, val.getSerializedBufferLength());
    }


    // Adopts the buffer's native memory without copying. Any owned block is freed first, the
    // capacity stays 0, and buffer must remain valid for as long as the entity reads from it.
    public final ActivatedSymbol wrap(com.neeve.io.IOBuffer buffer, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }
        disposeSerializedBuffer();
        _serializedBuffer = buffer.getNativeAddress();
        _serializedBufferLength = len;
        if (_storagePolicy == com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
        return this;
    }    
    



    // Clears copy, brings this entity's bytes up to date with sync, and copies them into copy's
    // own block.
    public final void copyInto(ActivatedSymbol copy) {
        copy.clear();
        sync();
        if (hasSerializedBuffer()) {
            copy.deserializeFrom(_serializedBuffer, 0, _serializedBufferLength);
        }
        if (_storagePolicy == com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
    }

    // A dirty Pojo is re-encoded into a block of exactly its tracked length, with auto-resize off,
    // and then marked clean. Otherwise sync only makes sure a block exists and leaves its length
    // unchanged.
    public final void sync() {
        if (hasDirtyPojo()) {
            _serializedBufferLength = _pojo.serialize(serializer(_pojo.getSerializedLength(), false));
            _pojo.clearDirty();
        } else {
            if (!hasSerializedBuffer()) {
                serializedBuffer(0);
            }
        }
    }

    // sync runs before the array is sized, so the length includes any pending Pojo edits.
    public final byte[] serializeToByteArray() {
        sync();
        byte[] array = new byte[_serializedBufferLength];
        serializeTo(array, 0);
        return array;
    }

    // Throws before copying when the array has fewer than the encoded length's bytes after offset.
    public final int serializeTo(byte[] array, int offset) {
        sync();
        if (_serializedBufferLength > (array.length - offset)) {
            throw new IllegalArgumentException("array too small");
        }
        if (hasSerializedBuffer()) {
            com.neeve.io.IOBuffer.getTo(_serializedBuffer, 0, array, offset, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }

    public final java.nio.ByteBuffer serializeToByteBuffer() {
        sync();
        final java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(_serializedBufferLength);
        serializeTo(buffer);
        return buffer;
    }

    // Checks for room from the current position to capacity, and sets the limit to position +
    // length before copying.
    public final int serializeTo(java.nio.ByteBuffer buffer) {
        sync();
        if (_serializedBufferLength > (buffer.capacity() - buffer.position())) {
            throw new IllegalArgumentException("buffer too small");
        }
        buffer.limit(buffer.position() + _serializedBufferLength);
        if (hasSerializedBuffer()) {
            com.neeve.io.IOBuffer.getTo(_serializedBuffer, 0, buffer, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }

    public final com.neeve.io.IOBuffer serializeToIOBuffer(boolean useNative) {
        sync();
        final com.neeve.io.IOBuffer buffer = com.neeve.io.IOBuffer.create(_serializedBufferLength);
        serializeTo(buffer, 0);
        return buffer;
    }

    public final int serializeTo(com.neeve.io.IOBuffer buffer, int offset) {
        sync();
        if (_serializedBufferLength > (buffer.getLength() - offset)) {
            throw new IllegalArgumentException("buffer too small");
        }
        if (hasSerializedBuffer()) {
            com.neeve.io.IOBuffer.copy(_serializedBuffer, 0, buffer.getNativeAddress(), offset, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }
    
    // Extends the elastic buffer's length to cover offset + length, then writes into its backing
    // buffer, shifting offset by the elastic buffer's own start.
    public final int serializeTo(com.neeve.io.IOElasticBuffer buffer, int offset) {
        sync();
        buffer.setLength(offset+_serializedBufferLength);
        return serializeTo(buffer.getBackingBufferUnsafe(), buffer.getOffset()+offset);
    }
    
    // Creates a packet and copies the encoded bytes into its body through the packet overload
    // below.
    public final com.neeve.pkt.PktPacket serializeToPacket() {
        final com.neeve.pkt.PktPacket packet = com.neeve.pkt.PktFactory.getInstance().createPacket(257);
        serializeTo(packet);
        return packet;
    }

    public final int serializeTo(com.neeve.pkt.PktPacket packet) {
        sync();
        if (hasSerializedBuffer()) {
            packet.getBody().deserialize(_serializedBuffer, 0, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }
    
    public final int serializeTo(long addr, int offset) {
        sync();
        if (hasSerializedBuffer()) {
            com.neeve.io.IOBuffer.copy(_serializedBuffer, 0, addr, offset, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }
    
    public final String serializeToJson() {
        return serializeToRawJson();
    }
    
    public final ActivatedSymbol deserializeFromByteArray(byte[] array) {
        return deserializeFrom(array, 0, array.length);
    }

    
    // A null array leaves the entity with length 0; otherwise len bytes from offset are copied
    // into an owned block.
    public final ActivatedSymbol deserializeFrom(byte[] array, int offset, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }
        _serializedBufferLength = (array != null ? len : 0);
        if (array != null) {
            com.neeve.io.IOBuffer.putFrom(serializedBuffer(len), 0, array, offset, len);
        }
        if (_storagePolicy == com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
        return this;
    }
    
    
    public final ActivatedSymbol deserializeFromByteBuffer(java.nio.ByteBuffer buffer) {
        return deserializeFrom(buffer);
    }
    
    // Takes the bytes from position to limit; a null buffer leaves the entity with length 0.
    public final ActivatedSymbol deserializeFrom(java.nio.ByteBuffer buffer) {
        if (_pojo != null) {
            _pojo.reset();
        }
        _serializedBufferLength = (buffer != null ? buffer.remaining() : 0);
        if (buffer != null) {
            com.neeve.io.IOBuffer.putFrom(serializedBuffer(_serializedBufferLength), 0, buffer, buffer.position(), _serializedBufferLength);
        }
        if (_storagePolicy == com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
        return this;
    }
    
    
    // A null buffer leaves the entity with length 0; otherwise len bytes from offset are copied
    // into an owned block.
    public final ActivatedSymbol deserializeFrom(com.neeve.io.IOBuffer buffer, int offset, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }
        _serializedBufferLength = (buffer != null ? len : 0);
        if (buffer != null) {    
            com.neeve.io.IOBuffer.copy(buffer.getNativeAddress(), offset, serializedBuffer(len), 0, len);
        }
        if (_storagePolicy == com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
        return this;
    }
    
    
    public final ActivatedSymbol deserializeFrom(com.neeve.io.IOElasticBuffer buffer, int offset, int len) {
        return deserializeFrom(buffer.getBackingBufferUnsafe(), buffer.getOffset()+offset, len);
    }
    
    public final ActivatedSymbol deserializeFromPacket(com.neeve.pkt.PktPacket packet) {
        return deserializeFrom(packet);
    }
    
    // The body is copied first; then the packet is disposed in every case, so the caller must not
    // use it afterwards. Failures are wrapped in RuntimeException.
    public final ActivatedSymbol deserializeFrom(com.neeve.pkt.PktPacket packet) {
        try {
            final com.neeve.io.IOElasticBuffer buffer = packet.getBody().getBuffer();        
            return deserializeFrom(buffer, 0, buffer.getLength());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            packet.dispose();
        }
    }
    
    // Copies len bytes at addr + offset into an owned block; addr must point at readable memory of
    // that size.
    public final ActivatedSymbol deserializeFrom(long addr, int offset, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }
        _serializedBufferLength = len;
        com.neeve.io.IOBuffer.copy(addr, offset, serializedBuffer(len), 0, len);
        if (_storagePolicy == com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
        return this;
    }
    
    public final ActivatedSymbol deserializeFromJson(String json) {
        deserializeFromRawJson(json);
        return this;
    }
    
    protected final boolean isPooled() {
        return false;
    }

    
    // True when name is one of the reflector keys or a reflective path on message.
    public final boolean fieldExists(Object message, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        return _fieldReflectors.containsKey(name) || com.neeve.util.UtlReflection.hasPath(message, name);
    }

    // Beyond the two reflector keys, a field counts when message's accessor for name returns a
    // non-array enum, primitive, Date, Currency, String or XString type.
    public final boolean isFieldReflectable(Object message, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        if (_fieldReflectors.containsKey(name)) {
            return true;
        }
        final Class<?> c = com.neeve.util.UtlReflection.getUnwrappedReturnType(message.getClass(), name);
        if (c != null && !c.isArray()) {
            if (c.isEnum() || c.isPrimitive()) {
                return true;
            }
            if (c == java.util.Date.class || 
                c == java.util.Currency.class ||
                c == String.class || 
                com.neeve.lang.XString.class.isAssignableFrom(c)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final String getFieldValueAsString(Object message, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");    
        }
        return getFieldValueAsString(message, name.split("\\."));
    }

    // A single segment goes through the reflector map, so only "name" and "Name" resolve. A dotted
    // path is walked reflectively on this entity. In both cases a missing value gives null.
    public final String getFieldValueAsString(Object message, String[] pathComponents) {
        if (pathComponents == null || pathComponents.length == 0) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
        }
        if (pathComponents.length != 1) {
            final Object object = com.neeve.util.UtlReflection.getProperty(this, 0, pathComponents);
            return object == null ? null : String.valueOf(object);
        }

        final com.neeve.rog.IRogFieldReflector<ActivatedSymbol, ?> reflector = _fieldReflectors.get(pathComponents[0]);
        if (reflector != null) {
            final Object val = reflector.getValue(this);
            return val != null ? val.toString() : null;
        }
        return null;
    }
    
    public final com.neeve.lang.XString getFieldValueAsRawString(Object message, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");    
        }
        return getFieldValueAsRawString(message, name.split("\\."));
    }

    // Same lookup as getFieldValueAsString, with the result wrapped in a new XString.
    public final com.neeve.lang.XString getFieldValueAsRawString(Object message, String[] pathComponents) {
        if (pathComponents == null || pathComponents.length == 0) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
        }
        if (pathComponents.length != 1) {
            final Object object = com.neeve.util.UtlReflection.getProperty(this, 0, pathComponents);
            return object == null ? null : com.neeve.lang.XString.create(object.toString());
        }

        final com.neeve.rog.IRogFieldReflector<ActivatedSymbol, ?> reflector = _fieldReflectors.get(pathComponents[0]);
        if (reflector != null) {
            final Object val = reflector.getValue(this);
            return val != null ? com.neeve.lang.XString.create(val.toString()) : null;
        }
        return null;
    }

    public final boolean appendFieldValueTo(Object message, String name, com.neeve.lang.XString target) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");    
        }
        return appendFieldValueTo(message, name.split("\\."), target);
    }

    // Appends to target and returns true only when a value exists. For the name field, the
    // reflector reads the bytes directly when no Pojo is loaded.
    public final boolean appendFieldValueTo(Object node, String[] pathComponents, com.neeve.lang.XString target) {
        if (pathComponents == null || pathComponents.length == 0) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
        }
        if (pathComponents.length != 1) {
            final Object object = com.neeve.util.UtlReflection.getProperty(this, 0, pathComponents);
            if (object == null) {
                return false;
            }
            target.append(object.toString());
            return true;
        }

        final com.neeve.rog.IRogFieldReflector<ActivatedSymbol, ?> reflector = _fieldReflectors.get(pathComponents[0]);
        if (reflector != null) {
            return reflector.appendValueTo(this, target);
        }
        return false;
    }
    
    public final com.neeve.ods.IStoreObject.EncodingType getContentEncodingType() {
        return com.neeve.ods.IStoreObject.EncodingType.Quark;
    }
    
    public final com.neeve.pkt.PktPacket serialize() {
        return serializeToPacket();
    }
    
    @Override
    public final ActivatedSymbol deserialize(com.neeve.pkt.PktPacket packet) {
        return deserializeFromPacket(packet);
    }
    
    // Id 4 matches the id given to the name reflector and is not passed on to the superclass; any
    // other id is.
    public final com.neeve.ods.IStoreObject setFieldValue(int id, Object val) {
        boolean processed = false;
        if (!processed && id == 4) { processed = true; }

        if (!processed) {
            super.setFieldValue(id, val);
        }
        return this;
    }
    
    
    // Matches the id given to _nameReflector.
    protected final int getLastFid() {
        return 4;
    }


    protected final void visitFields(com.neeve.rog.impl.RogGraphVisitor visitor) {
        visitField(visitor, "name", this.getName());
    }
    

    // The attached Pojo is locked too, so edits through it throw; a Pojo loaded later by pojo() is
    // locked at that point.
    @Override
    public final void setAsReadOnly() {
        super.setAsReadOnly();
        if (_pojo != null) {
            _pojo.setAsReadOnly();
        }
    }

    // SerializedAndPojo becomes OnlySerialized, so a call keeps just the bytes; other policies
    // apply as they are.
    public final void saveMemory() {
        conserveMemory(_storagePolicy == com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.SerializedAndPojo ?
            com.neeve.adm.runtime.AdmRuntime.DataStoragePolicy.OnlySerialized : _storagePolicy);
    }

    // super.dispose returns the remaining count, and a negative count on a pooled entity means a
    // repeated dispose, which throws. At zero, the entity goes back to its pool, with its storage
    // freed first if asked. A positive count leaves everything untouched.
    public int dispose(boolean freeBackingStorage) {
        int count = super.dispose();
        if (count < 0 && _pool != null) {
            throw new IllegalStateException("attempt to dispose an already disposed entity");
        }
        if (count == 0 ) {
            if (freeBackingStorage) { 
                clear(_conserveMemory, true);
            }
            if (_pool != null) {
                _pool.put(this);
                _memstats.onEntityDisposed(ActivatedSymbol.class, MemoryStats.EntityType.Entity, true);
            }
        }
        return count;
    }

    @Override
    public int dispose() {
        return dispose(false);
    }

    // Reports the allocation as a reuse from the pool.
    @Override
    public void undispose(UUID id) {
        super.undispose(id);
        _memstats.onEntityAllocated(ActivatedSymbol.class, MemoryStats.EntityType.Entity, true);
    }
        
    private long fid;

    public final void setFid(long fid) {
        this.fid = fid;
    }

    public final long getFid() {
        return fid;
    }
    
    @Deprecated
    public final void setStringKey(String key) { 
        setName(key);
    }

    @Deprecated
    public final String getStringKey() { 
        return getName();
    }

    
    
    // -- XString Key Support 
    private final com.neeve.lang.XString _collkeyName = com.neeve.lang.XString.create();

    // Fills the key cache directly from undecoded bytes, without touching the name field.
    public final void cacheXStringMapKeyFrom(com.neeve.lang.XStringDeserializer keyContents) {
        keyContents.getTo(this._collkeyName);
    }

    // Setting the key empties the cache and writes the name through the Pojo, so the next
    // getXStringMapKey rebuilds the cache from it.
    public final void setXStringMapKey(com.neeve.lang.XString key) {
        _collkeyName.clear(false);
        pojo().setNameFrom(key);
    }

    public final void setXStringMapKey(CharSequence key) {
        _collkeyName.clear(false);
        pojo().setNameFrom(key);
    }

    public final void setXStringMapKey(String key) {
        _collkeyName.clear(false);
        pojo().setNameFrom(key);
    }
        

    // Copies the name into the cache on first use. Later changes made through setName do not
    // refresh it; only the setXStringMapKey methods and clear do.
    public final com.neeve.lang.XString getXStringMapKey() {
        if (!_collkeyName.hasValue()) {
            _collkeyName.setFrom(pojo().getName());
        }               
        return _collkeyName;
    }

    private final void clearXStringMapKey(boolean freeBackingStorage) {
        _collkeyName.clear(freeBackingStorage);   
    }


    public final void clearXStringMapKey() {
        clearXStringMapKey(false);
    }
        

    // #### FID for field: name ####
    public static final int getNameFieldId() { return 1; }


    // #### Field: name ####
    @Override
    @com.fasterxml.jackson.annotation.JsonProperty("name")
    public final void setName(String val) {
        // The old value is read before the new one is written, because recordFieldUpdate needs
        // both. A null value clears the name through Pojo.setNameFrom.
        if (this.readOnly) {
            throw new IllegalStateException("node is read only");
        }
        recordFieldUpdate(_nameReflector, getName(), val);
        pojo().setNameFrom(val);
    }

    @Override
    @com.fasterxml.jackson.annotation.JsonProperty("name")
    @com.fasterxml.jackson.annotation.JsonInclude(com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL)
    public final String getName() {
        // Answers from the Pojo, so calling it on an entity that holds only bytes loads the Pojo
        // and, under OnlyPojo or SerializedOrPojo, frees the block.
        if (!hasName()) {
            return null;
        }
        return pojo()._usrName.getAsString();
    }

    // Accepts only an immutable XString. A null value, an empty one, or one holding a null value
    // clears the name instead.
    @Override
    @com.fasterxml.jackson.annotation.JsonIgnore
    public final void lendName(com.neeve.lang.XString val) {
        if (val != null && val.hasValue() && !val.isNull()) {
            if (!val.isImmutable()) {
                throw new IllegalArgumentException("value is mutable");
            }
            if (this.readOnly) {
                throw new IllegalStateException("node is read only");
            }
            recordFieldUpdate(_nameReflector, getName(), (val != null ? val.getValue() : null));
            pojo().setNameFrom(val);
        } else {
            setName((String)null);
            return;
        }
    }

    @Override
    @com.fasterxml.jackson.annotation.JsonIgnore
    public final void setNameFrom(long val) {
        if (this.readOnly) {
            throw new IllegalStateException("node is read only");
        }
            recordFieldUpdate(_nameReflector, getName(), String.valueOf(val));
        pojo().setNameFrom(val);
    }

    // The factory builds the target with create(false), and the target is cleared when no name is
    // set, so the caller always gets a fresh object.
    @Override
    @com.fasterxml.jackson.annotation.JsonIgnore @SuppressWarnings("unchecked")
    public final <T extends com.neeve.lang.XString> T getNameTo(IXStringFactory<T> factory) { 
        final T to = factory.create(false);
        pojo().getNameTo(to);
        return to;
    }


    @Override
    @com.fasterxml.jackson.annotation.JsonIgnore
    public final void setNameFrom(com.neeve.lang.XString val) {
        if (this.readOnly) {
            throw new IllegalStateException("node is read only");
        }
            recordFieldUpdate(_nameReflector, getName(), (val != null ? val.getValue() : null));
        pojo().setNameFrom(val);
    }

    @Override
    @com.fasterxml.jackson.annotation.JsonIgnore
    public final void getNameTo(com.neeve.lang.XString val) { 
        pojo().getNameTo(val);
    }

    // Returns the Pojo's own XString, so the caller sees later edits to the name.
    @Override
    @com.fasterxml.jackson.annotation.JsonIgnore
    public final com.neeve.lang.XString getNameUnsafe() { 
        return pojo().getName();
    }
    

    @Override
    public final boolean hasName() {
        return pojo().hasName();
    }

    @Override
    public final void clearName() {
        pojo().clearName();
    }
 

    public static final <T> com.neeve.rog.IRogFieldReflector<ActivatedSymbol, T> getFieldReflector(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");    
        }
        return getFieldReflector(name.split("\\."));
    }

    // Only single-segment names are supported: a dotted path throws, and an unknown name returns
    // null.
    @SuppressWarnings("unchecked")
    public static final <T> com.neeve.rog.IRogFieldReflector<ActivatedSymbol, T> getFieldReflector(String[] pathComponents) {
        if (pathComponents == null || pathComponents.length == 0) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
        }
        if (pathComponents.length != 1) {
            throw new IllegalArgumentException("fetching of reflectable field accessors for nested fields is currently not supported");
        }
        return (com.neeve.rog.IRogFieldReflector<ActivatedSymbol, T>)_fieldReflectors.get(pathComponents[0]);
    }

    // Looks up the name as a whole, without splitting it on dots.
    public final Object getQueryFieldValue(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");    
        }
        final com.neeve.rog.IRogFieldReflector<ActivatedSymbol, ?> reflector = _fieldReflectors.get(name);
        if (reflector != null) {
            return reflector.getValue(this);
        }
        return null;
    }
        

    // Pool hook run on reuse: it resets with the conserveMemory setting and sets fid back to zero.
    @SuppressWarnings("unchecked")
    @Override
    public final ActivatedSymbol init() {
        reset();
        this.fid = 0;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final ActivatedSymbol setPool(final UtlPool<ActivatedSymbol> pool) {
        _pool = pool;
        return this;
    }

    public final UtlPool<ActivatedSymbol> getPool() {
        return _pool;
    }
        
    
    // Builds its own ObjectMapper with every auto-detect feature off, so only the annotated name
    // accessors are written, and dates use GMT with the pattern yyyyMMdd-HH:mm:ss.SSS. With
    // includeMetadata, the payload is wrapped as {"metadata": ..., "data": ...}, using the given
    // object names when they are not null. Indentation follows the nv.indent.json setting.
    public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
        final com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
        boolean indent = Config.getValue("nv.indent.json", false);

        mapper.configure(com.fasterxml.jackson.databind.MapperFeature.USE_ANNOTATIONS, true)
            .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_GETTERS, false)
            .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_IS_GETTERS, false)
            .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_FIELDS, false)
            .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_SETTERS, false)
            .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_CREATORS, false)
            .configure(com.fasterxml.jackson.databind.MapperFeature.USE_GETTERS_AS_SETTERS, true)
            .configure(com.fasterxml.jackson.databind.SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(com.fasterxml.jackson.databind.SerializationFeature.INDENT_OUTPUT, indent);

            
        final java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));

        mapper.setDateFormat(dateFormat);

        final java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        try {
            if (includeMetadata) {
                final StringBuffer sb = new StringBuffer();
                // The wrapper's opening brace and metadata member are written by hand before the
                // mapper adds the payload, and the closing brace after it.
                sb.append("{\"").append(metadataObjectName == null ? "metadata" : metadataObjectName).append("\":");
                sb.append(metadataToJsonString()).append(",");
                sb.append(indent ? "\n" : " ");
                sb.append("\"").append(payloadObjectName == null ? "data" : payloadObjectName).append("\":");
                sb.append(indent ? "\n" : " ");
                baos.write(sb.toString().getBytes("utf-8"));
            }
            mapper.writeValue(baos, this);    
            if (includeMetadata) {
                baos.write((indent ? "\n}" : "}").getBytes("utf-8"));
            }
            return new String(baos.toByteArray(), "utf-8");
        } catch (Exception ex) {
            if (ex instanceof RuntimeException) {
                throw (RuntimeException)ex;
            }
            throw new RuntimeException(ex);
        } 
    }

    public final String toJsonString() {
        return toJsonString(false, null, null);
    }


    // Prints the base description, followed by the name only when it is set; c records whether a
    // comma is needed before the next entry.
    @Override
    public final String toString() {
        final java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));

        final StringBuilder builder = new StringBuilder();
        builder.append(super.toString())
            .append(" {");

        int c=0;
        if (hasName()) builder.append((0 == c++ ? "" : ","))
            .append("Name=")
            .append(getName());
        builder.append("}");
        return builder.toString();
    }


    // Shared zero-length array, so callers need not allocate one.
    public static final ActivatedSymbol[] EMPTY_ARRAY = new ActivatedSymbol[0]; 

}
