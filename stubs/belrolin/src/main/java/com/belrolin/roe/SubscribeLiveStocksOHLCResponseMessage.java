// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Outcome of a SubscribeLiveStocksOHLCRequestMessage, with its request id (status set on error).
 */
public final class SubscribeLiveStocksOHLCResponseMessage extends RoeMessage {
    public static final short TYPE = 316;
    private static final int REQUEST_ID = 1;
    private static final int STATUS = 2;
    private static final Field[] FIELDS = {
        field(REQUEST_ID, "requestId", Kind.STRING),
        field(STATUS, "status", Kind.STRING)
    };

    public SubscribeLiveStocksOHLCResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static SubscribeLiveStocksOHLCResponseMessage create() {
        return new SubscribeLiveStocksOHLCResponseMessage();
    }

    /** Starts writing this message anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    @Override
    public SubscribeLiveStocksOHLCResponseMessage copy() {
        return copyTo(create());
    }

    public String getRequestId() {
        return getString(REQUEST_ID);
    }

    public void setRequestId(String val) {
        set(REQUEST_ID, val);
    }

    public XString getStatusUnsafe() {
        return getXString(STATUS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(SubscribeLiveStocksOHLCResponseMessage target) {
            super(target);
        }

        public Serializer requestId(String val) {
            return set(REQUEST_ID, val);
        }

        public Serializer requestId(XString val) {
            return set(REQUEST_ID, val);
        }

        public Serializer status(String val) {
            return set(STATUS, val);
        }

        public Serializer status(XString val) {
            return set(STATUS, val);
        }
    }
}
