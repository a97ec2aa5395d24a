// Stand-in for the application platform's store encoding of collection nodes (not the real product).
package com.neeve.rog.impl;

import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.io.IOBuffer;
import com.neeve.io.IOElasticBuffer;
import com.neeve.ods.IStoreObject;
import com.neeve.ods.IStoreObjectFactory;
import com.neeve.pkt.PktFactory;
import com.neeve.pkt.PktPacket;
import com.neeve.rog.IRogNode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A collection's packet holds its elements one after the other, each as ofid (2 bytes), type id
 * (2 bytes), length (4 bytes) and the element's own serialized bytes. Elements are rebuilt through
 * the store object factory named by the collection's @AdmFactoryInfo.
 */
final class RogStoreCodec {
    private static final ConcurrentHashMap<Class<?>, IStoreObjectFactory> _factories = new ConcurrentHashMap<Class<?>, IStoreObjectFactory>();

    private RogStoreCodec() {}

    static PktPacket serialize(Iterable<?> elements) {
        PktPacket packet = PktFactory.getInstance().createPacket(257);
        IOElasticBuffer out = packet.getBody().getBuffer();
        for (Object element : elements) {
            RogNode node = (RogNode)element;
            PktPacket elementPacket = node.serialize();
            try {
                IOElasticBuffer in = elementPacket.getBody().getBuffer();
                int len = in.getLength();
                int pos = out.getLength();
                out.setLength(pos + 8 + len);
                IOBuffer buf = out.getBackingBufferUnsafe();
                int at = out.getOffset() + pos;
                IOBuffer.putShort(buf.getNativeAddress(), at, node.getOfid());
                IOBuffer.putShort(buf.getNativeAddress(), at + 2, node.getMessageType());
                IOBuffer.putInt(buf.getNativeAddress(), at + 4, len);
                buf.putFrom(at + 8, in.getBackingBufferUnsafe(), in.getOffset(), len);
            }
            finally {
                elementPacket.dispose();
            }
        }
        return packet;
    }

    /** Rebuilds each element and hands it to container.addChild; the packet is disposed. */
    static void deserialize(RogContainerNode container, PktPacket packet) {
        if (packet == null) {
            return;
        }
        try {
            IOElasticBuffer in = packet.getBody().getBuffer();
            long addr = in.getBackingBufferUnsafe().getNativeAddress();
            int pos = in.getOffset();
            int lim = pos + in.getLength();
            while (pos < lim) {
                short ofid = IOBuffer.getShort(addr, pos);
                short type = IOBuffer.getShort(addr, pos + 2);
                int len = IOBuffer.getInt(addr, pos + 4);
                PktPacket elementPacket = PktFactory.getInstance().createPacket(257);
                elementPacket.getBody().deserialize(addr, pos + 8, len);
                IStoreObject element = factoryFor(container.getClass(), ofid).create(type, null, IStoreObject.EncodingType.Quark, elementPacket);
                container.addChild((IRogNode)element);
                pos += 8 + len;
            }
        }
        finally {
            packet.dispose();
        }
    }

    private static IStoreObjectFactory factoryFor(Class<?> containerClass, short ofid) {
        IStoreObjectFactory factory = _factories.computeIfAbsent(containerClass, c -> {
            AdmFactoryInfo info = c.getAnnotation(AdmFactoryInfo.class);
            if (info == null) {
                throw new IllegalStateException(c.getName() + " names no factory");
            }
            try {
                try {
                    return (IStoreObjectFactory)info.factoryClass().getMethod("create", java.util.Properties.class).invoke(null, new java.util.Properties());
                }
                catch (NoSuchMethodException e) {
                    return (IStoreObjectFactory)info.factoryClass().getDeclaredConstructor().newInstance();
                }
            }
            catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create factory " + info.factoryClass().getName(), e);
            }
        });
        if (factory.getOfid() != ofid) {
            throw new IllegalStateException("no store object factory for ofid " + ofid + " (have " + factory.getOfid() + ")");
        }
        return factory;
    }
}
