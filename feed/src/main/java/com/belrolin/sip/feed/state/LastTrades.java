/*
 * Holds the map of last trades keyed by symbol, stored and replicated with Quark encoding. When an
 * element is added, addChild decodes only that element's symbol and caches it as the key before
 * the base map stores the element. serialize, serializeTo and deserialize delegate to the base
 * class's store-commit and replication encoding. toJsonString renders the map through Jackson,
 * optionally inside a metadata and data envelope.
 */
package com.belrolin.sip.feed.state;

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

@AdmGenerated(encoding="quark", compatLevel="5.0.0", admVersion="nvx-rumi-adm v4.0 (build 630)", date="6/29/26, 6:01 AM", buildInfo="belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
@AdmFactoryInfo(factoryClass=StateFactory.class, vfid=-2100, ofid=-2100, typeId=102)
public final class LastTrades extends RogXStringMap<SymbolLastTrade> implements ILastTrades, IRogJsonizable {

    /**
     * Callback that handles only the symbol field. It stops the deserializer as soon as the symbol
     * arrives, so the rest of the element is not decoded, and caches the symbol as the element's
     * map key.
     */
    private static final class LastTradesKeyDeserializer extends SymbolLastTrade.Deserializer.AbstractCallbackImpl {

        /**
         * Must be called before each run so the callback acts on the element currently being
         * added.
         */
        final void init(final SymbolLastTrade value, final SymbolLastTrade.Deserializer deserializer)
        {
            _value = value;
            _deserializer = deserializer;
        }

        @Override
        public final void handleSymbol(XStringDeserializer val) {
            _deserializer.stop();
            _value.cacheXStringMapKeyFrom(val);
        }

        private SymbolLastTrade _value;
        private SymbolLastTrade.Deserializer _deserializer;
    }

    /**
     * One callback per map, rebound by init on every addChild call.
     */
    private final LastTradesKeyDeserializer _keyDeserializer = new LastTradesKeyDeserializer();

    LastTrades(final UUID id)
    {
        super((short)-2100, (short)0, (short)102, id, true);
        _memstats.onEntityAllocated(LastTrades.class, MemoryStats.EntityType.Collection, false);
    }

    public static LastTrades create()
    {
        return StateFactory.createLastTrades();
    }

    /**
     * The key must be cached on the element before super.addChild runs, so that the base map sees
     * the element's symbol as its key.
     */
    @Override
    public final void addChild(IRogNode element)
    {
        // reconcile key
        SymbolLastTrade e = (SymbolLastTrade)element;
        SymbolLastTrade.Deserializer deserializer = e.deserializer();
        _keyDeserializer.init(e, deserializer);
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
     * Encodes into a temporary packet, syncs its body, copies that body into val and returns the
     * copied byte length. The finally block disposes of the temporary packet even if the copy
     * throws.
     */
    public final int serializeTo(PktPacket val)
    {
        PktPacket intermediate = serializeForStoreCommit();
        try {
            intermediate.getBody().sync();
            val.getBody().putFrom(intermediate.getBody());
            return intermediate.getBody().getBuffer().getLength();
        } finally {
            intermediate.dispose();
        }
    }

    /**
     * Loads the packet into this instance and returns the same instance, not a new object.
     */
    @Override
    public final LastTrades deserialize(PktPacket packet)
    {
        deserializeFromStoreReplicationOrInit(packet);
        return this;
    }

    /**
     * Builds a fresh mapper on each call with auto-detection turned off, so only annotated members
     * are written. With includeMetadata true, null names and no indent, the output is
     * {"metadata":<metadata>, "data": <payload>}. With includeMetadata false, only the payload is
     * written.
     */
    public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName)
    {
        ObjectMapper mapper = new ObjectMapper();
        // Indentation comes from the nv.indent.json setting and defaults to off. It also chooses
        // newline or space separators in the envelope.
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

        // Date values are formatted in GMT as yyyyMMdd-HH:mm:ss.SSS.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        mapper.setDateFormat(dateFormat);   

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
        try {
            if(includeMetadata) {
                StringBuffer sb = new StringBuffer();
                sb
                    .append("{\"")
                    .append(metadataObjectName == null ? "metadata" : metadataObjectName)
                    .append("\":");

                sb
                    .append(metadataToJsonString())
                    .append(",");

                // The separator goes after the metadata comma and again after the payload key.
                sb.append(indent ? "\n" : " ");
                sb
                    .append("\"")
                    .append(payloadObjectName == null ? "data" : payloadObjectName)
                    .append("\":");
                sb.append(indent ? "\n" : " ");
                baos.write(sb.toString().getBytes("utf-8"));
            }
    
            // The payload follows the envelope prefix in the same stream, so the prefix must be
            // written first.
            mapper.writeValue(baos, this);
            
            // Closes the envelope opened before the metadata.
            if(includeMetadata) {
                baos.write((indent ? "\n}" : "}").getBytes("utf-8"));
            }
    
            return new String(baos.toByteArray(), "utf-8");
        } catch(Exception ex) {
            // Runtime exceptions pass through unchanged, while checked ones such as I/O errors are
            // wrapped in RuntimeException.
            if(ex instanceof RuntimeException) {
                throw (RuntimeException)ex;
            } else {
                throw new RuntimeException(ex);
            }
        }
    }

    public final String toJsonString()
    {
        return toJsonString(false, null, null);
    }

    /**
     * Appends an empty brace pair after the base description; map entries are not listed.
     */
    @Override
    public final String toString()
    {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(" {");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Shared memory statistics instance, which the constructor informs of each allocation.
     */
    private static final MemoryStats _memstats = MemoryStats.getInstance();
}
