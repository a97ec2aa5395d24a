/*
 * Keeps a queue of HistoricalOHLC entries on top of RogQueue, stored with Quark encoding.
 * Instances come from StateFactory through create(), and each construction is recorded with the
 * shared MemoryStats instance. serialize, serializeTo and deserialize all hand off to the base
 * type's store-commit and replication routines, so the packet layout is decided there rather than
 * here. toJsonString writes the queue through a Jackson mapper that sees only annotated members,
 * and can wrap it in a metadata object; toString adds no entry detail to the base text.
 */
package com.belrolin.sip.agg.state;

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
import com.neeve.rog.impl.RogQueue;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Queue of HistoricalOHLC entries.
 */
@AdmGenerated(
  encoding = "quark",
  compatLevel = "5.0.0",
  admVersion = "nvx-rumi-adm v4.0 (build 630)",
  date = "6/29/26, 6:01 AM",
  buildInfo = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)")
@AdmFactoryInfo(factoryClass=StateFactory.class, vfid=-2800, ofid=-2800, typeId=101)
public final class HistoricalSecondOHLCs extends RogQueue<HistoricalOHLC> implements IHistoricalSecondOHLCs, IRogJsonizable {

    /**
     * One process-wide MemoryStats instance shared by every queue of this type, so allocation
     * counts add up across instances.
     */
    private static final MemoryStats _memstats = MemoryStats.getInstance();

    /**
     * Package-private, so outside code has to go through create(). The values passed up match the
     * vfid and typeId in the factory annotation. Each allocation is reported as a Collection
     * entity.
     */
    HistoricalSecondOHLCs(UUID id) {
        super((short)-2800, (short)0, (short)101, id, true);
        _memstats.onEntityAllocated(HistoricalSecondOHLCs.class, MemoryStats.EntityType.Collection, false);
    }

    /**
    * Creates a new instance of HistoricalSecondOHLCs.
    */
    public static HistoricalSecondOHLCs create() {
        // Every new instance is built by StateFactory, which calls the constructor above with an
        // id.
        return StateFactory.createHistoricalSecondOHLCs();
    }

    @Override()
    public final IStoreObject.EncodingType getContentEncodingType() {
        // Matches the quark encoding named in the class annotation.
        return IStoreObject.EncodingType.Quark;
    }

    @Override()
    public final PktPacket serialize() {
        // The returned packet is a new one built for store commit, and the caller must dispose of
        // it.
        return serializeForStoreCommit();
    }

    @Override()
    public final int serializeTo(PktPacket val) {
        // Builds a temporary packet, syncs its body, and copies that body into val. It returns the
        // byte length of the temporary body, not of val. The finally block disposes of the
        // temporary packet even when the copy throws.
        PktPacket packet = serializeForStoreCommit();
            try {
                packet.getBody().sync();
                val.getBody().putFrom(packet.getBody());
                return packet.getBody().getBuffer().getLength();
            } finally {
                packet.dispose();
        }
    }

    @Override()
    public final HistoricalSecondOHLCs deserialize(PktPacket packet) {
        // Fills this instance in place from the packet and returns the same object, so calls can
        // be chained.
        deserializeFromStoreReplicationOrInit(packet);
        return this;
    }

    @Override()
    public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
        ObjectMapper mapper = new ObjectMapper();
        // Indentation is off unless the nv.indent.json setting is true, and the same flag also
        // drives the newlines in the metadata wrapper below.
        boolean indent = Config.getValue("nv.indent.json", false);
        // With auto-detection turned off, Jackson writes only members that carry Jackson
        // annotations. An instance with none of them gives empty output instead of an error.
        mapper
            .configure(MapperFeature.USE_ANNOTATIONS, true)
            .configure(MapperFeature.AUTO_DETECT_GETTERS, false)
            .configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false)
            .configure(MapperFeature.AUTO_DETECT_FIELDS, false)
            .configure(MapperFeature.AUTO_DETECT_SETTERS, false)
            .configure(MapperFeature.AUTO_DETECT_CREATORS, false)
            .configure(MapperFeature.USE_GETTERS_AS_SETTERS,  true)

            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(SerializationFeature.INDENT_OUTPUT, indent);
        // Any date value is written in UTC, for example 20240102-13:04:05.006.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        mapper.setDateFormat(dateFormat);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // optionally write out metadata
            if (includeMetadata) {
                // With indent off and null names, the wrapper comes out as {"metadata":M, "data":
                // P}, where M is the metadata JSON and P is the queue JSON. With indent on, the
                // separators become newlines and a newline comes before the closing brace.
                StringBuffer sb = new StringBuffer();
                sb.append( "{\"" ).append( metadataObjectName == null ? "metadata" : metadataObjectName ).append( "\":" );
                sb.append( this.metadataToJsonString() ).append( "," );
                sb.append( indent ? "\n" : " " );
                sb.append( "\"" ).append( payloadObjectName == null ? "data" : payloadObjectName ).append( "\":" );
                sb.append( indent ? "\n" : " " );
                baos.write( sb.toString().getBytes( "utf-8" ) );
            }
            // The payload is written after the opening wrapper and before the closing brace, so
            // the order of these three writes has to stay as it is.
            mapper.writeValue(baos, this);
            if (includeMetadata) {
                baos.write( ( indent ? "\n}" : "}" ).getBytes( "utf-8" ) );
            }
            return new String(baos.toByteArray(), "utf-8");
        } catch ( Exception e ) {
            // A runtime exception is rethrown unchanged, and checked exceptions such as encoding
            // or I/O errors are wrapped so the method signature stays unchecked.
            if ( e instanceof RuntimeException )
                throw ( RuntimeException ) e;
            throw new RuntimeException( e );
        }
    }

    @Override()
    public final String toJsonString() {
        return toJsonString(false, null, null);
    }

    @Override()
    public final String toString() {
        // The output is super.toString() followed by " {}", so no entry is ever listed. A base
        // text of Q gives "Q {}".
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append(" {");
        builder.append("}");
        return builder.toString();
    }

}
