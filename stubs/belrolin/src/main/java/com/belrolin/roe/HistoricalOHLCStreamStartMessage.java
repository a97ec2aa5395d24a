// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * First message of a historical OHLC stream.
 */
public final class HistoricalOHLCStreamStartMessage extends RoeMessage {
    public static final short TYPE = 503;
    private static final int STREAM_ID = 1;
    private static final Field[] FIELDS = {
        field(STREAM_ID, "streamId", Kind.LONG)
    };

    public HistoricalOHLCStreamStartMessage() {
        super(TYPE, FIELDS);
    }

    public static HistoricalOHLCStreamStartMessage create() {
        return new HistoricalOHLCStreamStartMessage();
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
    public HistoricalOHLCStreamStartMessage copy() {
        return copyTo(create());
    }

    public long getStreamId() {
        return getLong(STREAM_ID);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(HistoricalOHLCStreamStartMessage target) {
            super(target);
        }

        public Serializer streamId(long val) {
            return set(STREAM_ID, val);
        }
    }
}
