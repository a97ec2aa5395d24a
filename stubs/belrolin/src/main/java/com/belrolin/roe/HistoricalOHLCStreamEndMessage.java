// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Last message of a historical OHLC stream, with the number of bars sent (-1 on a read failure).
 */
public final class HistoricalOHLCStreamEndMessage extends RoeMessage {
    public static final short TYPE = 506;
    private static final int STREAM_ID = 1;
    private static final int COUNT = 2;
    private static final Field[] FIELDS = {
        field(STREAM_ID, "streamId", Kind.LONG),
        field(COUNT, "count", Kind.INT)
    };

    public HistoricalOHLCStreamEndMessage() {
        super(TYPE, FIELDS);
    }

    public static HistoricalOHLCStreamEndMessage create() {
        return new HistoricalOHLCStreamEndMessage();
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
    public HistoricalOHLCStreamEndMessage copy() {
        return copyTo(create());
    }

    public long getStreamId() {
        return getLong(STREAM_ID);
    }

    public int getCount() {
        return getInt(COUNT);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(HistoricalOHLCStreamEndMessage target) {
            super(target);
        }

        public Serializer streamId(long val) {
            return set(STREAM_ID, val);
        }

        public Serializer count(int val) {
            return set(COUNT, val);
        }
    }
}
