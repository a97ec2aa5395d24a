/*
 * Keeps ActivatedSymbol entries in a string-keyed map that can be stored, replicated and rendered
 * as JSON. When addChild attaches an element, a reused callback runs that element's own
 * deserializer only as far as its name field and caches that value on the element, so the key is
 * already in place when the base map takes it. The constructor is package-private, so instances
 * come from StateFactory. Packet reads and writes go through the base class's store-commit and
 * replication methods.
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
   buildInfo = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)"
)
@AdmFactoryInfo(
   factoryClass = StateFactory.class,
   vfid = -2800,
   ofid = -2800,
   typeId = 110
)
public final class ActivatedSecondSymbols extends RogXStringMap<ActivatedSymbol> implements IActivatedSecondSymbols, IRogJsonizable {
   // Reads only the name field of an element so it can be cached as the map key.
   private static final class ActivatedSecondSymbolsKeyDeserializer extends ActivatedSymbol.Deserializer.AbstractCallbackImpl {
      private ActivatedSymbol _value;
      private ActivatedSymbol.Deserializer _deserializer;

      /**
       * Call this before each deserializer.run, because handleName uses both fields. One callback
       * is shared by every addChild on this map, so each call replaces the previous element and
       * deserializer.
       */
      final void init(ActivatedSymbol value, ActivatedSymbol.Deserializer deserializer) {
         this._value = value;
         this._deserializer = deserializer;
      }

      @Override
      public final void handleName(XStringDeserializer val) {
         // Asks the deserializer to stop, so the walk ends at the name field instead of reading
         // the rest of the element.
         this._deserializer.stop();
         this._value.cacheXStringMapKeyFrom(val);
      }
   }

   private final ActivatedSecondSymbolsKeyDeserializer _keyDeserializer = new ActivatedSecondSymbolsKeyDeserializer();
   private static final MemoryStats _memstats = MemoryStats.getInstance();

   ActivatedSecondSymbols(UUID id) {
      // The first and third values match the vfid/ofid and typeId in the factory annotation;
      // change them together.
      super((short)-2800, (short)0, (short)110, id, true);
      _memstats.onEntityAllocated(ActivatedSecondSymbols.class, MemoryStats.EntityType.Collection, false);
   }

   public static ActivatedSecondSymbols create() {
      return StateFactory.createActivatedSecondSymbols();
   }

   @Override
   public final void addChild(IRogNode element) {
      // The cast is unchecked, so an element of any other type fails with ClassCastException
      // before any key is read or anything is added.
      ActivatedSymbol mapElement = (ActivatedSymbol)element;
      ActivatedSymbol.Deserializer deserializer = mapElement.deserializer();
      this._keyDeserializer.init(mapElement, deserializer);
      // Runs before super.addChild, so the key is cached on the element by the time the base map
      // stores it.
      deserializer.run(this._keyDeserializer);
      super.addChild(element);
   }

   public final IStoreObject.EncodingType getContentEncodingType() {
      return IStoreObject.EncodingType.Quark;
   }

   public final PktPacket serialize() {
      return this.serializeForStoreCommit();
   }

   /**
    * Serializes into a temporary packet, copies its body into val and returns that body's byte
    * length. The finally block disposes of the temporary packet even if the copy throws.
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
   public final ActivatedSecondSymbols deserialize(PktPacket packet) {
      this.deserializeFromStoreReplicationOrInit(packet);
      return this;
   }

   /**
    * Uses a new ObjectMapper on each call. Example: includeMetadata true, indent false and both
    * names null give {"metadata":M, "data": P}, where M comes from metadataToJsonString() and P is
    * this object as mapped. Without metadata, only P is returned.
    */
   public final String toJsonString(boolean includeMetadata, String metadataObjectName, String payloadObjectName) {
      ObjectMapper mapper = new ObjectMapper();
      boolean indent = Config.getValue("nv.indent.json", false);
      // Auto-detection is off, so only annotated members are written; with FAIL_ON_EMPTY_BEANS
      // off, an object with none still serializes. The nv.indent.json setting, false by default,
      // turns on indenting.
      mapper.configure(MapperFeature.USE_ANNOTATIONS, true).configure(MapperFeature.AUTO_DETECT_GETTERS, false).configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false).configure(MapperFeature.AUTO_DETECT_FIELDS, false).configure(MapperFeature.AUTO_DETECT_SETTERS, false).configure(MapperFeature.AUTO_DETECT_CREATORS, false).configure(MapperFeature.USE_GETTERS_AS_SETTERS, true).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(SerializationFeature.INDENT_OUTPUT, indent);
      DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
      // Dates are written as yyyyMMdd-HH:mm:ss.SSS in GMT, whatever the host's time zone.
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
         // Unchecked exceptions are rethrown unchanged; checked ones, such as an I/O failure from
         // Jackson, are wrapped in RuntimeException.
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
