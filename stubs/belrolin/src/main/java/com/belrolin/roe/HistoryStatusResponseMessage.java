// Stand-in for the maker's generated roe messages (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * A history service reply that carries only a status (set on error); the replies to starting and
 * cancelling fetches and to indexing differ only in type.
 */
public abstract class HistoryStatusResponseMessage extends RoeMessage {
    private static final int STATUS = 1;
    private static final Field[] FIELDS = {
        field(STATUS, "status", Kind.STRING)
    };

    HistoryStatusResponseMessage(short type) {
        super(type, FIELDS);
    }

    public String getStatus() {
        return getString(STATUS);
    }

    public abstract static class Serializer<S extends Serializer<S>> extends RoeSerializer<S> {
        Serializer(HistoryStatusResponseMessage target) {
            super(target);
        }

        public S status(String val) {
            return set(STATUS, val);
        }

        public S status(XString val) {
            return set(STATUS, val);
        }
    }
}
