package com.belrolin.sip.feed.messages;

import com.neeve.adm.runtime.annotations.AdmGenerated;

/**
 * Has no payload fields, so the message type alone carries the meaning. copy() returns the
 * concrete HistoricalTicksReplayCompleteMessage, and copyInto accepts only that concrete type.
 */
@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public interface IHistoricalTicksReplayCompleteMessage extends com.neeve.rog.IRogNode, com.neeve.rog.IRogMessage, com.neeve.rog.IRogCopyableNode<IHistoricalTicksReplayCompleteMessage> {
    /**
     * Covariant override of copy() to return the directly concrete type.
     *
     * @return The copy of this instance.
     */
     @Override
    HistoricalTicksReplayCompleteMessage copy();

    /**
     * Copies the contents of this instance into the given instance of the concrete type.
     *
     * @param that The object instance to receive the contents of this instance.
     */
    void copyInto(HistoricalTicksReplayCompleteMessage that);

}
