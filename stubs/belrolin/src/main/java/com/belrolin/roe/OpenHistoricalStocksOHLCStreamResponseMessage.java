// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * The stream id and connection descriptor of an opened stream (or status on error).
 */
public final class OpenHistoricalStocksOHLCStreamResponseMessage extends RoeMessage {
    public static final short TYPE = 257;
    private static final int STREAM_ID = 1;
    private static final int STREAM_CONNECTION_DESCRIPTOR = 2;
    private static final int START_EXPIRY_TIME = 3;
    private static final int STATUS = 4;
    private static final Field[] FIELDS = {
        field(STREAM_ID, "streamId", Kind.LONG),
        field(STREAM_CONNECTION_DESCRIPTOR, "streamConnectionDescriptor", Kind.STRING),
        field(START_EXPIRY_TIME, "startExpiryTime", Kind.INT),
        field(STATUS, "status", Kind.STRING)
    };

    public OpenHistoricalStocksOHLCStreamResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static OpenHistoricalStocksOHLCStreamResponseMessage create() {
        return new OpenHistoricalStocksOHLCStreamResponseMessage();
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
    public OpenHistoricalStocksOHLCStreamResponseMessage copy() {
        return copyTo(create());
    }

    public long getStreamId() {
        return getLong(STREAM_ID);
    }

    public String getStreamConnectionDescriptor() {
        return getString(STREAM_CONNECTION_DESCRIPTOR);
    }

    public int getStartExpiryTime() {
        return getInt(START_EXPIRY_TIME);
    }

    public String getStatus() {
        return getString(STATUS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(OpenHistoricalStocksOHLCStreamResponseMessage target) {
            super(target);
        }

        public Serializer streamId(long val) {
            return set(STREAM_ID, val);
        }

        public Serializer streamConnectionDescriptor(String val) {
            return set(STREAM_CONNECTION_DESCRIPTOR, val);
        }

        public Serializer streamConnectionDescriptor(XString val) {
            return set(STREAM_CONNECTION_DESCRIPTOR, val);
        }

        public Serializer startExpiryTime(int val) {
            return set(START_EXPIRY_TIME, val);
        }

        public Serializer status(String val) {
            return set(STATUS, val);
        }

        public Serializer status(XString val) {
            return set(STATUS, val);
        }
    }
}
