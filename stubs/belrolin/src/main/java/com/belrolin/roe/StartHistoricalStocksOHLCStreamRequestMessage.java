// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Sent by a client to a streamer to start an opened stream at a rate (messages per second, 0 = unpaced).
 */
public final class StartHistoricalStocksOHLCStreamRequestMessage extends RoeMessage {
    public static final short TYPE = 225;
    private static final int STREAM_ID = 1;
    private static final int RATE = 2;
    private static final Field[] FIELDS = {
        field(STREAM_ID, "streamId", Kind.LONG),
        field(RATE, "rate", Kind.INT)
    };

    public StartHistoricalStocksOHLCStreamRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static StartHistoricalStocksOHLCStreamRequestMessage create() {
        return new StartHistoricalStocksOHLCStreamRequestMessage();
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
    public StartHistoricalStocksOHLCStreamRequestMessage copy() {
        return copyTo(create());
    }

    public long getStreamId() {
        return getLong(STREAM_ID);
    }

    public void setStreamId(long val) {
        set(STREAM_ID, val);
    }

    public int getRate() {
        return getInt(RATE);
    }

    public void setRate(int val) {
        set(RATE, val);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StartHistoricalStocksOHLCStreamRequestMessage target) {
            super(target);
        }
    }
}
