/*
 * Keeps a persisted map of SubscribedSymbol elements keyed by string, registered with StateFactory
 * under type id 120. On addChild, each element's own deserializer runs only until its name is
 * reached, and that name is cached as the key before the base map stores the element. Persistence
 * uses the base map's store-commit serialization and replication deserialization in Quark
 * encoding. toJsonString writes the map through Jackson, with an optional metadata wrapper.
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
    encoding = "quark",
    compatLevel = "5.0.0",
    admVersion = "nvx-rumi-adm v4.0 (build 630)",
    date = "6/29/26, 6:01 AM",
    buildInfo = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)")
@AdmFactoryInfo(
    factoryClass = StateFactory.class,
    vfid = -2800,
    ofid = -2800,
    typeId = 120)
public final class SubscribedEMAMinuteSymbols
    extends com.neeve.rog.impl.RogXStringMap<SubscribedSymbol>
    implements ISubscribedEMAMinuteSymbols, IRogJsonizable {
    /**
     * Key-only callback, shared by every addChild call on this map. init must be called with the
     * element and its deserializer before each run.
     */
    private final static class SubscribedEMAMinuteSymbolsKeyDeserializer extends SubscribedSymbol.Deserializer.AbstractCallbackImpl {
        private SubscribedSymbol _value;
        private SubscribedSymbol.Deserializer _deserializer;

        final void init(final SubscribedSymbol value, final SubscribedSymbol.Deserializer deserializer) {
            _value = value;
            _deserializer = deserializer;
        }

        /**
         * Stops the walk at the name field, because nothing past the key is needed, then caches
         * the name as the element's map key.
         */
        @Override
        public final void handleName(final XStringDeserializer val) {
            _deserializer.stop();
            _value.cacheXStringMapKeyFrom(val);
        }
    }

    private final SubscribedEMAMinuteSymbolsKeyDeserializer _keyDeserializer = new SubscribedEMAMinuteSymbolsKeyDeserializer();

    private static final MemoryStats _memstats = MemoryStats.getInstance();
    SubscribedEMAMinuteSymbols(UUID id) {
        super((short) -2800, (short) 0, (short) 120, id, true);
        _memstats.onEntityAllocated(
            SubscribedEMAMinuteSymbols.class,
            MemoryStats.EntityType.Collection,
            false
        );
    }

    public static SubscribedEMAMinuteSymbols create() {
        return StateFactory.createSubscribedEMAMinuteSymbols();
    }

    /**
     * A child that is not a SubscribedSymbol fails the cast with ClassCastException before the map
     * changes. Caching the key before super.addChild means the key is already set when the base
     * map stores the element.
     */
    @Override
    public final void addChild(IRogNode element) {
        // call deserializer so key bytes are materialized
        final SubscribedSymbol mapElement = (SubscribedSymbol)element;
        final SubscribedSymbol.Deserializer deserializer = mapElement.deserializer();
        _keyDeserializer.init(mapElement, deserializer);
        deserializer.run(_keyDeserializer);
        super.addChild(element);
    }

    public final IStoreObject.EncodingType getContentEncodingType() {
        return IStoreObject.EncodingType.Quark;
    }

    /**
     * Returns the commit packet directly; unlike serializeTo, it leaves disposal to the caller.
     */
    public final PktPacket serialize() {
        return serializeForStoreCommit();
    }

    /**
     * Copies the synced body of a temporary commit packet into val and returns that body's buffer
     * length. The finally block disposes the temporary packet whether or not the copy succeeds.
     */
    public final int serializeTo(final PktPacket val) {
        PktPacket packet = serializeForStoreCommit();
        try {
            packet.getBody().sync();
            val.getBody().putFrom(packet.getBody());
            return packet.getBody().getBuffer().getLength();
        } finally {
            packet.dispose();
        }
    }

    /**
     * Populates this instance in place and returns this for chaining.
     */
    @Override
    public final SubscribedEMAMinuteSymbols deserialize(PktPacket packet) {
        deserializeFromStoreReplicationOrInit(packet);
        return this;
    }

    /**
     * A fresh ObjectMapper per call has auto-detection disabled, so only annotated members are
     * serialized. nv.indent.json controls both indentation and whether wrapper separators are
     * newlines or spaces. Dates use GMT.
     */
    public final String toJsonString(boolean includeMetadata, final String metadataObjectName, final String payloadObjectName) {
        final ObjectMapper mapper = new ObjectMapper();
        boolean indent = Config.getValue("nv.indent.json", false);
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
        final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        mapper.setDateFormat(dateFormat);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // With null names and no indentation the result is {"metadata":M, "data": D}. M comes
            // from metadataToJsonString() and D is the map's JSON, with the closing brace written
            // after D.
            if (includeMetadata) {
                StringBuffer sb = new StringBuffer();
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
        } catch (Exception e) {
            // Checked exceptions, such as from Jackson or the UTF-8 conversion, become
            // RuntimeException, while runtime exceptions are rethrown as they are.
            if (e instanceof RuntimeException) throw (RuntimeException)e;
            else throw new RuntimeException(e);
        }
    }

    public final String toJsonString() {
        return toJsonString(false, null, null);
    }

    /**
     * Produces the base map's toString plus " {}", with no entries listed.
     */
    @Override
    public final String toString() {
        final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        final StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append(" {");
        builder.append("}");
        return builder.toString();
    }
}
