// Stand-in for the maker's generated message factory (not the real library): makes any roe message by type id.
package com.belrolin.roe;

import com.neeve.io.IOBuffer;
import com.neeve.io.IOBufferPacket;
import com.neeve.io.IONativePacket;
import com.neeve.sma.MessageView;
import com.neeve.sma.MessageViewFactory;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Factory of every roe message. Each message class has a {@code TYPE} constant; its entry below
 * maps that id to the class's create().
 */
public class MessageFactory implements MessageViewFactory {
    public static final short VFID = 10;

    private static final Map<Short, Supplier<RoeMessage>> TYPES = new HashMap<Short, Supplier<RoeMessage>>();

    private static void type(short id, Supplier<RoeMessage> create) {
        if (TYPES.put(id, create) != null) {
            throw new IllegalStateException("duplicate roe message type " + id);
        }
    }

    static {
        // shared (1-19)
        type(PingRequestMessage.TYPE, PingRequestMessage::create);
        type(PingResponseMessage.TYPE, PingResponseMessage::create);
        type(ClearStoreRequestMessage.TYPE, ClearStoreRequestMessage::create);
        type(EmptyMessage.TYPE, EmptyMessage::create);
        type(RunEODRequestMessage.TYPE, RunEODRequestMessage::create);
        type(RunEODResponseMessage.TYPE, RunEODResponseMessage::create);
        type(GetLastRunEODStateRequestMessage.TYPE, GetLastRunEODStateRequestMessage::create);
        type(GetLastRunEODStateResponseMessage.TYPE, GetLastRunEODStateResponseMessage::create);
        // reference (20-29)
        // feed (100-199)
        // history (200-299, 500-599)
        // agg (300-399)
        type(StocksSecondOHLCMessage.TYPE, StocksSecondOHLCMessage::create);
        type(StocksMinuteOHLCMessage.TYPE, StocksMinuteOHLCMessage::create);
        type(StocksHourOHLCMessage.TYPE, StocksHourOHLCMessage::create);
        type(StocksDayOHLCMessage.TYPE, StocksDayOHLCMessage::create);
    }

    @Override
    public short getVfid() {
        return VFID;
    }

    @Override
    public MessageView create(short type) {
        final Supplier<RoeMessage> create = TYPES.get(type);
        return create == null ? null : create.get();
    }

    /** Makes the message of that type from its encoded bytes (byte[], ByteBuffer, IOBufferPacket or IONativePacket). */
    @Override
    public MessageView wrap(short type, int encodingType, Object message) {
        final RoeMessage view = (RoeMessage)create(type);
        if (view == null) {
            return null;
        }
        final byte[] bytes;
        if (message instanceof byte[]) {
            bytes = (byte[])message;
        }
        else if (message instanceof ByteBuffer) {
            final ByteBuffer b = ((ByteBuffer)message).duplicate();
            bytes = new byte[b.remaining()];
            b.get(bytes);
        }
        else if (message instanceof IOBufferPacket) {
            final IOBufferPacket p = (IOBufferPacket)message;
            bytes = RoeObject.bytesOf(p.buf, p.offset, p.length);
        }
        else if (message instanceof IONativePacket) {
            final IONativePacket p = (IONativePacket)message;
            bytes = new byte[p.length];
            IOBuffer.getTo(p.addr, p.offset, bytes, 0, p.length);
        }
        else {
            throw new IllegalArgumentException("unsupported serialized form " + message);
        }
        return view.fromBytes(bytes);
    }
}
