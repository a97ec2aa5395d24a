/*
 * Stores HistoricalOHLC elements in a queue registered under type id 103. The queue can be
 * committed to a store as packets, rebuilt from replication, or printed as JSON. Outside code
 * obtains instances through StateFactory, because the constructor is package-private. The base
 * queue holds all element state; this class adds only encoding choices, packet copying and JSON
 * wrapping.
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

@AdmGenerated(
   encoding = "quark",
   compatLevel = "5.0.0",
   admVersion = "nvx-rumi-adm v4.0 (build 630)",
   date = "6/29/26, 6:01 AM",
   buildInfo = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)"
)
@AdmFactoryInfo(
   factoryClass = StateFactory.class,
   vfid = -2800,
   ofid = -2800,
   typeId = 103
)
public final class HistoricalHourOHLCs extends RogQueue<HistoricalOHLC> implements IHistoricalHourOHLCs, IRogJsonizable {
   private static final MemoryStats _memstats = MemoryStats.getInstance();

   HistoricalHourOHLCs(UUID id) {
      // -2800 and 103 must stay equal to vfid/ofid and typeId in the annotation above.
      super((short)-2800, (short)0, (short)103, id, true);
      // Records every construction in MemoryStats as a Collection allocation.
      _memstats.onEntityAllocated(HistoricalHourOHLCs.class, MemoryStats.EntityType.Collection, false);
   }

   public static HistoricalHourOHLCs create() {
      return StateFactory.createHistoricalHourOHLCs();
   }

   public final IStoreObject.EncodingType getContentEncodingType() {
      return IStoreObject.EncodingType.Quark;
   }

   public final PktPacket serialize() {
      return this.serializeForStoreCommit();
   }

   /**
    * Copies a fresh commit-form body into val and returns that body's length in bytes. The
    * temporary packet is disposed of in finally, even if the copy throws.
    */
   public final int serializeTo(PktPacket val) {
      PktPacket packet = this.serializeForStoreCommit();

      try {
         packet.getBody().sync();
         val.getBody().putFrom(packet.getBody());
         return packet.getBody().getBuffer().getLength();
      } finally {
         packet.dispose();
      }
   }

   @Override
   public final HistoricalHourOHLCs deserialize(PktPacket packet) {
      // Loads the packet into this object and returns the same reference, not a copy.
      this.deserializeFromStoreReplicationOrInit(packet);
      return this;
   }

   /**
    * Each call creates a new mapper. If includeMetadata is false, the result is just this queue as
    * JSON. If it is true with indent false and null names, the result is {"metadata":M, "data":
    * P}, where M comes from metadataToJsonString().
    */
   public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
      ObjectMapper mapper = new ObjectMapper();
      boolean indent = Config.getValue("nv.indent.json", false);
      // Only annotated members reach the JSON, because getter, field, setter and creator detection
      // are all disabled. nv.indent.json, false by default, decides whether the output is
      // indented.
      mapper.configure(MapperFeature.USE_ANNOTATIONS, true).configure(MapperFeature.AUTO_DETECT_GETTERS, false).configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false).configure(MapperFeature.AUTO_DETECT_FIELDS, false).configure(MapperFeature.AUTO_DETECT_SETTERS, false).configure(MapperFeature.AUTO_DETECT_CREATORS, false).configure(MapperFeature.USE_GETTERS_AS_SETTERS, true).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(SerializationFeature.INDENT_OUTPUT, indent);
      DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
      // Dates come out as yyyyMMdd-HH:mm:ss.SSS in GMT.
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      mapper.setDateFormat(dateFormat);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      String json;
      try {
         StringBuffer sb;
         if (includeMetadata) {
            sb = new StringBuffer();
            sb.append("{\"").append(metadataObjectName == null ? "metadata" : metadataObjectName).append("\":");
            sb.append(this.metadataToJsonString()).append(",");
            sb.append(indent ? "\n" : " ");
            sb.append("\"").append(payloadObjectName == null ? "data" : payloadObjectName).append("\":");
            sb.append(indent ? "\n" : " ");
            baos.write(sb.toString().getBytes("utf-8"));
         }

         mapper.writeValue(baos, this);
         if (includeMetadata) {
            baos.write((indent ? "\n}" : "}").getBytes("utf-8"));
         }

         json = new String(baos.toByteArray(), "utf-8");
      } catch (Exception e) {
         // Unchecked exceptions pass through untouched; checked ones, such as a Jackson I/O
         // failure, are wrapped in RuntimeException.
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new RuntimeException(e);
      }

      return json;
   }

   public final String toJsonString() {
      return this.toJsonString(false, null, null);
   }

   @Override
   public final String toString() {
      DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      StringBuilder builder = new StringBuilder();
      builder.append(super.toString());
      builder.append(" {");
      builder.append("}");
      return builder.toString();
   }
}
