/*
 * Replicated map of DayGainsForDate entries keyed by a long, built on RogXLongMap, which holds the
 * entries and does the binary store encoding. The methods here supply the element key accessors
 * and decode just the key of each incoming child before it is added. They also wrap the base
 * class's commit packet for serialize and serializeTo, and render the map as JSON through Jackson,
 * optionally wrapped with metadata.
 */
package com.belrolin.sip.history.state;

import com.eaio.uuid.UUID;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.config.Config;
import com.neeve.memory.MemoryStats;
import com.neeve.ods.IStoreObject;
import com.neeve.pkt.PktPacket;
import com.neeve.rog.IRogJsonizable;
import com.neeve.rog.IRogNode;
import com.neeve.rog.impl.RogXLongMap;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

@AdmGenerated(encoding = "quark", compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-history-2.0.27 (Rumi ADM Maven Plugin)")
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2200, ofid = -2200, typeId = 102)
public final class DayGainsCache extends RogXLongMap<DayGainsForDate>
        implements IDayGainsCache, IRogJsonizable
{
    //
    // Private deserializers
    //
    private static final class DayGainsCacheKeyDeserializer extends DayGainsForDate.Deserializer.AbstractCallbackImpl
    {
        private DayGainsForDate _value;
        private DayGainsForDate.Deserializer _deserializer;

        final void init(final DayGainsForDate value, final DayGainsForDate.Deserializer deserializer)
        {
            _value = value;
            _deserializer = deserializer;
        }

        /**
         * Stops decoding as soon as the long key callback fires, so the run in addChild decodes an
         * element only as far as its key.
         */
        @Override public final void handleXRogLongKey(final long value)
        {
            _deserializer.stop();
        }
    }
    /**
     * One instance is reused by every addChild call; init rebinds it to the element being added
     * each time.
     */
    private final DayGainsCacheKeyDeserializer _keyDeserializer = new DayGainsCacheKeyDeserializer();

    //
    // Fields
    //
    private static final MemoryStats _memstats = MemoryStats.getInstance();

    //
    // Constructor
    //
    DayGainsCache(UUID rumid)
    {
        // Factory id -2200 and type id 102 match the AdmFactoryInfo annotation, which ties this
        // map type to StateFactory.
        super((short) -2200,
              (short) 0,
              (short) 102,
              rumid,
              true);

        // Each construction is reported to MemoryStats as a collection allocation.
        _memstats.onEntityAllocated(DayGainsCache.class, MemoryStats.EntityType.Collection, false);
    }
    public static DayGainsCache create()
    {
        return StateFactory.createDayGainsCache();
    }

    //
    // Overrides
    //
    @Override final public void addChild(IRogNode element)
    {
        // Children must be DayGainsForDate; any other node type fails this cast with
        // ClassCastException.
        DayGainsForDate mapElement = (DayGainsForDate) element;

        // Call back immediately to gather key
        DayGainsForDate.Deserializer deserializer = mapElement.deserializer();
        _keyDeserializer.init(mapElement, deserializer);
        deserializer.run(_keyDeserializer);

        // The element is added only after its key has been decoded, so the base map can place it
        // through getMapElementKey.
        super.addChild(element);
    }
    @Override final protected long getMapElementKey(DayGainsForDate mapElement)
    {
        return mapElement.getXRogLongKey();
    }
    @Override final protected void setMapElementKey(DayGainsForDate mapElement, long key)
    {
        mapElement.setXRogLongKey(key);
    }

    //
    // Common Node Impl
    //
    public final IStoreObject.EncodingType getContentEncodingType()
    {
        return IStoreObject.EncodingType.Quark;
    }
    public final PktPacket serialize()
    {
        return serializeForStoreCommit();
    }
    public final int serializeTo(PktPacket target)
    {
        // Serializes into a temporary packet, copies its synced body into target, and returns the
        // copied length. The temporary packet is disposed in finally, even if copying throws.
        PktPacket packet = serializeForStoreCommit();
        try
        {
            packet.getBody().sync();
            target.getBody().putFrom(packet.getBody());
            return packet.getBody().getBuffer().getLength();
        }
        finally
        {
            packet.dispose();
        }
    }
    @Override
    public final DayGainsCache deserialize(PktPacket packet)
    {
        // Fills this instance in place and returns it, so the call can be chained.
        deserializeFromStoreReplicationOrInit(packet);
        return this;
    }

    //
    // JSON serialization
    //
    public final String toJsonString(boolean includeMetadata, String metadataName, String dataName)
    {
        // A new mapper is built on each call with all auto-detection off, so only members that
        // carry Jackson annotations are written. Indentation follows the nv.indent.json setting,
        // which defaults to false.
        ObjectMapper mapper = new ObjectMapper();
        boolean indent = Config.getValue("nv.indent.json", false);
        mapper.configure(MapperFeature.USE_ANNOTATIONS, true)
              .configure(MapperFeature.AUTO_DETECT_GETTERS, false)
              .configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false)
              .configure(MapperFeature.AUTO_DETECT_FIELDS, false)
              .configure(MapperFeature.AUTO_DETECT_SETTERS, false)
              .configure(MapperFeature.AUTO_DETECT_CREATORS, false)
              .configure(MapperFeature.USE_GETTERS_AS_SETTERS, true)
              .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
              .configure(SerializationFeature.INDENT_OUTPUT, indent);
        // Date values are written in GMT as yyyyMMdd-HH:mm:ss.SSS.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        mapper.setDateFormat(dateFormat);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            // With metadata, the output takes the shape {"metadata": <metadata>, "data": <map>}. A
            // null name falls back to metadata or data, and the closing brace is written after the
            // map.
            if(includeMetadata)
            {
                StringBuffer sb = new StringBuffer();
                sb.append("{\"").append(metadataName == null ? "metadata" : metadataName).append("\":");
                sb.append(metadataToJsonString()).append(",");
                sb.append(indent ? "\n" : " ");
                sb.append("\"").append(dataName == null ? "data" : dataName).append("\":");
                sb.append(indent ? "\n" : " ");
                baos.write(sb.toString().getBytes("utf-8"));
            }
            mapper.writeValue(baos, this);
            if (includeMetadata)
            {
                baos.write((indent ? "\n}" : "}").getBytes("utf-8"));
            }
            return new String(baos.toByteArray(), "utf-8");
        }
        catch(Exception ex)
        {
            // Unchecked exceptions pass through unchanged; checked ones are wrapped in
            // RuntimeException.
            if(ex instanceof RuntimeException)
            {
                throw (RuntimeException)ex;
            }
            throw new RuntimeException(ex);
        }
    }
    public final String toJsonString()
    {
        return toJsonString(false, null, null);
    }

    //
    // Misc
    //
    @Override
    public final String toString()
    {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder builder = new StringBuilder();
        // The result is the base map's text followed by " {}".
        builder.append(super.toString());
        builder.append(" {");
        builder.append("}");
        return builder.toString();
    }
}
