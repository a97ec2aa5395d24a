/*
 * Builds AlarmMessage instances for the messaging and store layers, taking each one from
 * AlarmMessage's entity pool. Callers get an empty message, one parsed from JSON, or, through the
 * two create overloads and wrap, one deserialized from a packet, byte array or buffer chosen by a
 * numeric type id. Only type id 1 (ID_AlarmMessage) is recognised. Any other id, encoding or input
 * form ends in a RuntimeException, and checked exceptions raised inside are rethrown wrapped in
 * one. A static ObjectMapper holds shared JSON settings.
 */
package com.belrolin.sip.agg.messages;

import com.eaio.uuid.UUID;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.config.Config;
import com.neeve.io.IOBufferPacket;
import com.neeve.io.IONativePacket;
import com.neeve.ods.IStoreObject;
import com.neeve.ods.IStoreObjectFactory;
import com.neeve.pkt.PktPacket;
import com.neeve.sma.MessageView;
import com.neeve.sma.MessageViewFactory;

import java.nio.ByteBuffer;
import java.util.Properties;

@AdmGenerated(
    encoding="quark",
    compatLevel="5.0.0",
    admVersion="nvx-rumi-adm v4.0 (build 630)",
    date="6/29/26, 6:01 AM",
    buildInfo="belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)"
)
public final class MessageFactory implements IStoreObjectFactory, MessageViewFactory {

    /**
     * Factory identifiers returned by getOfid and getVfid; both are -2801.
     */
    public static final short OFID = -2801;
    public static final short VFID = -2801;
    public static final short TFID = 0;
    /**
     * The only type id the switches below accept; a message or object of any other type is
     * rejected.
     */
    public static final short ID_AlarmMessage = 1;

    /**
     * Configured once at class load. With every auto-detection switch off, only annotated members
     * take part in JSON.
     */
    final static ObjectMapper mapper = new ObjectMapper();
    static {
        // Unknown JSON properties are ignored and unknown enum names are read as null instead of
        // failing. Indentation follows the nv.indent.json setting, which defaults to false.
        mapper
            .configure(MapperFeature.USE_ANNOTATIONS, true)
            .configure(MapperFeature.AUTO_DETECT_GETTERS, false)
            .configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false)
            .configure(MapperFeature.AUTO_DETECT_FIELDS, false)
            .configure(MapperFeature.AUTO_DETECT_SETTERS, false)
            .configure(MapperFeature.AUTO_DETECT_CREATORS, false)
            .configure(MapperFeature.USE_GETTERS_AS_SETTERS, true)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(SerializationFeature.INDENT_OUTPUT, Config.getValue("nv.indent.json", false));
    }

    /**
     * Ignores the properties and returns a new factory on each call.
     */
    public final static MessageFactory create(Properties properties)
    {
        return new MessageFactory();
    }

    /**
     * Gives each thread its own reusable pool argument, because init mutates it before every
     * lookup. A shared instance would let a concurrent call overwrite the id while it is in use.
     */
    private final static ThreadLocal<AlarmMessage.AlarmMessagePoolFactoryItemCreateArgument> _alarmMessagePoolGetArgument = new ThreadLocal<AlarmMessage.AlarmMessagePoolFactoryItemCreateArgument>() {
        protected final AlarmMessage.AlarmMessagePoolFactoryItemCreateArgument initialValue() {
            return new AlarmMessage.AlarmMessagePoolFactoryItemCreateArgument();
        }
    };
    /**
     * The argument's wasCreated flag, read after the pool lookup, tells whether the pool built a
     * fresh instance for this call.
     */
    public final static AlarmMessage createAlarmMessage(UUID id)
    {
        AlarmMessage.AlarmMessagePoolFactoryItemCreateArgument arg = _alarmMessagePoolGetArgument.get();
        AlarmMessage val = AlarmMessage._entityPool.get(arg.init(id));
        // A message the pool handed back without creating it goes through undispose(id), so it
        // carries the requested id before it is returned.
        if (!arg.wasCreated) {
            val.undispose(id);
        }
        return val;
    }

    public final static AlarmMessage createAlarmMessage()
    {
        // The null id goes unchanged to the pool and, for a reused instance, to undispose.
        return createAlarmMessage((UUID) null);
    }

    public final static AlarmMessage createAlarmMessageFromJson(String json)
    {
        // Starts from a pooled message with a null id and returns whatever deserializeFromJson
        // returns after filling it.
        return createAlarmMessage().deserializeFromJson(json);
    }

    public final static AlarmMessage createAlarmMessageFromRawJson(String json)
    {
        // Same pooled start as createAlarmMessageFromJson, but the text is parsed by
        // deserializeFromRawJson.
        return createAlarmMessage().deserializeFromRawJson(json);
    }

    @Override
    public final short getOfid()
    {
        return OFID;
    }

    /**
     * Store-side entry point. For Quark encoding and type 1, a pooled message with the given id is
     * filled from the packet. A Quark request for type 2 fails with "unknown object type: 2".
     */
    @Override
    public final IStoreObject create(short type, UUID id, IStoreObject.EncodingType encodingType, PktPacket packet)
    {
        try
        {
            switch(encodingType)
            {
                case Quark:
                {
                    switch(type)
                    {
                        case ID_AlarmMessage:
                        {
                            return createAlarmMessage(id).deserialize(packet);
                        }
                    }
                    throw new RuntimeException("unknown object type: " + type);
                }
            }
            throw new RuntimeException("unknown encoding type: " + encodingType);
        }
        catch (Exception e)
        {
            // Runtime exceptions pass through unchanged; checked ones are wrapped, so the method
            // needs no throws clause.
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    @Override
    public final short getVfid()
    {
        return VFID;
    }

    /**
     * Messaging-side entry point: returns an empty pooled message with a null id for type 1 and
     * throws for any other type.
     */
    @Override
    public final MessageView create(short type)
    {
        try
        {
            switch(type)
            {
                case ID_AlarmMessage:
                {
                    return createAlarmMessage();
                }
            }
            throw new RuntimeException("unknown messsage type: " + type);
        }
        catch (Exception e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes an already serialized message of the given type into a pooled message with a null
     * id. The read path is chosen by the runtime class of the input, tested in the order shown.
     */
    @Override
    public final MessageView wrap(short type, int encodingType, Object message)
    {
        try
        {
            // Only encoding 6 is handled. A null message matches no branch and fails at
            // getClass() with a NullPointerException.
            switch(encodingType)
            {
             // XBUF encoding
             case 6:
             {
                // Native and buffer packets are read from their address or buffer using the
                // packet's own offset and length, so only that slice is decoded.
                if (message instanceof IONativePacket)
                {
                    switch(type)
                    {
                        case ID_AlarmMessage:
                        {
                            return createAlarmMessage((UUID) null).deserializeFrom((((IONativePacket)(message)).addr), (((IONativePacket)(message)).offset), (((IONativePacket)(message)).length));
                        }
                    }
                    throw new RuntimeException("unknown message type: " + type);
                }
                else if (message instanceof IOBufferPacket)
                {
                    switch(type)
                    {
                        case ID_AlarmMessage:
                        {
                            return createAlarmMessage((UUID) null).deserializeFrom((((IOBufferPacket)(message)).buf), (((IOBufferPacket)(message)).offset), (((IOBufferPacket)(message)).length));
                        }
                    }
                    throw new RuntimeException("unknown message type: " + type);
                }
                else if (message instanceof PktPacket)
                {
                    switch(type)
                    {
                        case ID_AlarmMessage:
                        {
                            return createAlarmMessage((UUID) null).deserializeFrom((PktPacket) (message));
                        }
                    }
                    throw new RuntimeException("unknown message type: " + type);
                }
                else if (message instanceof byte[])
                {
                    switch(type)
                    {
                        case ID_AlarmMessage:
                        {
                            return createAlarmMessage((UUID) null).deserializeFrom((byte[])(message), 0, ((byte[])(message)).length);
                        }
                    }
                    throw new RuntimeException("unknown object type: " + type);
                }
                else if (message instanceof ByteBuffer)
                {
                    switch(type)
                    {
                        case ID_AlarmMessage:
                        {
                            return createAlarmMessage((UUID) null).deserializeFrom((ByteBuffer) (message));
                        }
                    }
                    throw new RuntimeException("unknown object type: " + type);
                }
                // Any other input class, such as a String, ends here, with its class name in the
                // error text.
                throw new RuntimeException("unsupported serialized form '" + message.getClass().getName() + "' for XBUF encoded message");
             }
            }
            throw new RuntimeException("unknown encoding type: " + encodingType);
        }
        catch (Exception e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }
}
