/*
 * Holds a queue of HistoricalSMA entries, an entry type from the analytics package, layered on
 * RogQueue with Quark encoding. Code elsewhere gets an instance from StateFactory via create(),
 * and every construction is logged as a Collection allocation in MemoryStats. Binary round trips
 * go through the base class's serializeForStoreCommit and deserializeFromStoreReplicationOrInit.
 * JSON output comes from a Jackson mapper limited to annotated members, with an optional wrapper
 * that puts metadata beside the payload.
 */
package com.belrolin.sip.agg.state;

import com.belrolin.analytics.entities.HistoricalSMA;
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
 * Queue of HistoricalSMA entries.
 */
@AdmGenerated(
  encoding = "quark",
  compatLevel = "5.0.0",
  admVersion = "nvx-rumi-adm v4.0 (build 630)",
  date = "6/29/26, 6:01 AM",
  buildInfo = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)")
@AdmFactoryInfo(factoryClass=StateFactory.class, vfid=-2800, ofid=-2800, typeId=104)
public final class HistoricalSecondSMAs extends RogQueue<HistoricalSMA> implements IHistoricalSecondSMAs, IRogJsonizable {

    /**
     * A single MemoryStats singleton shared across all instances of this queue type.
     */
    private static final MemoryStats _memstats = MemoryStats.getInstance();

    /**
     * Callers outside the package can't reach this constructor and use create() instead. The type
     * id 104 passed to the base type is the typeId in the factory annotation.
     */
    HistoricalSecondSMAs(UUID id) {
        super((short)-2800, (short)0, (short)104, id, true);
        _memstats.onEntityAllocated(HistoricalSecondSMAs.class, MemoryStats.EntityType.Collection, false);
    }

    /**
    * Creates a new instance of HistoricalSecondSMAs.
    */
    public static HistoricalSecondSMAs create() {
        // StateFactory supplies the id and calls the package-private constructor.
        return StateFactory.createHistoricalSecondSMAs();
    }

    @Override()
    public final IStoreObject.EncodingType getContentEncodingType() {
        // Reports Quark, in line with the encoding declared on the class.
        return IStoreObject.EncodingType.Quark;
    }

    @Override()
    public final PktPacket serialize() {
        // Returns a freshly built store-commit packet. Ownership passes to the caller, who has to
        // dispose of it.
        return serializeForStoreCommit();
    }

    @Override()
    public final int serializeTo(PktPacket val) {
        // The body is synced before it is copied into val. The result is the byte count of this
        // temporary body. The finally block frees the temporary packet on both success and
        // failure.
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
    public final HistoricalSecondSMAs deserialize(PktPacket packet) {
        // Loads the packet contents into this object rather than a new one, then returns this.
        deserializeFromStoreReplicationOrInit(packet);
        return this;
    }

    @Override()
    public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
        ObjectMapper mapper = new ObjectMapper();
        // Defaults to compact output. Setting nv.indent.json to true turns on Jackson indentation
        // and the newline separators in the wrapper.
        boolean indent = Config.getValue("nv.indent.json", false);
        // Getter, field, setter and creator detection are all disabled, so only annotated members
        // reach the JSON. FAIL_ON_EMPTY_BEANS is off so that having none of them isn't an error.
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
        // Dates are printed in GMT with millisecond precision, for example 20240102-13:04:05.006.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        mapper.setDateFormat(dateFormat);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // optionally write out metadata
            if (includeMetadata) {
                // Null names fall back to metadata and data. For example, metadataObjectName "m"
                // and payloadObjectName "p" with indent off give {"m":M, "p": P}.
                StringBuffer sb = new StringBuffer();
                sb.append( "{\"" ).append( metadataObjectName == null ? "metadata" : metadataObjectName ).append( "\":" );
                sb.append( this.metadataToJsonString() ).append( "," );
                sb.append( indent ? "\n" : " " );
                sb.append( "\"" ).append( payloadObjectName == null ? "data" : payloadObjectName ).append( "\":" );
                sb.append( indent ? "\n" : " " );
                baos.write( sb.toString().getBytes( "utf-8" ) );
            }
            // Writing the payload between the wrapper prefix and the closing brace keeps the
            // wrapped JSON well formed.
            mapper.writeValue(baos, this);
            if (includeMetadata) {
                baos.write( ( indent ? "\n}" : "}" ).getBytes( "utf-8" ) );
            }
            return new String(baos.toByteArray(), "utf-8");
        } catch ( Exception e ) {
            // Unchecked exceptions pass through as they are, and checked ones are wrapped in
            // RuntimeException.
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
        // Appends " {}" to the base description, with no per-entry fields, so a base text of Q
        // becomes "Q {}".
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append(" {");
        builder.append("}");
        return builder.toString();
    }

}
