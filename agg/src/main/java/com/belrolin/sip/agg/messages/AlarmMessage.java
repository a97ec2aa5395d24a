/*
 * Represents an alarm that carries no fields, so every write produces nothing and every read
 * leaves the message unchanged. Instances come from a threaded pool:
 * MessageFactory.createAlarmMessage hands a per-thread argument to _entityPool, which builds a new
 * message or returns a recycled one. dispose puts the message back into the pool set through
 * setPool once its count reaches zero.
 */
package com.belrolin.sip.agg.messages;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.io.IOBuffer;
import com.neeve.ods.IStoreObject;
import com.neeve.pkt.PktFactory;
import com.neeve.pkt.PktPacket;
import com.neeve.rog.IRogJsonizable;
import com.neeve.rog.impl.RogNode;
import com.neeve.util.UtlPool;

import java.nio.ByteBuffer;

/**
 * An alarm: a message without fields (its serialized form is empty), pooled by MessageFactory.
 */
@AdmFactoryInfo(factoryClass = MessageFactory.class, vfid = -2801, ofid = -2801, typeId = 1)
public final class AlarmMessage extends RogNode implements IAlarmMessage, IRogJsonizable, UtlPool.Item<AlarmMessage> {
    /**
     * init must run before each pool get, because it resets wasCreated; the pool factory then sets
     * it to true only when it builds a new message.
     */
    static final class AlarmMessagePoolFactoryItemCreateArgument {
        UUID id;
        boolean wasCreated;

        AlarmMessagePoolFactoryItemCreateArgument init(UUID id) {
            this.id = id;
            this.wasCreated = false;
            return this;
        }
    }

    /**
     * createItem runs only when no recycled message is available, so wasCreated tells
     * MessageFactory whether undispose is needed.
     */
    static final UtlPool<AlarmMessage> _entityPool = UtlPool.create("quark.entity", "AlarmMessageQuarkEntity.2801.1", new UtlPool.Factory<AlarmMessage>() {
        @Override
        public AlarmMessage createItem(Object arg) {
            final AlarmMessagePoolFactoryItemCreateArgument args = (AlarmMessagePoolFactoryItemCreateArgument)arg;
            args.wasCreated = true;
            return new AlarmMessage(args.id);
        }

        @Override
        public AlarmMessage[] createItemArray(int length) {
            return new AlarmMessage[length];
        }
    }, UtlPool.Params.create().setThreaded(true));

    /**
     * While this is null, dispose neither recycles the message nor checks for a double dispose.
     */
    private UtlPool<AlarmMessage> _pool;

    AlarmMessage(UUID id) {
        super(MessageFactory.OFID, MessageFactory.VFID, MessageFactory.ID_AlarmMessage, id, false);
    }

    public static AlarmMessage create() {
        return MessageFactory.createAlarmMessage();
    }

    @Override
    public final AlarmMessage copy() {
        // The copy comes from the pool, so it must be disposed like any other pooled message.
        final AlarmMessage copy = create();
        copyInto(copy);
        return copy;
    }

    @Override
    public final void copyInto(AlarmMessage message) {
        copyCopyableFieldsToCopy(message);
    }

    public final IStoreObject.EncodingType getContentEncodingType() {
        return IStoreObject.EncodingType.Quark;
    }

    public final PktPacket serialize() {
        return PktFactory.getInstance().createPacket(257);
    }

    public final int serializeTo(PktPacket packet) {
        // Returns zero because no field bytes are written.
        return 0;
    }

    // Nothing to read: the message has no fields. Packets are disposed as the generated code does.

    @Override
    public final AlarmMessage deserialize(PktPacket packet) {
        return deserializeFrom(packet);
    }

    public final AlarmMessage deserializeFrom(PktPacket packet) {
        // The packet is disposed even though nothing is read from it, so callers must not use it
        // after this call.
        packet.dispose();
        return this;
    }

    /**
     * This overload and the remaining buffer, array and JSON overloads ignore their input.
     */
    public final AlarmMessage deserializeFrom(long addr, int offset, int len) {
        return this;
    }

    public final AlarmMessage deserializeFrom(IOBuffer buffer, int offset, int len) {
        return this;
    }

    public final AlarmMessage deserializeFrom(byte[] array, int offset, int len) {
        return this;
    }

    public final AlarmMessage deserializeFrom(ByteBuffer buffer) {
        return this;
    }

    public final AlarmMessage deserializeFromJson(String json) {
        return this;
    }

    public final AlarmMessage deserializeFromRawJson(String json) {
        return this;
    }

    @Override
    public final String toJsonString() {
        return "{}";
    }

    @Override
    public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
        // With metadata and null names the result is {"metadata":M, "data": {}}, where M is the
        // metadata JSON. Given names replace those two keys, and without metadata the result is
        // {}.
        return includeMetadata
            ? "{\"" + (metadataObjectName == null ? "metadata" : metadataObjectName) + "\":" + metadataToJsonString()
              + ", \"" + (payloadObjectName == null ? "data" : payloadObjectName) + "\": {}}"
            : "{}";
    }

    @Override
    public int dispose() {
        // A count of zero means the last reference is gone, so the message returns to its pool. A
        // negative count with a pool set raises IllegalStateException, and a positive count only
        // runs the base dispose.
        final int count = super.dispose();
        if (count < 0 && _pool != null) {
            throw new IllegalStateException("attempt to dispose an already disposed entity");
        }
        if (count == 0 && _pool != null) {
            _pool.put(this);
        }
        return count;
    }

    @Override
    public final AlarmMessage init() {
        return this;
    }

    @Override
    public final AlarmMessage setPool(UtlPool<AlarmMessage> pool) {
        _pool = pool;
        return this;
    }
}
