/*
 * Stores SubscribedSymbol elements in a map whose key is an XString taken from each element's name
 * field. addChild decodes that name through the element's own deserializer, using a single
 * callback owned by the map, and caches it on the element before passing the element to the base
 * map. The map is written to and read from store packets in Quark encoding, and can be printed as
 * JSON with or without a metadata wrapper.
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

/**
 * Map of SubscribedSymbol values keyed by their name
 */
@AdmFactoryInfo(factoryClass=StateFactory.class, typeId=114, vfid=-2800, ofid=-2800)
@AdmGenerated(admVersion="nvx-rumi-adm v4.0 (build 630)", compatLevel="5.0.0", date="6/29/26, 6:01 AM", buildInfo="belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)", encoding="quark")
public final class SubscribedMinuteSymbols
extends RogXStringMap<SubscribedSymbol>
implements ISubscribedMinuteSymbols, IRogJsonizable {
	// FINAL FIELDS (NOT REPLICATED)
	private final SubscribedMinuteSymbolsKeyDeserializer _keyDeserializer = new SubscribedMinuteSymbolsKeyDeserializer();
	private static final MemoryStats _memstats = MemoryStats.getInstance();
	
	// DESERIALIZER CALLBACK
	private static final class SubscribedMinuteSymbolsKeyDeserializer
	extends SubscribedSymbol.Deserializer.AbstractCallbackImpl {
		// MEMBERS
		private SubscribedSymbol _value;
		/**
		 * init fills this and the value field before every run, and they keep the last element's
		 * references afterwards; because all addChild calls on this map reuse this one callback,
		 * they must run one at a time.
		 */
		private SubscribedSymbol.Deserializer _deserializer;
		
		// CTOR
		SubscribedMinuteSymbolsKeyDeserializer() {
		} 
		
		final void init(
			SubscribedSymbol value, SubscribedSymbol.Deserializer deserializer
		) {
			_value = value;
			_deserializer = deserializer;
		}
			
		@Override
		public final void handleName(XStringDeserializer val) {
			// The deserializer is told to stop the moment the name is seen, so no later fields are
			// decoded in this pass.
			_deserializer.stop();
			_value.cacheXStringMapKeyFrom(val);
		}
	}
	
	// CTOR
	SubscribedMinuteSymbols(UUID id) {
		// The third argument matches the annotation's typeId and the first matches its vfid and
		// ofid.
		super((short)-2800, (short)0, (short)114, id, true);
		
		_memstats.onEntityAllocated(
			SubscribedMinuteSymbols.class, 
			MemoryStats.EntityType.Collection, 
			false 
		);
	}
	
	// FACTORY METHOD
	public static SubscribedMinuteSymbols create() {
		return StateFactory.createSubscribedMinuteSymbols();
	}
	
	// CHILD ADDED
	@Override
	public final void addChild(IRogNode element) {
		final SubscribedSymbol mapElement = (SubscribedSymbol) element;
		final SubscribedSymbol.Deserializer deserializer = mapElement.deserializer();
		// run depends on init having just stored this element and deserializer, since the callback
		// caches the key into them.
		_keyDeserializer.init(mapElement, deserializer);
		deserializer.run(_keyDeserializer);
		super.addChild(element);
	}
	
	// STORE
	public final IStoreObject.EncodingType getContentEncodingType() {
		return IStoreObject.EncodingType.Quark;
	}
	
	/**
	 * Returns the commit packet as is; unlike serializeTo, it is not disposed here.
	 */
	public final PktPacket serialize() {
		return serializeForStoreCommit();
	}

	/**
	 * Builds a temporary commit packet, syncs its body, copies the body into storePkt and returns
	 * its byte length; finally disposes the temporary packet even when the copy throws.
	 */
	public final int serializeTo(PktPacket storePkt) {
		PktPacket tmp = serializeForStoreCommit();
		try {
			tmp.getBody().sync();
			storePkt.getBody().putFrom(tmp.getBody());
			return tmp.getBody().getBuffer().getLength();
		} finally {
			tmp.dispose();
		}
	}
	
	@Override
	public final SubscribedMinuteSymbols deserialize(PktPacket storePkt) {
		deserializeFromStoreReplicationOrInit(storePkt);
		return this;
	}
	
	// JSON MARSHALLING
	public final String toJsonString(
		boolean includeMetadata,
		String metadataObjectName, 
		String payloadObjectName
	) {
		final ObjectMapper mapper = new ObjectMapper();
		// The nv.indent.json setting, false by default, controls Jackson indentation and the
		// newline-or-space choice in the metadata wrapper.
		final boolean indentEnabled = Config.getValue("nv.indent.json", false);
		// Disabling auto-detection limits output to annotated members; disabling
		// FAIL_ON_EMPTY_BEANS makes a map without any still serialize rather than throw.
		mapper.configure(MapperFeature.USE_ANNOTATIONS, true)
			.configure(MapperFeature.AUTO_DETECT_GETTERS, false)
			.configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false)
			.configure(MapperFeature.AUTO_DETECT_FIELDS, false)
			.configure(MapperFeature.AUTO_DETECT_SETTERS, false)
			.configure(MapperFeature.AUTO_DETECT_CREATORS, false)
			.configure(MapperFeature.USE_GETTERS_AS_SETTERS, true)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.configure(SerializationFeature.INDENT_OUTPUT, indentEnabled);
		DateFormat dateFormat = 
			new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		mapper.setDateFormat(dateFormat);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// With no indent and null names the output is {"metadata":M, "data": followed by the
			// payload P and a closing brace: {"metadata":M, "data": P}.
			if (includeMetadata) {
				StringBuffer tmp = new StringBuffer();
				tmp.append("{\"").append(metadataObjectName == null ? "metadata" : metadataObjectName).append("\":");
				tmp.append(metadataToJsonString()).append(",");
				tmp.append(indentEnabled ?  "\n" : " ");
				tmp.append("\"").append(payloadObjectName == null ? "data" : payloadObjectName).append("\":");
				tmp.append(indentEnabled ? "\n" : " ");
				baos.write(tmp.toString().getBytes("utf-8"));
			}  		
			mapper.writeValue(baos, this);
			if (includeMetadata) {
				baos.write((indentEnabled ? "\n}" : "}").getBytes("utf-8"));
			}  
			return new String(baos.toByteArray(), "utf-8");
		} catch (Exception e) {
			// Runtime exceptions are rethrown as they are; checked ones, such as I/O or encoding
			// errors, are wrapped in RuntimeException.
			if (e instanceof RuntimeException) {
				throw (RuntimeException)e;
			} else {
				throw new RuntimeException(e);
			}
		}  
	}

	public final String toJsonString() {
		return toJsonString(false, null, null);
	}
	
	@Override
	public final String toString() {
		DateFormat dateFormat = 
			new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		StringBuilder sb = new StringBuilder();
		// Produces the base class's text plus " {}", without listing any entries.
		sb.append(super.toString());
		sb.append(" {");
		sb.append("}");
		return sb.toString();
	}
}
