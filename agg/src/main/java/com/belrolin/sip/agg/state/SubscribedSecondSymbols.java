/*
 * Stores SubscribedSymbol elements in a string-keyed map that the state store can commit,
 * replicate and turn into JSON. Each element passed to addChild has its deserializer run against a
 * shared callback that stops once it reads the name and caches that name as the element's key, and
 * only then is the element given to the base map. serialize and serializeTo produce the Quark
 * store form, deserialize reads it back, and toJsonString writes Jackson JSON, optionally wrapped
 * with metadata.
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
		vfid = -2800,
		ofid = -2800,
		typeId = 113,
		factoryClass = StateFactory.class)
public final class SubscribedSecondSymbols
		extends RogXStringMap<SubscribedSymbol>
		implements ISubscribedSecondSymbols, IRogJsonizable {

	/**
	 * Reads just the name of an element; init has to bind the element and its deserializer before
	 * the run that calls handleName.
	 */
	private static final class SubscribedSecondSymbolsKeyDeserializer 
			extends SubscribedSymbol.Deserializer.AbstractCallbackImpl {

		private SubscribedSymbol _value;
		private SubscribedSymbol.Deserializer _deserializer;

		final void init(final SubscribedSymbol value, final SubscribedSymbol.Deserializer deserializer) {
			_value = value;
			_deserializer = deserializer;
		}

		@Override
		public final void handleName(XStringDeserializer key) {
			// Stopping the deserializer first keeps the run from parsing past the name; the name
			// is then cached on the element to serve as its key.
			_deserializer.stop();
			_value.cacheXStringMapKeyFrom(key);
		}
	}

	/**
	 * Shared by every addChild on this map and rebound by init on each call, so one addChild's run
	 * must end before the next starts.
	 */
	private final SubscribedSecondSymbolsKeyDeserializer _keyDeserializer = new SubscribedSecondSymbolsKeyDeserializer();

	private static final MemoryStats _memstats = MemoryStats.getInstance();

	SubscribedSecondSymbols(final UUID id) {
		// The first and third arguments equal the factory id and type id declared in
		// @AdmFactoryInfo, and the new instance is counted in MemoryStats as a collection.
		super((short) -2800, (short) 0, (short) 113, id, true);
		_memstats.onEntityAllocated(SubscribedSecondSymbols.class,
				MemoryStats.EntityType.Collection, false);
	}

	public static SubscribedSecondSymbols create() {
		return StateFactory.createSubscribedSecondSymbols();

	}

	@Override
	public final void addChild(final IRogNode element) {
		final SubscribedSymbol mapElement = (SubscribedSymbol) element;
		final SubscribedSymbol.Deserializer deserializer = mapElement.deserializer();
		// The element's key is cached by this run, before super.addChild, so the element enters
		// the map already carrying its name.
		_keyDeserializer.init(mapElement, deserializer);
		deserializer.run(_keyDeserializer);
		super.addChild(element);
	}

	public final IStoreObject.EncodingType getContentEncodingType() {
		return IStoreObject.EncodingType.Quark;
	}

	public final PktPacket serialize() {
		return serializeForStoreCommit();
	}

	public final int serializeTo(final PktPacket target) {
		// Copies a freshly built packet's synced body into target and returns that body's length
		// in bytes. The length is read before disposal, and the finally block disposes the
		// temporary packet even when the copy throws.
		final PktPacket packet = serializeForStoreCommit();
		try {
			packet.getBody().sync();
			target.getBody().putFrom(packet.getBody());
			return packet.getBody().getBuffer().getLength();
		} finally {
			packet.dispose();
		}
	}

	@Override
	public final SubscribedSecondSymbols deserialize(final PktPacket packet) {
		deserializeFromStoreReplicationOrInit(packet);
		return this;
	}

	public final String toJsonString(boolean includeMetadata,
			String metadataObjectName, String payloadObjectName) {
		ObjectMapper mapper = new ObjectMapper();
		// Read anew on each call; it controls Jackson's indentation and whether the wrapper
		// separators are newlines or single spaces.
		boolean indent = Config.getValue("nv.indent.json", false);

		// Only annotated members are written, since every auto-detection is off; with none, the
		// output is {} rather than an exception.
		mapper.configure(MapperFeature.USE_ANNOTATIONS, true)
				.configure(MapperFeature.AUTO_DETECT_GETTERS, false)
				.configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false)
				.configure(MapperFeature.AUTO_DETECT_FIELDS, false)
				.configure(MapperFeature.AUTO_DETECT_SETTERS, false)
				.configure(MapperFeature.AUTO_DETECT_CREATORS, false)
				.configure(MapperFeature.USE_GETTERS_AS_SETTERS, true)
				.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
				.configure(SerializationFeature.INDENT_OUTPUT, indent);

		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		mapper.setDateFormat(dateFormat);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			if (includeMetadata) {
				// Example: includeMetadata true, both names null and indent on give {"metadata":M,
				// then a newline, "data": and another newline, then P, then a newline and }, where
				// M is metadataToJsonString() and P is this map's JSON.
				StringBuffer sb = new StringBuffer();
				sb.append("{\"")
						.append(metadataObjectName == null ? "metadata"
								: metadataObjectName).append("\":");
				sb.append(metadataToJsonString()).append(",");
				sb.append(indent ? "\n" : " ");
				sb.append("\"")
						.append(payloadObjectName == null ? "data" : payloadObjectName)
						.append("\":");
				sb.append(indent ? "\n" : " ");
				baos.write(sb.toString().getBytes("utf-8"));
			}
			mapper.writeValue(baos, this);
			if (includeMetadata) {
				baos.write((indent ? "\n}" : "}").getBytes("utf-8"));
			}
			return new String(baos.toByteArray(), "utf-8");

		} catch (Exception e) {
			// Unchecked exceptions propagate as they are, and checked ones are wrapped in
			// RuntimeException.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
	}

	public final String toJsonString() {
		return toJsonString(false, null, null);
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
