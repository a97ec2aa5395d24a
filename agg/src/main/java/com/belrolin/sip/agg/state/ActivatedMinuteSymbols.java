/*
 * Stores ActivatedSymbol elements in a map keyed by an XString, where each key is taken from the
 * element's own name when the element is added. addChild first runs the element's deserializer
 * with a callback that halts at the name field and caches that name as the key, then passes the
 * element to the base map. The base class handles store and replication serialization. serializeTo
 * copies a temporary packet into the caller's packet, and the JSON methods can wrap the payload
 * with metadata.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.config.Config;
import com.neeve.lang.XStringDeserializer;
import com.neeve.memory.MemoryStats;
import com.neeve.ods.IStoreObject;
import com.neeve.pkt.PktPacket;
import com.neeve.rog.IRogJsonizable;
import com.neeve.rog.IRogNode;
import com.neeve.rog.impl.RogXStringMap;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

@AdmGenerated(
    encoding="quark",
    compatLevel="5.0.0",
    admVersion="nvx-rumi-adm v4.0 (build 630)",
    date="6/29/26, 6:01 AM",
    buildInfo="belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)"
)
@AdmFactoryInfo(
    factoryClass = StateFactory.class,
    vfid = -2800,
    ofid = -2800,
    typeId = 111
)

public final class ActivatedMinuteSymbols extends RogXStringMap<ActivatedSymbol> implements IActivatedMinuteSymbols, IRogJsonizable
{
    /**
     * Name-only callback reused by every addChild call on this map. init has to be called with the
     * element being added and its deserializer before each run.
     */
    private final static class ActivatedMinuteSymbolsKeyDeserializer extends ActivatedSymbol.Deserializer.AbstractCallbackImpl
    {
        private ActivatedSymbol _value;
        private ActivatedSymbol.Deserializer _deserializer;

        final void init(ActivatedSymbol value, ActivatedSymbol.Deserializer deserializer)
        {
            this._value = value;
            this._deserializer = deserializer;
        }

        /**
         * Halts the deserializer at the name field so no later fields are read, then caches that
         * name as the element's key.
         */
        @Override
        public final void handleName(XStringDeserializer val)
        {
            _deserializer.stop();
            _value.cacheXStringMapKeyFrom(val);
        }
    }

    private final ActivatedMinuteSymbolsKeyDeserializer _keyDeserializer = new ActivatedMinuteSymbolsKeyDeserializer();
    private final static MemoryStats _memstats = MemoryStats.getInstance();

    /**
     * The -2800 and 111 passed to the base class match the ofid, vfid and typeId declared on this
     * class. The allocation is recorded in MemoryStats as a collection.
     */
    ActivatedMinuteSymbols(UUID id)
    {
        super((short) -2800, (short) 0, (short) 111, id, true);
        _memstats.onEntityAllocated(ActivatedMinuteSymbols.class, MemoryStats.EntityType.Collection, false);
    }

    /**
     * Delegates to StateFactory, because the constructor is package-private.
     */
    public final static ActivatedMinuteSymbols create()
    {
        return StateFactory.createActivatedMinuteSymbols();
    }

    /**
     * The key is cached before super.addChild, so it is already set when the base map takes the
     * element. Passing a node that is not an ActivatedSymbol throws a ClassCastException at the
     * cast.
     */
    @Override
    public final void addChild(IRogNode element)
    {
        ActivatedSymbol mapElement = (ActivatedSymbol) element;
        ActivatedSymbol.Deserializer deserializer = mapElement.deserializer();
        _keyDeserializer.init(mapElement, deserializer);
        deserializer.run(_keyDeserializer);
        super.addChild(element);
    }

    public final IStoreObject.EncodingType getContentEncodingType()
    {
        return IStoreObject.EncodingType.Quark;
    }
    
    public final PktPacket serialize()
    {
        return serializeForStoreCommit();
    }

    /**
     * Serializes into a temporary packet, syncs it, copies its body into val's body and returns
     * the temporary body's buffer length, so a 120-byte body returns 120. The temporary packet is
     * disposed in finally, whether or not the copy succeeds.
     */
    public final int serializeTo(PktPacket val)
    {
        PktPacket packet = serializeForStoreCommit();
        try
        {
            packet.getBody().sync();
            val.getBody().putFrom(packet.getBody());
            return packet.getBody().getBuffer().getLength();
        }
        finally
        {
            packet.dispose();
        }
    }

    @Override
    public final ActivatedMinuteSymbols deserialize(PktPacket packet)
    {
        deserializeFromStoreReplicationOrInit(packet);
        return this;
    }
    
    /**
     * A new mapper is configured on each call, with auto-detection off and dates written in GMT as
     * yyyyMMdd-HH:mm:ss.SSS.
     */
    public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName)
    {
        boolean indent = Config.getValue("nv.indent.json", false);
        ObjectMapper mapper = new ObjectMapper();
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
        try
        {
            // When metadataObjectName and payloadObjectName are null they become "metadata" and
            // "data". Without indentation the result is {"metadata":M, "data": P}, where M is
            // metadataToJsonString() and P is this map's JSON. With indentation, newlines replace
            // both spaces and come before the final brace.
            if (includeMetadata)
            {
                StringBuffer sb = new StringBuffer();
                sb.append("{\"").append(metadataObjectName == null ? "metadata" : metadataObjectName).append("\":");
                sb.append(metadataToJsonString()).append(",");
                sb.append(indent ? "\n" : " ");
                sb.append("\"").append(payloadObjectName == null ? "data" : payloadObjectName).append("\":");
                sb.append(indent ? "\n" : " ");
                baos.write(sb.toString().getBytes("utf-8"));
            }
            mapper.writeValue(baos, this);
            if (includeMetadata)
            {
                baos.write((indent ? "\n}" : "}").getBytes("utf-8"));
            }
            // UTF-8 is used for both writing and decoding, and any checked exception from writing
            // is rethrown wrapped in a RuntimeException.
            return new String(baos.toByteArray(), "utf-8");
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

    public final String toJsonString()
    {
        return toJsonString(false, null, null);
    }

    /**
     * Shows no entries: the result is the base toString followed by " {}".
     */
    @Override
    public final String toString()
    {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append(" {");
        builder.append("}");
        return builder.toString();
    }
}
