/*
 * Keeps a queue of HistoricalEMA entries at second scope as a store object. Because the
 * constructor is package-private, create() obtains instances through StateFactory, and each
 * construction is reported to the shared MemoryStats instance. The base queue's store-commit
 * serialization yields Quark-encoded packets: serialize returns one, serializeTo copies its bytes
 * into a caller packet, and deserialize loads packet contents into this same instance.
 * toJsonString writes the queue through Jackson, optionally wrapped beside the base class's
 * metadata JSON, and toString appends only empty braces to the base text.
 */
package com.belrolin.sip.agg.state;

import com.belrolin.analytics.entities.HistoricalEMA;
import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.memory.MemoryStats;
import com.neeve.ods.IStoreObject;
import com.neeve.pkt.PktPacket;
import com.neeve.rog.IRogJsonizable;
import com.neeve.rog.impl.RogQueue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Queue of {@link HistoricalEMA} entries at second scope.
 */
@AdmGenerated(encoding = "quark", compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)")
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2800, ofid = -2800, typeId = 107)
public final class HistoricalSecondEMAs extends RogQueue<HistoricalEMA> implements IHistoricalSecondEMAs, IRogJsonizable {

    /**
     * One MemoryStats instance shared by every object of this class; here it serves only to count
     * allocations.
     */
    private static final MemoryStats _memstats = MemoryStats.getInstance();

    /**
     * Package-private constructor for use by {@link StateFactory}.
     */
    HistoricalSecondEMAs(UUID id) {
        // The first and third arguments match the vfid and typeId (107) given in the
        // AdmFactoryInfo annotation.
        super((short) -2800, (short) 0, (short) 107, id, true);
        // Counts every new instance as a Collection entity in the shared statistics.
        _memstats.onEntityAllocated(HistoricalSecondEMAs.class, MemoryStats.EntityType.Collection, false);
    }
    
    /**
    * Constructs a new HistoricalSecondEMAs instance.
    * @return a newly constructed default instance
    */
    public static HistoricalSecondEMAs create() {
        // The factory provides the UUID that the constructor needs and this method lacks, which is
        // why construction goes through StateFactory.
        return StateFactory.createHistoricalSecondEMAs();
    }

    /**
    * {@inheritDoc}
    */
    public final IStoreObject.EncodingType getContentEncodingType() {
        // Matches the Quark encoding named in the class annotation.
        return IStoreObject.EncodingType.Quark;
    }

    /**
    * {@inheritDoc}
    */
    public final PktPacket serialize() {
        // Gives back the store-commit packet without disposing it, unlike serializeTo.
        return this.serializeForStoreCommit();
    }

    /**
    * {@inheritDoc}
    */
    public final int serializeTo(PktPacket val) {
        PktPacket packet = this.serializeForStoreCommit(); 
        try {
            // The temporary body is synced before putFrom copies it and before its length is read.
            packet.getBody().sync();
            val.getBody().putFrom(packet.getBody());
            // Reports the temporary buffer's length rather than any length read from val.
            return packet.getBody().getBuffer().getLength();
        } finally {
            // Disposal runs on every path, including a failed copy, so the temporary packet never
            // outlives this call.
            packet.dispose();
        }
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public final HistoricalSecondEMAs deserialize(PktPacket packet) {
        // Populates this instance from the packet in place and returns it, so callers keep the
        // same object.
        this.deserializeFromStoreReplicationOrInit(packet);
        return this;
    }
    
    public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
        com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
        // The nv.indent.json setting, false by default, sets Jackson indentation and chooses
        // newlines or spaces for the wrapper.
        final boolean indent = com.neeve.config.Config.getValue("nv.indent.json", false);
        // All auto-detection is off with annotations on, so only annotated properties are written,
        // and FAIL_ON_EMPTY_BEANS off stops a type without any from throwing.
        mapper.configure(com.fasterxml.jackson.databind.MapperFeature.USE_ANNOTATIONS, true)
            .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_GETTERS, false)
            .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_IS_GETTERS, false)
            .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_FIELDS, false)
            .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_SETTERS, false)
            .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_CREATORS, false)
            .configure(com.fasterxml.jackson.databind.MapperFeature.USE_GETTERS_AS_SETTERS, true)
            .configure(com.fasterxml.jackson.databind.SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(com.fasterxml.jackson.databind.SerializationFeature.INDENT_OUTPUT, indent);
        // Any payload dates use GMT in the form year, month, day, a dash, then time to the
        // millisecond.
        java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        mapper.setDateFormat(dateFormat);
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        try {  
            // With includeMetadata true, null names and indent off, the output is {"metadata":M,
            // "data": P}, where M is metadataToJsonString() and P is the mapper output; with
            // indent on, both spaces become newlines and the closing brace sits on its own line.
            if (includeMetadata) {
                StringBuffer sb = new StringBuffer();
                sb.append("{\"")
                    .append(metadataObjectName != null ? metadataObjectName : "metadata")
                    .append("\":");
                sb.append(this.metadataToJsonString()).append(",");
                sb.append(indent ? "\n" : " ");
                sb.append("\"").append(payloadObjectName != null ? payloadObjectName : "data").append("\":");
                sb.append(indent ? "\n" : " ");
                baos.write(sb.toString().getBytes("utf-8"));
            }
            mapper.writeValue(baos, this);
            if (includeMetadata) { 
                baos.write((indent ? "\n}" : "}").getBytes("utf-8"));
            }

            // UTF-8 here matches the charset used for the wrapper bytes.
            return new String(baos.toByteArray(), "utf-8");
        } catch (Exception e) {
            // Runtime exceptions pass through unchanged, while checked ones, such as an
            // IOException from a write, are wrapped.
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            } else {
                throw new RuntimeException(e);
            }
        }
    }
    
    public final String toJsonString() {
        // Writes the payload alone, without the metadata wrapper.
        return toJsonString(false, null, null);
    }
    
    /**
    * {@inheritDoc}
    */
    @Override
    public final String toString() {
        final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        final StringBuilder builder = new StringBuilder();
        // Produces the base class text followed by " {}", since the braces enclose nothing.
        builder.append(super.toString()).append(" {");
        builder.append("}");

        return builder.toString();
    }

}
