/*
 * Defines a message type with no fields, which MessageFactory identifies by type ID 3001; its
 * create(short), create(short, ...) and wrap methods map that ID to this class. Instances come
 * from a static pool through MessageFactory, and the pool reaches the package-private constructor
 * through a method reference.
 */
package com.belrolin.sip.feed.messages;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;

/**
 * The connector finished a historical tick replay.
 */
@AdmFactoryInfo(factoryClass=MessageFactory.class, vfid=MessageFactory.VFID, ofid=MessageFactory.OFID, typeId=MessageFactory.ID_HistoricalTicksReplayCompleteMessage)
public final class HistoricalTicksReplayCompleteMessage extends QuarkEntity<HistoricalTicksReplayCompleteMessage> implements IHistoricalTicksReplayCompleteMessage {
    /**
     * The empty array is passed to the base constructor, so this message declares no fields of its
     * own.
     */
    private static final Field[] FIELDS = {};

    static final class HistoricalTicksReplayCompleteMessagePoolFactoryItemCreateArgument extends CreateArgument {
    }

    static final Pool<HistoricalTicksReplayCompleteMessage> _entityPool = new Pool<HistoricalTicksReplayCompleteMessage>(HistoricalTicksReplayCompleteMessage::new);

    HistoricalTicksReplayCompleteMessage(UUID id) {
        super(MessageFactory.OFID, MessageFactory.VFID, MessageFactory.ID_HistoricalTicksReplayCompleteMessage, id, false, FIELDS);
    }

    public static HistoricalTicksReplayCompleteMessage create() {
        return MessageFactory.createHistoricalTicksReplayCompleteMessage();
    }

    @Override
    public HistoricalTicksReplayCompleteMessage copy() {
        return copyTo(create());
    }

    @Override
    public void copyInto(HistoricalTicksReplayCompleteMessage that) {
        // Unlike copy, which first takes a new target from the pool, this copies onto an instance
        // the caller supplies; both delegate to copyTo.
        copyTo(that);
    }
}
