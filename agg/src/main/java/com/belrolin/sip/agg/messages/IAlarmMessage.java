/*
 * Alarm-message node contract that adds copies typed as the concrete AlarmMessage, either as a new
 * instance or written into an existing one.
 */
package com.belrolin.sip.agg.messages;

import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.rog.IRogCopyableNode;
import com.neeve.rog.IRogMessage;
import com.neeve.rog.IRogNode;

@AdmGenerated(
    compatLevel="5.0.0",
    admVersion="nvx-rumi-adm v4.0 (build 630)",
    date="6/29/26, 6:01 AM",
    buildInfo="belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)"
)
public interface IAlarmMessage extends IRogNode, IRogMessage, IRogCopyableNode<IAlarmMessage>
{
    /**
     * Narrows the inherited copy result to AlarmMessage, so callers need no cast.
     */
    @Override
    public AlarmMessage copy();

    public void copyInto(AlarmMessage message);
}
