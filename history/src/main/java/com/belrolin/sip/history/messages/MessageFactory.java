/*
 * Creates and decodes history message objects for the messaging runtime, acting as both its
 * store-object factory and its message-view factory. Every creation path goes through
 * createIndexMessage, which takes an instance from IndexMessage's pool and revives it if it was
 * recycled. The instance is then filled from JSON, a Quark-encoded packet, or a type-6 buffer
 * form, depending on the entry point. Unknown ids, encodings or forms, and any checked exception,
 * surface to the caller as RuntimeException.
 */
package com.belrolin.sip.history.messages;

import com.eaio.uuid.UUID;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.config.Config;
import com.neeve.io.IOBufferPacket;
import com.neeve.io.IONativePacket;
import com.neeve.ods.IStoreObject;
import com.neeve.ods.IStoreObjectFactory;
import com.neeve.pkt.PktPacket;
import com.neeve.sma.MessageView;
import com.neeve.sma.MessageViewFactory;

import java.nio.ByteBuffer;
import java.util.Properties;

@AdmGenerated(encoding = "quark", compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-history-2.0.27 (Rumi ADM Maven Plugin)")
public final class MessageFactory implements IStoreObjectFactory, MessageViewFactory {

	/**
	 * The three family ids share one value, and getOfid and getVfid return them, so this one
	 * factory answers for both object and view lookups.
	 */
	public static final short OFID = -2201;
	public static final short VFID = -2201;
	public static final short TFID = -2201;
	/**
	 * Only ID_IndexMessage is matched by the create and wrap switches below; any other id,
	 * including ID_SymbolIndex, reaches a default branch and throws.
	 */
	public static final short ID_SymbolIndex = 100;
	public static final short ID_IndexMessage = 1;

	/**
	 * Serialization is driven by annotations only, since auto-detection of getters, fields,
	 * setters and creators is off. Unknown JSON properties are ignored, and output is indented
	 * only when the config value nv.indent.json is true, which defaults to false.
	 */
	final static ObjectMapper mapper = new ObjectMapper();
	static {
		mapper.configure(MapperFeature.USE_ANNOTATIONS, true)
			.configure(MapperFeature.AUTO_DETECT_GETTERS, false)
			.configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false)
			.configure(MapperFeature.AUTO_DETECT_FIELDS, false)
			.configure(MapperFeature.AUTO_DETECT_SETTERS, false)
			.configure(MapperFeature.AUTO_DETECT_CREATORS, false)
			.configure(MapperFeature.USE_GETTERS_AS_SETTERS, true)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.configure(
				SerializationFeature.INDENT_OUTPUT,
				Config.getValue("nv.indent.json", false));
	}

	/**
	 * The properties argument is ignored; each call returns a new factory.
	 */
	public final static MessageFactory create(Properties config) { return new MessageFactory(); }
	
	/**
	 * Each thread gets its own reusable pool argument, so a pool lookup allocates nothing and
	 * threads never share one argument.
	 */
	private static final ThreadLocal<IndexMessage.IndexMessagePoolFactoryItemCreateArgument> _indexMessagePoolGetArgument = new ThreadLocal<IndexMessage.IndexMessagePoolFactoryItemCreateArgument>() {
		@Override
		protected final IndexMessage.IndexMessagePoolFactoryItemCreateArgument initialValue() {
			return new IndexMessage.IndexMessagePoolFactoryItemCreateArgument();
		}
	};

	/**
	 * init(id) loads the argument before the pool lookup, and the pool reports through wasCreated
	 * whether it built a new object. A recycled object is undisposed with the given id, which may
	 * be null, before it is returned.
	 */
	public final static IndexMessage createIndexMessage(UUID id) {
	    	final IndexMessage.IndexMessagePoolFactoryItemCreateArgument arg = _indexMessagePoolGetArgument.get();
		final IndexMessage val = (IndexMessage) IndexMessage._entityPool.get(arg.init(id));
		if (!arg.wasCreated) {
			val.undispose(id);
		}
		return val;
	}
	public final static IndexMessage createIndexMessage() { return createIndexMessage(null); }
	/**
	 * The JSON is read into a freshly pooled instance, and the result of deserializeFromJson is
	 * returned.
	 */
	public final static IndexMessage createIndexMessageFromJson(String json) { return createIndexMessage().deserializeFromJson(json); }
	public final static IndexMessage createIndexMessageFromRawJson(String rawjson) { return createIndexMessage().deserializeFromRawJson(rawjson); }

	@Override
	public final short getOfid() { return OFID; }

	@Override
	public final IStoreObject create(short id, UUID uuid, IStoreObject.EncodingType encType, PktPacket message) {
		try {
			switch (encType) {
			case Quark:
				switch (id) {
				case ID_IndexMessage:
					return createIndexMessage(uuid).deserialize(message);
				default:
					throw new RuntimeException("unknown object type: " + id);
				}
			default: throw new RuntimeException("unknown encoding type: " + encType);
			}
		} catch (Exception e) {
			// Runtime exceptions pass through unchanged, while checked ones are wrapped, so
			// callers only ever see unchecked exceptions.
			if (e instanceof RuntimeException)
				throw (RuntimeException)e;
			throw new RuntimeException(e);
		}
	}

	@Override
	public final short getVfid() { return VFID; }

	@Override
	public final MessageView create(short classId) {
		try {
			switch (classId) {
			case ID_IndexMessage: return (MessageView) createIndexMessage();
			default: throw new RuntimeException("unknown messsage type: " + classId);
			}
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException)e;
			throw new RuntimeException(e);
		}
	}

	@Override
	public final MessageView wrap(short classId, int encodingType, Object message) {
		try {
			switch (encodingType) {
			// XBUF encoding
			case 6:
				if (message instanceof IONativePacket) {
					switch (classId) {
					case ID_IndexMessage: return (MessageView) createIndexMessage(null).deserializeFrom(((IONativePacket) message).addr, ((IONativePacket) message).offset, ((IONativePacket) message).length);
					default:
						throw new RuntimeException("unknown message type: " + classId);
					}
				}
				if (message instanceof IOBufferPacket) {
					switch (classId) {
					case ID_IndexMessage: return (MessageView) createIndexMessage(null).deserializeFrom(((IOBufferPacket) message).buf, ((IOBufferPacket) message).offset, ((IOBufferPacket) message).length);
					default:
						throw new RuntimeException("unknown message type: " + classId);
					}
				}
				if (message instanceof PktPacket) {
					switch (classId) {
					case ID_IndexMessage: return (MessageView) createIndexMessage(null).deserializeFrom((PktPacket) message);
					default:
						throw new RuntimeException("unknown message type: " + classId);
					}
				}
				if (message instanceof byte[]) {
					switch (classId) {
					// A raw byte array is read from offset 0 through its full length, for example
					// 0 to 128 for a 128-byte array.
					case ID_IndexMessage: return (MessageView) createIndexMessage(null).deserializeFrom((byte[]) message, 0, ((byte[]) message).length);
					default: throw new RuntimeException("unknown object type: " + classId);
					}
				}
				if (message instanceof ByteBuffer) {
					switch (classId) {
					case ID_IndexMessage: return (MessageView) createIndexMessage(null).deserializeFrom((ByteBuffer) message);
					default: throw new RuntimeException("unknown object type: " + classId);
					}
				}
				// Any form not matched above ends here; a null message fails every instanceof test
				// and also reaches this line.
				throw new RuntimeException("unsupported serialized form '"
					+ message.getClass().getName() + "' for XBUF encoded message");
			default: throw new RuntimeException("unknown encoding type: " + encodingType);
			}
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException)e;
			throw new RuntimeException(e);
		}
	}
}
