// Stand-in for the maker's generated message runtime (not the real library): base of every roe message.
package com.belrolin.roe;

import com.neeve.rog.IRogMessage;

/**
 * A roe message: a RoeObject with a message type id that buses, logs and the MessageFactory use.
 */
public abstract class RoeMessage extends RoeObject implements IRogMessage {
    private final short _type;

    protected RoeMessage(short type, Field[] fields) {
        super(fields);
        _type = type;
    }

    @Override
    public final short getMessageType() {
        return _type;
    }

    /** Concrete messages narrow this to their own type. */
    @Override
    public abstract RoeMessage copy();
}
