/*
 * Defines a message type with no fields, which MessageFactory identifies by type ID 3000.
 * Instances are taken from a static pool through MessageFactory, so both create and copy hand out
 * pooled objects.
 */
package com.belrolin.sip.feed.messages;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;

/**
 * Asks the connector to reconnect its feed.
 */
@AdmFactoryInfo(factoryClass=MessageFactory.class, vfid=MessageFactory.VFID, ofid=MessageFactory.OFID, typeId=MessageFactory.ID_BounceFeedMessage)
public final class BounceFeedMessage extends QuarkEntity<BounceFeedMessage> implements IBounceFeedMessage {
    private static final Field[] FIELDS = {};

    static final class BounceFeedMessagePoolFactoryItemCreateArgument extends CreateArgument {
    }

    /**
     * The pool builds new instances through the UUID constructor.
     * MessageFactory.createBounceFeedMessage takes from this pool and undisposes reused instances
     * with the requested id.
     */
    static final Pool<BounceFeedMessage> _entityPool = new Pool<BounceFeedMessage>(BounceFeedMessage::new);

    BounceFeedMessage(UUID id) {
        super(MessageFactory.OFID, MessageFactory.VFID, MessageFactory.ID_BounceFeedMessage, id, false, FIELDS);
    }

    public static BounceFeedMessage create() {
        return MessageFactory.createBounceFeedMessage();
    }

    @Override
    public BounceFeedMessage copy() {
        // The target comes from the pool through create(), so the copy is another pooled instance
        // that started with a null id.
        return copyTo(create());
    }

    @Override
    public void copyInto(BounceFeedMessage that) {
        copyTo(that);
    }
}
