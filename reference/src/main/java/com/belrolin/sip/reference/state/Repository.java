package com.belrolin.sip.reference.state;

import com.neeve.rog.IRogContainerNode;

/**
 * State root of the reference service. The handlers read nothing from it, so it holds no fields.
 */
public final class Repository implements IRogContainerNode {
    private Repository() {
    }

    public static Repository create() {
        return new Repository();
    }
}
