/*
 * Builds and decodes the feed's message objects from a numeric type ID, for both the object store
 * and the messaging layer, since the class implements IStoreObjectFactory and MessageViewFactory.
 * Every path funnels through one per-type create method that draws an instance from that type's
 * _entityPool using a per-thread argument object. So the store create, the view create, wrap and
 * the JSON helpers all hand back pooled objects. The store path and wrap then fill the instance
 * from serialized input, switching first on encoding and then on type ID, and throw
 * RuntimeException for anything unmatched. A shared Jackson mapper is configured once when the
 * class loads.
 */
package com.belrolin.sip.feed.messages;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.config.Config;
import com.neeve.ods.IStoreObject;
import com.neeve.ods.IStoreObjectFactory;
import com.neeve.pkt.PktPacket;
import com.neeve.sma.MessageView;
import com.neeve.sma.MessageViewFactory;

/**
 * Holds no instance state, so every instance behaves alike. The store side is served by getOfid
 * and create(short, UUID, EncodingType, PktPacket), and the messaging side by getVfid,
 * create(short) and wrap.
 */
@AdmGenerated(encoding="quark",compatLevel="5.0.0",admVersion="nvx-rumi-adm v4.0 (build 630)",date="6/29/26, 6:01 AM",buildInfo="belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public final class MessageFactory implements IStoreObjectFactory, MessageViewFactory {
  /**
   * OFID is what getOfid returns and VFID is what getVfid returns; all three factory constants
   * hold the same value.
   */
  public final static short OFID = -2101;
  public final static short VFID = -2101;
  public final static short TFID = -2101;
  /**
   * These IDs are also the case labels in create(short, ...), create(short) and wrap.
   */
  public final static short ID_PolygonConditionsMessage = 1;
  public final static short ID_PolygonCondition = 5001;
  public final static short ID_PolygonTradeMessage = 3;
  public final static short ID_BounceFeedMessage = 3000;
  public final static short ID_PolygonQuoteMessage = 2;
  public final static short ID_HistoricalTicksReplayCompleteMessage = 3001;
  public final static short ID_ConnectorClockTickMessage = 4;
  
  /**
   * Package-private, so other classes in this package can reach it; it is built once per class
   * load and shared by every thread and message type.
   */
  final static ObjectMapper mapper = new ObjectMapper();
  
  // JSON mapping relies on annotations only; no auto-detection of properties
  static {
    // With getter, field, setter and creator detection switched off, a member takes part in JSON
    // only if it is annotated. USE_GETTERS_AS_SETTERS lets a collection or map getter be filled in
    // place while reading. Unknown JSON properties are skipped, and unrecognised enum strings read
    // as null instead of failing. A bean with no annotated properties serializes as empty rather
    // than throwing. Indentation follows the nv.indent.json config value, which is false when
    // unset.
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
          .configure(SerializationFeature.INDENT_OUTPUT, Config.getValue("nv.indent.json", false));
  }
  
  /**
   * Ignores props and returns a fresh factory on every call, which costs nothing because the
   * factory holds no instance state.
   */
  public static final MessageFactory create(java.util.Properties props) {
    return new MessageFactory();
  }
  
  /**
   * Takes an instance from the pool for the given id. The calling thread's reusable argument is
   * initialised with id and passed to the pool lookup. Only when the argument's wasCreated flag
   * reads false afterwards does the returned object get undispose(id); otherwise that step is
   * skipped. A null id is passed unchanged to both init and undispose.
   */
  public final static PolygonConditionsMessage createPolygonConditionsMessage(com.eaio.uuid.UUID id) {
    // The argument comes from a ThreadLocal, so each thread reuses its own object. Concurrent
    // callers therefore cannot overwrite each other's id or flag between init and the flag check.
    final PolygonConditionsMessage.PolygonConditionsMessagePoolFactoryItemCreateArgument arg = _polygonConditionsMessagePoolGetArgument.get();
    final PolygonConditionsMessage val = PolygonConditionsMessage._entityPool.get(arg.init(id));
    if (!arg.wasCreated) 
      val.undispose(id);
    return val;
  }
  /**
   * One argument object per thread, built lazily by initialValue the first time that thread asks
   * and then reused for every later call on the thread.
   */
  private final static ThreadLocal<PolygonConditionsMessage.PolygonConditionsMessagePoolFactoryItemCreateArgument> _polygonConditionsMessagePoolGetArgument =  new ThreadLocal<PolygonConditionsMessage.PolygonConditionsMessagePoolFactoryItemCreateArgument>() {
    protected final PolygonConditionsMessage.PolygonConditionsMessagePoolFactoryItemCreateArgument initialValue() {
      return new PolygonConditionsMessage.PolygonConditionsMessagePoolFactoryItemCreateArgument();
    }
  };
  
  /**
   * Convenience form with a null id; create(short), wrap and the JSON helpers all go through this
   * null-id path.
   */
  public final static PolygonConditionsMessage createPolygonConditionsMessage() {
    return MessageFactory.createPolygonConditionsMessage(null);
  }
  
  /**
   * Draws a pooled instance first and then returns whatever deserializeFromJson gives back. Any
   * parsing failure therefore happens after the pooled instance has already been handed out.
   */
  public final static PolygonConditionsMessage createPolygonConditionsMessageFromJson(String json) {
    return MessageFactory.createPolygonConditionsMessage().deserializeFromJson(json);
  }
  
  /**
   * Same as the JSON form, but the pooled instance is filled through deserializeFromRawJson.
   */
  public final static PolygonConditionsMessage createPolygonConditionsMessageFromRawJson(String json) {
    return MessageFactory.createPolygonConditionsMessage().deserializeFromRawJson(json);
  }
  
  /**
   * Same pool lookup and undispose rule as createPolygonConditionsMessage(UUID), against
   * PolygonTradeMessage's own pool and per-thread argument.
   */
  public final static PolygonTradeMessage createPolygonTradeMessage(com.eaio.uuid.UUID id) {
    final PolygonTradeMessage.PolygonTradeMessagePoolFactoryItemCreateArgument arg = _polygonTradeMessagePoolGetArgument.get();
    final PolygonTradeMessage val = PolygonTradeMessage._entityPool.get(arg.init(id));
    if (!arg.wasCreated) 
      val.undispose(id);
    return val;
  }
  private final static ThreadLocal<PolygonTradeMessage.PolygonTradeMessagePoolFactoryItemCreateArgument> _polygonTradeMessagePoolGetArgument =  new ThreadLocal<PolygonTradeMessage.PolygonTradeMessagePoolFactoryItemCreateArgument>() {
    protected final PolygonTradeMessage.PolygonTradeMessagePoolFactoryItemCreateArgument initialValue() {
      return new PolygonTradeMessage.PolygonTradeMessagePoolFactoryItemCreateArgument();
    }
  };
  
  public final static PolygonTradeMessage createPolygonTradeMessage() {
    return MessageFactory.createPolygonTradeMessage(null);
  }
  
  public final static PolygonTradeMessage createPolygonTradeMessageFromJson(String json) {
    return MessageFactory.createPolygonTradeMessage().deserializeFromJson(json);
  }
  
  public final static PolygonTradeMessage createPolygonTradeMessageFromRawJson(String json) {
    return MessageFactory.createPolygonTradeMessage().deserializeFromRawJson(json);
  }
  
  /**
   * Same pool lookup and undispose rule, against BounceFeedMessage's pool and its own per-thread
   * argument.
   */
  public final static BounceFeedMessage createBounceFeedMessage(com.eaio.uuid.UUID id) {
    final BounceFeedMessage.BounceFeedMessagePoolFactoryItemCreateArgument arg = _bounceFeedMessagePoolGetArgument.get();
    final BounceFeedMessage val = BounceFeedMessage._entityPool.get(arg.init(id));
    if (!arg.wasCreated) 
      val.undispose(id);
    return val;
  }
  private final static ThreadLocal<BounceFeedMessage.BounceFeedMessagePoolFactoryItemCreateArgument> _bounceFeedMessagePoolGetArgument =  new ThreadLocal<BounceFeedMessage.BounceFeedMessagePoolFactoryItemCreateArgument>() {
    protected final BounceFeedMessage.BounceFeedMessagePoolFactoryItemCreateArgument initialValue() {
      return new BounceFeedMessage.BounceFeedMessagePoolFactoryItemCreateArgument();
    }
  };
  
  public final static BounceFeedMessage createBounceFeedMessage() {
    return MessageFactory.createBounceFeedMessage(null);
  }
  
  public final static BounceFeedMessage createBounceFeedMessageFromJson(String json) {
    return MessageFactory.createBounceFeedMessage().deserializeFromJson(json);
  }
  
  public final static BounceFeedMessage createBounceFeedMessageFromRawJson(String json) {
    return MessageFactory.createBounceFeedMessage().deserializeFromRawJson(json);
  }
  
  /**
   * Same pool lookup and undispose rule, against PolygonQuoteMessage's pool and its own per-thread
   * argument.
   */
  public final static PolygonQuoteMessage createPolygonQuoteMessage(com.eaio.uuid.UUID id) {
    final PolygonQuoteMessage.PolygonQuoteMessagePoolFactoryItemCreateArgument arg = _polygonQuoteMessagePoolGetArgument.get();
    final PolygonQuoteMessage val = PolygonQuoteMessage._entityPool.get(arg.init(id));
    if (!arg.wasCreated) 
      val.undispose(id);
    return val;
  }
  private final static ThreadLocal<PolygonQuoteMessage.PolygonQuoteMessagePoolFactoryItemCreateArgument> _polygonQuoteMessagePoolGetArgument =  new ThreadLocal<PolygonQuoteMessage.PolygonQuoteMessagePoolFactoryItemCreateArgument>() {
    protected final PolygonQuoteMessage.PolygonQuoteMessagePoolFactoryItemCreateArgument initialValue() {
      return new PolygonQuoteMessage.PolygonQuoteMessagePoolFactoryItemCreateArgument();
    }
  };
  
  public final static PolygonQuoteMessage createPolygonQuoteMessage() {
    return MessageFactory.createPolygonQuoteMessage(null);
  }
  
  public final static PolygonQuoteMessage createPolygonQuoteMessageFromJson(String json) {
    return MessageFactory.createPolygonQuoteMessage().deserializeFromJson(json);
  }
  
  public final static PolygonQuoteMessage createPolygonQuoteMessageFromRawJson(String json) {
    return MessageFactory.createPolygonQuoteMessage().deserializeFromRawJson(json);
  }
  
  /**
   * Same pool lookup and undispose rule, against HistoricalTicksReplayCompleteMessage's pool and
   * its own per-thread argument.
   */
  public final static HistoricalTicksReplayCompleteMessage createHistoricalTicksReplayCompleteMessage(com.eaio.uuid.UUID id) {
    final HistoricalTicksReplayCompleteMessage.HistoricalTicksReplayCompleteMessagePoolFactoryItemCreateArgument arg = _historicalTicksReplayCompleteMessagePoolGetArgument.get();
    final HistoricalTicksReplayCompleteMessage val = HistoricalTicksReplayCompleteMessage._entityPool.get(arg.init(id));
    if (!arg.wasCreated) 
      val.undispose(id);
    return val;
  }
  private final static ThreadLocal<HistoricalTicksReplayCompleteMessage.HistoricalTicksReplayCompleteMessagePoolFactoryItemCreateArgument> _historicalTicksReplayCompleteMessagePoolGetArgument =  new ThreadLocal<HistoricalTicksReplayCompleteMessage.HistoricalTicksReplayCompleteMessagePoolFactoryItemCreateArgument>() {
    protected final HistoricalTicksReplayCompleteMessage.HistoricalTicksReplayCompleteMessagePoolFactoryItemCreateArgument initialValue() {
      return new HistoricalTicksReplayCompleteMessage.HistoricalTicksReplayCompleteMessagePoolFactoryItemCreateArgument();
    }
  };
  
  public final static HistoricalTicksReplayCompleteMessage createHistoricalTicksReplayCompleteMessage() {
    return MessageFactory.createHistoricalTicksReplayCompleteMessage(null);
  }
  
  public final static HistoricalTicksReplayCompleteMessage createHistoricalTicksReplayCompleteMessageFromJson(String json) {
    return MessageFactory.createHistoricalTicksReplayCompleteMessage().deserializeFromJson(json);
  }
  
  public final static HistoricalTicksReplayCompleteMessage createHistoricalTicksReplayCompleteMessageFromRawJson(String json) {
    return MessageFactory.createHistoricalTicksReplayCompleteMessage().deserializeFromRawJson(json);
  }
  
  /**
   * Same pool lookup and undispose rule, against ConnectorClockTickMessage's pool and its own
   * per-thread argument.
   */
  public final static ConnectorClockTickMessage createConnectorClockTickMessage(com.eaio.uuid.UUID id) {
    final ConnectorClockTickMessage.ConnectorClockTickMessagePoolFactoryItemCreateArgument arg = _connectorClockTickMessagePoolGetArgument.get();
    final ConnectorClockTickMessage val = ConnectorClockTickMessage._entityPool.get(arg.init(id));
    if (!arg.wasCreated) 
      val.undispose(id);
    return val;
  }
  private final static ThreadLocal<ConnectorClockTickMessage.ConnectorClockTickMessagePoolFactoryItemCreateArgument> _connectorClockTickMessagePoolGetArgument =  new ThreadLocal<ConnectorClockTickMessage.ConnectorClockTickMessagePoolFactoryItemCreateArgument>() {
    protected final ConnectorClockTickMessage.ConnectorClockTickMessagePoolFactoryItemCreateArgument initialValue() {
      return new ConnectorClockTickMessage.ConnectorClockTickMessagePoolFactoryItemCreateArgument();
    }
  };
  
  public final static ConnectorClockTickMessage createConnectorClockTickMessage() {
    return MessageFactory.createConnectorClockTickMessage(null);
  }
  
  public final static ConnectorClockTickMessage createConnectorClockTickMessageFromJson(String json) {
    return MessageFactory.createConnectorClockTickMessage().deserializeFromJson(json);
  }
  
  public final static ConnectorClockTickMessage createConnectorClockTickMessageFromRawJson(String json) {
    return MessageFactory.createConnectorClockTickMessage().deserializeFromRawJson(json);
  }
  
  /**
   * Store-side factory ID, answered from the OFID constant.
   */
  public final short getOfid() {
    return OFID;
  }
  
  /**
   * Store-side decoding: draws a pooled instance for type with the caller's id and fills it from
   * packet via deserialize. Only the Quark encoding is handled. For example, type 3 with Quark
   * yields a PolygonTradeMessage read from packet, while type 3 with any other encoding throws
   * "unknown encoding type".
   */
  public final IStoreObject create(short type, com.eaio.uuid.UUID id, IStoreObject.EncodingType encodingType, com.neeve.pkt.PktPacket packet) {
    try {
      // A null encodingType makes this enum switch throw NullPointerException, which the catch
      // below rethrows unchanged.
      switch(encodingType) {
        case Quark:
          switch(type) {
            case ID_PolygonConditionsMessage:
               return createPolygonConditionsMessage(id).deserialize(packet);
            case ID_PolygonQuoteMessage:
               return createPolygonQuoteMessage(id).deserialize(packet);
            case ID_PolygonTradeMessage:
               return createPolygonTradeMessage(id).deserialize(packet);
            case ID_ConnectorClockTickMessage:
               return createConnectorClockTickMessage(id).deserialize(packet);
            case ID_BounceFeedMessage:
               return createBounceFeedMessage(id).deserialize(packet);
            case ID_HistoricalTicksReplayCompleteMessage:
               return createHistoricalTicksReplayCompleteMessage(id).deserialize(packet);
            // Unmatched types throw before any pool lookup, so no instance is drawn for them.
            default:
               throw new RuntimeException("unknown object type: " + type);
          } // switch
        // Reached only for encodings other than Quark. The Quark branch never falls through to
        // here, because every inner case returns or throws.
        default:
          throw new RuntimeException("unknown encoding type: " + encodingType);
      } // switch
    } catch (Exception e) {
      // RuntimeExceptions, including the ones thrown above, pass through with their own type and
      // message. Checked exceptions from deserialize are wrapped, so the method needs no throws
      // clause.
      if (e instanceof RuntimeException) throw (RuntimeException) e;
      else throw new RuntimeException(e);
    }
  }
  
  /**
   * Messaging-side factory ID, answered from the VFID constant.
   */
  public final short getVfid() {
    return VFID;
  }
  
  /**
   * Messaging-side creation of an empty message: returns a pooled instance with a null id that is
   * not filled from any data.
   */
  public final MessageView create(short type) {
    try {
      switch(type) {
        case ID_PolygonConditionsMessage:
           return createPolygonConditionsMessage();
        case ID_PolygonQuoteMessage:
           return createPolygonQuoteMessage();
        case ID_PolygonTradeMessage:
           return createPolygonTradeMessage();
        case ID_ConnectorClockTickMessage:
           return createConnectorClockTickMessage();
        case ID_BounceFeedMessage:
           return createBounceFeedMessage();
        case ID_HistoricalTicksReplayCompleteMessage:
           return createHistoricalTicksReplayCompleteMessage();
        default:
           // Unknown types throw before any pool lookup, so no instance is drawn.
           throw new RuntimeException("unknown messsage type: " + type);
      }
    } catch (Exception e) {
      // Same rule as the store create: runtime exceptions are rethrown as they are, and checked
      // ones are wrapped.
      if (e instanceof RuntimeException) throw (RuntimeException) e;
      else throw new RuntimeException(e);
    }
  }
  
  /**
   * Wraps serialized input in a pooled message view of the given type. Only encodingType 6 is
   * handled. Within that branch, the runtime class of message picks the reader, and then the type
   * ID picks the message class. Every path passes a null id to the pool lookup.
   */
  public final MessageView wrap(short type, int encodingType, Object message) {
    try {
      switch(encodingType) {
        case 6:
        {
          // The instanceof checks run in this order and the first match wins. An object that is an
          // instance of more than one of these classes is read by the earliest matching branch.
          if (message instanceof com.neeve.io.IONativePacket) {
             switch(type) {
              case ID_PolygonConditionsMessage:
                    // The native packet's addr, offset and length are handed straight to
                    // deserializeFrom, so the view reads that address range.
                    return createPolygonConditionsMessage(null).deserializeFrom(((com.neeve.io.IONativePacket)message).addr, ((com.neeve.io.IONativePacket)message).offset, ((com.neeve.io.IONativePacket)message).length);
              case ID_PolygonQuoteMessage:
                    return createPolygonQuoteMessage(null).deserializeFrom(((com.neeve.io.IONativePacket)message).addr, ((com.neeve.io.IONativePacket)message).offset, ((com.neeve.io.IONativePacket)message).length);
              case ID_PolygonTradeMessage:
                    return createPolygonTradeMessage(null).deserializeFrom(((com.neeve.io.IONativePacket)message).addr, ((com.neeve.io.IONativePacket)message).offset, ((com.neeve.io.IONativePacket)message).length);
              case ID_ConnectorClockTickMessage:
                    return createConnectorClockTickMessage(null).deserializeFrom(((com.neeve.io.IONativePacket)message).addr, ((com.neeve.io.IONativePacket)message).offset, ((com.neeve.io.IONativePacket)message).length);
              case ID_BounceFeedMessage:
                    return createBounceFeedMessage(null).deserializeFrom(((com.neeve.io.IONativePacket)message).addr, ((com.neeve.io.IONativePacket)message).offset, ((com.neeve.io.IONativePacket)message).length);
              case ID_HistoricalTicksReplayCompleteMessage:
                    return createHistoricalTicksReplayCompleteMessage(null).deserializeFrom(((com.neeve.io.IONativePacket)message).addr, ((com.neeve.io.IONativePacket)message).offset, ((com.neeve.io.IONativePacket)message).length);
              default:
                  throw new RuntimeException("unknown message type: " + type);
            } // switch
          } else if (message instanceof com.neeve.io.IOBufferPacket) { // if (message...
             switch(type) {
              case ID_PolygonConditionsMessage:
                    // Reads the packet's backing buf starting at its offset, for its length in
                    // bytes.
                    return createPolygonConditionsMessage(null).deserializeFrom(((com.neeve.io.IOBufferPacket)message).buf, ((com.neeve.io.IOBufferPacket)message).offset, ((com.neeve.io.IOBufferPacket)message).length);
              case ID_PolygonQuoteMessage:
                    return createPolygonQuoteMessage(null).deserializeFrom(((com.neeve.io.IOBufferPacket)message).buf, ((com.neeve.io.IOBufferPacket)message).offset, ((com.neeve.io.IOBufferPacket)message).length);
              case ID_PolygonTradeMessage:
                    return createPolygonTradeMessage(null).deserializeFrom(((com.neeve.io.IOBufferPacket)message).buf, ((com.neeve.io.IOBufferPacket)message).offset, ((com.neeve.io.IOBufferPacket)message).length);
              case ID_ConnectorClockTickMessage:
                    return createConnectorClockTickMessage(null).deserializeFrom(((com.neeve.io.IOBufferPacket)message).buf, ((com.neeve.io.IOBufferPacket)message).offset, ((com.neeve.io.IOBufferPacket)message).length);
              case ID_BounceFeedMessage:
                    return createBounceFeedMessage(null).deserializeFrom(((com.neeve.io.IOBufferPacket)message).buf, ((com.neeve.io.IOBufferPacket)message).offset, ((com.neeve.io.IOBufferPacket)message).length);
              case ID_HistoricalTicksReplayCompleteMessage:
                    return createHistoricalTicksReplayCompleteMessage(null).deserializeFrom(((com.neeve.io.IOBufferPacket)message).buf, ((com.neeve.io.IOBufferPacket)message).offset, ((com.neeve.io.IOBufferPacket)message).length);
              default:
                  throw new RuntimeException("unknown message type: " + type);
            } // switch
          } else if (message instanceof PktPacket) { // if (message...
            switch(type) {
              case ID_PolygonConditionsMessage:
                  // A PktPacket goes whole to the deserializeFrom(PktPacket) overload.
                  return createPolygonConditionsMessage(null).deserializeFrom((PktPacket) message);
              case ID_PolygonQuoteMessage:
                  return createPolygonQuoteMessage(null).deserializeFrom((PktPacket) message);
              case ID_PolygonTradeMessage:
                  return createPolygonTradeMessage(null).deserializeFrom((PktPacket) message);
              case ID_ConnectorClockTickMessage:
                  return createConnectorClockTickMessage(null).deserializeFrom((PktPacket) message);
              case ID_BounceFeedMessage:
                  return createBounceFeedMessage(null).deserializeFrom((PktPacket) message);
              case ID_HistoricalTicksReplayCompleteMessage:
                  return createHistoricalTicksReplayCompleteMessage(null).deserializeFrom((PktPacket) message);
              default:
                  throw new RuntimeException("unknown message type: " + type);
            } // switch
          } else if (message instanceof byte[]) { // else if (message...
            switch(type) {
              case ID_PolygonConditionsMessage:
                  // A raw array is always read in full; for example, a 40-byte array becomes
                  // deserializeFrom(array, 0, 40).
                  return createPolygonConditionsMessage(null).deserializeFrom((byte[]) message, 0, ((byte[]) message).length);
              case ID_PolygonQuoteMessage:
                  return createPolygonQuoteMessage(null).deserializeFrom((byte[]) message, 0, ((byte[]) message).length);
              case ID_PolygonTradeMessage:
                  return createPolygonTradeMessage(null).deserializeFrom((byte[]) message, 0, ((byte[]) message).length);
              case ID_ConnectorClockTickMessage:
                  return createConnectorClockTickMessage(null).deserializeFrom((byte[]) message, 0, ((byte[]) message).length);
              case ID_BounceFeedMessage:
                  return createBounceFeedMessage(null).deserializeFrom((byte[]) message, 0, ((byte[]) message).length);
              case ID_HistoricalTicksReplayCompleteMessage:
                  return createHistoricalTicksReplayCompleteMessage(null).deserializeFrom((byte[]) message, 0, ((byte[]) message).length);
              default:
                  throw new RuntimeException("unknown object type: " + type);
            } // switch
          } else if (message instanceof java.nio.ByteBuffer) { // else if (message...
            switch(type) {
              case ID_PolygonConditionsMessage:
                  // A ByteBuffer is handed over as it is, with no offset or length supplied by
                  // this code.
                  return createPolygonConditionsMessage(null).deserializeFrom(((java.nio.ByteBuffer) message));
              case ID_PolygonQuoteMessage:
                  return createPolygonQuoteMessage(null).deserializeFrom(((java.nio.ByteBuffer) message));
              case ID_PolygonTradeMessage:
                  return createPolygonTradeMessage(null).deserializeFrom(((java.nio.ByteBuffer) message));
              case ID_ConnectorClockTickMessage:
                  return createConnectorClockTickMessage(null).deserializeFrom(((java.nio.ByteBuffer) message));
              case ID_BounceFeedMessage:
                  return createBounceFeedMessage(null).deserializeFrom(((java.nio.ByteBuffer) message));
              case ID_HistoricalTicksReplayCompleteMessage:
                  return createHistoricalTicksReplayCompleteMessage(null).deserializeFrom(((java.nio.ByteBuffer) message));
              default:
                  throw new RuntimeException("unknown object type: " + type);
            } // switch
          } else { // else if (message...
            // Any other class throws, with its class name in the message. A null message also ends
            // up here, because instanceof is false for null. getClass() then throws
            // NullPointerException, which passes through the catch unchanged.
            throw new RuntimeException("unsupported serialized form '" + message.getClass().getName() + "' for XBUF encoded message");
          }
        }
        // Encodings other than 6 throw here. The block for 6 always returns or throws, so it never
        // falls through into this default.
        default:
           throw new RuntimeException("unknown encoding type: " + encodingType);
      } // switch
    } catch (Exception e) {
      // Runtime exceptions keep their type and message; checked exceptions from deserializeFrom
      // are wrapped in a RuntimeException.
      if (e instanceof RuntimeException) throw (RuntimeException) e;
      else throw new RuntimeException(e);
    }
  }
  
} // class MessageFactory
