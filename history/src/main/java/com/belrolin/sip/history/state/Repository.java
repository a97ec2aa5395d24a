/*
 * Holds one piece of persistent state: a long stream counter plus two child nodes, a DayGainsCache
 * and an EODStatus. The counter exists in two forms. One is a native buffer of tagged fields that
 * Serializer writes and Deserializer walks. The other is a Pojo that pojo() decodes from that
 * buffer on demand and that sync() encodes back when dirty. The static storage policy decides
 * which form survives each access, and nested pools recycle entities, Pojos, serializers and
 * deserializers while MemoryStats counts each allocation and disposal. By-name access goes through
 * the field reflector map or Jackson JSON, and children are attached with addChild and detached on
 * the final dispose.
 */
package com.belrolin.sip.history.state;

import com.eaio.uuid.UUID;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.neeve.adm.runtime.AdmRuntime;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.config.Config;
import com.neeve.io.IIONativeBackedEntity;
import com.neeve.io.IOBuffer;
import com.neeve.io.IOElasticBuffer;
import com.neeve.lang.XString;
import com.neeve.memory.MemoryStats;
import com.neeve.ods.IStoreObject;
import com.neeve.pkt.PktFactory;
import com.neeve.pkt.PktPacket;
import com.neeve.quark.IQuarkChildSerializationCompletionCallback;
import com.neeve.query.impl.index.IdxMappable;
import com.neeve.rog.IRogFieldReflector;
import com.neeve.rog.IRogJsonizable;
import com.neeve.rog.IRogNode;
import com.neeve.rog.impl.RogContainerNode;
import com.neeve.rog.impl.RogGraphVisitor;
import com.neeve.rog.impl.RogTransactionalField;
import com.neeve.sma.MessageReflector;
import com.neeve.util.UtlPool;
import com.neeve.util.UtlReflection;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Rumi State Object.
 */
@AdmGenerated(
    encoding="quark",
    compatLevel="5.0.0",
    admVersion="nvx-rumi-adm v4.0 (build 630)", 
    date="6/29/26, 6:01 AM", 
    buildInfo="belrolin-sip-history-2.0.27 (Rumi ADM Maven Plugin)"
)
@AdmFactoryInfo(
    factoryClass=StateFactory.class, 
    vfid=-2200, 
    ofid=-2200, 
    typeId=1
)
@JsonPropertyOrder({
    "nextStreamId",
    "dayGainsCache",
    "lastRunEODStatus"
})
public final class Repository extends RogContainerNode implements IRepository, IIONativeBackedEntity, IRogJsonizable, MessageReflector, IdxMappable, UtlPool.Item<Repository>, AdmRuntime.BufferSizer {
    // Argument handed to the entity pool's factory: it carries the id for a new instance and
    // reports back whether the factory had to build one.
    static final class RepositoryPoolFactoryItemCreateArgument {
        UUID 
            id;
        boolean 
            wasCreated;
        /**
         * Resets wasCreated to false so that after a pool get the caller can tell a freshly built
         * entity (true) from a recycled one (false).
         */
        RepositoryPoolFactoryItemCreateArgument init(UUID val) {
            this.id = val;
            this.wasCreated = false;
            return this;
        }
    }
    
    // Builds new entities only when the pool has none to reuse; the argument must be a
    // RepositoryPoolFactoryItemCreateArgument or the cast fails.
    private static final class RepositoryPoolFactory implements UtlPool.Factory<Repository> {
        @Override
        public final Repository createItem(Object argument) {
            // argument is of type RepositoryPoolFactoryItemCreateArgument
            ((RepositoryPoolFactoryItemCreateArgument)argument).wasCreated = true;
            return new Repository(((RepositoryPoolFactoryItemCreateArgument)argument).id);
        }
        @Override
        public final Repository[] createItemArray(int length) {
            return new Repository[length];
        }
    }
    
    // Runs when the pool drops an entity instead of keeping it: the entity's Pojo and serialized
    // buffer are released and the loss is counted as a leak.
    private static final class RepositoryPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Repository> {
        @Override
        public final void process(Repository item) {
            item.clear(false, true);
            _memstats.onEntityLeaked(Repository.class, MemoryStats.EntityType.Entity);
        }
    }
    
    // Builds empty Pojos for the Pojo pool; the pool argument is ignored.
    private static final class RepositoryPojoPoolFactory implements UtlPool.Factory<Repository.Pojo> {
        @Override
        public final Repository.Pojo createItem(Object argument) {
            return new Repository.Pojo();
        }
        @Override
        public final Repository.Pojo[] createItemArray(int length) {
            return new Repository.Pojo[length];
        }
    }
    
    // Clears an evicted Pojo's field value, bitmask and length before counting it as leaked.
    private static final class RepositoryPojoPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Repository.Pojo> {
        @Override
        public final void process(Repository.Pojo item) {
            item.clear(true);
            _memstats.onEntityPojoLeaked(Repository.class, MemoryStats.EntityType.Entity);
        }
    }
    
    private static final class RepositorySerializerPoolFactory implements UtlPool.Factory<Repository.Serializer> {
        @Override
        public final Repository.Serializer createItem(Object argument) {
            return new Repository.Serializer();
        }
        @Override
        public final Repository.Serializer[] createItemArray(int length) {
            return new Repository.Serializer[length];
        }
    }
    
    // Evicted serializers hold no owned memory, so eviction only records the leak.
    private static final class RepositorySerializerPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Repository.Serializer> {
        @Override
        public final void process(Repository.Serializer item) {
            _memstats.onEntitySerializerLeaked(Repository.class, MemoryStats.EntityType.Entity);
        }
    }
    
    private static final class RepositoryDeserializerPoolFactory implements UtlPool.Factory<Repository.Deserializer> {
        @Override
        public final Repository.Deserializer createItem(Object argument) {
            return new Repository.Deserializer();
        }
        @Override
        public final Repository.Deserializer[] createItemArray(int length) {
            return new Repository.Deserializer[length];
        }
    }
    
    private static final class RepositoryDeserializerPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Repository.Deserializer> {
        @Override
        public final void process(Repository.Deserializer item) {
            _memstats.onEntityDeserializerLeaked(Repository.class, MemoryStats.EntityType.Entity);
        }
    }
    
    // Writes the tagged binary form either into an entity's own buffer or into any native address.
    // Calls run in the order init, field writes, then done, which stores the final length back
    // into the entity when one is attached.
    public final static class Serializer implements IQuarkChildSerializationCompletionCallback, UtlPool.Item<Serializer>, AdmRuntime.BufferSizer {
        /**
         * Bit flags in _flags: CREATED marks an instance not yet returned to the pool, POOLED
         * marks one sitting in the pool, and PRIVATE suppresses MemoryStats reporting.
         */
        private final static byte FLG_CREATED = 0x01;
        private final static byte FLG_POOLED = 0x02;
        private final static byte FLG_PRIVATE = 0x04;       
        
        private final static MemoryStats _memstats = MemoryStats.getInstance();
        private Repository _entity;
        private int _mark;
        private int _len;
        private long _addr;
        private AdmRuntime.BufferSizer _sizer;
        private UtlPool<Serializer> _pool;
        private byte _flags;
           
        /**
         * CREATED is set only here and cleared on dispose, so a pooled instance handed out again
         * reports as reused.
         */
        Serializer() {
            setCreated();
        }

        /**
         * Takes a serializer from the pool, which falls back to the factory; a public instance is
         * counted as allocated, with the reuse flag true when it came from the pool and not from
         * the constructor.
         */
        public final static Serializer create(boolean _private) {
            Serializer ns = _entitySerializerPool.get(null);
            if (_private) {
                ns.setPrivate();
            }
            else {
                ns.clearPrivate();
                _memstats.onEntitySerializerAllocated(Repository.class, MemoryStats.EntityType.Entity, !ns.isCreated());
            }
            // Marks the instance as in use again before it leaves the pool.
            return ns.clearPooled();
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
         * Grows the target only when a sizer is attached; without one, writes assume the caller
         * already reserved enough room.
         */
        private final void ensureCapacity(int val) {
            if (_sizer !=null) {
                _addr = _sizer.ensureCapacity(_addr, val);
            }
        }
        
        /**
         * Starts a fresh write at offset len of the given address, detaching any entity and
         * closing any open child mark (-1).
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
         * Writes from the very start of the buffer, so existing bytes there are overwritten.
         */
        public final Serializer init(IOBuffer buffer) {
            return init(buffer.getNativeAddress(), 0);
        }       

        /**
         * Targets the entity's current buffer from offset 0; the entity must already have a
         * buffer, since init(long,int) alone records the address and a zero address leaves the
         * serializer uninitialized.
         */
        final Serializer init(Repository entity) {
            init(entity.getSerializedBuffer(), 0);
            _entity = entity;
            return this;
        }
        
        public final Serializer setSizer(AdmRuntime.BufferSizer sizer) {
            _sizer = sizer;
            return this;
        }

        public final boolean hasSizer() {
            return _sizer!=null;
        }
        
        /**
         * A zero address is the only 'not initialized' state; every read or write below checks it
         * first.
         */
        public final boolean isInitialized() {
            return _addr != 0L;
        }
        
        public final int getSerializedLength() {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            return _len;
        }
        
        public final void getTo(IOBuffer buffer, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            // Rejects the copy when the buffer has fewer than _len bytes after offset, e.g. length
            // 16, offset 8, _len 10 fails since 8 < 10.
            if ((buffer.getLength() - offset) < _len) {
                throw new IllegalArgumentException("not enough space in supplied buffer");
            }
            buffer.putFrom(offset, _addr, 0, _len);
        }   
        
        public final int getTo(long addr, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            IOBuffer.copy(_addr, 0, addr, offset, _len);
            return _len;
        }
        
        /**
         * Appends len raw bytes after the current end; callers must pass data that is already in
         * the tagged form or later decoding will misread it.
         */
        public final void putFrom(IOBuffer buffer, int offset, int len) {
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
            IOBuffer.copy(addr, offset, _addr, _len, len);
            _len += len;
        }       
        
        /**
         * Appends the counter as a 10-byte field: a 2-byte header followed by the 8-byte value.
         */
        public final Serializer nextStreamId(long val) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            // A non-negative _mark means a child object's length slot is still open, so a sibling
            // field written now would land inside the child.
            if (_mark >= 0) {
                throw new IllegalStateException("child object serialization in progress");
            }
            if (hasSizer()) {
                // Reserves exactly the 10 bytes this field takes so the writes below stay inside
                // the block.
                ensureCapacity(_len + 10);
            }
            // Header packs field number and value type as (number << 3) | type; here 3 << 3 | 4
            // gives 28, and type 4 tells Deserializer.run that an 8-byte value follows.
            IOBuffer.putShort(_addr, _len, (short)((3 << 3) | 4)); 
            _len += 2; // short
            IOBuffer.putLong(_addr, _len, val);
            _len += 8;
            return this;
        }

        
        /**
         * Finishes a write: the entity's recorded length becomes the bytes written, e.g. 10 after
         * one nextStreamId call, and the mark is closed.
         */
        public final int done() {
            if (_entity != null) {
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
         * Clears CREATED and, when pooled, returns this instance; the caller must drop its
         * reference, as Repository.disposeSerializer does by nulling _serializer.
         */
        final void dispose() {
            clearCreated();
            if (_pool!=null) {
                setPooled();
                _pool.put(this);
                if (!isPrivate()) {
                    _memstats.onEntitySerializerDisposed(Repository.class, MemoryStats.EntityType.Entity, true);
                }
            }
        }
        
        /**
         * Closes an open child: the 4-byte slot at _mark receives endOffset minus the current
         * length, and the write position jumps to endOffset.
         */
        @Override
        public final void childSerializeComplete(int endOffset) {
            if (_mark < 0) {
                throw new IllegalStateException("child object serialization in not in progress");
            }
            IOBuffer.putInt(_addr, _mark, endOffset-_len);
            _len = endOffset;
            _mark = -1;
        }

        /**
         * Called through the sizer chain; keeps _addr in step with the possibly moved block so
         * later writes use the new address.
         */
        @Override
        public final long ensureCapacity(long addr, int capacity) {
            _addr = _sizer.ensureCapacity(addr, capacity);
            return _addr;
        }
        
        
    }
    
    // Walks a tagged byte range once, handing each recognised field to a Callback and skipping the
    // rest by their type code.
    public final static class Deserializer implements UtlPool.Item<Deserializer> {
        /**
         * One method per known field; run calls it with the decoded value in stream order.
         */
        public static interface Callback  {
            public void handleNextStreamId(long val);
        }
        
        /**
         * No-op base so a callback can override only the fields it needs, as
         * NextStreamIdDeserializer does.
         */
        public abstract static class AbstractCallbackImpl  implements Callback  {
            @Override
            public void handleNextStreamId(long val) {}
        }
        
        private final static byte FLG_CREATED = 0x01;
        private final static byte FLG_POOLED = 0x02;
        private final static byte FLG_PRIVATE = 0x04;       
        
        private final static MemoryStats _memstats = MemoryStats.getInstance();

        private long _addr;
        private int _offset;
        private int _len;
        private boolean _stopped;
        private UtlPool<Deserializer> _pool;
        private byte _flags;
        
        Deserializer() {
            setCreated();
        }   

        public final static Deserializer create(boolean _private) {
            Deserializer nd = _entityDeserializerPool.get(null);
            if (_private) {
                nd.setPrivate();
            }
            else {
                nd.clearPrivate();
                _memstats.onEntityDeserializerAllocated(Repository.class, MemoryStats.EntityType.Entity, !nd.isCreated());
            }
            return nd.clearPooled();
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
         * Records where the range starts and how long it is; nothing is read until run.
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
            return _addr != 0L;
        }
        
        public final int getSerializedLength() {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            return _len;
        }
        
        public final void getTo(IOBuffer buffer, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            if ((buffer.getLength() - offset) < _len) {
                throw new IllegalArgumentException("not enough space in supplied buffer");
            }
            // Copies from _offset in the source, unlike the serializer which always starts at 0.
            buffer.putFrom(offset, _addr, _offset, _len);
        }
        
        public final int getTo(long addr, int offset) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            IOBuffer.copy(_addr, _offset, addr, offset, _len);
            return _len;
        }
        
        /**
         * Decodes fields from _offset up to _offset + _len until the end is reached or a callback
         * calls stop().
         */
        public final void run(Deserializer.Callback cb) {
            if (!isInitialized()) {
                throw new IllegalStateException("not initialized");
            }
            
            final long addr = _addr;
            // Exclusive end of the range; a field that runs past it is not checked here, so the
            // range must hold whole fields.
            final int lim = (_offset+_len);
            int flen;
            int pos = _offset;
            
            _stopped = false;
            // Checks _stopped before each field, so a stop() inside a callback ends the walk after
            // the current field.
            while (!_stopped && pos < lim) {
                // Masks to 16 unsigned bits before shifting so a header with its top bit set still
                // gives a positive field number.
                switch ((IOBuffer.getShort(addr, pos) & 0xFFFF) >>> 3) {
                    case 3: /* nextStreamId */
                        // The value sits right after the 2-byte header.
                        cb.handleNextStreamId(IOBuffer.getLong(addr, pos+2));
                        flen = 8;
                        break;
                    default:
                        // low 3 bits of the field header hold the value type
                        switch (IOBuffer.getShort(addr, pos) & 0x07) {
                            // Type 0 is length-prefixed: a 4-byte int count followed by that many
                            // bytes, so a count of 6 gives flen 10.
                            case 0: flen = IOBuffer.getInt(addr, pos+2) + 4; break;
                            case 1: flen = 1; break;                                    
                            case 2: flen = 2; break;                                    
                            case 3: flen = 4; break;                                    
                            case 4: flen = 8; break;
                            default:
                                // Type codes 5 to 7 have no known size, so the walk cannot find
                                // the next field and gives up.
                                throw new IllegalStateException("corrupt field - #" + ((IOBuffer.getShort(addr, pos) & 0xFFFF) >>> 3));
                        }                           
                }       
                // Moves past header and value: a nextStreamId field advances pos by 8 + 2 = 10,
                // matching the 10 bytes the serializer writes.
                pos += (flen + 2); // +2 is for short field id;
            }
        }
        
        
        /**
         * Only sets the flag; run sees it before the next field.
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
         * Same pool return as Serializer.dispose; the owner must forget this instance afterwards.
         */
        final void dispose() {
            clearCreated();
            if (_pool!=null) {
                setPooled();
                _pool.put(this);
                if (!isPrivate()) {
                    _memstats.onEntityDeserializerDisposed(Repository.class, MemoryStats.EntityType.Entity, true);
                }
            }
        }
    }
    
    // Reads only the counter out of the binary form without building a Pojo, stopping at its first
    // occurrence.
    private final static class NextStreamIdDeserializer extends Deserializer.AbstractCallbackImpl {
        private final static byte FLG_WASRUN = 0x01;
        private final static byte FLG_WASSET = 0x02;     
        private long _value;
        private Deserializer _deserializer;
        private byte _flags;
        
        private final void setWasRun() {
            _flags |= FLG_WASRUN;
        }
        
        private final void setWasSet() {
            _flags |= FLG_WASSET;
        }       
        
        /**
         * Resets both flags before each walk so a result from a previous entity cannot leak into
         * this one.
         */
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
        
        /**
         * Keeps the value and stops the walk, so any later duplicate of the field is ignored.
         */
        @Override
        public final void handleNextStreamId(long val) {
            _value = val;
            setWasSet();
            _deserializer.stop();
        }
        
    }
    
    // Gives by-name and transactional access to the counter; it prefers the Pojo when one is
    // decoded and otherwise scans the binary form directly.
    private final static RogTransactionalField<Repository,Long> _nextStreamIdReflector = new RogTransactionalField<Repository,Long>(
        4, // id
        "nextStreamId", // name 
        Repository.class, // type 
        "nextStreamId", // path 
        Long.class, // boxed value type
        null) {
        private final static long serialVersionUID = 1L;
        // One scanner per thread, because _value carries the result from resolveFieldValue to
        // getResolvedFieldValue; both must run on the same thread, in that order.
        private final ThreadLocal<NextStreamIdDeserializer> _fieldDeserializer = new ThreadLocal<>();                               
        private final NextStreamIdDeserializer getFieldDeserializer() {
            NextStreamIdDeserializer fd = _fieldDeserializer.get();
            if (fd == null) {
                _fieldDeserializer.set(fd = new NextStreamIdDeserializer());
            }       
            return fd;
        }
        
        // Returns whether the counter is set, leaving its value either in the Pojo or in the
        // thread's scanner.
        private final boolean resolveFieldValue(Repository node) {
            if (node.hasPojo()) {
                return node.hasNextStreamId();
            }
            else {
                // Passing true makes an empty buffer when there is none, so an entity with neither
                // form reports 'not set' instead of throwing.
                final Deserializer deserializer = node.deserializer(true);
                try {
                    final NextStreamIdDeserializer nd = getFieldDeserializer();
                    nd.run(deserializer);
                    return nd.wasSet();
                }
                finally {
                    // Returns the deserializer to the pool even if the walk throws on a corrupt
                    // field.
                    node.disposeDeserializer();
                }
            }
        }
        
        // Must follow a true resolveFieldValue on this thread; otherwise the scanner's _value is
        // stale or zero.
        private final long getResolvedFieldValue(Repository node) {
            return node.hasPojo() ? node.getNextStreamId() : getFieldDeserializer()._value;
        }
        
        // A null value clears the field rather than storing 0.
        @Override
        public final void setValue(Repository target, Long value) {
            if (value == null) {
                target.clearNextStreamId();
            }
            else {
                target.setNextStreamId(value.longValue());
            }
        }
        
        @Override
        public final boolean hasValue(Repository target) {
            return resolveFieldValue(target);
        }
        
        // Null stands for unset, so a stored 0 and an unset field stay distinguishable.
        @Override
        public final Long getValue(Repository target) {
            return (resolveFieldValue(target)) ? getResolvedFieldValue(target) : null;
        }

        // Appends nothing and returns false when the field is unset.
        @Override
        public final boolean appendValueTo(Repository target, XString dest) {
            if (resolveFieldValue(target)) {
                dest.append(getResolvedFieldValue(target));
                return true;
            }
            return false;
        }       
    };
    
    // Maps field names to reflectors; only the counter has one, registered under two spellings in
    // the static block.
    private final static HashMap<String,IRogFieldReflector<Repository,?>> _fieldReflectors = new HashMap<String,IRogFieldReflector<Repository, ?>>(1);

    
    // Decoded form of the counter: bit 0 of _fieldBitmask records whether it is set, and
    // _serializedLength tracks the exact bytes sync will need.
    public final static class Pojo implements UtlPool.Item<Pojo>  {
        private final static byte FLG_CREATED = 0x01;
        private final static byte FLG_POOLED = 0x02;
        private final static byte FLG_PRIVATE = 0x04;   
        private final static byte FLG_ONLY_POJOS = 0x08;
                   
        /**
         * Feeds each decoded counter through setNextStreamId so the bitmask, length and dirty flag
         * stay consistent.
         */
        private final class DeserializationCallback implements Deserializer.Callback  {
            @Override
            public final void handleNextStreamId(long val) {
                setNextStreamId(val);
            }
        }
        
        
        private final static MemoryStats _memstats = MemoryStats.getInstance();
        /**
         * Bit 0x01 is the counter's presence bit.
         */
        private final long _fieldBitmask[] = new long[1];
        private final DeserializationCallback _deserializationCallback = new DeserializationCallback();
        private UtlPool<Pojo> _pool;
        /**
         * Always equals 10 times the number of set fields: 0 when unset, 10 when set.
         */
        private int _serializedLength;
        private boolean _initialized;
        private boolean _readonly;
        private boolean _dirty;
        private byte _flags;
        private long
            _usrNextStreamId;

        Pojo() {
            setCreated();
        }

        public final static Pojo create(boolean _private) {
            Pojo np = _entityPojoPool.get(null);
            if (_private) {
                np.setPrivate();
            }
            else {
                np.clearPrivate();
                _memstats.onEntityPojoAllocated(Repository.class, MemoryStats.EntityType.Entity, !np.isCreated());
            }
            return np.clearPooled();
        }
        
        public final static Pojo create() {
            return create(false);
        }

        public final boolean hasNextStreamId() {
            return (_fieldBitmask[0] & 0x01L) != 0L;
        } 
        
        public final long getNextStreamId() {
            return _usrNextStreamId;
        }       
        
        /**
         * Adds 10 only when the field goes from unset to set; setting 5 and then 9 leaves the
         * length at 10.
         */
        public final void setNextStreamId(long val) {           
            if (_readonly) {
                throw new IllegalStateException("node is read only");
            }        
            if (!hasNextStreamId()) {
                _serializedLength += 10; // short, long
            }
            _fieldBitmask[0] |= 0x01L;
            _usrNextStreamId = val;
            _dirty = true;
        }
        
        /**
         * Clearing an unset field changes nothing, not even the dirty flag, so the length cannot
         * drop below 0.
         */
        public final void clearNextStreamId() {
            if (_readonly) {
                throw new IllegalStateException("node is read only");
            }            
            if (!hasNextStreamId()) {
                return;
            }    
            _usrNextStreamId = 0L;
            _fieldBitmask[0] &= ~0x01L;
            _dirty = true;
            _serializedLength -= 10;
        }
        
        /**
         * Empties the value and makes the Pojo writable; it also marks it dirty, so a following
         * sync writes an empty form.
         */
        public final void clear(boolean freeBackingStorage) {
            _readonly = false;
            _usrNextStreamId = 0L; // primitive - quick null
            _fieldBitmask[0] = 0;
            _serializedLength = 0;                  
            _dirty = true;
        }
        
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
         * Writes only set fields and returns the length done() reports; an unset counter produces
         * 0 bytes.
         */
        public final int serialize(Serializer serializer) {
            if (!serializer.isInitialized()) {
                throw new IllegalArgumentException("serializer not initialized");
            }
            if (hasNextStreamId()) {
                serializer.nextStreamId(_usrNextStreamId);
            }           
            int len = serializer.done();
            return len;
        }
        
        /**
         * Rebuilds the field from the binary form, replacing whatever value was held before.
         */
        public final void deserialize(Deserializer deserializer) {
            if (!deserializer.isInitialized()) {
                throw new IllegalArgumentException("deserializer not initialized");
            } 
            
            // Runs first because it also lifts read-only; otherwise setNextStreamId in the
            // callback would throw on a read-only Pojo.
            clear();
            
            deserializer.run(_deserializationCallback);
            _initialized = true;
        }
        
        /**
         * Unlike clear, leaves the Pojo clean and uninitialized, so the next pojo() call decodes
         * the buffer again.
         */
        public final Pojo reset(boolean freeBackingStorage) {
            clear(freeBackingStorage);
            _dirty = false;
            _initialized = false;
            return this;
        }

        public final Pojo reset() {
            return reset(_conserveMemory);
        }

        /**
         * Pool hook: each Pojo handed out starts reset and uninitialized.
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
         * Returns the Pojo to its pool; Repository.disposePojo then drops its reference.
         */
        final void dispose() {
            clearCreated();
            if (_pool != null) {
                setPooled();
                _pool.put(this);
                if (!isPrivate()) {
                    _memstats.onEntityPojoDisposed(Repository.class, MemoryStats.EntityType.Entity, true);
                }
            }
        }
    }
    
    // Read once in the static block below; they apply to every Repository and Pojo.
    private static final boolean _conserveMemory;        
    private static final boolean _freeBackingStorageOnClear;       
    private static final AdmRuntime.DataStoragePolicy _storagePolicy; 
    private static final MemoryStats _memstats;
    private static final RepositoryPoolFactory _repositoryFactory;
    private static final RepositoryPojoPoolFactory _repositoryPojoFactory;
    private static final RepositorySerializerPoolFactory _repositorySerializerFactory;
    private static final RepositoryDeserializerPoolFactory _repositoryDeserializerFactory;
    
    static {
        // Both capitalisations resolve to the same reflector.
        _fieldReflectors.put("NextStreamId", _nextStreamIdReflector);
        _fieldReflectors.put("nextStreamId", _nextStreamIdReflector);    
        _conserveMemory = Config.conserveMemory();
        // A class-specific tuning key wins over the global one, which in turn falls back to the
        // conserve-memory setting.
        _freeBackingStorageOnClear = com.neeve.config.Config.getValue("nv.tuning.memory." + Repository.class.getName() + ".freeBackingStorageOnClear",
            com.neeve.config.Config.getValue("nv.tuning.memory.freeBackingStorageOnClear", _conserveMemory));        
        // Storage policy for this state type; pojo(), saveMemory and the deserialize methods
        // branch on it.
        _storagePolicy = AdmRuntime.getDataStoragePolicyForState(Repository.class);
        _memstats = MemoryStats.getInstance();
        _repositoryFactory = new RepositoryPoolFactory();
        _repositoryPojoFactory = new RepositoryPojoPoolFactory();
        _repositorySerializerFactory = new RepositorySerializerPoolFactory();
        _repositoryDeserializerFactory = new RepositoryDeserializerPoolFactory();
        
        // Each pool is threaded and tuned per class by AdmRuntime; the name suffix matches the
        // factory id and type id in @AdmFactoryInfo.
        _entityPool = UtlPool.create(
            "quark.entity", 
            "RepositoryQuarkEntity.2200.1", 
            _repositoryFactory, 
            AdmRuntime.configurePoolParams(Repository.class, UtlPool.Params.create().setThreaded(true))
        ).setEvictedItemReceiver(new RepositoryPoolEvictedItemReceiver());
        
        _entityPojoPool = UtlPool.create(
            "quark.entity.pojo", 
            "RepositoryQuarkEntityPojo.2200.1", 
            _repositoryPojoFactory, 
            AdmRuntime.configurePoolParams(Pojo.class, UtlPool.Params.create().setThreaded(true))
        ).setEvictedItemReceiver(new RepositoryPojoPoolEvictedItemReceiver());  
        
        
        _entitySerializerPool = UtlPool.create(
            "quark.entity.serializer", 
            "RepositoryQuarkEntitySerializer.2200.1", 
            _repositorySerializerFactory, 
            AdmRuntime.configurePoolParams(Serializer.class, UtlPool.Params.create().setThreaded(true))
        ).setEvictedItemReceiver(new RepositorySerializerPoolEvictedItemReceiver());

        
        _entityDeserializerPool = UtlPool.create(
            "quark.entity.deserializer", 
            "RepositoryQuarkEntityDeserializer.2200.1", 
            _repositoryDeserializerFactory, 
            AdmRuntime.configurePoolParams(Deserializer.class, UtlPool.Params.create().setThreaded(true))
        ).setEvictedItemReceiver(new RepositoryDeserializerPoolEvictedItemReceiver());
    }
    
    // Assigned in the static block above; nested create methods draw from these.
    final static UtlPool<Repository> _entityPool;
    final static UtlPool<Pojo> _entityPojoPool;
    final static UtlPool<Serializer> _entitySerializerPool;
    final static UtlPool<Deserializer> _entityDeserializerPool;

    // Native block owned by this entity: _serializedBufferLength is the bytes of valid data and
    // _serializedBufferCapacity the block size, with 0 meaning no owned block.
    private long _serializedBuffer; 
    private int _serializedBufferLength;
    private int _serializedBufferCapacity;
    private Serializer _serializer;
    private Deserializer _deserializer;
    private Pojo _pojo;
    private UtlPool<Repository> _pool;
    public static final Repository[] EMPTY_ARRAY = new Repository[0];
    
    // Child nodes, held as references and not in the binary form.
    private DayGainsCache _usrDayGainsCache;
    private EODStatus _usrLastRunEODStatus;
    
    // Field ids used with the superclass child and store calls; _fidLastRunEODStatus also serves
    // as the last field id.
    private final static int 
        _fidNextStreamId = 4,
        _fidDayGainsCache = 5,
        _fidLastRunEODStatus = 6;
    
    // Passes the factory id and type id from @AdmFactoryInfo to the superclass and counts a fresh,
    // non-reused allocation.
    Repository(UUID id) {
        super((short)(-2200), (short)(0), (short)(1),  id, true);
        _memstats.onEntityAllocated(Repository.class, MemoryStats.EntityType.Entity, false);
    }

    // Goes through StateFactory so pooling is used instead of the package-private constructor.
    public static Repository create() {
        return StateFactory.createRepository();
    }
    
    public static Repository create(UUID id) {
        return StateFactory.createRepository(id);
    }

    // Ensures the owned block holds at least len bytes, never fewer than 3, and returns its
    // possibly moved address.
    private final long serializedBuffer(int len) {
        long oldBuffer = _serializedBuffer;
        int oldCapacity = _serializedBufferCapacity;
        // Requests of 0 to 2 bytes still get 3, so an empty entity has a real address for copy
        // calls.
        int newCapacity = Math.max(len,  3);
        _serializedBuffer = IOBuffer.ensureMemoryBlockCapacity(_serializedBuffer, _serializedBufferCapacity, newCapacity, false);
        // Capacity and memory statistics change only when the block grows; a growth from 10 to
        // 1024 bytes records the old 10 as disposed and 1024 as allocated.
        if (newCapacity > oldCapacity) {
            // if we had a previous buffer, we need to account for the fact that we 
            // are throwing away the previous buffer (meaning that an additional new buffer
            // was allocated this really a reallocate memory op in our model).
            if (oldBuffer != 0L) {
                _memstats.onEntityDataDisposed(Repository.class, MemoryStats.EntityType.Entity, oldCapacity, true);
            }
            _memstats.onEntityDataAllocated(Repository.class, MemoryStats.EntityType.Entity, newCapacity);
            _serializedBufferCapacity = newCapacity;
        }
        return _serializedBuffer;
    }
    
    public final boolean hasSerializedBuffer() {
        return _serializedBuffer != 0L;
    }
    
    @JsonIgnore
    public final long getSerializedBuffer() {
        return _serializedBuffer;
    }
    
    @JsonIgnore
    public final int getSerializedBufferCapacity() {
        return _serializedBufferCapacity;
    }

    final void setSerializedBufferLength(int val) {
        _serializedBufferLength = val;
    }
    
    /** 
     * Gets the length of this entity when serialized
     * 
     * @return length of this entity when serialized.	
     */
    @JsonIgnore
    public final int getSerializedBufferLength() {
        return _serializedBufferLength;
    }
    
    // Reuses one serializer per entity and points it at the entity's buffer from offset 0, after
    // first sizing that buffer to length.
    public final Serializer serializer(int length, boolean autoResizeTargetBuffer) {
        if (_serializer == null) {
            _serializer = Serializer.create();
        }
        serializedBuffer(length);
        // With the entity as sizer, writes past the capacity grow the block through
        // ensureCapacity; sync passes false because it sizes the block exactly beforehand.
        if (autoResizeTargetBuffer) {
            _serializer.setSizer(this);
        }
        return _serializer.init(this);
    }
    
    public final Serializer serializer(int minimumLength) {
        return serializer(minimumLength, true);
    }
    
    public final Serializer serializer() {
        return serializer(1024, true);
    }

    // Growth rule for serializer writes: doubles the capacity unless the request is larger, e.g.
    // capacity 1024 and a need of 1500 gives 2048, while a need of 3000 gives 3000.
    @Override
    public final long ensureCapacity(long addr, int capacity) {
        if (capacity <= _serializedBufferCapacity) {
            return addr;
        }
        int newLength =  (capacity <= _serializedBufferCapacity) ?
            capacity :
            Math.max(capacity,  _serializedBufferCapacity * 2);
        _serializedBuffer = IOBuffer.ensureMemoryBlockCapacity(_serializedBuffer, _serializedBufferCapacity, newLength, false);
        _serializedBufferCapacity = newLength;
        return _serializedBuffer;
    }

    // Returns the entity's one deserializer, set to span the valid bytes of its buffer.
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
        // Only the first _serializedBufferLength bytes are walked, so spare capacity beyond them
        // is never decoded.
        return _deserializer.init(_serializedBuffer, 0, _serializedBufferLength);
    }
    
    public final Deserializer deserializer() {
        return deserializer(false);
    }

    
    // A Pojo that exists but is not yet initialized does not count, since its value has not been
    // decoded.
    public final boolean hasPojo() {
        return _pojo != null && _pojo.isInitialized();
    }
    
    public final boolean hasDirtyPojo() {
        return hasPojo() && _pojo.isDirty();
    }

    
    // Returns the decoded form, creating and filling it on first use; onlyPojos asks that the
    // binary form be dropped afterwards.
    public final Pojo pojo(boolean onlyPojos) {
        if (_pojo == null) {
            // Under any policy other than SerializedAndPojo, first creation of the Pojo is
            // reported to the superclass through recordAsDirty.
            if (_storagePolicy != AdmRuntime.DataStoragePolicy.SerializedAndPojo) {
                recordAsDirty();
            }
            _pojo = Pojo.create();
        }

        if (onlyPojos) {            
            _pojo.setOnlyPojos();
        }
        else {
            _pojo.clearOnlyPojos();
        }       
        
        // Decodes the buffer when one exists; otherwise the empty Pojo stands as the current
        // state.
        if (!_pojo.isInitialized()) {
            if (hasSerializedBuffer()) {
                _pojo.deserialize(deserializer());
                // A Pojo just decoded from the buffer matches it, so it is marked clean and sync
                // will not rewrite it.
                _pojo.clearDirty();
            }
            else {
                _pojo.setInitialized();
            }
            // Follows the entity's read-only state so setters on the Pojo refuse changes too.
            if (super.readOnly) {
                _pojo.setAsReadOnly();
            }
        }
        // By now the Pojo is initialized, so the OnlyPojo branch of conserveMemory will not call
        // back into pojo().
        if (onlyPojos) {
            conserveMemory(AdmRuntime.DataStoragePolicy.OnlyPojo);
        }   
        return _pojo;
    }
    
    // Under OnlyPojo and SerializedOrPojo every access through this method drops the binary form;
    // the other policies keep it.
    public final Pojo pojo() {
        return pojo (
            (_storagePolicy == AdmRuntime.DataStoragePolicy.OnlyPojo) || 
            (_storagePolicy == AdmRuntime.DataStoragePolicy.SerializedOrPojo)
        );
    }
    
    // The flag tells MemoryStats whether the release happens outside a finalizer.
    public final void disposeSerializedBuffer(boolean runningFinalizer) {
        if (hasSerializedBuffer()) {
            IOBuffer.freeMemoryBlock(_serializedBuffer, _serializedBufferCapacity);
            _memstats.onEntityDataDisposed(Repository.class, MemoryStats.EntityType.Entity, _serializedBufferCapacity, !runningFinalizer);
            _serializedBuffer = 0L;
            _serializedBufferLength = 0;   
            _serializedBufferCapacity = 0;
        }
    }
    
    public final void disposeSerializedBuffer() {
        disposeSerializedBuffer(false);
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
    
    // With ensureSynced, the Pojo's changes are encoded into the buffer before the Pojo is
    // released, so nothing is lost.
    public final void disposePojo(boolean ensureSynced) {
        if (ensureSynced) {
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
    
    // Trims the entity to the form the policy keeps; any other policy, such as SerializedAndPojo,
    // keeps both forms.
    private final void conserveMemory(AdmRuntime.DataStoragePolicy policy) {
        switch (policy) {
            // Syncs first so the buffer holds any Pojo changes before the Pojo goes.
            case OnlySerialized:
                sync();
                disposeSerializer();
                disposeDeserializer();
                disposePojo(false);
                break;
            // Drops the buffer and marks the Pojo dirty, so the next sync must encode it again.
            case OnlyPojo:
                disposeSerializer();
                disposeDeserializer();
                if (_pojo == null || !_pojo.isInitialized()) {
                    pojo(false);
                }
                disposeSerializedBuffer();
                _pojo.forceDirty();
                break;
            // Drops the buffer only when a decoded Pojo exists; otherwise the buffer remains the
            // only copy.
            case SerializedOrPojo:
                disposeSerializer();
                disposeDeserializer();
                if (_pojo != null && _pojo.isInitialized()) {
                    disposeSerializedBuffer();
                    _pojo.forceDirty();
                }
                break;
            default:
                break;
        }
    }   
    
    /**
     * Clears this Repository.
     * 
     * @param disposeMembers if set - disposes member objects as well
     * @param freeBackingStorage if set - frees backing pojo and serialized
     * buffer storage.
     */
    public final void clear(boolean disposeMembers, boolean freeBackingStorage) {
        // With disposeMembers the Pojo is emptied and returned to its pool; otherwise it is reset
        // so the next access decodes afresh.
        if (_pojo != null) {
            if (disposeMembers) {
                _pojo.clear(freeBackingStorage);
                disposePojo(false);
            }
            else {
                _pojo.reset(freeBackingStorage);
            }
        }
        if (freeBackingStorage || disposeMembers) {
            disposeSerializedBuffer();
        }
        else {
            // Keeps the block for reuse and only marks it empty.
            _serializedBufferLength = 0;
        }
        
        // set node to be writable
        readOnly = false;
    }
    
    /**
     * Clears this Repository.
     * 
     * @param disposeMembers if set - disposes member objects as well
     */
    public final void clear(boolean disposeMembers) {
        clear(disposeMembers, _freeBackingStorageOnClear);
    }
    
    /**
     * Clears this Repository.
     * 
     */
    public final void clear() {
        clear(_conserveMemory, _freeBackingStorageOnClear);
    }
    
    /** 
     * Resets this Repository, performing a clear.
     * 
     * @param disposeMembers if true, does reset member objects.
     * @param freeBackingStorage if true, free backing storage.
     */
    public final void reset(boolean disposeMembers, boolean freeBackingStorage) {
        // Also returns the serializer and deserializer to their pools when members are disposed.
        clear(disposeMembers, freeBackingStorage);
        if (disposeMembers) {
            disposeSerializer();
            disposeDeserializer();
        }
    }
    
    /** 
     * Resets this Repository, performing a clear.
     * 
     * @param disposeMembers if true, does reset member objects.
     */
    public final void reset(boolean disposeMembers) {
        reset(disposeMembers, _conserveMemory);
    }
    
    /** 
     * Resets this Repository.
     * 	
     */
    public final void reset() {
        reset(_conserveMemory, _conserveMemory);
    }   
    
    // Encodes with the shared StateFactory mapper and returns UTF-8 text; checked exceptions
    // become RuntimeException.
    public final String serializeToRawJson() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try { 
            StateFactory.mapper.writeValue(bos, this);
            return new String(bos.toByteArray(), "utf-8");
        } 
        catch (Exception ex) { 
            if (ex instanceof RuntimeException) {
                throw (RuntimeException)ex;
            }
            else {
                throw new RuntimeException(ex); 
            }
        }
    }   
    /** 
     * Serializes this Repository to the supplied serializer.
     * 
     * @param serializer.
     * 
     * @return the length of this Repository object, when
     * serialized.	
     */
    public final int serializeTo(Serializer serializer) {
        // Appends this entity's binary form after whatever the serializer already holds and
        // returns only this entity's length.
        sync();
        if (hasSerializedBuffer()) {
            serializer.putFrom(_serializedBuffer, 0, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }
    
    // Jackson fills this instance in place through its annotated setters; under OnlyPojo the
    // binary form is then dropped.
    public final Repository deserializeFromRawJson(String json) {
        try { 
            StateFactory.mapper.reader().withValueToUpdate(this).readValue(json);
            if (_storagePolicy == AdmRuntime.DataStoragePolicy.OnlyPojo) {
                pojo(true);
            }
            return this;
        } 
        catch (Exception ex) { 
            throw new RuntimeException(ex); 
        }
    }   
    
    // Copies the deserializer's range into this entity's own block, so the source memory can be
    // reused afterwards.
    public final Repository deserializeFrom(Deserializer deserializer) {
        if (!deserializer.isInitialized()) {
            throw new IllegalArgumentException("can only deserialize from an initialized deserializer");
        }
        // Resetting the Pojo makes the next pojo() decode the new bytes instead of returning stale
        // values.
        if (_pojo != null) {
            _pojo.reset();
        }
        _serializedBufferLength = 0;
        if (deserializer != null) {
            _serializedBufferLength = deserializer.getSerializedLength();
            final long dst = serializedBuffer(_serializedBufferLength);
            deserializer.getTo(dst, 0);
        }
        // This same OnlyPojo step ends every deserializeFrom and wrap path below: decode at once
        // and drop the copied bytes.
        if (_storagePolicy == AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
        return this;
    }

    
    // Copies from the other entity's current buffer as it stands; unsynced Pojo changes in the
    // other entity are not included.
    public final Repository deserializeFrom(Repository val) {
        return deserializeFrom(val.getSerializedBuffer(), 0, val.getSerializedBufferLength());
    }

    
    // Reads in place from the caller's buffer instead of copying: the owned block is freed and
    // capacity stays 0, so the caller's buffer must stay valid while this entity uses it.
    public final Repository wrap(IOBuffer buffer, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }
        
        disposeSerializedBuffer();
        _serializedBuffer = buffer.getNativeAddress();
        _serializedBufferLength = len;
        if (_storagePolicy == AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
        return this;
    }

    // The copy is cleared first, this entity is synced so its buffer holds the latest value, and
    // then the bytes are copied into the copy.
    public final void copyInto(Repository copy) {
        copy.clear();
        sync();
        if (hasSerializedBuffer()) {
            copy.deserializeFrom(_serializedBuffer, 0, _serializedBufferLength);
        }
        // The sync above rebuilt this entity's buffer; under OnlyPojo it is dropped again.
        if (_storagePolicy == AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
    }

    // Makes the binary form current: a dirty Pojo is re-encoded, and an entity with neither form
    // gets an empty block.
    public final void sync() {
        if (hasDirtyPojo()) {
            // Sizes the block to the Pojo's exact length; with the counter set this is 10 bytes, a
            // 28 header and an 8-byte value, and the serializer then stores 10 as the buffer
            // length.
            _serializedBufferLength = _pojo.serialize(serializer(_pojo.getSerializedLength(), false));
            _pojo.clearDirty();
        }
        else if (!hasSerializedBuffer()) {
            serializedBuffer(0);    
        }
    }

    /** 
     * Serializes the content of this Repository to
     * a byte array. 	
     * @return a byte array.
     */
    public final byte[] serializeToByteArray() {
        // The array is sized after sync so its length matches the bytes serializeTo will write.
        sync();
        final byte[] array = new byte[_serializedBufferLength];
        serializeTo(array, 0);
        return array;
    }

    
    /** 
     * Serializes the content of this Repository to 
     * the supplied byte array, storing the serialized
     * form in the array starting at the supplied offset.
     * 
     * @param array target array to store serialized result into.
     * @param offset starting offset to store serialized result.
     * 
     * @return length of serialized data.
     */
    public final int serializeTo(byte[] array, int offset) {
        sync();
        // Compares against the room after offset, e.g. a 12-byte array at offset 4 leaves 8, too
        // small for 10 bytes.
        if (_serializedBufferLength > array.length - offset) {
            throw new IllegalArgumentException("array too small");
        }
        if (hasSerializedBuffer()) {
            IOBuffer.getTo(_serializedBuffer, 0, array, offset, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }
    
    /** 
     * Serializes the content of this Repository to a new 
     * byte buffer.
     * 
     * @return a newly allocated byte buffer containing 
     * the serialized data.
     */
    public final ByteBuffer serializeToByteBuffer() {
        sync();
        final ByteBuffer buffer = ByteBuffer.allocate(_serializedBufferLength);
        serializeTo(buffer);
        return buffer;
    }
    
    /** 
     * Serializes the content of this Repository to the 
     * supplied byte buffer.
     * 
     * @param buffer target buffer to store serialized form 
     * in, starting from the buffers current position.
     * 
     * @return length of the serialized form. The limit of the
     * supplied buffer is set to its position + serialized length.
     */
    public final int serializeTo(ByteBuffer buffer) {
        sync();
        if (_serializedBufferLength > (buffer.capacity() - buffer.position())) {
            throw new IllegalArgumentException("buffer too small");
        }
        // Limit is set even when there is no buffer and the length is 0, leaving limit equal to
        // position.
        buffer.limit(buffer.position() + _serializedBufferLength);
        if (hasSerializedBuffer()) {
            IOBuffer.getTo(_serializedBuffer, 0, buffer, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }
    
    /** 
     * Serializes the content of this Repository to 
     * a new byte buffer.
     * 
     * @param useNative ignored.
     * 
     * @return serialized form, stored in a new buffer.
     */
    public final IOBuffer serializeToIOBuffer(boolean useNative) {
        // The flag has no effect; the new IOBuffer is sized to the serialized length.
        sync();
        final IOBuffer buffer = IOBuffer.create(_serializedBufferLength);
        serializeTo(buffer, 0);
        return buffer;
    }

    /** 
     * Serializes the content of this Repository to 
     * the supplied buffer, starting at the supplied offset.
     * 
     * @param buffer target buffer.
     * @param offset offset into target buffer to place serialized form.
     * 
     * @return the number of bytes written into the buffer.	
     */
    public final int serializeTo(IOBuffer buffer, int offset) {
        sync();
        if (_serializedBufferLength > (buffer.getLength() - offset)) {
            throw new IllegalArgumentException("buffer too small");
        }
        if (hasSerializedBuffer()) {
            IOBuffer.copy(_serializedBuffer, 0, buffer.getNativeAddress(), offset, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }
    
    /** 
     * Serializes the content of this Repository to 
     * the supplied buffer, starting at the supplied offset.
     * 
     * @param buffer target buffer.
     * @param offset offset into target buffer to place serialized form.
     * 
     * @return the number of bytes written into the buffer.	
     */
    public final int serializeTo(IOElasticBuffer buffer, int offset) {
        sync();
        // Grows the elastic buffer's logical length first so the bounds check in the IOBuffer
        // overload passes.
        buffer.setLength(offset + _serializedBufferLength);
        return serializeTo(buffer.getBackingBufferUnsafe(), buffer.getOffset()+offset);
    }

    /** 
     * Serializes this Repository to a new packet, 
     * initing the packet with the serialized form.
     * 
     * @return the new packet containing the serialized form.	
     */
    public final PktPacket serializeToPacket() {
        // Fills a new packet from the factory with the serialized body.
        PktPacket packet = PktFactory.getInstance().createPacket(257);
        serializeTo(packet);
        return packet;
    }

    /** 
     * Serializes this Repository to the supplied packet.
     * 
     * @return the length of this entity when serialized.	
     */
    public final int serializeTo(PktPacket packet) {
        // The packet body copies the bytes from the native block.
        sync();
        if (hasSerializedBuffer()) {
            packet.getBody().deserialize(
                _serializedBuffer, 
                0, 
                _serializedBufferLength
            );
        }
        return _serializedBufferLength;
    }
    
    /** 
     * Serializes this Repository to the native address
     * 
     * @param addr address of block to serialize to
     * @param offset target offset within the address block to place the serialized form.
     * 
     * @return the length of this entity when serialized.	
     */
    public final int serializeTo(long addr, int offset) {
        sync();
        if (hasSerializedBuffer()) {
            IOBuffer.copy(_serializedBuffer, 0, addr, offset, _serializedBufferLength);
        }
        return _serializedBufferLength;
    }   

    
    /** 
     * Serializes this Repository to a json string.	
     * @return json form of this entity.
     */
    public final String serializeToJson() {
        return serializeToRawJson();
    }
    
    /** 
     * Deserializes this Repository using the supplied byte array.
     * 
     * @param array byte array containing serialized form.
     * 
     * @return 'this' instance, initialised from the supplied data.
     */
    @Override
    public final Repository deserializeFromByteArray(byte[] array) {
        // Treats the whole array as one serialized form.
        return deserializeFrom(array, 0, array.length);
    }
    
    /** 
     * Deserializes this Repository using the supplied buffer starting
     * at the supplied offset and for the supplied length.
     * 
     * @param array containing serialized form.
     * @param offset starting offset into array
     * @param len length to deserialize for.
     * 
     * @return 'this' instance, initialised from the supplied data.
     */
    @Override
    public final Repository deserializeFrom(byte[] array, int offset, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }
        // A null array leaves the entity with length 0 and writes nothing into its block.
        _serializedBufferLength = (array != null) ? len : 0;
        if (array != null) {
            final long dst = serializedBuffer(len);
            IOBuffer.putFrom(dst, 0, array, offset, len);
        }
        if (_storagePolicy == AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
        return this;
    }
    
    /** 
     * Deserializes this Repository using the supplied byte buffer.
     * 
     * @param buffer byte buffer containing serialized form, from
     * the buffers' current position for the buffers' remaining amount.
     * 
     * @return 'this' instance, initialised from the supplied data.
     */
    @Override
    public final Repository deserializeFromByteBuffer(ByteBuffer buffer) {
        return deserializeFrom(buffer);
    }
    
    /** 
	 * Deserializes this Repository using the supplied byte buffer.
	 * 
	 * @param buffer byte buffer containing serialized form, from
	 * the buffers' current position for the buffers' remaining amount.
	 * 
	 * @return 'this' instance, initialised from the supplied data.
	 */
    @Override
    public final Repository deserializeFrom(ByteBuffer buffer) {
        if (_pojo != null) {
            _pojo.reset();
        }
        // Takes the bytes from position to limit.
        _serializedBufferLength = (buffer != null) ? buffer.remaining() : 0;
        if (buffer != null) {
            IOBuffer.putFrom(
                serializedBuffer(_serializedBufferLength), 
                0, 
                buffer, 
                buffer.position(), 
                _serializedBufferLength
            );
        }
        if (_storagePolicy == AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }
        return this;
    }

    /** 
     * Deserializes this Repository using the supplied buffer starting
     * at the supplied offset and for the supplied length.
     * 
     * @param buffer containing serialized form.
     * @param offset starting offset into array
     * @param len length to deserialize for.
     * 
     * @return 'this' instance, initialised from the supplied data.
     */
    @Override
    public final Repository deserializeFrom(IOBuffer buffer, int offset, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }
        _serializedBufferLength = (buffer != null) ? len : 0;
        if (buffer != null) {
            long dst = serializedBuffer(len);
            IOBuffer.copy(buffer.getNativeAddress(), offset, dst, 0, len);
        }
        if (_storagePolicy == AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }		
        return this;
    }
    
    /** 
     * Deserializes this Repository using the supplied buffer starting
     * at the supplied offset and for the supplied length.
     * 
     * @param buffer containing serialized form.
     * @param offset starting offset into array
     * @param len length to deserialize for.
     * 
     * @return 'this' instance, initialised from the supplied data.
     */
    @Override
    public final Repository deserializeFrom(IOElasticBuffer buffer, int offset, int len) {
        return deserializeFrom(buffer.getBackingBufferUnsafe(), buffer.getOffset() + offset, len);
    }   

    /** 
     * Deserializes this Repository using the supplied packet.
     * 
     * @param packet packet containing the serialized form.
     * 
     * @return 'this' instance, initialised from the supplied data.
     */
    @Override
    public final Repository deserializeFromPacket(PktPacket packet) {
        return deserializeFrom(packet);
    }
    
    /** 
	 * Deserializes this Repository from the supplied packet and
	 * disposes the packet.
	 * 
	 * @param packet the inbound packet.
	 * 
	 * @return 'this' instance, initialised from the supplied data.
	 */
    @Override
    public final Repository deserializeFrom(PktPacket packet) {
        // The packet is always disposed, even on failure, so callers must not use it afterwards;
        // any exception comes out wrapped in a RuntimeException.
        try {
            final IOElasticBuffer buffer = packet.getBody().getBuffer();
            return deserializeFrom(buffer, 0, buffer.getLength());
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            packet.dispose();
        }
    }

    /** 
     * Deserializes this Repository using the supplied native address
     * starting at the supplied offset and for the supplied length.
     * 
     * @param addr address of data to deserialize.
     * @param offset starting offset.
     * @param len length to deserialize for.
     * 
     * @return 'this' instance, initialised from the supplied data.
     */
    @Override
    public final Repository deserializeFrom(long addr, int offset, int len) {
        if (_pojo != null) {
            _pojo.reset();
        }
        // No null check: the source address must hold len readable bytes.
        _serializedBufferLength = len;
        long dst = serializedBuffer(len);
        IOBuffer.copy(addr, offset, dst, 0, len);
        if (_storagePolicy == AdmRuntime.DataStoragePolicy.OnlyPojo) {
            pojo(true);
        }		
        return this;
    }
    
    /** 
     * Deserializes the entity using the supplied 
     * json string, initialising this entity with the
     * supplied data.
     * 
     * @param val json string 
     * 
     * @return 'this' instance, initialised from the supplied data.
     */
    @Override
    public final Repository deserializeFromJson(String val) {
        deserializeFromRawJson(val);
        return this;
    }   
    
    // Entities always report not pooled, even though they come from a UtlPool.
    protected final boolean isPooled() {
        return false;
    }
    
    public boolean needsSync() {
        return false;
    }
    
    /**
     * Returns whether or not the supplied name represents an accessible field
     * or not.
     * 
     * @param name - the name of the field
     * 
     * @return true if the name represents an accessible field,
     * false otherwise.
     */
    public final boolean fieldExists(Object node, String name) {
        // Known reflector names answer at once; other names fall back to a reflective path lookup
        // on the given node.
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");                  
        }
        return (_fieldReflectors.containsKey(name) || UtlReflection.hasPath(node,  name)); 
    }
    
    public final boolean isFieldReflectable(Object node, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");                  
        }
        if (_fieldReflectors.containsKey(name)) {
            return true;
        }
        else {
            // Outside the reflector map, a field counts as reflectable only when its unwrapped
            // return type is a non-array enum, primitive, Date, Currency, String or XString.
            Class<?> c = UtlReflection.getUnwrappedReturnType(node.getClass(), name);
            if (c!=null && !c.isArray()) {
                if (c.isEnum() || c.isPrimitive()) {
                    return true;
                }
                else if (
                    (c == Date.class) || 
                    (c == Currency.class) || 
                    (c == String.class) || 
                    (XString.class.isAssignableFrom(c))
                )  {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns a string representation of the field, as denoted by the supplied name. 
     * This method will return a string representation for primitive (and
     * direct derivatives) fields, 
     * 
     * @param name the name of the field.
     * 
     * @return the string representation of the field value.
     */
    public final String getFieldValueAsString(Object node, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");                  
        }
        // Dots separate path parts, so "a.b" becomes two components.
        return getFieldValueAsString(node,  name.split("\\."));     
    }
    
    public final String getFieldValueAsString(Object node, String pathComponents[]) {
        if ((pathComponents == null) || (pathComponents.length == 0)) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");                    
        }
        // Multi-part paths are resolved reflectively on this entity, not on the node argument.
        if (pathComponents.length != 1) {
            final Object val = UtlReflection.getProperty(this,  0, pathComponents);
            return (val == null) ? null : String.valueOf(val);
        }
        // A single name works only through the reflector map; any other name yields null.
        IRogFieldReflector<Repository,?> reflector = _fieldReflectors.get(pathComponents[0]);
        if (reflector != null) {
            final Object val = reflector.getValue(this);
            return (val == null) ? null : val.toString(); 
        }
        else {
            return null;
        }
    }   
    
    public final XString getFieldValueAsRawString(Object node, String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");                  
        }
        return getFieldValueAsRawString(node,  name.split("\\."));      
    }
    
    public final XString getFieldValueAsRawString(Object node, String pathComponents[]) {
        if ((pathComponents == null) || (pathComponents.length == 0)) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");                    
        }
        // Same path rule as getFieldValueAsString, wrapping the text in a new XString.
        if (pathComponents.length != 1) {
            final Object val = UtlReflection.getProperty(this,  0, pathComponents);
            return (val == null) ? null : XString.create(val.toString());
        }
        IRogFieldReflector<Repository,?> reflector = _fieldReflectors.get(pathComponents[0]);
        if (reflector != null) {
            final Object val = reflector.getValue(this);
            return (val == null) ? null : XString.create(val.toString()); 
        }
        else {
            return null;
        }
    }   
    
    /**
     * Appends a string representation of the field, as denoted by the supplied name. 
     * 
     * @param name the name of the field.
     * 
     * @return whether or not the value was appended.
     */
    public final boolean appendFieldValueTo(Object node, String name, XString target) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");                  
        }
        return appendFieldValueTo(node,  name.split("\\."), target);
    }
    
    /**
     * Appends a string representation of the field, as denoted by the supplied name. 
     * 
     * @param pathComponents the path of the field.
     * 
     * @return whether or not the value was appended.
     */
    public final boolean appendFieldValueTo(Object node,  String pathComponents[], XString target) {
        if ((pathComponents == null) || (pathComponents.length == 0)) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");                    
        }
        // Returns false without appending when a nested property resolves to null.
        if (pathComponents.length != 1) {
            final Object val = UtlReflection.getProperty(this,  0, pathComponents);
            if (val == null) {
                return false;
            }
            else {
                target.append(val.toString());
                return true;
            }
        }
        IRogFieldReflector<Repository,?> reflector = _fieldReflectors.get(pathComponents[0]);
        if (reflector != null) {
            return reflector.appendValueTo(this, target);
        }
        else {
            return false;
        }
    }   

    
    public final IStoreObject.EncodingType getContentEncodingType() {
        return IStoreObject.EncodingType.Quark;
    }
    
    public final PktPacket serialize() {
        return serializeToPacket();
    }

    @Override
    public final Repository deserialize(PktPacket packet) {
        return deserializeFromPacket(packet);
    }
    
    // Field id 4 stops here; every other id is passed to the superclass.
    public final IStoreObject setFieldValue(int fid, Object val) {
        boolean processedContextFid = false;
        if (
            !processedContextFid && 
            (fid == 4 /*_fidNextStreamId*/)
        ) {
            processedContextFid = true;
        }

        if (!processedContextFid) {
            super.setFieldValue(fid, val);
        }
        return this;
    }
    
    // Highest field id this type uses, 6.
    protected final int getLastFid() {
        return _fidLastRunEODStatus;
    }   
    
    // These getters have side effects: getDayGainsCache creates and attaches an empty cache when
    // none exists, and getNextStreamId may decode the buffer and, under some policies, drop it.
    protected final void visitFields(RogGraphVisitor visitor) {
        visitField(visitor, "nextStreamId", getNextStreamId());
        visitField(visitor, "dayGainsCache", getDayGainsCache());
        visitField(visitor, "lastRunEODStatus", getLastRunEODStatus());
    }   

    // Keeps the Pojo's read-only flag in step so its setters refuse changes as well.
    @Override
    public final void setAsReadOnly() {
        super.setAsReadOnly();
        if (_pojo != null) {
            _pojo.setAsReadOnly();
        }
    }
    
    // Under SerializedAndPojo the Pojo is synced and released; any other policy is applied as
    // configured.
    public final void saveMemory() {
        conserveMemory(
            _storagePolicy == AdmRuntime.DataStoragePolicy.SerializedAndPojo ? 
                AdmRuntime.DataStoragePolicy.OnlySerialized :
                _storagePolicy
        );
    }
    
    // The count from the superclass decides the work: below 0 with a pool is an error, 0 releases
    // everything, and above 0 does nothing more.
    public int dispose(boolean freeBackingStorage) {      
        final int count = super.dispose();
        if (count < 0 && _pool != null) {
            throw new IllegalStateException("attempt to dispose an already disposed entity");
        }
        // The cache is only detached while the status is also disposed, because
        // clearLastRunEODStatus goes through setLastRunEODStatus.
        if (count == 0) {                               
            clearDayGainsCache();
            clearLastRunEODStatus();
            if (freeBackingStorage) {
                clear(_conserveMemory, true);
            }       
            if (_pool != null) {
                _pool.put(this);
                _memstats.onEntityDisposed(Repository.class, MemoryStats.EntityType.Entity, true);
            }
        }
        return count;
    }
    
    @Override
    public int dispose() {
        return dispose(false);
    }
    
    // Counts the revived entity as a reused allocation.
    @Override
    public void undispose(UUID newId) {
        super.undispose(newId);
        _memstats.onEntityAllocated(Repository.class, MemoryStats.EntityType.Entity, true);
    }
    
    // Skips unset children, using the field ids 5 and 6.
    protected final void addChildrenToStore() { 
        if (_usrDayGainsCache != null) {
            addNodeToStore(_fidDayGainsCache, _usrDayGainsCache);
        }
        if (_usrLastRunEODStatus != null) {
            addNodeToStore(_fidLastRunEODStatus, _usrLastRunEODStatus);
        }
    }

    protected final void removeChildrenFromStore() {
        if (_usrDayGainsCache != null) {
            removeNodeFromStore(_fidDayGainsCache, _usrDayGainsCache);
        }
        if (_usrLastRunEODStatus != null) {
            removeNodeFromStore(_fidLastRunEODStatus, _usrLastRunEODStatus);
        }
    }       

    // Dispatches by runtime type; a cache can be attached only while none is set, since
    // setDayGainsCache throws otherwise.
    public final void addChild(IRogNode node) {
        if (((Object)node) instanceof DayGainsCache) {
            setDayGainsCache((DayGainsCache)(Object)node);
        }
        else if (node instanceof EODStatus) {
            setLastRunEODStatus((EODStatus)node);
        }               
        else {
          // Any node other than a DayGainsCache or EODStatus is rejected.
          throw new IllegalArgumentException("node '" + node + "' is not a child of this object");
        }
    }

    public final void removeChild(IRogNode node) {
        if (((Object)node) instanceof DayGainsCache) {
            clearDayGainsCache();
        }
        else if (node instanceof EODStatus) {
            clearLastRunEODStatus();
        }               
        else {
          throw new IllegalArgumentException("node '" + node + "' is not a child of this object");
        }
    }
    
    // Fixed at the two child slots, set or not.
    public final int getNumChildren() {
        return 2;
    }
    
    // NextStreamId
    
    /** 
     * Gets the reflectable tuple field id for the NextStreamId field. 
     */
    public final static int getNextStreamIdFieldId() 
    {
        return 3;
    }
    
    /**
     * Sets the nextStreamId field to the supplied value.
     * 
     * @param val the new value.
     */
    @Override
    @JsonProperty("nextStreamId")
    public final void setNextStreamId(long val) {
        // The read-only check comes first so a refused change is not recorded; the old value
        // recorded is 0 when the field was unset.
        if (readOnly) {
            throw new IllegalStateException("node is read only");
        }   
        
        /* record txn field update */
        recordFieldUpdate(
            _nextStreamIdReflector, 
            getNextStreamId(),
            val
        ); 

        pojo().setNextStreamId(val); // will conserve mem
    }
    
    /**
     * Sets the nextStreamId field to the supplied value.
     * 
     * @param val the new value, null to clear.
     */
    @Override
    @JsonIgnore
    public final void setNextStreamIdAsObject(Long val) {
        // Null clears the field instead of storing 0.
        if (val == null) {
            clearNextStreamId();
        }
        else {
            setNextStreamId(val.longValue());
        }
    }
    
    /**
     * Gets the current value of the nextStreamId field.
     * 
     * @return the current value of the field.
     */
    @Override
    @JsonIgnore
    public final long getNextStreamId() {
        // Returns 0 when the field is unset; use hasNextStreamId to tell unset from a stored 0.
        return pojo().getNextStreamId();
    }
    
    /**
     * Gets the current value of the nextStreamId field.
     * 
     * @return the current value of the field, null if the field is unset.
     */
    @Override
    @JsonProperty("nextStreamId")
    @JsonInclude(JsonInclude.Include.NON_NULL) 
    public final Long getNextStreamIdAsObject() {
        // With NON_NULL, JSON output omits the field while it is unset.
        if (!hasNextStreamId()) return null;
        return getNextStreamId();
    }
    
    /**
     * Returns whether or not the NextStreamId field has been set or not.
     * 
     * @return whether or not the NextStreamId field has been set or not.
     */
    @Override
    public final boolean hasNextStreamId() {
        // Goes through pojo(), so even a check may decode the buffer and, under some policies,
        // drop it.
        return pojo().hasNextStreamId();
    }
    
    /**
     * Clears the NextStreamId field.
     */
    @Override
    public final void clearNextStreamId() {
        // Clearing takes effect in the Pojo; the buffer catches up on the next sync.
        pojo().clearNextStreamId();
    }
           
       
    // DayGainsCache
    
    /** 
     * Gets the reflectable tuple field id for the DayGainsCache field. 
     */
    public final static int getDayGainsCacheFieldId() 
    {
        return 2;
    }
    
    /**
     * Sets the DayGainsCache collection to the supplied value.
     * 
     * @param val the new value.
     */
    private final void setDayGainsCache(DayGainsCache val) {
        // The cache is set once; replacing it requires clearDayGainsCache first.
        if (_usrDayGainsCache != null) throw new IllegalStateException("attempt to set an already set collection field");
        _usrDayGainsCache = val;
        addChild(_fidDayGainsCache, val);
    }
    
    /**
     * Gets the current value of the DayGainsCache field.
     * 
     * @return the current value of the field.
     */
    @Override
    public final DayGainsCache getDayGainsCache() {
        // Reading creates and attaches an empty cache on first access, so the getter never returns
        // null.
        if (_usrDayGainsCache == null) {
            setDayGainsCache(DayGainsCache.create());
        }
        return _usrDayGainsCache;
    }
    
    /**
     * Clears the DayGainsCache field.
     */
    private final void clearDayGainsCache() {
        // Detaches the cache from this node without disposing it.
        if (_usrDayGainsCache != null) {
            removeChild(_fidDayGainsCache, _usrDayGainsCache);
            _usrDayGainsCache = null;
        }
    }       

    
    // LastRunEODStatus
    
    /** 
     * Gets the reflectable tuple field id for the LastRunEODStatus field. 
     */
    public final static int getLastRunEODStatusFieldId() 
    {
        return 4;
    }
    
    /**
     * Sets the LastRunEODStatus field to the supplied value.
     * 
     * @param val the new value.
     */
    @Override
    public final void setLastRunEODStatus(EODStatus val) {
        if (readOnly) {
            throw new IllegalStateException("node is read only");
        }
        // Setting the same instance is a no-op; a different one must have no other parent, and the
        // previous status is detached and disposed.
        if (val != getLastRunEODStatus()) {
            assertSingleParent(val);
            if (_usrLastRunEODStatus != null) {
                removeChild(_fidLastRunEODStatus, _usrLastRunEODStatus);
                // The replaced status is disposed here, so callers must not keep using it.
                _usrLastRunEODStatus.dispose();
            }
            if (val != null) {
                addChild(_fidLastRunEODStatus, val);
            }
            _usrLastRunEODStatus = val;
        }
    }
    
    /**
     * Gets the current value of the LastRunEODStatus field.
     * 
     * @return the current value of the field.
     */
    @Override
    public final EODStatus getLastRunEODStatus() {
        return _usrLastRunEODStatus;
    }
    
    
    /**
     * Returns whether or not the LastRunEODStatus field value has been set.
     * 
     * @return whether or not the LastRunEODStatus field value has been set.
     */
    @Override
    public final boolean hasLastRunEODStatus() {
        return _usrLastRunEODStatus != null;
    }   
    
    
    /**
     * Clears the LastRunEODStatus field.
     */
    @Override
    public final void clearLastRunEODStatus() {
        // Passing null detaches and disposes the current status.
        setLastRunEODStatus(null);
    }   
 

    /**
     * Returns the field reflector for the supplied field name.
     * 
     * @param name the name of the field to retrieve the reflector for.
     * 
     * @return the field reflector for the supplied field name, null if 
     * no such reflector exists.
     */       
    public final static <T> IRogFieldReflector<Repository,T> getFieldReflector(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");                  
        }
        // Splits on dots, so any nested name reaches the rejection below.
        return getFieldReflector(name.split("\\."));        
    }
    
    @SuppressWarnings("unchecked")
    public final static <T> IRogFieldReflector<Repository,T> getFieldReflector(String path[]) {
        if ((path == null) || (path.length == 0)) {
            throw new IllegalArgumentException("pathComponents cannot be null or 0 length");                    
        }
        // Only top-level names are accepted; the result is null for a name without a reflector.
        if (path.length != 1) {
            throw new IllegalArgumentException("fetching of reflectable field accessors for nested fields is currently not supported");
        }
        return (IRogFieldReflector<Repository,T>)_fieldReflectors.get(path[0]);
    }   
 
    public final Object getQueryFieldValue(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");                  
        }
        // Uses the name as a whole key without splitting on dots; unknown names give null.
        IRogFieldReflector<Repository,?> reflector = _fieldReflectors.get(name);
        if (reflector != null) {
            return reflector.getValue(this);
        }
        return null;
    }

    // Pool hook: reset with the conserve-memory setting for both member disposal and storage
    // freeing.
    @Override
    public final Repository init() { reset(); return this; }
    
    @Override
    public final Repository setPool(UtlPool<Repository> pool) {
        _pool = pool;
        return this;
    }
    
    public final  UtlPool<Repository> getPool() {
        return _pool;
    }


    public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) 
    {
        // A new mapper per call that sees only annotated members, with indentation read from
        // configuration.
        ObjectMapper mapper = new ObjectMapper();
        boolean indent = com.neeve.config.Config.getValue("nv.indent.json", false);
        mapper.
            configure(MapperFeature.USE_ANNOTATIONS, true).
            configure(MapperFeature.AUTO_DETECT_GETTERS, false).
            configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false).
            configure(MapperFeature.AUTO_DETECT_FIELDS, false).
            configure(MapperFeature.AUTO_DETECT_SETTERS, false).
            configure(MapperFeature.AUTO_DETECT_CREATORS, false).
            configure(MapperFeature.USE_GETTERS_AS_SETTERS, true).
            configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).
            configure(SerializationFeature.INDENT_OUTPUT, indent);
        // Dates are written as yyyyMMdd-HH:mm:ss.SSS in GMT.
        DateFormat df = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        mapper.setDateFormat(df);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try { 
            // Wraps the payload with metadata; without indentation and with default names the
            // output is {"metadata":M, "data": P}.
            if (includeMetadata) {
                // add the meta data first
                StringBuffer sb = new StringBuffer();
                sb.append("{\"").append((metadataObjectName == null) ? "metadata" : metadataObjectName).append("\":");
                sb.append(metadataToJsonString()).append(",");
                sb.append((indent) ? "\n" : " ");
                sb.append("\"").append((payloadObjectName == null) ? "data" : payloadObjectName).append("\":");
                sb.append((indent) ? "\n" : " ");
                bos.write(sb.toString().getBytes("utf-8"));
            }
            mapper.writeValue(bos, this); 
            if (includeMetadata) {
                bos.write((indent) ? "\n}".getBytes("utf-8") : "}".getBytes("utf-8"));
            }
            // Text is built and decoded as UTF-8; checked exceptions are rethrown as
            // RuntimeException.
            return new String(bos.toByteArray(), "utf-8");
        } 
        catch (Exception ex) { 
            if (ex instanceof RuntimeException) {
                throw (RuntimeException)ex;
            }
            else {
                throw new RuntimeException(ex); 
            }
        }
    }

    public final String toJsonString() {
        return toJsonString(false, null, null);
    }
    
    @Override
    public final String toString() {
        // Only set fields appear, except the cache, which always shows its size; e.g. a counter of
        // 7 and no cache gives "{NextStreamId=7,DayGainsCache=0}" after the superclass text.
        DateFormat df = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));    
        
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append(" {");
        int c = 0;
        
        if (hasNextStreamId()) {
            // The c counter puts a comma before every entry but the first.
            builder.append(((0 == c++) ? "" : ",") + "NextStreamId=" + getNextStreamId());
        }   
        // Reads the reference directly, so printing does not create a cache.
        builder.append(((0 == c++) ? "" : ",") + "DayGainsCache=" + ((_usrDayGainsCache != null) ? _usrDayGainsCache.size() : 0));
        if (hasLastRunEODStatus()) {
            builder.append(((0 == c++) ? "" : ",") + "LastRunEODStatus=" + getLastRunEODStatus());
        }   
        
        builder.append("}");
        
        return builder.toString();
    }
}
