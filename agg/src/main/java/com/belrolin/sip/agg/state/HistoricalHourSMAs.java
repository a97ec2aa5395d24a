/*
 * Wraps HistoricalSMA elements in a queue, with type id 106, that can be written to packets for
 * store commit, read back from replication, and turned into JSON. The constructor is
 * package-private, so instances are made by StateFactory. Element storage belongs to the base
 * queue; the methods here choose the encoding, copy a serialized body into a caller's packet, and
 * add an optional metadata wrapper around the JSON payload.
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
   typeId = 106
)
public final class HistoricalHourSMAs extends RogQueue<HistoricalSMA> implements IHistoricalHourSMAs, IRogJsonizable {
   private static final MemoryStats _memstats = MemoryStats.getInstance();

   HistoricalHourSMAs(UUID id) {
      // -2800 and 106 mirror the vfid/ofid and typeId declared in the factory annotation; keep
      // both places in step.
      super((short)-2800, (short)0, (short)106, id, true);
      // Counts the allocation in MemoryStats as a Collection entity.
      _memstats.onEntityAllocated(HistoricalHourSMAs.class, MemoryStats.EntityType.Collection, false);
   }

   public static HistoricalHourSMAs create() {
      return StateFactory.createHistoricalHourSMAs();
   }

   public final IStoreObject.EncodingType getContentEncodingType() {
      return IStoreObject.EncodingType.Quark;
   }

   public final PktPacket serialize() {
      return this.serializeForStoreCommit();
   }

   /**
    * Builds a temporary serialized packet, appends its body to val and returns its length. The
    * temporary packet is disposed of in finally, whatever the outcome of the copy.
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
   public final HistoricalHourSMAs deserialize(PktPacket packet) {
      // Overwrites this object's state from the packet and hands back this same instance.
      this.deserializeFromStoreReplicationOrInit(packet);
      return this;
   }

   /**
    * Every call uses a fresh ObjectMapper. With metadata on, indent off and both names null, the
    * output reads {"metadata":M, "data": P}. A null name falls back to "metadata" or "data".
    */
   public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
      ObjectMapper mapper = new ObjectMapper();
      boolean indent = Config.getValue("nv.indent.json", false);
      // With auto-detection disabled, only annotated members are serialized, and an object with
      // none still produces output. nv.indent.json, false unless set, enables indenting.
      mapper.configure(MapperFeature.USE_ANNOTATIONS, true).configure(MapperFeature.AUTO_DETECT_GETTERS, false).configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false).configure(MapperFeature.AUTO_DETECT_FIELDS, false).configure(MapperFeature.AUTO_DETECT_SETTERS, false).configure(MapperFeature.AUTO_DETECT_CREATORS, false).configure(MapperFeature.USE_GETTERS_AS_SETTERS, true).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(SerializationFeature.INDENT_OUTPUT, indent);
      DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
      // Makes date values independent of the host's zone by formatting them in GMT.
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
         // Runtime exceptions are rethrown as they are; checked exceptions are wrapped in
         // RuntimeException.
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
