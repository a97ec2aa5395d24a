/*
 * Stores one state entity in two forms: a native-memory buffer of tag-value entries, and a pooled
 * Pojo that holds the single scalar field, lastTradeTime. It also holds fourteen child nodes,
 * thirteen symbol collections and an end-of-day status, attached to the store under fixed field
 * ids. Serializer writes the buffer, Deserializer walks it with a callback, and Pojo sits between
 * them: pojo() loads it lazily from the bytes, and sync() re-encodes it when it is dirty. Every
 * serializeTo overload calls sync() first. The storage policy, read once when the class loads,
 * decides through conserveMemory whether the buffer, the pojo or both survive a load or a write.
 * Entities, pojos, serializers and deserializers come from thread-safe pools whose create and
 * dispose calls feed the memory statistics.
 */
package com.belrolin.sip.agg.state;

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
import com.neeve.util.UtlPool.Params;
import com.neeve.util.UtlReflection;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * The entity is its own BufferSizer, so a serializer it hands out can grow the entity's native
 * block through ensureCapacity while writing. It is also its own pool item, so the pool's init()
 * call resets it before reuse.
 */
@AdmGenerated(encoding="quark", compatLevel="5.0.0", admVersion="nvx-rumi-adm v4.0 (build 630)", date="6/29/26, 6:01 AM", buildInfo="belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)")
@AdmFactoryInfo(factoryClass=StateFactory.class, vfid=-2800, ofid=-2800, typeId=1)
@JsonPropertyOrder({"lastTradeTime", "symbols", "lastRunEODStatus", "activatedSecondSymbols", "activatedMinuteSymbols", "activatedHourSymbols", "subscribedSecondSymbols", "subscribedMinuteSymbols", "subscribedHourSymbols", "subscribedSMASecondSymbols", "subscribedSMAMinuteSymbols", "subscribedSMAHourSymbols", "subscribedEMASecondSymbols", "subscribedEMAMinuteSymbols", "subscribedEMAHourSymbols"})
public final class Repository extends RogContainerNode implements IRepository, IIONativeBackedEntity, IRogJsonizable, MessageReflector, IdxMappable, UtlPool.Item<Repository>, BufferSizer {
      // Field ids within this type; children are attached to and removed from the store under
      // these ids.
      private final static int _fidLastTradeTime = 4;
      private final static int _fidSymbols = 5;
      private final static int _fidLastRunEODStatus = 6;
      private final static int _fidActivatedSecondSymbols = 7;
      private final static int _fidActivatedMinuteSymbols = 8;
      private final static int _fidActivatedHourSymbols = 9;
      private final static int _fidSubscribedSecondSymbols = 10;
      private final static int _fidSubscribedMinuteSymbols = 11;
      private final static int _fidSubscribedHourSymbols = 12;
      private final static int _fidSubscribedSMASecondSymbols = 13;
      private final static int _fidSubscribedSMAMinuteSymbols = 14;
      private final static int _fidSubscribedSMAHourSymbols = 15;
      private final static int _fidSubscribedEMASecondSymbols = 16;
      private final static int _fidSubscribedEMAMinuteSymbols = 17;
      // Ids run from 4 to 18 in declaration order. The same order is followed by
      // addChildrenToStore, removeChildrenFromStore and the dispose loop, and 18 is the value
      // getLastFid reports.
      private final static int _fidSubscribedEMAHourSymbols = 18;
    
      // The entity pool's factory casts its argument to this type, reads id from it and writes
      // wasCreated back. The caller can therefore tell a fresh construction from a reuse by
      // checking the flag after the pool returns.
      static final class RepositoryPoolFactoryItemCreateArgument {
                  /**
                   * The id the factory passes to the new entity's constructor. A reused entity
                   * never reads it, because the factory does not run for a reuse.
                   */
                  UUID id;
                  boolean wasCreated;
                  
                  /**
                   * Resets wasCreated, so a reused argument never reports a stale creation.
                   */
                  RepositoryPoolFactoryItemCreateArgument init(UUID id)  {
                                            this.id = id;
                                            this.wasCreated = false;
                                            return this;
                        }
            }
      // Called by the entity pool only when it has no entity to hand out. An argument of any other
      // type fails the cast with a ClassCastException before anything is built.
      private final static class RepositoryPoolFactory implements UtlPool.Factory<Repository> {
                  @Override
                  public final Repository createItem(Object arg) {
                                            // wasCreated tells the caller that the pool had to
                                            // build a new entity instead of reusing one.
                                            RepositoryPoolFactoryItemCreateArgument createArg = (RepositoryPoolFactoryItemCreateArgument) arg;
                                            createArg.wasCreated = true;
                                            return new Repository(createArg.id);
                        }
                  @Override
                  @SuppressWarnings("unchecked")
                  public final Repository[] createItemArray(int length) {
                                            return new Repository[length];
                        }
            }
      // Runs for each entity that the entity pool evicts rather than keeps. This is the only place
      // where such entities release their native buffer.
      private final static class RepositoryPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Repository> {
                  @Override
                  public final void process(Repository evicted) {
                                                // An evicted entity is cleared with its storage
                                                // freed and reported as leaked, since it never came
                                                // back through dispose.
                                                evicted.clear(false, true);
                                    _memstats.onEntityLeaked(Repository.class, MemoryStats.EntityType.Entity);
                        }
            }
      // Makes empty Pojo instances for the pojo pool. The pool's argument is not read, so create()
      // can pass null.
      private final static class RepositoryPojoPoolFactory implements UtlPool.Factory<Pojo> {
                  @Override
                  public final Pojo createItem(Object arg) {
                                            return new Pojo();
                        }
                  @Override
                  @SuppressWarnings("unchecked")
                  public final Pojo[] createItemArray(int length) {
                                            return new Pojo[length];
                        }
            }
      // Clears an evicted pojo before it is counted as leaked, so its value, bitmask and length do
      // not linger in a dropped object. Clearing also lifts read-only and marks the pojo dirty,
      // which has no effect once it is gone.
      private final static class RepositoryPojoPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Pojo> {
                  @Override
                  public final void process(Pojo evicted) {
                                                evicted.clear(true);
                                    _memstats.onEntityPojoLeaked(Repository.class, MemoryStats.EntityType.Entity);
                        }
            }
      // Serializers built here carry the created flag from their constructor, which the first
      // create() uses to report a fresh allocation rather than a reuse.
      private final static class RepositorySerializerPoolFactory implements UtlPool.Factory<Serializer> {
                  @Override
                  public final Serializer createItem(Object arg) {
                                            return new Serializer();
                        }
                  @Override
                  @SuppressWarnings("unchecked")
                  public final Serializer[] createItemArray(int length) {
                                            return new Serializer[length];
                        }
            }
      // Only records the leak. An evicted serializer keeps whatever address, length and entity
      // link it last had, since nothing here resets them.
      private final static class RepositorySerializerPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Serializer> {
                  @Override
                  public final void process(Serializer evicted) {
                                    _memstats.onEntitySerializerLeaked(Repository.class, MemoryStats.EntityType.Entity);
                        }
            }
      // Builds deserializers for their pool and ignores the argument, just as the serializer
      // factory does.
      private final static class RepositoryDeserializerPoolFactory implements UtlPool.Factory<Deserializer> {
                  @Override
                  public final Deserializer createItem(Object arg) {return new Deserializer();}
                  @Override
                  @SuppressWarnings("unchecked")
                  public final Deserializer[] createItemArray(int length) {
                                            return new Deserializer[length];
                        }
            }
      // Counts an evicted deserializer as leaked without resetting its address or slice.
      private final static class RepositoryDeserializerPoolEvictedItemReceiver implements UtlPool.EvictedItemReceiver<Deserializer> {
                  @Override
                  public final void process(Deserializer evicted) {
                                    _memstats.onEntityDeserializerLeaked(Repository.class, MemoryStats.EntityType.Entity);
                        }
            }
      
  // Writes Repository fields into native memory as tag-value entries. It is reused through a pool,
  // and its life-cycle state is kept in flag bits.
  public static final class Serializer implements IQuarkChildSerializationCompletionCallback, UtlPool.Item<Serializer>, BufferSizer {
      /**
       * A private item (mayLeak) skips the allocation statistics, and its dispose() skips the
       * matching disposal count, so the two sides stay paired.
       */
      public static final Serializer create(boolean mayLeak) {
                  // The pool's factory ignores the null argument. The item may be one returned
                  // earlier by dispose, which leaves its address, length, entity link and sizer as
                  // they were, so it has to be pointed with an init overload before writing.
                  Serializer item = _entitySerializerPool.get(null);
                                    if(mayLeak) 
                                                                item.setPrivate();
                                                            else {
                                                item.clearPrivate();
                                                // isCreated() is true only for an item just
                                                // constructed, so the last argument tells the
                                                // statistics whether the item is a reuse.
                                                _memstats.onEntitySerializerAllocated(Repository.class, MemoryStats.EntityType.Entity, !item.isCreated());
                                    }
                  // Clearing the pooled flag marks the item as in use again.
                  return item.clearPooled();
            }
  
      /**
       * Shorthand for a non-private serializer whose allocation and disposal are both counted.
       * Repository.serializer uses this form.
       */
      public static final Serializer create() {
                  return create(false);
            }
  
      private final static MemoryStats _memstats = MemoryStats.getInstance();
            /**
             * Package-private so that only the pool factory builds serializers. Setting the
             * created flag lets the first create() report a fresh allocation; dispose() clears it,
             * so every later create() reports a reuse.
             */
            Serializer() {
                        setCreated();
            }
      /**
       * The three flags share the one _flags byte: bit 0 is created, bit 1 is pooled and bit 2 is
       * private. Adding a flag means taking the next free bit.
       */
      private final static byte FLG_CREATED = (byte) (1 << 0x0);
      private final static byte FLG_POOLED = (byte) (1 << 0x1);
      private final static byte FLG_PRIVATE = (byte) (1 << 0x2);
          /**
           * Set only by init(Repository). done() uses it to hand the written length back to the
           * entity. Every other init clears it, so those writes never touch an entity.
           */
          private Repository _entity;
      /**
       * Native start of the block being written. 0 means not initialized, and every public write
       * or copy checks for it before touching memory.
       */
      private long _addr;
      private int _mark;
      /**
       * Bytes written so far, which is also the offset of the next write. Each field writer
       * advances it by exactly the number of bytes it put down.
       */
      private int _len;
      /**
       * When set, writes grow the block through this sizer before writing. Repository sets itself
       * here when auto-resizing is asked for.
       */
      private BufferSizer _sizer;
      /**
       * The pool that dispose() hands this item back to. It is set by the pool through setPool,
       * and without it dispose() only clears the created flag.
       */
      private UtlPool<Serializer> _pool;
      private byte _flags;
      
      /**
       * Each flag helper returns this so calls can chain, as create() does with
       * item.clearPooled().
       */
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
      
      /**
       * Set by dispose() just before the item goes back to its pool, and cleared by create() when
       * it is handed out again.
       */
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
      
      /**
       * A private item is left out of both allocation and disposal statistics, so the two counts
       * stay paired.
       */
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
       * Without a sizer nothing grows, so the caller must have reserved enough room before
       * writing.
       */
      private final void ensureCapacity(int v) {
                                    // The sizer may move the block, so _addr is replaced by the
                                    // address it returns, and later writes use the new address.
                                    if(_sizer != null) 
                                                    _addr = _sizer.ensureCapacity(_addr, v);
                        }
            /**
             * _mark -1 means no child serialization is open. The entity link is cleared, so done()
             * updates no entity unless init(Repository) sets one.
             */
            public final Serializer init(long addr, int len) {
                                    _entity = null;
                                                            _addr = addr;
                                                            _mark = -1;
                                                            // Writing resumes after len bytes, so a caller can
                                                            // have prefilled the start of the block.
                                                            // init(IOBuffer) and init(Repository) both pass 0
                                                            // and start fresh.
                                                            _len = len;
                                                            return this;
                        }
            /**
             * Only the buffer's native address is kept, not the buffer object. The buffer
             * therefore has to stay allocated while the serializer writes into it.
             */
            public final Serializer init(IOBuffer b, int len) {return init(b.getNativeAddress(), len);}
    
      /**
       * Starts at the buffer's address with nothing counted as written. No sizer is set here, so
       * the buffer must already be large enough unless setSizer is called.
       */
      public final Serializer init(IOBuffer b) {
                  return init(b.getNativeAddress(), 0);
            }
      
      /**
       * Writes from offset 0 of the entity's own buffer, overwriting what was there. The entity is
       * stored after init because init clears it.
       */
      final Serializer init(Repository entity) {
                  init(entity.getSerializedBuffer(), 0);
                                                            _entity = entity;
                                                            return this;
                        }
            /**
             * Passing null turns auto-growth off. Writes then go straight to the address, and the
             * caller must have reserved enough room.
             */
            public final Serializer setSizer(BufferSizer sizer) {
                  _sizer = sizer;
                  return this;
            }
    
      public final boolean hasSizer() {
                  return _sizer != null;
            }
    
      /**
       * True once an init gave a nonzero address. Pojo.serialize refuses a serializer for which
       * this is false.
       */
      public final boolean isInitialized() {
                  return _addr != 0;
            }
    
      /**
       * The number of bytes written so far. It throws before any init because there is no block to
       * measure.
       */
      public final int getSerializedLength() {
                                    if(_addr == 0)
                                                      throw new IllegalStateException("not initialized");
                                                            return _len;
                        }
            /**
             * Copies the written bytes into b at off. It first checks that b has at least _len
             * bytes from off onward, for example 10 bytes of room when one lastTradeTime entry was
             * written.
             */
            public final void getTo(IOBuffer b, int off) {
                                    if(_addr == 0)
                                                      throw new IllegalStateException("not initialized");
                                    if((b.getLength() - off) < _len)
                                                      throw new IllegalArgumentException("not enough space in supplied buffer");
                                    b.putFrom(off, _addr, 0, _len);
                        }
            /**
             * Copies to a raw address without any room check and returns the number of bytes
             * copied.
             */
            public final int getTo(long addr, int off) {
                                    if(_addr == 0)
                                                      throw new IllegalStateException("not initialized");
                                    IOBuffer.copy(_addr, 0, addr, off, _len);
                                    return _len;
                        }
            /**
             * Appends length bytes from buf at offset to the end of what is already written.
             * Repository.serializeTo(Serializer) uses this to splice an entity's encoded bytes
             * into a larger stream. With a sizer the block grows first; without one, the caller
             * must already have the room.
             */
            public final void putFrom(IOBuffer buf, int offset, int length) {
                                    if(_addr == 0)
                                                      throw new IllegalStateException("not initialized");
                                    if(hasSizer())
                                                                ensureCapacity(_len + length);
                                    buf.getTo(offset, _addr, _len, length);
                                    _len+=length;
                        }
            /**
             * The raw-address form of the append above. With _len 10 and length 20, the bytes land
             * at offsets 10 to 29 and _len becomes 30.
             */
            public final void putFrom(long addr, int offset, int length) {
                                    if(_addr == 0)
                                                      throw new IllegalStateException("not initialized");
                                    if(hasSizer())
                                                                ensureCapacity(_len + length);
                                    IOBuffer.copy(addr, offset, _addr, _len, length);
                                    _len += length;
                        }
            public final Serializer lastTradeTime(long val) {
                                    if(_addr == 0)
                                                      throw new IllegalStateException("not initialized");
                                    // A top-level field cannot be written while a child's length
                                    // slot is open, or the child's length would take it in.
                                    if(_mark >= 0)
                                                      throw new IllegalStateException("child object serialization in progress");
                                    // Reserves 10 bytes before writing: the 2-byte tag plus the
                                    // 8-byte value.
                                    if(hasSizer())
                                                                ensureCapacity(_len + 10);
                                    // Tag 60 carries field number 7 (60 >>> 3) and must stay in
                                    // step with case 7 in Deserializer.run.
                                    IOBuffer.putShort(_addr, _len, (short)60); _len+=2;
                                    // After one call on a fresh serializer, _len is 2 + 8 = 10,
                                    // the same figure that Pojo adds to its _serializedLength when
                                    // the field is first set.
                                    IOBuffer.putLong(_addr, _len, val); _len+=8;
                                    return this;
                        }
            /**
             * Hands the final length to the entity; this is how the entity learns how many bytes
             * of its buffer are valid.
             */
            public final int done() {
                                if(_entity != null)
                                                            _entity.setSerializedBufferLength(_len);
                                // Any open child mark is dropped here, so the serializer can be
                                // reused for top-level writes after done().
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
             * Clearing the created flag makes the next create() report this item as reused.
             * Without a pool the item is simply dropped.
             */
            final void dispose() {
                                                clearCreated();
                                    if(_pool != null) {
                                                                setPooled();
                                                                _pool.put(this);
                                                                if(!isPrivate())
                                                                                            _memstats.onEntitySerializerDisposed(Repository.class, MemoryStats.EntityType.Entity, true);
                                                            }
                        }
            /**
             * len is the serializer's total length after the child's bytes were written. It throws
             * unless a child mark is open, that is, unless _mark is zero or more.
             */
            public final void childSerializeComplete(int len) {
                                            if(_mark < 0)
                                                    throw new IllegalStateException("child object serialization in not in progress");
                                        // The 4-byte slot at _mark receives the bytes added since
                                        // _len was last recorded. With _len 20 and len 57 it holds
                                        // 37. Resetting _mark lets top-level fields be written
                                        // again.
                                        IOBuffer.putInt(_addr, _mark, len - _len);
                                        _len = len;
                                        _mark = -1;
                                    }
            /**
             * Needs a sizer to be set. The block may move, so the returned address replaces _addr.
             */
            public final long ensureCapacity(long addr, int size) {
                                             _addr = _sizer.ensureCapacity(addr, size);
                                            return _addr;
                                        }
            }
      
  // Walks encoded fields in a slice of native memory, reporting each known field to a callback and
  // skipping unknown ones by their width.
  public static final class Deserializer implements UtlPool.Item<Deserializer> {
    /**
     * Receives each decoded field. There is one handler per known field, which here means only
     * lastTradeTime.
     */
    public interface Callback {
              public void handleLastTradeTime(long val);
            }
      /**
       * A base with empty handlers, so a subclass overrides only the fields it cares about, as
       * LastTradeTimeDeserializer does.
       */
      public abstract static class AbstractCallbackImpl implements Callback {
              @Override
              public void handleLastTradeTime(long val) {}
            }
    
          public static final Deserializer create(boolean mayLeak) {
              // Follows the same pooling and statistics rule as Serializer.create: a private item
              // skips the allocation count, and its dispose() skips the disposal count.
              Deserializer item = _entityDeserializerPool.get(null);
              if(mayLeak) 
                          item.setPrivate();
              else {
                                                item.clearPrivate();
                      _memstats.onEntityDeserializerAllocated(Repository.class, MemoryStats.EntityType.Entity, !item.isCreated());
                  }
          return item.clearPooled();
        }
  
          /**
           * Shorthand for a counted, non-private deserializer. Repository.deserializer uses this
           * form.
           */
          public static final Deserializer create() {
              return create(false);
        }
  
          private final static MemoryStats _memstats = MemoryStats.getInstance();
        
          /**
           * Marked created so that the first create() counts it as a fresh allocation.
           */
          Deserializer() {
                    setCreated();
        }
      private final static byte FLG_CREATED = (byte) (1 << 0x0);
      private final static byte FLG_POOLED = (byte) (1 << 0x1);
      private final static byte FLG_PRIVATE = (byte) (1 << 0x2);
  
          /**
           * _addr is the base address, _offset the first byte of the slice and _len its length.
           * run reads bytes from _offset up to, but not including, _offset + _len.
           */
          private long _addr;
        private int _offset, _len;
        /**
         * Set by stop() from inside a callback, and reset at the start of every run.
         */
        private boolean _stopped;
        private UtlPool<Deserializer> _pool;
        private byte _flags;
        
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
         * Points at a slice of native memory without copying it, so the memory has to stay valid
         * for as long as run or getTo use it.
         */
        public final Deserializer init(long addr, int offset, int len) {
                                              _addr = addr;
                                                                    _offset = offset;
                                                                    _len = len;
                                                                    return this;
                        }
            /**
             * Same as the address form, using the buffer's native address. The buffer object
             * itself is not kept.
             */
            public final Deserializer init(IOBuffer buf, int offset, int len) {
                                              _addr = buf.getNativeAddress();
                                                                    _offset = offset;
                                                                    _len = len;
                                                                    return this;
                        }
            public final boolean isInitialized() {
                            return _addr != 0;
            }
    
            /**
             * The slice length, not the end offset. It throws before any init.
             */
            public final int getSerializedLength() {
                            if(_addr == 0)
                                    throw new IllegalStateException("not initialized");
                            return _len;
                        }
            /**
             * Copies the slice, starting at _offset, into b at off after checking that b has room
             * for _len bytes.
             */
            public final void getTo(IOBuffer b, int off) {
                                    if(_addr == 0)
                                                      throw new IllegalStateException("not initialized");
                                    if((b.getLength() - off) < _len)
                                                      throw new IllegalArgumentException("not enough space in supplied buffer");
                                    b.putFrom(off, _addr, _offset, _len);
                        }
            /**
             * Copies the slice to a raw address without any room check and returns its length.
             */
            public final int getTo(long addr, int off) {
                                    if(_addr == 0)
                                                      throw new IllegalStateException("not initialized");
                                    IOBuffer.copy(_addr, _offset, addr, off, _len);
                                    return _len;
                        }
            /**
             * Decodes the slice field by field. It calls cb for each lastTradeTime entry and steps
             * over unknown fields by the width coded in their tag.
             */
            public final void run(Callback cb) {
                        if(_addr == 0)
                                throw new IllegalStateException("not initialized");
                        // offset is a local copy, so _offset is left unchanged and the same slice
                        // can be run again, as happens each time the field reflector scans an
                        // entity.
                        long addr = this._addr;
                                            // lim is one past the last byte. With _offset 16 and
                                            // _len 10, fields are read while offset is below 26.
                                            int lim = _offset + _len;
                                            int offset = this._offset;
                                            int len;
                                            // Cleared here so that a stop() from an earlier run
                                            // does not end this one before it starts.
                                            _stopped = false;
                                            // Runs to the end of the slice, or until a callback
                                            // calls stop(). stop() is only checked before the next
                                            // tag, so the current field is always handled in full.
                                            // An empty slice (_len 0) fires no callbacks.
                                            while(!_stopped && (offset < lim)) {
                                                        // The tag is read as an unsigned short, and its bits
                                                        // above the low three give the field number. The tag
                                                        // 60 written by lastTradeTime gives 60 >>> 3 = 7,
                                                        // which is why case 7 handles lastTradeTime.
                                                        switch((IOBuffer.getShort(addr, offset) & 0xFFFF)>>>3) {
                                                            case 7:
                                                                // A lastTradeTime entry is 10 bytes: a 2-byte tag
                                                                // and an 8-byte long, so the offset moves by 2 + 8.
                                                                len = 8;
                                                                            // The value starts right after the 2-byte tag. A
                                                                            // callback that calls stop() still lets this field
                                                                            // finish before the loop ends.
                                                                            cb.handleLastTradeTime(IOBuffer.getLong(addr, offset + 2));
                                                                
                                                                                            break;
                                                            default:
                                                                // skip unknown fields by their encoded width
                                                                switch(IOBuffer.getShort(addr, offset) & 0x07) {
                                                                                            case 0:
                                                                                                                                                                        // Variable-width entries carry a 4-byte length after
                                                                                                                                                                        // the tag, so the skip is that length plus 4. A
                                                                                                                                                                        // stored length of 12 moves the offset by 2 + 4 + 12
                                                                                                                                                                        // = 18.
                                                                                                                                                                        len = 4 + IOBuffer.getInt(addr, offset + 2);
                                                                                                                                                        break;
                                                                                            case 1:
                                                                                                                                                                        // Width codes 1 to 4 mean fixed values of 1, 2, 4
                                                                                                                                                                        // and 8 bytes after the tag.
                                                                                                                                                                        len = 1;
                                                                                                                                                        break;
                                                                                            case 2:
                                                                                                                                                                        len = 2;
                                                                                                                                                        break;
                                                                                            case 3:
                                                                                                                                                                        len = 4;
                                                                                                                                                        break;
                                                                                            case 4:
                                                                                                                                                                        len = 8;
                                                                                                                                                        break;
                                                                                            default:
                                                                                                                                                                        // Any other width code means the bytes cannot be
                                                                                                                                                                        // walked any further, so parsing fails here instead
                                                                                                                                                                        // of guessing a width.
                                                                                                                                                                        throw new IllegalStateException("corrupt field - #" + ((IOBuffer.getShort(addr, offset) & 0xFFFF)>>>3));
                                                                                        }
                                                                            break;
                                                            }
                                                                                            // Every branch leaves len as the number of bytes
                                                                                            // after the 2-byte tag.
                                                                                            offset += (2 + len);
                                                    }
                                        }
            /**
             * Called from a callback to end run after the current field. LastTradeTimeDeserializer
             * uses it to stop at the first match.
             */
            public final void stop() {_stopped = true;}
    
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
       * Hands the item back to its pool and counts the disposal unless it is private. Without a
       * pool it is only marked as no longer fresh.
       */
      final void dispose() {
                                                    clearCreated();
                                        if(_pool != null) {
                                                                    setPooled();
                                                                    _pool.put(this);
                                                                    if(!isPrivate())
                                                                                                _memstats.onEntityDeserializerDisposed(Repository.class, MemoryStats.EntityType.Entity, true);
                                                                }
                            }
    
        }
      
  // In-memory form of the scalar field. It tracks which fields are set, the encoded size they
  // need, read-only state and whether it differs from the serialized bytes.
  public static final class Pojo implements UtlPool.Item<Pojo> {
          /**
           * Parsed values go through setLastTradeTime, so the bitmask and the serialized length
           * stay in step with the value.
           */
          private final class DeserializationCallback implements Deserializer.Callback {
              @Override
              public final void handleLastTradeTime(long val) {setLastTradeTime(val);}
            }
      
          public static final Pojo create(boolean mayLeak) {
              // The factory ignores the null argument. The returned pojo has its pooled flag
              // cleared, and its private flag follows mayLeak exactly as it does for serializers.
              Pojo item = _entityPojoPool.get(null);
              if(mayLeak) 
                          item.setPrivate();
              else {
                                                item.clearPrivate();
                      _memstats.onEntityPojoAllocated(Repository.class, MemoryStats.EntityType.Entity, !item.isCreated());
                  }
          return item.clearPooled();
        }
  
          public static final Pojo create() {
              return create(false);
        }
  
          private final static MemoryStats _memstats = MemoryStats.getInstance();
            /**
             * Marked created so that the first create() counts it as a fresh allocation; dispose()
             * clears the mark.
             */
            Pojo() {
                                    setCreated();
                        }
            private final static byte FLG_CREATED = (byte) (1 << 0x0);
      private final static byte FLG_POOLED = (byte) (1 << 0x1);
      private final static byte FLG_PRIVATE = (byte) (1 << 0x2);
      /**
       * Records that the owning entity keeps only this pojo. Repository.pojo(boolean) sets or
       * clears it on every call.
       */
      private final static byte FLG_ONLY_POJOS = (byte) (1 << 0x3);
          /**
           * Bit 0 records whether lastTradeTime is set. A value of 0 alone does not mean the field
           * is unset.
           */
          private final long[] _fieldBitmask = new long[1];
        /**
         * One callback per pojo, created with it, so deserialize allocates nothing per call.
         */
        private final DeserializationCallback _deserializationCallback = new DeserializationCallback();
        /**
         * Set by the pool. dispose() returns the pojo there, or only clears the created flag when
         * it is null.
         */
        private UtlPool<Pojo> _pool;
        /**
         * Kept in step with the set fields so sync can size the buffer before encoding: 0 when
         * empty, 10 with lastTradeTime set.
         */
        private int _serializedLength;
        private byte _flags;
        /**
         * Tells whether values have been loaded or declared present. Repository.hasPojo treats a
         * pojo without it as absent and reloads it.
         */
        private boolean _initialized;
        /**
         * Holds the value, and is 0 when unset or cleared. hasLastTradeTime, not this value, tells
         * the two cases apart.
         */
        private long _usrLastTradeTime;
        /**
         * Makes setters and clearers throw. Only clear(boolean) lifts it, either directly or
         * through clear(), reset and deserialize.
         */
        private boolean _readonly;
                /**
                 * Means the values differ from the entity's buffer, so Repository.sync re-encodes
                 * them. Loading from bytes or syncing clears it.
                 */
                private boolean _dirty;
        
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
        /**
         * Set or cleared by Repository.pojo(boolean) on each call, to follow the onlyPojos
         * argument.
         */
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
        public final boolean hasLastTradeTime() {
                                                        return (_fieldBitmask[0] & (1L << 0)) != 0;
                                            }
        /**
         * Returns the stored value even when the field is unset, which then gives 0. Check
         * hasLastTradeTime first to tell an unset field from a real 0.
         */
        public final long getLastTradeTime() {
                                                        return _usrLastTradeTime;
                                            }
        public final void setLastTradeTime(long val) {
                                                                                    // The check comes before any state changes, so a
                                                                                    // refused write leaves the value, bitmask and length
                                                                                    // as they were.
                                                                                    if(_readonly)
                                                  throw new IllegalStateException("node is read only");
                                                                    // Adds 10 only on the first set, so setting the
                                                                    // value twice still gives 10, not 20.
                                                                    if(!hasLastTradeTime())
                                                                                                _serializedLength += 10;
                                                                    // Example: on an empty pojo, setLastTradeTime(5)
                                                                    // sets bit 0, stores 5, marks the pojo dirty and
                                                                    // raises the length from 0 to 10.
                                                                    this._fieldBitmask[0] |= (1L << 0);
                                                                    _usrLastTradeTime = val;
                                                                    _dirty = true;
                                                }
        public final void clearLastTradeTime() {
                                                                                    if(_readonly)
                                                  throw new IllegalStateException("node is read only");
                                            // Clearing an unset field returns early, so the length
                                            // never drops below 0 and the pojo is not made dirty.
                                            if(!hasLastTradeTime())
                                                    return;
                                        // The value is zeroed as well, so a later getLastTradeTime
                                        // returns 0 and the length drops back to 0.
                                        _usrLastTradeTime = 0;
                                                                    _fieldBitmask[0] &= ~(1L << 0);
                                                                    _dirty = true;
                                                                    _serializedLength -= 10;
                                                }
    
        /**
         * There is no single call that undoes this. clear, reset or deserialize lift it as a side
         * effect.
         */
        public final void setAsReadOnly() {_readonly = true;}
    
        /**
         * True after deserialize or setInitialized, and false again after reset.
         */
        public final boolean isInitialized() {return _initialized;}
    
        /**
         * Also lifts read-only, which lets deserialize refill a pojo that was marked read-only.
         * The pojo is left dirty.
         */
        public final void clear(boolean freeBackingStorage) {
                        _readonly = false;
                _usrLastTradeTime = 0;
                        this._fieldBitmask[0] = 0;
                        _serializedLength = 0;
                        _dirty = true;
            }
      
        public final void clear() {
                                    // Uses the class-wide freeBackingStorageOnClear setting.
                                    clear(_freeBackingStorageOnClear);
                        }
            /**
             * Marks the pojo as loaded without reading any bytes. Repository.pojo uses it when
             * there is no buffer to load from.
             */
            public final void setInitialized() {_initialized = true;}
        /**
         * Called once the pojo and the buffer agree, either after a sync wrote the pojo out or
         * after a load read it in.
         */
        public final void clearDirty() {_dirty = false;}
        /**
         * Used when the buffer has just been freed, so that the next sync rebuilds it from the
         * pojo even if nothing changed.
         */
        public final void forceDirty() {_dirty = true;}
        public final boolean isDirty() {return _dirty;}
        /**
         * Gives the exact size that serialize will write, 10 per set field and 0 when none is set.
         * sync uses it to size the block.
         */
        public final int getSerializedLength() {
                        return _serializedLength;
                    }
            /**
             * Writes only the fields that are set. An empty pojo writes nothing, and done() then
             * returns the serializer's current length, which is 0 for a serializer from
             * Repository.serializer.
             */
            public final int serialize(Serializer serializer) {
                        if(!serializer.isInitialized())
                                    throw new IllegalArgumentException("serializer not initialized");
                                    if(hasLastTradeTime())
                                    serializer.lastTradeTime(_usrLastTradeTime);
                                    return serializer.done();
                    }
            public final void deserialize(Deserializer deserializer) {
                                                                                    if(!deserializer.isInitialized())
                            throw new IllegalArgumentException("deserializer not initialized");
                        // Clearing first drops fields absent from the new bytes and lifts
                        // read-only so the callbacks can set values.
                        clear();
                        // Each decoded lastTradeTime goes through setLastTradeTime. If the bytes
                        // hold the field twice, the later value wins and the length still counts
                        // it once.
                        deserializer.run(_deserializationCallback);
                        // Set only after run returns, so a corrupt-field exception leaves the flag
                        // as it was.
                        _initialized = true;
                    }
            /**
             * Unlike clear, leaves the pojo clean and uninitialized, so its owner reloads it from
             * the buffer on next access.
             */
            public final Pojo reset(boolean freeBackingStorage) {
                        clear(freeBackingStorage);
                        _dirty = false;
                        _initialized = false;
                        return this;
                    }
            /**
             * Uses the conserve-memory setting as the free flag.
             */
            public final Pojo reset() {
                                    return reset(_conserveMemory);
                        }
            /**
             * Items taken from the pool start empty and uninitialized.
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
             * Returns the pojo to its pool and counts the disposal unless it is private. Its
             * values are not cleared here; Repository.clear clears them before calling
             * disposePojo.
             */
            final void dispose() {
                                                        clearCreated();
                                            if(_pool != null) {
                                                                        setPooled();
                                                                        _pool.put(this);
                                                                        if(!isPrivate())
                                                                                                    _memstats.onEntityPojoDisposed(Repository.class, MemoryStats.EntityType.Entity, true);
                                                                    }
                                }
            }
      
  // Finds lastTradeTime without building a pojo, stopping the scan at the first hit. The flags are
  // reset on each run, so wasSet() is false when the field is absent.
  private final static class LastTradeTimeDeserializer extends Deserializer.AbstractCallbackImpl {
        /**
         * FLG_WASRUN marks a finished run, and FLG_WASSET marks that the field was found during
         * it.
         */
        private final static byte FLG_WASRUN = (byte) (1 << 0x0);
      private final static byte FLG_WASSET = (byte) (1 << 0x1);
              /**
               * The last value found, kept after the run so that getResolvedFieldValue can read it
               * on the same thread.
               */
              private long _value;
            /**
             * The deserializer of the current run, kept so that the callback can call stop() on
             * it.
             */
            private Deserializer _deserializer;
      private byte _flags;
            
      private final void setWasRun() {
                _flags |= FLG_WASRUN ;
            }
            
      private final void setWasSet() {
                _flags |= FLG_WASSET ;
            }
            @Override
            public final void handleLastTradeTime(long val) {
                        _value = val;
                        setWasSet();
                        // Ends the scan after the first match; later fields are not read.
                        _deserializer.stop();
                    }
            
      final void run(Deserializer deserializer) {
                _flags = 0;
                _deserializer = deserializer;
                                                deserializer.run(this);
                                    // Set only after run returns, so if parsing throws, wasRun
                                    // stays false for this run.
                                    setWasRun();
            }
            final boolean wasRun() {
                        return (_flags & FLG_WASRUN) != 0;
                    }
            final boolean wasSet() {
                        return (_flags & FLG_WASSET) != 0;
                    }
        }
      // The reflector for lastTradeTime, registered by name in _fieldReflectors. It serves
      // hasValue, getValue, setValue and appendValueTo for the lookup methods below, and
      // setLastTradeTime passes it to recordFieldUpdate.
      private final static RogTransactionalField<Repository, Long> _lastTradeTimeReflector = new RogTransactionalField<Repository, Long>(_fidLastTradeTime, "lastTradeTime", Repository.class, "lastTradeTime", Long.class, null) {
              private static final long serialVersionUID = 1L;
        // One finder per thread, because _value is carried from resolveFieldValue to
        // getResolvedFieldValue and threads must not overwrite each other's value.
        private final ThreadLocal<LastTradeTimeDeserializer> _fieldDeserializer = new ThreadLocal<LastTradeTimeDeserializer>();
              // Creates this thread's finder on first use and reuses it afterwards, so a scan
              // allocates nothing after the first.
              private final LastTradeTimeDeserializer getFieldDeserializer() {
                LastTradeTimeDeserializer fieldDeserializer = _fieldDeserializer.get();
                        if(fieldDeserializer == null) 
                              _fieldDeserializer.set(fieldDeserializer = new LastTradeTimeDeserializer());
                        return fieldDeserializer;
                    }
            // With a loaded pojo the answer comes from the pojo; otherwise the serialized bytes
            // are scanned. deserializer(true) first creates an empty buffer if none exists, so an
            // unset entity gives false instead of throwing.
            private final boolean resolveFieldValue(Repository obj) {
                        if(obj.hasPojo())
                                return obj.hasLastTradeTime();
                                                    Deserializer deserializer = obj.deserializer(true);
                                try {
                                            LastTradeTimeDeserializer fieldDeserializer = getFieldDeserializer();
                                            fieldDeserializer.run(deserializer);
                                            return fieldDeserializer.wasSet();
                                        }
                                finally {
                                        // Returns the deserializer to its pool even when parsing
                                        // throws.
                                        obj.disposeDeserializer();
                                    }
                      }
            // Must follow resolveFieldValue on the same thread. Without a pojo, it returns the
            // value that call left in this thread's finder.
            private final long getResolvedFieldValue(Repository obj) {
                        if(obj.hasPojo())
                                return obj.getLastTradeTime();
                        return getFieldDeserializer()._value;
                    }
      
              @Override
              public final boolean hasValue(Repository obj) {
                      // Reports presence only. No value is boxed, and on the buffer path only the
                      // scan's flags are read.
                      return resolveFieldValue(obj);
                }
            @Override
            public final Long getValue(Repository obj) {
                        // Null when the field is unset, otherwise the boxed value.
                        return resolveFieldValue(obj) ? Long.valueOf(getResolvedFieldValue(obj)) : null;
                    }
      
              @Override
              public final void setValue(Repository obj, Long value) {
                        // A null value clears the field instead of storing 0.
                        if(value == null) {
                                    obj.clearLastTradeTime();
                                                                            return;
                                }
                                    obj.setLastTradeTime(value);
                    }
            @Override
            public final boolean appendValueTo(Repository obj, XString out) {
                        // Resolves first so that, on the buffer path, this thread's finder holds
                        // the value before it is appended. An unset field appends nothing and
                        // returns false.
                        if(resolveFieldValue(obj)) {
                                    out.append(getResolvedFieldValue(obj));
                        return true;
                    }
                                    return false;
                            }
      };
      // Maps field names to reflectors. Only lastTradeTime is registered, so the collections and
      // the status child have no entry, and lookups by their names return null.
      private final static HashMap<String, IRogFieldReflector<Repository, ?>> _fieldReflectors = new HashMap<String, IRogFieldReflector<Repository, ?>>(1);
    
  static {
    // Registered under both spellings, so lookups by the capitalized or the lower-case name both
    // find it.
    _fieldReflectors.put("LastTradeTime", _lastTradeTimeReflector);_fieldReflectors.put("lastTradeTime", _lastTradeTimeReflector);
  }
  
  // Read once when the class loads, so later configuration changes do not affect this class.
  private final static boolean _conserveMemory = Config.conserveMemory();
  // The class-specific key wins. When it is absent the global key applies, and that one defaults
  // to the conserve-memory setting.
  private final static boolean _freeBackingStorageOnClear = Config.getValue("nv.tuning.memory." + Repository.class.getName() + ".freeBackingStorageOnClear", 
                                  Config.getValue("nv.tuning.memory.freeBackingStorageOnClear", _conserveMemory));
    // The storage policy for this type, fixed when the class loads. It decides what pojo(),
    // saveMemory and each deserializeFrom overload keep.
    private final static DataStoragePolicy _storagePolicy = AdmRuntime.getDataStoragePolicyForState(Repository.class);
  private final static MemoryStats _memstats = MemoryStats.getInstance();
  // One stateless factory per pool. Each creates items of its own type and ignores or casts the
  // argument as shown above.
  private final static RepositoryPoolFactory  		    _repositoryFactory   			  = new RepositoryPoolFactory();
      private final static RepositoryPojoPoolFactory  		_repositoryPojoFactory  		= new RepositoryPojoPoolFactory();
        private final static RepositorySerializerPoolFactory  		_repositorySerializerFactory  		= new RepositorySerializerPoolFactory();
        private final static RepositoryDeserializerPoolFactory   _repositoryDeserializerFactory   		= new RepositoryDeserializerPoolFactory();
  // Thread-safe pools. Evicted items are reported as leaked by their receivers.
  final static UtlPool<Repository>  				_entityPool 		  = UtlPool.create("quark.entity", "RepositoryQuarkEntity.2800.1", _repositoryFactory,
                            AdmRuntime.configurePoolParams(Repository.class, Params.create()
                                              .setThreaded(true)))
                      .setEvictedItemReceiver(new RepositoryPoolEvictedItemReceiver());
    final static UtlPool<Pojo> _entityPojoPool = UtlPool.create("quark.entity.pojo", "RepositoryQuarkEntityPojo.2800.1", _repositoryPojoFactory,
                        AdmRuntime.configurePoolParams(Pojo.class, Params.create()
                                          .setThreaded(true)))
                  .setEvictedItemReceiver(new RepositoryPojoPoolEvictedItemReceiver());
        final static UtlPool<Serializer> _entitySerializerPool = UtlPool.create("quark.entity.serializer", "RepositoryQuarkEntitySerializer.2800.1",_repositorySerializerFactory,
                    AdmRuntime.configurePoolParams(Serializer.class, Params.create()
                                      .setThreaded(true)))
                .setEvictedItemReceiver(new RepositorySerializerPoolEvictedItemReceiver());
        final static UtlPool<Deserializer> _entityDeserializerPool = UtlPool.create("quark.entity.deserializer", "RepositoryQuarkEntityDeserializer.2800.1",_repositoryDeserializerFactory,
                    AdmRuntime.configurePoolParams(Deserializer.class, Params.create()
                                      .setThreaded(true)))
                .setEvictedItemReceiver(new RepositoryDeserializerPoolEvictedItemReceiver());
    // A shared zero-length array for callers that need an empty, non-null result. Being empty, it
    // cannot be changed.
    public final static Repository[] EMPTY_ARRAY = new Repository[0];
    
  // Public creation goes through StateFactory, because the constructor below is package-private.
  public static Repository create(){
                  return StateFactory.createRepository();
            }
      public static Repository create(UUID id){
                  return StateFactory.createRepository(id);
            }
      Repository(UUID uuid) {
                    // Always created as a transactional node with the given id.
                    super((short)-2800, (short)0, (short)1, uuid, true);
                // false marks a fresh allocation; undispose reports reuse with true.
                _memstats.onEntityAllocated(Repository.class, MemoryStats.EntityType.Entity, false);
            }
      // Set by the entity pool. It stays null for an entity made outside a pool, and dispose()
      // then does not return it anywhere.
      private UtlPool<Repository> _pool;
      // Native address of the encoded bytes. 0 means there is no buffer, which is what
      // hasSerializedBuffer checks.
      private long _serializedBuffer;
    // Bytes allocated at _serializedBuffer. serializedBuffer and ensureCapacity raise it, and
    // disposeSerializedBuffer resets it to 0.
    private int _serializedBufferCapacity;
    // Bytes of valid encoded data. It is set by done(), sync, every deserializeFrom overload and
    // wrap, and zeroed by clear when the block is kept.
    private int _serializedBufferLength;
  // The entity keeps at most one serializer and one deserializer. Each is made on first need and
  // returned to its pool by disposeSerializer or disposeDeserializer.
  private Serializer _serializer;
    private Deserializer _deserializer;
    // The lazily built in-memory form of lastTradeTime. See pojo(boolean) for when it is loaded
    // and when the buffer is dropped.
    private Pojo _pojo;
    // Each collection child is created on first get and attached to the store under its field id.
    // It stays null until then.
    private Symbols _usrSymbols;
    // Unlike the collections, the status stays null until it is set, and a new one replaces the
    // old one instead of being refused.
    private EODStatus _usrLastRunEODStatus;
    private ActivatedSecondSymbols _usrActivatedSecondSymbols;
    private ActivatedMinuteSymbols _usrActivatedMinuteSymbols;
    private ActivatedHourSymbols _usrActivatedHourSymbols;
    private SubscribedSecondSymbols _usrSubscribedSecondSymbols;
    private SubscribedMinuteSymbols _usrSubscribedMinuteSymbols;
    private SubscribedHourSymbols _usrSubscribedHourSymbols;
    private SubscribedSMASecondSymbols _usrSubscribedSMASecondSymbols;
    private SubscribedSMAMinuteSymbols _usrSubscribedSMAMinuteSymbols;
    private SubscribedSMAHourSymbols _usrSubscribedSMAHourSymbols;
    private SubscribedEMASecondSymbols _usrSubscribedEMASecondSymbols;
    private SubscribedEMAMinuteSymbols _usrSubscribedEMAMinuteSymbols;
    private SubscribedEMAHourSymbols _usrSubscribedEMAHourSymbols;
    // The block is never smaller than 3 bytes, so minimumLength 0 gives a 3-byte block. Statistics
    // change only when capacity grows: the old block is reported disposed and the new one
    // allocated.
    private long serializedBuffer(int minimumLength) {
                                long oldBuffer = _serializedBuffer;
                                int oldCapacity = _serializedBufferCapacity;
                            int length = Math.max(minimumLength, 3);
                            _serializedBuffer = IOBuffer.ensureMemoryBlockCapacity(_serializedBuffer, 
                                _serializedBufferCapacity, 
                                length, 
                                false);
                            // A request at or below the old capacity leaves the recorded capacity
                            // as it was.
                            if(length > oldCapacity) {
                                        if(oldBuffer != 0)
                                                                        _memstats.onEntityDataDisposed(Repository.class, MemoryStats.EntityType.Entity, oldCapacity, true);
                                                            _memstats.onEntityDataAllocated(Repository.class, MemoryStats.EntityType.Entity, length);
                                                            _serializedBufferCapacity = length;
                                    }
                            return _serializedBuffer;
                        }
            // True when any block is held, whether this entity allocated it or adopted it through
            // wrap.
            public final boolean hasSerializedBuffer() {
                        return _serializedBuffer != 0;
                    }
            // Kept out of JSON, like the capacity and length getters below, so only the annotated
            // field accessors shape the JSON form.
            @JsonIgnore
                        public final long getSerializedBuffer() {
                        return _serializedBuffer;
                    }
            @JsonIgnore
                        public final int getSerializedBufferCapacity() {
                                return _serializedBufferCapacity;
                            }
            // Package-private because the serializer's done() is what publishes the written
            // length.
            final void setSerializedBufferLength(int len) {
                            _serializedBufferLength = len;
                        }
            @JsonIgnore
                        public final int getSerializedBufferLength() {
                                return _serializedBufferLength;
                            }
            // Returns the entity's single serializer, pointed at its own buffer from offset 0.
            // With autoResizeTargetBuffer false, any sizer set by an earlier call is left as it
            // was, not cleared.
            public final Serializer serializer(int minimumLength, boolean autoResizeTargetBuffer) {
                        if(_serializer == null) 
                                    _serializer = Serializer.create();
                                    // Has to run before init(this), which reads the buffer
                                    // address. With minimumLength 0 the block is still at least 3
                                    // bytes.
                                    serializedBuffer(minimumLength);
                        if(autoResizeTargetBuffer)
                                    _serializer.setSizer(this);
                                    return _serializer.init(this);
                    }
            public final Serializer serializer(int minimumLength) {
                        return serializer(minimumLength, true);
                    }
            // Uses a default minimum of 1024 bytes and grows the block as needed while writing.
            public final Serializer serializer() {
                        return serializer(1024, true);
                    }
            // Called by the serializer while it writes. A request that fits returns the same
            // address. Otherwise capacity at least doubles: growing a 1024-byte block to hold 1500
            // gives max(1500, 2048) = 2048. The returned address replaces the old one because the
            // block may move.
            @Override
                  public final long ensureCapacity(long addr, int size) {
                        if(size <= _serializedBufferCapacity)
                                    return addr;
                        int newSize = size <= _serializedBufferCapacity ? size : Math.max(size, _serializedBufferCapacity * 2);
                        _serializedBuffer = IOBuffer.ensureMemoryBlockCapacity(_serializedBuffer, 
                                                    _serializedBufferCapacity, 
                                                    newSize, 
                                                    false);
                                        // Unlike serializedBuffer, growth here leaves the memory
                                        // statistics unchanged.
                                        _serializedBufferCapacity = newSize;
                                        return _serializedBuffer;
                    }
            // With create, a missing buffer is first allocated empty so there is always something
            // to read; without it, a missing buffer throws. Only the first _serializedBufferLength
            // bytes are read, which may be none.
            public final Deserializer deserializer(boolean create) {
                        if(!hasSerializedBuffer() && create)
                                    serializedBuffer(0);
                        if(!hasSerializedBuffer())
                                    throw new IllegalStateException("no backing serialized buffer");
                        if(_deserializer == null)
                                    _deserializer = Deserializer.create();
                                    // The deserializer is pointed at the buffer again on every
                                    // call, so it always sees the current address and the current
                                    // valid length.
                                    return _deserializer.init(_serializedBuffer, 0, _serializedBufferLength);
                    }
            public final Deserializer deserializer() {
                        return deserializer(false);
                    }
            // A pojo that exists but was never loaded does not count.
            public final boolean hasPojo() {
                        return (_pojo != null) && _pojo.isInitialized();
                    }
            // True only when a loaded pojo has changes not yet written to the buffer. sync uses it
            // to decide whether to re-encode.
            public final boolean hasDirtyPojo() {
                        return hasPojo() && _pojo.isDirty();
                    }
            // Returns the pojo, building and loading it on first use. With onlyPojos the
            // serialized buffer is then released, and the pojo becomes the only copy of the
            // values.
            public final Pojo pojo(boolean onlyPojos) {
                                    if(_pojo == null) {
                                                                // Creating the pojo records the entity as dirty
                                                                // under every policy except SerializedAndPojo.
                                                                if(_storagePolicy != DataStoragePolicy.SerializedAndPojo)
                                                                                            recordAsDirty();
                                                                        _pojo = Pojo.create();
                                                            }
                            if(onlyPojos)
                                    _pojo.setOnlyPojos();
                            else _pojo.clearOnlyPojos();
                            if(!_pojo.isInitialized()) {
                                // Loading from the bytes makes the pojo match the buffer, so it is
                                // marked clean and a later sync rewrites nothing.
                                if(hasSerializedBuffer()) {
                                                                            // deserializer() throws without a buffer, but the
                                                                            // check just above guarantees one. Without bytes,
                                                                            // the empty pojo is only marked as loaded.
                                                                            _pojo.deserialize(deserializer());
                                                                            _pojo.clearDirty();
                                                            }
                                    else _pojo.setInitialized();
                                                            // A pojo built after setAsReadOnly still becomes
                                                            // read-only here.
                                                            if(super.readOnly)
                                                _pojo.setAsReadOnly();
                                                }
                            // Runs after loading, so conserveMemory finds the pojo already
                            // initialized and frees the buffer without loading again.
                            if(onlyPojos)
                                                conserveMemory(DataStoragePolicy.OnlyPojo);
                        return _pojo;
                    }
            public final Pojo pojo() {
                        // Policies that may hold only a pojo ask for the serialized copy to be
                        // dropped.
                        return pojo(_storagePolicy == DataStoragePolicy.OnlyPojo || _storagePolicy == DataStoragePolicy.SerializedOrPojo);
                    }
            // Frees the block and zeroes the address, length and capacity. forceDispose only
            // changes the last argument of the statistics call.
            public final void disposeSerializedBuffer(boolean forceDispose) {
                        if(hasSerializedBuffer()) {
                                                                IOBuffer.freeMemoryBlock(_serializedBuffer, _serializedBufferCapacity);
                                                            _memstats.onEntityDataDisposed(Repository.class, MemoryStats.EntityType.Entity, _serializedBufferCapacity, !forceDispose);
                                                            _serializedBuffer = 0;
                                                            _serializedBufferLength = 0;
                                                            _serializedBufferCapacity = 0;
                                                            
                                    }
                    }
            public final void disposeSerializedBuffer() {
                        disposeSerializedBuffer(false);
                    }
            // Returns the serializer to its pool. The next serializer() call takes a new one from
            // the pool.
            public final void disposeSerializer() {
                                                        if (_serializer != null) {
                                            _serializer.dispose();
                                            _serializer = null;
                                        }
                            }
            // Returns the deserializer to its pool. The field reflector calls this after each
            // scan, so a scan never keeps one.
            public final void disposeDeserializer() {
                                                        if (_deserializer != null) {
                                            _deserializer.dispose();
                                            _deserializer = null;
                                        }
                            }
            // With flushFirst, pending pojo changes are encoded into the buffer before the pojo is
            // handed back.
            public final void disposePojo(boolean flushFirst) {
                                    if(flushFirst) sync();
                                                        if (_pojo != null) {
                                            _pojo.dispose();
                                            _pojo = null;
                                        }
                            }
            public final void disposePojo() {
                                        disposePojo(false);
                                }
            // The cases fall through on purpose. OnlySerialized syncs first; then every mode up to
            // SerializedOrPojo releases the serializer and deserializer, and the inner switch
            // finishes the work for each mode.
            private final void conserveMemory(DataStoragePolicy conserveMode) {
                switch(conserveMode) {
                    case OnlySerialized: 
                                    // Syncing first puts pending pojo changes into the buffer
                                    // before the pojo is dropped below.
                                    sync();
                    // OnlyPojo enters here and skips the sync, since its values are kept in the
                    // pojo.
                    case OnlyPojo:
                        disposeSerializer();
                        disposeDeserializer();
                    case SerializedOrPojo: {
                            switch(conserveMode) {
                                    case OnlySerialized:
                                        disposePojo();
                                        break;
                                    case OnlyPojo: {
                                                    // The pojo must be loaded before the buffer is
                                                    // freed, or the values would be lost. pojo(false) is
                                                    // used so this call does not come back into
                                                    // conserveMemory.
                                                    if(_pojo == null || !_pojo.isInitialized())
                                                                            pojo(false);
                                                                    disposeSerializedBuffer();
                                                                    // Marked dirty so the next sync rebuilds the buffer
                                                                    // from the pojo.
                                                                    _pojo.forceDirty();
                                                                }
                                                break;
                                    case SerializedOrPojo:
                                                // Entering at SerializedOrPojo skips the releases
                                                // above, so they are done here.
                                                disposeSerializer();
                                                disposeDeserializer();
                                                // The buffer is dropped only when a loaded pojo
                                                // holds the values.
                                                if(_pojo != null && _pojo.isInitialized()) {
                                                                    disposeSerializedBuffer();
                                                                    _pojo.forceDirty();
                                                }
                                                                    break;
                                default:
                                                            break;
                              }
                                        break;
                        }
                              default: break;
                  }
        }
      // Without dispose the pojo is reset and kept; with dispose it is cleared and returned to its
      // pool. With neither dispose nor freeBackingStorage the buffer block is kept for reuse and
      // only its length is zeroed; otherwise the block is freed.
      public final void clear(boolean dispose, boolean freeBackingStorage) {
                        if(_pojo != null) {
                                                                if(dispose) {
                                                _pojo.clear(freeBackingStorage);
                                                                    disposePojo(false);
                                                                }
                                    else _pojo.reset(freeBackingStorage);
                                                            }
                    if(!freeBackingStorage && !dispose)
                            _serializedBufferLength = 0;
                                        else disposeSerializedBuffer();
                            // Clearing also lifts the entity's read-only state, in the same way
                            // that the pojo's clear lifts its own.
                            readOnly = false;
            }
      // Frees storage according to the class-wide freeBackingStorageOnClear setting.
      public final void clear(boolean dispose) {
                        clear(dispose, _freeBackingStorageOnClear);
                    }
            // Disposes the pojo only when memory is being conserved. Otherwise the pojo is reset
            // and kept.
            public final void clear() {
                        clear(_conserveMemory, _freeBackingStorageOnClear);
                    }
            // With dispose, the serializer and deserializer are released as well.
            public final void reset(boolean dispose, boolean freeBackingStorage) {
                        clear(dispose, freeBackingStorage);
                                            if(dispose) {
                                    disposeSerializer();
                                    disposeDeserializer();
                                }
                    }
            // The free-storage choice follows the conserve-memory setting.
            public final void reset(boolean dispose) {
                        reset(dispose, _conserveMemory);
                    }
            // Both the dispose choice and the free-storage choice follow the conserve-memory
            // setting. init() uses this form when the pool hands the entity out again.
            public final void reset() {
                        reset(_conserveMemory, _conserveMemory);
                    }
    
            // Uses the shared mapper. Checked exceptions are wrapped, and runtime ones are
            // rethrown as they are.
            public final String serializeToRawJson()  {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            try {
                                                // StateFactory.mapper is shared by all entities, so
                                                // its settings decide which properties appear.
                                                // toJsonString builds its own mapper instead.
                                                StateFactory.mapper.writeValue(baos, this);
                                                // The bytes are decoded as UTF-8.
                                                return new String(baos.toByteArray(), "utf-8");
                                            }
                                            catch(Exception ex) {
                                                if(ex instanceof RuntimeException)
                                                        throw (RuntimeException)ex;
                                                                                                else throw new RuntimeException(ex);
                                            }
                        }
            // Syncs first so pending pojo changes reach the buffer. The bytes are appended at the
            // serializer's current length.
            public final int serializeTo(Serializer serializer) {
                                    sync();
                                                            if(hasSerializedBuffer())
                                                serializer.putFrom(_serializedBuffer, 0, _serializedBufferLength);
                                            return _serializedBufferLength;
                                }
            // Applies the JSON values onto this entity; under OnlyPojo the serialized buffer is
            // then dropped. Any failure is wrapped in a RuntimeException.
            public final Repository deserializeFromRawJson(String json)  {
                        try {
                                                                        // withValueToUpdate makes Jackson call this entity's
                                                                        // annotated setters instead of building a new
                                                                        // object, so properties missing from the JSON keep
                                                                        // their values. A read-only entity makes the setter
                                                                        // throw, and that exception is wrapped below.
                                                                        StateFactory.mapper.reader().withValueToUpdate(this).readValue(json);
                                                                        if(_storagePolicy == DataStoragePolicy.OnlyPojo)
                                                pojo(true);
                                                    return this;
                                                }
                                    catch(Exception ex) {
                                        throw new RuntimeException(ex);
                                        }
                            }
            // The pojo is reset so it reloads from the new bytes instead of showing stale values.
            // The bytes are copied into this entity's own buffer.
            public final Repository deserializeFrom(Deserializer deserializer) {
                                    if(!deserializer.isInitialized())
                                                      throw new IllegalArgumentException("can only deserialize from an initialized deserializer");
                                    if(_pojo != null) _pojo.reset();
                                                                            _serializedBufferLength = 0;
                                                            if(deserializer != null) {
                                                                        _serializedBufferLength = deserializer.getSerializedLength(); 
                                                                        // serializedBuffer grows the block to the length
                                                                        // first, and then the slice is copied to offset 0.
                                                                        deserializer.getTo(this.serializedBuffer(_serializedBufferLength), 0);
                                                    }
                                            // Under OnlyPojo, the bytes are parsed into the pojo
                                            // at once and the buffer is then freed.
                                            if(_storagePolicy == DataStoragePolicy.OnlyPojo)
                                            pojo(true);
                                    return this;
                                }
            // Reads val's buffer as it stands. val is not synced here, unlike the source in
            // copyInto.
            public final Repository deserializeFrom(Repository val) {
                        return deserializeFrom(val.getSerializedBuffer(), 0, val.getSerializedBufferLength());
                    }
            // Adopts the caller's memory by address, without copying. The current block is freed
            // first, and the caller's buffer must stay valid for as long as this entity reads it.
            public final Repository wrap(IOBuffer buffer, int serializedLength) {
                        if(_pojo != null) 
                                    _pojo.reset();
                        // Frees this entity's own block first. Capacity stays 0 afterwards, while
                        // the length is set to the caller's value.
                        disposeSerializedBuffer();
                        _serializedBuffer = buffer.getNativeAddress();
                        _serializedBufferLength = serializedLength;
                        if(_storagePolicy == DataStoragePolicy.OnlyPojo)
                                    pojo(true);
                        return this;
                    }
            // The target is cleared first, and this entity is synced so the target receives the
            // current pojo values.
            public final void copyInto(Repository target) {
                        // Clearing the target also lifts its read-only state, and it leaves the
                        // target holding only what is copied.
                        target.clear();
                                        sync();
                                        if(hasSerializedBuffer())
                                                target.deserializeFrom(_serializedBuffer, 0, _serializedBufferLength);
                                        // sync may have rebuilt this entity's buffer, so under
                                        // OnlyPojo it is dropped again.
                                        if(_storagePolicy == DataStoragePolicy.OnlyPojo)
                                                pojo(true);
                                }
            // A dirty pojo is re-encoded into a buffer sized to its tracked length, without
            // auto-resizing; with lastTradeTime set, that is 10 bytes. When nothing is dirty and
            // no buffer exists, an empty one is made so every serializeTo path has an address.
            public final void sync() { 
                        if(hasDirtyPojo()) {
                                    // An empty dirty pojo asks for 0 bytes and still gets a 3-byte
                                    // block, because serializedBuffer never goes below 3.
                                    _serializedBufferLength = _pojo.serialize(serializer(_pojo.getSerializedLength(), false));
                                    _pojo.clearDirty();
                                }
                        else if(!hasSerializedBuffer()) 
                                    serializedBuffer(0);
                    }
            public final byte[] serializeToByteArray() {
                        sync();
                                            // The array is sized after sync so it matches the
                                            // current length; the sync inside serializeTo then
                                            // finds nothing dirty.
                                            byte[] b = new byte[_serializedBufferLength];
                                            serializeTo(b, 0);
                                            return b;
                                    }
            public final int serializeTo(byte[] b, int offset) {
                                    sync();
                            // The length is checked after sync because sync may change it.
                            if(_serializedBufferLength > (b.length - offset))
                                    throw new IllegalArgumentException("array too small");
                                    if(hasSerializedBuffer())
                                            IOBuffer.getTo(_serializedBuffer, 0, b, offset, _serializedBufferLength);
                                                            return _serializedBufferLength;
                                    }
            // The buffer is allocated after sync, so its capacity equals the encoded length.
            public final java.nio.ByteBuffer serializeToByteBuffer() {
                                    sync();
                                    java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(_serializedBufferLength);
                                                            serializeTo(b);
                                                            return b;
                                    }
            public final int serializeTo(java.nio.ByteBuffer b) {
                                    sync();
                            if(_serializedBufferLength > (b.capacity() - b.position()))
                                    throw new IllegalArgumentException("buffer too small");
                                    // The limit becomes position plus length, so an empty entity
                                    // leaves the limit equal to the position.
                                    b.limit(b.position() + _serializedBufferLength);
                                    if(hasSerializedBuffer())
                                            IOBuffer.getTo(_serializedBuffer, 0, b, _serializedBufferLength);
                                                            return _serializedBufferLength;
                                    }
            // Creates an IOBuffer of exactly the encoded length and copies the bytes into it at
            // offset 0.
            public final IOBuffer serializeToIOBuffer(boolean mayHoldShortLivedReference) {
                                    sync();
                                    IOBuffer b = IOBuffer.create(_serializedBufferLength);
                                                            this.serializeTo(b, 0);
                                                            return b;
                                    }
            // Copies to b's native address after checking for room from offset.
            public final int serializeTo(IOBuffer b, int offset) {
                                    sync();
                            if(_serializedBufferLength > (b.getLength() - offset))
                                    throw new IllegalArgumentException("buffer too small");
                                    if(hasSerializedBuffer())
                                            IOBuffer.copy(_serializedBuffer, 0, b.getNativeAddress(), offset, _serializedBufferLength);
                                        return _serializedBufferLength;
                                    }
            public final int serializeTo(IOElasticBuffer b, int offset) {
                                    sync();
                            // The elastic buffer is grown to offset + length before writing into
                            // its backing buffer.
                            b.setLength(offset + _serializedBufferLength);
                            // The elastic buffer's own offset into its backing buffer is added to
                            // the caller's offset.
                            return this.serializeTo(b.getBackingBufferUnsafe(), b.getOffset() + offset);
                                    }
            // The caller gets a new packet whose body holds a copy of the encoded bytes.
            public final PktPacket serializeToPacket() {
                                    PktPacket pkt = PktFactory.getInstance().createPacket(257);
                                                            serializeTo(pkt);
                                                            return pkt;
                                    }
            public final int serializeTo(PktPacket pkt) {
                                    sync();
                                                            if(hasSerializedBuffer())
                                                pkt.getBody().deserialize(_serializedBuffer, 0, _serializedBufferLength);
                                            return _serializedBufferLength;
                                    }
            // A raw-address copy with no room check, so addr + offset has to reach length writable
            // bytes.
            public final int serializeTo(long addr, int offset) {
                        sync();
                                    if(hasSerializedBuffer())
                                            IOBuffer.copy(_serializedBuffer, 0, addr, offset, _serializedBufferLength);
                                                    return _serializedBufferLength;
                                }
            public final String serializeToJson()  {
                        return serializeToRawJson();
                    }
            // Takes the whole array, from index 0 to its length.
            public final Repository deserializeFromByteArray(byte[] array) {
                        return deserializeFrom(array, 0, array.length);
                    }
            public final Repository deserializeFrom(byte[] array, int offset, int length) {
                                    if(_pojo != null) _pojo.reset();
                                                            // A null array gives an empty entity with length 0.
                                                            _serializedBufferLength = (array != null) ? length : 0;
                                                            // The block is grown to length first, and the bytes
                                                            // are placed at offset 0.
                                                            if(array != null)
                                                IOBuffer.putFrom(this.serializedBuffer(length), 0, array, offset, length);
                                            if(_storagePolicy == DataStoragePolicy.OnlyPojo)
                                            pojo(true);
                                    return this;
                                }
            public final Repository deserializeFromByteBuffer(java.nio.ByteBuffer b) {
                        return deserializeFrom(b);
                    }
            public final Repository deserializeFrom(java.nio.ByteBuffer b) {
                                    if(_pojo != null) _pojo.reset();
                                                            // Takes every byte from position to limit.
                                                            _serializedBufferLength = (b != null) ? b.remaining() : 0;
                                                            if(b != null)
                                                IOBuffer.putFrom(this.serializedBuffer(_serializedBufferLength), 0, b, b.position(), _serializedBufferLength);
                                            if(_storagePolicy == DataStoragePolicy.OnlyPojo)
                                            pojo(true);
                                    return this;
                                }
            // A null buffer leaves an empty entity with length 0.
            public final Repository deserializeFrom(IOBuffer b, int offset, int length) {
                                    if(_pojo != null) _pojo.reset();
                                                            _serializedBufferLength = (b != null) ? length : 0;
                                                            if(b != null)
                                                IOBuffer.copy(b.getNativeAddress(), offset, this.serializedBuffer(length), 0, length);
                                        if(_storagePolicy == DataStoragePolicy.OnlyPojo)
                                            pojo(true);
                                            return this;
                                }
            // Adds the elastic buffer's offset into its backing buffer, then copies as the
            // IOBuffer form does.
            public final Repository deserializeFrom(IOElasticBuffer b, int offset, int length) {
                        return deserializeFrom(b.getBackingBufferUnsafe(), b.getOffset() + offset, length);
                    }
            public final Repository deserializeFromPacket(PktPacket pkt) {
                        return deserializeFrom(pkt);
                    }
            // The packet is always disposed, also on failure, so the caller must not use it
            // afterwards.
            public final Repository deserializeFrom(PktPacket pkt) {
                                    try {
                                            // Reads the whole body, from 0 to its length. The
                                            // finally block below disposes the packet afterwards.
                                            IOElasticBuffer b = pkt.getBody().getBuffer();
                                                                    return deserializeFrom(b, 0, b.getLength());
                                                            } catch(Exception ex) {
                                                                             throw new RuntimeException(ex);
                                                            }
                                        finally {
                                                                            pkt.dispose();
                                                            }
                                    }
            // Unlike the other overloads, this one has no null check, so addr + offset has to hold
            // length readable bytes.
            public final Repository deserializeFrom(long addr, int offset, int length) {
                                                if(_pojo != null) _pojo.reset();
                                                        _serializedBufferLength = length;
                                                        IOBuffer.copy(addr, offset, this.serializedBuffer(length), 0, length);
                                                        if(_storagePolicy == DataStoragePolicy.OnlyPojo)
                                                pojo(true);
                                        return this;
                                    }
            // Same as deserializeFromRawJson, and returns this.
            public final Repository deserializeFromJson(String json)  {
                        deserializeFromRawJson(json);
                                    return this;
                            }
            protected final boolean isPooled() {
                        return false;
                    }
            public boolean needsSync() {
                        return false;
                    }
        // Registered field names are checked before falling back to a reflective path.
        public final boolean fieldExists(Object obj, String fieldPath) {
                        if(fieldPath == null)
                                    throw new IllegalArgumentException("name cannot be null");
                                    return _fieldReflectors.containsKey(fieldPath) || UtlReflection.hasPath(obj, fieldPath);
                        }
            // Registered fields always count. Otherwise only non-array enum, primitive, Date,
            // Currency, String and XString types are reflectable.
            public final boolean isFieldReflectable(Object obj, String fieldPath) {
                        if(fieldPath == null)
                                    throw new IllegalArgumentException("name cannot be null");
                                    if(_fieldReflectors.containsKey(fieldPath))
                                            return true;
                                            	else {
                                                    Class<?> returnType = UtlReflection.getUnwrappedReturnType(obj.getClass(), fieldPath);
                                                                        if((returnType != null) && !returnType.isArray()) {
                                                                                        if(returnType.isEnum() || returnType.isPrimitive())
                                                                                                            return true;
                                                                                                                    else if((returnType == Date.class)
                                                                                                                || (returnType == Currency.class)
                                                                                                                || (returnType == String.class)
                                                                                                                || XString.class.isAssignableFrom(returnType))
                                                                                                return true;
                                                                                                    }
                                                                                return false;
                                                                    }
                                    }
            // Splits on dots and uses the array form. A plain name stays a single component.
            public final String getFieldValueAsString(Object obj, String fieldPath) {
                        if(fieldPath == null)
                                    throw new IllegalArgumentException("name cannot be null");
                                    return getFieldValueAsString(obj, fieldPath.split("\\."));
                        }
            // A single name goes through the registered reflectors; a dotted path is resolved
            // reflectively from this entity. Unset or unknown fields give null.
            public final String getFieldValueAsString(Object obj, String[] fieldPath) {
                        if((fieldPath == null) || (fieldPath.length == 0))
                                    throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
                                    else if(fieldPath.length != 1)  {
                                                                // A dotted path is resolved starting from this
                                                                // entity.
                                                                Object res = UtlReflection.getProperty(this, 0, fieldPath);
                                                                                return res == null ? null : String.valueOf(res);
                                                            }
                                                                else {
                                                                                @SuppressWarnings("unchecked")
                                                                IRogFieldReflector<Repository, ?> refl = _fieldReflectors.get(fieldPath[0]);
                                                                                                if(refl != null) {
                                                        // For lastTradeTime this is the boxed value, or null
                                                        // when unset, which makes this method return null.
                                                        Object val = refl.getValue(this);
                                                                                                                        if(val != null)
                                                                                                    return val.toString();
                                                                                                        }
                                                             }
                                                                                        return null;
                                }
            public final XString getFieldValueAsRawString(Object obj, String fieldPath) {
                                    if(fieldPath == null)
                                                      throw new IllegalArgumentException("name cannot be null");
                                    return getFieldValueAsRawString(obj, fieldPath.split("\\."));
                                }
            public final XString getFieldValueAsRawString(Object obj, String[] fieldPath) {
                        if((fieldPath == null) || (fieldPath.length == 0))
                                    throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
                                    else if(fieldPath.length != 1) {
                                                                Object res = UtlReflection.getProperty(this, 0, fieldPath);
                                                                                // Wraps the text in a new XString.
                                                                                return res == null ? null : XString.create(res.toString());
                                                            }
                                                                else {
                                                                                @SuppressWarnings("unchecked")
                                                                IRogFieldReflector<Repository, ?> refl = _fieldReflectors.get(fieldPath[0]);
                                                                                                if(refl != null) {
                                                        Object val = refl.getValue(this);
                                                                                                                        if(val != null)
                                                                                                    return XString.create(val.toString());
                                                                                                        }
                                                             }
                                                                                        return null;
                                }
            public final boolean appendFieldValueTo(Object obj, String fieldPath, XString out)  {
                                    if(fieldPath == null)
                                                      throw new IllegalArgumentException("name cannot be null");
                                    return appendFieldValueTo(obj, fieldPath.split("\\."), out);
                                }
            // Returns false when nothing was appended, whether the field is unknown or unset.
            public final boolean appendFieldValueTo(Object obj, String[] fieldPath, XString out)  {
                                    if((fieldPath == null) || (fieldPath.length == 0))
                                                      throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
                                                            // slow path
                                    else if (fieldPath.length != 1){
                                                    	Object res = UtlReflection.getProperty(this, 0, fieldPath);
                                                    	if (res == null)
                                                    	    return false;
                                    	out.append(res.toString());
                                    	return true;
                            }
                        else {
                                IRogFieldReflector<Repository, ?> reflector = _fieldReflectors.get(fieldPath[0]);
                                                                                                // The reflector appends nothing and returns false
                                                                                                // for an unset field.
                                                                                                if(reflector  != null)
                                                                    return reflector.appendValueTo(this ,out);
                                                                        }
                                    
                                        return false;
                                }
            public final IStoreObject.EncodingType getContentEncodingType() {
                        return IStoreObject.EncodingType.Quark;
                    }
            public final PktPacket serialize() {
                return serializeToPacket();
            }
      
    public final Repository deserialize(PktPacket pkt) {
        return deserializeFromPacket(pkt);
      }
      
     public final IStoreObject setFieldValue(int fieldId, Object val) {
                                                  boolean handled = false;
                            // the lastTradeTime field id is accepted without applying the value
                            if(!handled && fieldId == _fidLastTradeTime)
                                    handled = true;
                            // Other ids are handled by the base class.
                            if(!handled)
                                    super.setFieldValue(fieldId, val);
                            return this;
                    }
        // Highest field id used by this type.
        protected final  int getLastFid() {return 18;}
    // Each collection getter creates its collection when missing, so visiting materializes all the
    // children. Reading lastTradeTime may also build the pojo.
    protected final void visitFields(RogGraphVisitor visitor) {
                                                visitField(visitor, "lastTradeTime", getLastTradeTime());
                            visitField(visitor, "symbols", getSymbols());
                            visitField(visitor, "lastRunEODStatus", getLastRunEODStatus());
                            visitField(visitor, "activatedSecondSymbols", getActivatedSecondSymbols());
                            visitField(visitor, "activatedMinuteSymbols", getActivatedMinuteSymbols());
                            visitField(visitor, "activatedHourSymbols", getActivatedHourSymbols());
                            visitField(visitor, "subscribedSecondSymbols", getSubscribedSecondSymbols());
                            visitField(visitor, "subscribedMinuteSymbols", getSubscribedMinuteSymbols());
                            visitField(visitor, "subscribedHourSymbols", getSubscribedHourSymbols());
                            visitField(visitor, "subscribedSMASecondSymbols", getSubscribedSMASecondSymbols());
                            visitField(visitor, "subscribedSMAMinuteSymbols", getSubscribedSMAMinuteSymbols());
                            visitField(visitor, "subscribedSMAHourSymbols", getSubscribedSMAHourSymbols());
                            visitField(visitor, "subscribedEMASecondSymbols", getSubscribedEMASecondSymbols());
                            visitField(visitor, "subscribedEMAMinuteSymbols", getSubscribedEMAMinuteSymbols());
                            visitField(visitor, "subscribedEMAHourSymbols", getSubscribedEMAHourSymbols());
                        }
            @Override
            public final void setAsReadOnly() {
                                super.setAsReadOnly();
                                if(_pojo != null)
                                        _pojo.setAsReadOnly();
                            }
            // SerializedAndPojo keeps only the serialized form; every other policy is applied as
            // it stands.
            public final void saveMemory() {
                        conserveMemory(_storagePolicy==DataStoragePolicy.SerializedAndPojo ? DataStoragePolicy.OnlySerialized : _storagePolicy);
                    }
            // super.dispose returns the remaining reference count. Below 0 means the entity was
            // already disposed, which throws only for pooled entities. Above 0 the entity is still
            // referenced and nothing is released. At 0 the children are detached and the entity
            // goes back to its pool.
            public int dispose(boolean freeBackingStorage){
        int disposeCount = super.dispose();
                    if((disposeCount < 0) && (_pool != null))
                                        throw new IllegalStateException("attempt to dispose an already disposed entity");
            		if(disposeCount == 0) {
                                            // Collections are detached here but not disposed,
                                            // while clearing the status also disposes it.
                                            clearSymbols();
                                            clearLastRunEODStatus();
                                            clearActivatedSecondSymbols();
                                            clearActivatedMinuteSymbols();
                                            clearActivatedHourSymbols();
                                            clearSubscribedSecondSymbols();
                                            clearSubscribedMinuteSymbols();
                                            clearSubscribedHourSymbols();
                                            clearSubscribedSMASecondSymbols();
                                            clearSubscribedSMAMinuteSymbols();
                                            clearSubscribedSMAHourSymbols();
                                            clearSubscribedEMASecondSymbols();
                                            clearSubscribedEMAMinuteSymbols();
                                            clearSubscribedEMAHourSymbols();
                                                                                                                    // Storage is freed only when asked; otherwise the
                                                                                                                    // buffer is kept for the entity's next use from the
                                                                                                                    // pool.
                                                                                                                    if(freeBackingStorage)
                                                clear(_conserveMemory, true);
                                if(_pool != null) {
                                                                                    // The entity is returned to its pool only at count
                                                                                    // 0, and the statistics record it as a pooled
                                                                                    // disposal.
                                                                                    _pool.put(this);
                                                                                    _memstats.onEntityDisposed(Repository.class, MemoryStats.EntityType.Entity, true);
                                                                                }
                	            }
            		return disposeCount;
            	}
            // Keeps the backing buffer for the entity's next use.
            public int dispose(){
                        return this.dispose(false);
                    }
            // Counts a revived entity as a reused allocation.
            public void undispose(UUID uuid) {
                    super.undispose(uuid);
    				_memstats.onEntityAllocated(Repository.class, MemoryStats.EntityType.Entity, true);
    			}
            // Only children that exist are added; unset collections are not created here.
            protected final void addChildrenToStore() {
                                            if(_usrSymbols != null) 
                                                addNodeToStore(_fidSymbols, _usrSymbols);
                                                        if(_usrLastRunEODStatus != null) 
                                                addNodeToStore(_fidLastRunEODStatus, _usrLastRunEODStatus);
                                            if(_usrActivatedSecondSymbols != null) 
                                                addNodeToStore(_fidActivatedSecondSymbols, _usrActivatedSecondSymbols);
                                                        if(_usrActivatedMinuteSymbols != null) 
                                                addNodeToStore(_fidActivatedMinuteSymbols, _usrActivatedMinuteSymbols);
                                                        if(_usrActivatedHourSymbols != null) 
                                                addNodeToStore(_fidActivatedHourSymbols, _usrActivatedHourSymbols);
                                                        if(_usrSubscribedSecondSymbols != null) 
                                                addNodeToStore(_fidSubscribedSecondSymbols, _usrSubscribedSecondSymbols);
                                                        if(_usrSubscribedMinuteSymbols != null) 
                                                addNodeToStore(_fidSubscribedMinuteSymbols, _usrSubscribedMinuteSymbols);
                                                        if(_usrSubscribedHourSymbols != null) 
                                                addNodeToStore(_fidSubscribedHourSymbols, _usrSubscribedHourSymbols);
                                                        if(_usrSubscribedSMASecondSymbols != null) 
                                                addNodeToStore(_fidSubscribedSMASecondSymbols, _usrSubscribedSMASecondSymbols);
                                                        if(_usrSubscribedSMAMinuteSymbols != null) 
                                                addNodeToStore(_fidSubscribedSMAMinuteSymbols, _usrSubscribedSMAMinuteSymbols);
                                                        if(_usrSubscribedSMAHourSymbols != null) 
                                                addNodeToStore(_fidSubscribedSMAHourSymbols, _usrSubscribedSMAHourSymbols);
                                                        if(_usrSubscribedEMASecondSymbols != null) 
                                                addNodeToStore(_fidSubscribedEMASecondSymbols, _usrSubscribedEMASecondSymbols);
                                                        if(_usrSubscribedEMAMinuteSymbols != null) 
                                                addNodeToStore(_fidSubscribedEMAMinuteSymbols, _usrSubscribedEMAMinuteSymbols);
                                                        if(_usrSubscribedEMAHourSymbols != null) 
                                                addNodeToStore(_fidSubscribedEMAHourSymbols, _usrSubscribedEMAHourSymbols);
                                                    }
            // Mirrors addChildrenToStore, with the same ids and the same null checks.
            protected final void removeChildrenFromStore() {
                                            if(_usrSymbols != null) 
                                                removeNodeFromStore(_fidSymbols, _usrSymbols);
                                                        if(_usrLastRunEODStatus != null) 
                                                removeNodeFromStore(_fidLastRunEODStatus, _usrLastRunEODStatus);
                                            if(_usrActivatedSecondSymbols != null) 
                                                removeNodeFromStore(_fidActivatedSecondSymbols, _usrActivatedSecondSymbols);
                                                        if(_usrActivatedMinuteSymbols != null) 
                                                removeNodeFromStore(_fidActivatedMinuteSymbols, _usrActivatedMinuteSymbols);
                                                        if(_usrActivatedHourSymbols != null) 
                                                removeNodeFromStore(_fidActivatedHourSymbols, _usrActivatedHourSymbols);
                                                        if(_usrSubscribedSecondSymbols != null) 
                                                removeNodeFromStore(_fidSubscribedSecondSymbols, _usrSubscribedSecondSymbols);
                                                        if(_usrSubscribedMinuteSymbols != null) 
                                                removeNodeFromStore(_fidSubscribedMinuteSymbols, _usrSubscribedMinuteSymbols);
                                                        if(_usrSubscribedHourSymbols != null) 
                                                removeNodeFromStore(_fidSubscribedHourSymbols, _usrSubscribedHourSymbols);
                                                        if(_usrSubscribedSMASecondSymbols != null) 
                                                removeNodeFromStore(_fidSubscribedSMASecondSymbols, _usrSubscribedSMASecondSymbols);
                                                        if(_usrSubscribedSMAMinuteSymbols != null) 
                                                removeNodeFromStore(_fidSubscribedSMAMinuteSymbols, _usrSubscribedSMAMinuteSymbols);
                                                        if(_usrSubscribedSMAHourSymbols != null) 
                                                removeNodeFromStore(_fidSubscribedSMAHourSymbols, _usrSubscribedSMAHourSymbols);
                                                        if(_usrSubscribedEMASecondSymbols != null) 
                                                removeNodeFromStore(_fidSubscribedEMASecondSymbols, _usrSubscribedEMASecondSymbols);
                                                        if(_usrSubscribedEMAMinuteSymbols != null) 
                                                removeNodeFromStore(_fidSubscribedEMAMinuteSymbols, _usrSubscribedEMAMinuteSymbols);
                                                        if(_usrSubscribedEMAHourSymbols != null) 
                                                removeNodeFromStore(_fidSubscribedEMAHourSymbols, _usrSubscribedEMAHourSymbols);
                                                    }
                  // Dispatches by type. Collection children can be set only once, and a second one
                  // throws; a new EODStatus replaces the old one.
                  public final void addChild(IRogNode c) {if((Object)c instanceof Symbols) setSymbols((Symbols)(Object)c);
                                else if(c instanceof EODStatus) setLastRunEODStatus((EODStatus)c);
                                else if((Object)c instanceof ActivatedSecondSymbols) setActivatedSecondSymbols((ActivatedSecondSymbols)(Object)c);
                                else if((Object)c instanceof ActivatedMinuteSymbols) setActivatedMinuteSymbols((ActivatedMinuteSymbols)(Object)c);
                                else if((Object)c instanceof ActivatedHourSymbols) setActivatedHourSymbols((ActivatedHourSymbols)(Object)c);
                                else if((Object)c instanceof SubscribedSecondSymbols) setSubscribedSecondSymbols((SubscribedSecondSymbols)(Object)c);
                                else if((Object)c instanceof SubscribedMinuteSymbols) setSubscribedMinuteSymbols((SubscribedMinuteSymbols)(Object)c);
                                else if((Object)c instanceof SubscribedHourSymbols) setSubscribedHourSymbols((SubscribedHourSymbols)(Object)c);
                                else if((Object)c instanceof SubscribedSMASecondSymbols) setSubscribedSMASecondSymbols((SubscribedSMASecondSymbols)(Object)c);
                                else if((Object)c instanceof SubscribedSMAMinuteSymbols) setSubscribedSMAMinuteSymbols((SubscribedSMAMinuteSymbols)(Object)c);
                                else if((Object)c instanceof SubscribedSMAHourSymbols) setSubscribedSMAHourSymbols((SubscribedSMAHourSymbols)(Object)c);
                                else if((Object)c instanceof SubscribedEMASecondSymbols) setSubscribedEMASecondSymbols((SubscribedEMASecondSymbols)(Object)c);
                                else if((Object)c instanceof SubscribedEMAMinuteSymbols) setSubscribedEMAMinuteSymbols((SubscribedEMAMinuteSymbols)(Object)c);
                                else if((Object)c instanceof SubscribedEMAHourSymbols) setSubscribedEMAHourSymbols((SubscribedEMAHourSymbols)(Object)c);
                                else throw new IllegalArgumentException("node '" + c + "' is not a child of this object");
                        }
            // Removal is by type, not by instance: any node of a matching type clears that slot.
            public final void removeChild(IRogNode c) {if((Object)c instanceof Symbols) clearSymbols();
                                else if(c instanceof EODStatus) clearLastRunEODStatus();
                                else if((Object)c instanceof ActivatedSecondSymbols) clearActivatedSecondSymbols();
                                else if((Object)c instanceof ActivatedMinuteSymbols) clearActivatedMinuteSymbols();
                                else if((Object)c instanceof ActivatedHourSymbols) clearActivatedHourSymbols();
                                else if((Object)c instanceof SubscribedSecondSymbols) clearSubscribedSecondSymbols();
                                else if((Object)c instanceof SubscribedMinuteSymbols) clearSubscribedMinuteSymbols();
                                else if((Object)c instanceof SubscribedHourSymbols) clearSubscribedHourSymbols();
                                else if((Object)c instanceof SubscribedSMASecondSymbols) clearSubscribedSMASecondSymbols();
                                else if((Object)c instanceof SubscribedSMAMinuteSymbols) clearSubscribedSMAMinuteSymbols();
                                else if((Object)c instanceof SubscribedSMAHourSymbols) clearSubscribedSMAHourSymbols();
                                else if((Object)c instanceof SubscribedEMASecondSymbols) clearSubscribedEMASecondSymbols();
                                else if((Object)c instanceof SubscribedEMAMinuteSymbols) clearSubscribedEMAMinuteSymbols();
                                else if((Object)c instanceof SubscribedEMAHourSymbols) clearSubscribedEMAHourSymbols();
                                else throw new IllegalArgumentException("node '" + c + "' is not a child of this object");
                        }
                  // Fourteen child slots: thirteen collections plus lastRunEODStatus.
                  public final int getNumChildren() {return 14;}
          // Returns 7, the number that case 7 in Deserializer.run decodes from the tag.
          public final static int getLastTradeTimeFieldId() { return 7; }
    // Annotated for JSON, so deserializeFromRawJson sets the field through here, with the
    // read-only check and the update record.
    @JsonProperty("lastTradeTime")
public final void setLastTradeTime(long val) {
                                                            if(readOnly)
                                      throw new IllegalStateException("node is read only");
                                    // The old value is read before the pojo changes, so the update
                                    // is recorded with both the old and the new value.
                                    recordFieldUpdate(_lastTradeTimeReflector, getLastTradeTime(), val);
                                    // Going through pojo() may change the storage form under
                                    // OnlyPojo or SerializedOrPojo.
                                    pojo().setLastTradeTime(val);
                                }
            // A null value clears the field instead of storing 0.
            @JsonIgnore
public final void setLastTradeTimeAsObject(Long val) {
                                                    if(val == null)
                                            clearLastTradeTime();
                                            else setLastTradeTime(val.longValue());
                                }
            // Goes through pojo(), so the first read may build and load the pojo and, under
            // OnlyPojo or SerializedOrPojo, drop the buffer.
            @JsonIgnore
public final long getLastTradeTime() {
                                        return pojo().getLastTradeTime();
                                    }
            // Returns null when unset, so JSON leaves the property out instead of writing 0.
            @JsonProperty("lastTradeTime")
            @JsonInclude(JsonInclude.Include.NON_NULL)
public final Long getLastTradeTimeAsObject() {
                                                    if(!hasLastTradeTime())
                                            return null;
                                            return Long.valueOf(getLastTradeTime());
                                        }
            // Also goes through pojo(), so checking presence builds the pojo.
            public final boolean hasLastTradeTime() {
                                                        return pojo().hasLastTradeTime();
                                            }
            // Goes through pojo(), which loads the pojo first if needed.
            public final void clearLastTradeTime() {
                                                        pojo().clearLastTradeTime();
                                            }
            public final static int getSymbolsFieldId() {
                        return _fidSymbols;
                    }
            // A collection is attached only once; a second set throws.
            private final void setSymbols(Symbols val) {
                        if(_usrSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrSymbols = val;
                                    // The field is set first and then attached under _fidSymbols.
                                    this.addChild(_fidSymbols, val);
                    }
            // Created on first read, so this getter never returns null.
            @Override
                  public final Symbols getSymbols() {
                                if(_usrSymbols == null) 
                                            setSymbols(Symbols.create());
                        return _usrSymbols;
                    }
            // Detaches the collection without disposing it, and empties the slot so that the next
            // getSymbols creates a new one.
            private final void clearSymbols() {
                        if(_usrSymbols != null) {
                                                                            this.removeChild(_fidSymbols,  _usrSymbols);
                                                                            _usrSymbols = null;
                                                    }
                            }
            public final static int getLastRunEODStatusFieldId() { return _fidLastRunEODStatus; }
    	// Throws on a read-only entity before comparing or replacing anything.
    	public final void setLastRunEODStatus(EODStatus val) {
                                                                                    if(readOnly)
                                                  throw new IllegalStateException("node is read only");
                                	// Setting the same instance does nothing. The replaced status
                                	// is detached and disposed, and null only clears the field.
                                	if(val != getLastRunEODStatus()) {
                                                            // The new status must not belong to another parent.
                                                            assertSingleParent(val);
                                	    if(_usrLastRunEODStatus != null) {
                                                                                                                            removeChild(_fidLastRunEODStatus, _usrLastRunEODStatus);
                                                                                                                            // The old status is disposed after it is detached,
                                                                                                                            // so callers must not keep using it.
                                                                                                                            _usrLastRunEODStatus.dispose();
                                                                                                                        }
                                	    if(val != null) {
                                                                                                                                addChild(_fidLastRunEODStatus, val);
                                                                                                                            }
                                	    _usrLastRunEODStatus = val;
                                	}
                                }
            // Never creates the status, and returns null when it is unset.
            public final EODStatus getLastRunEODStatus() {
                        return _usrLastRunEODStatus;
                    }
            public final boolean hasLastRunEODStatus() {
                        return _usrLastRunEODStatus != null;
                    }
            // Goes through the setter, so it throws on a read-only entity and disposes the old
            // status.
            public final void clearLastRunEODStatus() {
                        setLastRunEODStatus(null);
                    }
            public final static int getActivatedSecondSymbolsFieldId() {
                        return 8;
                    }
            // Like setSymbols, this attaches the collection once, and a second call throws.
            private final void setActivatedSecondSymbols(ActivatedSecondSymbols val) {
                        if(_usrActivatedSecondSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrActivatedSecondSymbols = val;
                                    this.addChild(_fidActivatedSecondSymbols, val);
                    }
            @Override
                  public final ActivatedSecondSymbols getActivatedSecondSymbols() {
                                // Created on first read, so this getter never returns null.
                                if(_usrActivatedSecondSymbols == null) 
                                            setActivatedSecondSymbols(ActivatedSecondSymbols.create());
                        return _usrActivatedSecondSymbols;
                    }
            // Detaches the collection without disposing it.
            private final void clearActivatedSecondSymbols() {
                        if(_usrActivatedSecondSymbols != null) {
                                                                            this.removeChild(_fidActivatedSecondSymbols,  _usrActivatedSecondSymbols);
                                                                            _usrActivatedSecondSymbols = null;
                                                    }
                            }
            public final static int getActivatedMinuteSymbolsFieldId() {
                        return 9;
                    }
            private final void setActivatedMinuteSymbols(ActivatedMinuteSymbols val) {
                        if(_usrActivatedMinuteSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrActivatedMinuteSymbols = val;
                                    this.addChild(_fidActivatedMinuteSymbols, val);
                    }
            @Override
                  public final ActivatedMinuteSymbols getActivatedMinuteSymbols() {
                                if(_usrActivatedMinuteSymbols == null) 
                                            setActivatedMinuteSymbols(ActivatedMinuteSymbols.create());
                        return _usrActivatedMinuteSymbols;
                    }
            private final void clearActivatedMinuteSymbols() {
                        if(_usrActivatedMinuteSymbols != null) {
                                                                            this.removeChild(_fidActivatedMinuteSymbols,  _usrActivatedMinuteSymbols);
                                                                            _usrActivatedMinuteSymbols = null;
                                                    }
                            }
            public final static int getActivatedHourSymbolsFieldId() {
                        return 10;
                    }
            private final void setActivatedHourSymbols(ActivatedHourSymbols val) {
                        if(_usrActivatedHourSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrActivatedHourSymbols = val;
                                    this.addChild(_fidActivatedHourSymbols, val);
                    }
            @Override
                  public final ActivatedHourSymbols getActivatedHourSymbols() {
                                if(_usrActivatedHourSymbols == null) 
                                            setActivatedHourSymbols(ActivatedHourSymbols.create());
                        return _usrActivatedHourSymbols;
                    }
            private final void clearActivatedHourSymbols() {
                        if(_usrActivatedHourSymbols != null) {
                                                                            this.removeChild(_fidActivatedHourSymbols,  _usrActivatedHourSymbols);
                                                                            _usrActivatedHourSymbols = null;
                                                    }
                            }
            public final static int getSubscribedSecondSymbolsFieldId() {
                        return 11;
                    }
            private final void setSubscribedSecondSymbols(SubscribedSecondSymbols val) {
                        if(_usrSubscribedSecondSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrSubscribedSecondSymbols = val;
                                    this.addChild(_fidSubscribedSecondSymbols, val);
                    }
            @Override
                  public final SubscribedSecondSymbols getSubscribedSecondSymbols() {
                                if(_usrSubscribedSecondSymbols == null) 
                                            setSubscribedSecondSymbols(SubscribedSecondSymbols.create());
                        return _usrSubscribedSecondSymbols;
                    }
            private final void clearSubscribedSecondSymbols() {
                        if(_usrSubscribedSecondSymbols != null) {
                                                                            this.removeChild(_fidSubscribedSecondSymbols,  _usrSubscribedSecondSymbols);
                                                                            _usrSubscribedSecondSymbols = null;
                                                    }
                            }
            public final static int getSubscribedMinuteSymbolsFieldId() {
                        return 12;
                    }
            private final void setSubscribedMinuteSymbols(SubscribedMinuteSymbols val) {
                        if(_usrSubscribedMinuteSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrSubscribedMinuteSymbols = val;
                                    this.addChild(_fidSubscribedMinuteSymbols, val);
                    }
            @Override
                  public final SubscribedMinuteSymbols getSubscribedMinuteSymbols() {
                                if(_usrSubscribedMinuteSymbols == null) 
                                            setSubscribedMinuteSymbols(SubscribedMinuteSymbols.create());
                        return _usrSubscribedMinuteSymbols;
                    }
            private final void clearSubscribedMinuteSymbols() {
                        if(_usrSubscribedMinuteSymbols != null) {
                                                                            this.removeChild(_fidSubscribedMinuteSymbols,  _usrSubscribedMinuteSymbols);
                                                                            _usrSubscribedMinuteSymbols = null;
                                                    }
                            }
            public final static int getSubscribedHourSymbolsFieldId() {
                        return 13;
                    }
            private final void setSubscribedHourSymbols(SubscribedHourSymbols val) {
                        if(_usrSubscribedHourSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrSubscribedHourSymbols = val;
                                    this.addChild(_fidSubscribedHourSymbols, val);
                    }
            @Override
                  public final SubscribedHourSymbols getSubscribedHourSymbols() {
                                if(_usrSubscribedHourSymbols == null) 
                                            setSubscribedHourSymbols(SubscribedHourSymbols.create());
                        return _usrSubscribedHourSymbols;
                    }
            private final void clearSubscribedHourSymbols() {
                        if(_usrSubscribedHourSymbols != null) {
                                                                            this.removeChild(_fidSubscribedHourSymbols,  _usrSubscribedHourSymbols);
                                                                            _usrSubscribedHourSymbols = null;
                                                    }
                            }
            public final static int getSubscribedSMASecondSymbolsFieldId() {
                        return 14;
                    }
            private final void setSubscribedSMASecondSymbols(SubscribedSMASecondSymbols val) {
                        if(_usrSubscribedSMASecondSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrSubscribedSMASecondSymbols = val;
                                    this.addChild(_fidSubscribedSMASecondSymbols, val);
                    }
            @Override
                  public final SubscribedSMASecondSymbols getSubscribedSMASecondSymbols() {
                                if(_usrSubscribedSMASecondSymbols == null) 
                                            setSubscribedSMASecondSymbols(SubscribedSMASecondSymbols.create());
                        return _usrSubscribedSMASecondSymbols;
                    }
            private final void clearSubscribedSMASecondSymbols() {
                        if(_usrSubscribedSMASecondSymbols != null) {
                                                                            this.removeChild(_fidSubscribedSMASecondSymbols,  _usrSubscribedSMASecondSymbols);
                                                                            _usrSubscribedSMASecondSymbols = null;
                                                    }
                            }
            public final static int getSubscribedSMAMinuteSymbolsFieldId() {
                        return 15;
                    }
            private final void setSubscribedSMAMinuteSymbols(SubscribedSMAMinuteSymbols val) {
                        if(_usrSubscribedSMAMinuteSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrSubscribedSMAMinuteSymbols = val;
                                    this.addChild(_fidSubscribedSMAMinuteSymbols, val);
                    }
            @Override
                  public final SubscribedSMAMinuteSymbols getSubscribedSMAMinuteSymbols() {
                                if(_usrSubscribedSMAMinuteSymbols == null) 
                                            setSubscribedSMAMinuteSymbols(SubscribedSMAMinuteSymbols.create());
                        return _usrSubscribedSMAMinuteSymbols;
                    }
            private final void clearSubscribedSMAMinuteSymbols() {
                        if(_usrSubscribedSMAMinuteSymbols != null) {
                                                                            this.removeChild(_fidSubscribedSMAMinuteSymbols,  _usrSubscribedSMAMinuteSymbols);
                                                                            _usrSubscribedSMAMinuteSymbols = null;
                                                    }
                            }
            public final static int getSubscribedSMAHourSymbolsFieldId() {
                        return 16;
                    }
            private final void setSubscribedSMAHourSymbols(SubscribedSMAHourSymbols val) {
                        if(_usrSubscribedSMAHourSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrSubscribedSMAHourSymbols = val;
                                    this.addChild(_fidSubscribedSMAHourSymbols, val);
                    }
            @Override
                  public final SubscribedSMAHourSymbols getSubscribedSMAHourSymbols() {
                                if(_usrSubscribedSMAHourSymbols == null) 
                                            setSubscribedSMAHourSymbols(SubscribedSMAHourSymbols.create());
                        return _usrSubscribedSMAHourSymbols;
                    }
            private final void clearSubscribedSMAHourSymbols() {
                        if(_usrSubscribedSMAHourSymbols != null) {
                                                                            this.removeChild(_fidSubscribedSMAHourSymbols,  _usrSubscribedSMAHourSymbols);
                                                                            _usrSubscribedSMAHourSymbols = null;
                                                    }
                            }
            public final static int getSubscribedEMASecondSymbolsFieldId() {
                        return 17;
                    }
            private final void setSubscribedEMASecondSymbols(SubscribedEMASecondSymbols val) {
                        if(_usrSubscribedEMASecondSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrSubscribedEMASecondSymbols = val;
                                    this.addChild(_fidSubscribedEMASecondSymbols, val);
                    }
            @Override
                  public final SubscribedEMASecondSymbols getSubscribedEMASecondSymbols() {
                                if(_usrSubscribedEMASecondSymbols == null) 
                                            setSubscribedEMASecondSymbols(SubscribedEMASecondSymbols.create());
                        return _usrSubscribedEMASecondSymbols;
                    }
            private final void clearSubscribedEMASecondSymbols() {
                        if(_usrSubscribedEMASecondSymbols != null) {
                                                                            this.removeChild(_fidSubscribedEMASecondSymbols,  _usrSubscribedEMASecondSymbols);
                                                                            _usrSubscribedEMASecondSymbols = null;
                                                    }
                            }
            public final static int getSubscribedEMAMinuteSymbolsFieldId() {
                        return 18;
                    }
            private final void setSubscribedEMAMinuteSymbols(SubscribedEMAMinuteSymbols val) {
                        if(_usrSubscribedEMAMinuteSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrSubscribedEMAMinuteSymbols = val;
                                    this.addChild(_fidSubscribedEMAMinuteSymbols, val);
                    }
            @Override
                  public final SubscribedEMAMinuteSymbols getSubscribedEMAMinuteSymbols() {
                                if(_usrSubscribedEMAMinuteSymbols == null) 
                                            setSubscribedEMAMinuteSymbols(SubscribedEMAMinuteSymbols.create());
                        return _usrSubscribedEMAMinuteSymbols;
                    }
            private final void clearSubscribedEMAMinuteSymbols() {
                        if(_usrSubscribedEMAMinuteSymbols != null) {
                                                                            this.removeChild(_fidSubscribedEMAMinuteSymbols,  _usrSubscribedEMAMinuteSymbols);
                                                                            _usrSubscribedEMAMinuteSymbols = null;
                                                    }
                            }
            public final static int getSubscribedEMAHourSymbolsFieldId() {
                        return 19;
                    }
            private final void setSubscribedEMAHourSymbols(SubscribedEMAHourSymbols val) {
                        if(_usrSubscribedEMAHourSymbols != null)
                                    throw new IllegalStateException("attempt to set an already set collection field");
                                    _usrSubscribedEMAHourSymbols = val;
                                    this.addChild(_fidSubscribedEMAHourSymbols, val);
                    }
            @Override
                  public final SubscribedEMAHourSymbols getSubscribedEMAHourSymbols() {
                                if(_usrSubscribedEMAHourSymbols == null) 
                                            setSubscribedEMAHourSymbols(SubscribedEMAHourSymbols.create());
                        return _usrSubscribedEMAHourSymbols;
                    }
            private final void clearSubscribedEMAHourSymbols() {
                        if(_usrSubscribedEMAHourSymbols != null) {
                                                                            this.removeChild(_fidSubscribedEMAHourSymbols,  _usrSubscribedEMAHourSymbols);
                                                                            _usrSubscribedEMAHourSymbols = null;
                                                    }
                            }
            // Splits on dots. Any dot makes the array form throw.
            @SuppressWarnings("unchecked")
    public final static<T> IRogFieldReflector<Repository, T> getFieldReflector(String fieldPath){
                        if(fieldPath == null)
                                    throw new IllegalArgumentException("name cannot be null");
                                    return getFieldReflector(fieldPath.split("\\."));
                        }
            // Only single names are supported; dotted paths throw.
            @SuppressWarnings("unchecked")    
        public final static<T> IRogFieldReflector<Repository, T> getFieldReflector(String[] fieldPath) {
                        if((fieldPath == null) || (fieldPath.length == 0))
                                    throw new IllegalArgumentException("pathComponents cannot be null or 0 length");
                                    else if(fieldPath.length != 1) 
                                        throw new IllegalArgumentException("fetching of reflectable field accessors for nested fields is currently not supported");
                                                                // An unknown name gives null. The cast is unchecked,
                                                                // so T has to match the field's Long type.
                                                                return (IRogFieldReflector<Repository, T>)_fieldReflectors.get(fieldPath[0]);
                                }
            // The whole path string is looked up as one name, so a dotted path gives null.
            public final Object getQueryFieldValue(String fieldPath) {
                        if(fieldPath == null)
                                    throw new IllegalArgumentException("name cannot be null");
                                    @SuppressWarnings("unchecked")
                        IRogFieldReflector<Repository, ?> reflector = _fieldReflectors.get(fieldPath);
                        return reflector != null ? reflector.getValue(this) : null;
                    }
            // A pooled entity is reset before it is reused.
            @Override
        public final Repository init() {
                        reset();
                        return this;
                }
        @Override
        public final Repository setPool(UtlPool<Repository> pool) {
                        _pool = pool;
                        return this;
                }
        public final UtlPool<Repository> getPool() {
                                            return _pool;
                                }
        // Builds a fresh mapper on each call that uses only annotated getters and setters, and
        // prints dates in GMT as yyyyMMdd-HH:mm:ss.SSS. With metadata the output is wrapped as
        // {"metadata": ..., "data": ...}, and these default names are used when the given names
        // are null.
        public final String toJsonString(boolean printMetadata, String metadataObjectName, String payloadObjectName) {
                                    ObjectMapper mapper = new ObjectMapper();
                                            	    // Read on every call, so indentation follows the
                                            	    // current value of nv.indent.json.
                                            	    boolean shouldPrettyPrint = Config.getValue("nv.indent.json", false);
                                        // Empty beans serialize instead of failing, and only
                                        // annotated accessors shape the output.
                                        mapper
                                        .configure(MapperFeature.USE_ANNOTATIONS, true)
                                                                    .configure(MapperFeature.AUTO_DETECT_GETTERS, false)
                                                                    .configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false)
                                                                    .configure(MapperFeature.AUTO_DETECT_FIELDS, false)
                                                                    .configure(MapperFeature.AUTO_DETECT_SETTERS, false)
                                                                    .configure(MapperFeature.AUTO_DETECT_CREATORS, false)
                                                                    .configure(MapperFeature.USE_GETTERS_AS_SETTERS, true)
                                                                    .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                                                        .configure(SerializationFeature.INDENT_OUTPUT, shouldPrettyPrint);
                                                                    DateFormat df = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
                                                                    TimeZone gmt = TimeZone.getTimeZone("GMT");
                                                                                df.setTimeZone(gmt);
                                                                                mapper.setDateFormat(df);
                                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                                                try {
                                                                                    if(printMetadata) {
                                                                                                    // The prefix ends right after the payload key and a
                                                                                                    // separator, so the entity JSON written next becomes
                                                                                                    // that key's value.
                                                                                                    StringBuffer sb = new StringBuffer();
                                                                                                                                sb.append("{\"").append(metadataObjectName == null ? "metadata" : metadataObjectName).append("\":");
                                                                                                                                sb.append(metadataToJsonString()).append(",");									
                                                                                                                                sb.append(shouldPrettyPrint ? "\n" : " ");
                                                                                                                                sb.append("\"").append(payloadObjectName == null ? "data" : payloadObjectName).append("\":");
                                                                                                                                sb.append(shouldPrettyPrint ? "\n" : " ");
                                                                                                                                baos.write(sb.toString().getBytes("utf-8"));	
                                                                                                            }
                                                                                    mapper.writeValue(baos, this);
                                                                                    if(printMetadata) 
                                                                                                    baos.write(((shouldPrettyPrint ? "\n}" : "}")).getBytes("utf-8"));
                                                                                return new String(baos.toByteArray(), "utf-8");	
                                                                            } 
                                                                        catch(Exception ex) {
                                                                                    if(ex instanceof RuntimeException)
                                                                                                    throw ((RuntimeException)ex);
                                                                                                                            else throw new RuntimeException(ex);
                                                                                            }
                                            }
                        // Plain JSON without the metadata wrapper.
                        public final String toJsonString() {
                                    return this.toJsonString(false, null, null);
                            }
                // Collections print their size, 0 when not yet created, and reading them here does
                // not create them. Only the first entry goes without a leading comma.
                public final String toString() {
                                                                            DateFormat df = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
                                    TimeZone gmt = TimeZone.getTimeZone("GMT");
                                        df.setTimeZone(gmt);
                                    StringBuilder output = new StringBuilder();
                                        output.append(super.toString()).append(" {");
                                                                            // With lastTradeTime unset, Symbols is the first
                                                                            // entry because i is still 0 when it is checked, so
                                                                            // it gets no leading comma.
                                                                            int count = 0;
                                                            int i = 0;
                                                    // hasLastTradeTime goes through pojo(), so printing
                                                    // may build the pojo.
                                                    if(hasLastTradeTime()) output.append(i++ == count ? "" : ",").append("LastTradeTime=").append(getLastTradeTime());
                                                                    output.append(i++ == count ? "" : ",").append("Symbols=").append(_usrSymbols != null ? _usrSymbols.size() : 0);
                                                                    // The status prints through its own toString, and
                                                                    // only when it is set.
                                                                    if(hasLastRunEODStatus()) output.append(i++ == count ? "" : ",").append("LastRunEODStatus=").append(getLastRunEODStatus());
                                                                    output.append(i++ == count ? "" : ",").append("ActivatedSecondSymbols=").append(_usrActivatedSecondSymbols != null ? _usrActivatedSecondSymbols.size() : 0);
                                                                    output.append(i++ == count ? "" : ",").append("ActivatedMinuteSymbols=").append(_usrActivatedMinuteSymbols != null ? _usrActivatedMinuteSymbols.size() : 0);
                                                                    output.append(i++ == count ? "" : ",").append("ActivatedHourSymbols=").append(_usrActivatedHourSymbols != null ? _usrActivatedHourSymbols.size() : 0);
                                                                    output.append(i++ == count ? "" : ",").append("SubscribedSecondSymbols=").append(_usrSubscribedSecondSymbols != null ? _usrSubscribedSecondSymbols.size() : 0);
                                                                    output.append(i++ == count ? "" : ",").append("SubscribedMinuteSymbols=").append(_usrSubscribedMinuteSymbols != null ? _usrSubscribedMinuteSymbols.size() : 0);
                                                                    output.append(i++ == count ? "" : ",").append("SubscribedHourSymbols=").append(_usrSubscribedHourSymbols != null ? _usrSubscribedHourSymbols.size() : 0);
                                                                    output.append(i++ == count ? "" : ",").append("SubscribedSMASecondSymbols=").append(_usrSubscribedSMASecondSymbols != null ? _usrSubscribedSMASecondSymbols.size() : 0);
                                                                    output.append(i++ == count ? "" : ",").append("SubscribedSMAMinuteSymbols=").append(_usrSubscribedSMAMinuteSymbols != null ? _usrSubscribedSMAMinuteSymbols.size() : 0);
                                                                    output.append(i++ == count ? "" : ",").append("SubscribedSMAHourSymbols=").append(_usrSubscribedSMAHourSymbols != null ? _usrSubscribedSMAHourSymbols.size() : 0);
                                                                    output.append(i++ == count ? "" : ",").append("SubscribedEMASecondSymbols=").append(_usrSubscribedEMASecondSymbols != null ? _usrSubscribedEMASecondSymbols.size() : 0);
                                                                    output.append(i++ == count ? "" : ",").append("SubscribedEMAMinuteSymbols=").append(_usrSubscribedEMAMinuteSymbols != null ? _usrSubscribedEMAMinuteSymbols.size() : 0);
                                                                    output.append(i++ == count ? "" : ",").append("SubscribedEMAHourSymbols=").append(_usrSubscribedEMAHourSymbols != null ? _usrSubscribedEMAHourSymbols.size() : 0);
                                                                    return output.append("}").toString();
                                }
        }
