// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * A historical OHLC stream failed.
 */
public final class HistoricalOHLCStreamErrorMessage extends RoeMessage {
    public static final short TYPE = 507;
    private static final int STREAM_ID = 1;
    private static final int ERROR = 2;
    private static final Field[] FIELDS = {
        field(STREAM_ID, "streamId", Kind.LONG),
        field(ERROR, "error", Kind.STRING)
    };

    public HistoricalOHLCStreamErrorMessage() {
        super(TYPE, FIELDS);
    }

    public static HistoricalOHLCStreamErrorMessage create() {
        return new HistoricalOHLCStreamErrorMessage();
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
    public HistoricalOHLCStreamErrorMessage copy() {
        return copyTo(create());
    }

    public long getStreamId() {
        return getLong(STREAM_ID);
    }

    public String getError() {
        return getString(ERROR);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(HistoricalOHLCStreamErrorMessage target) {
            super(target);
        }

        public Serializer streamId(long val) {
            return set(STREAM_ID, val);
        }

        public Serializer error(String val) {
            return set(ERROR, val);
        }

        public Serializer error(XString val) {
            return set(ERROR, val);
        }
    }
}
