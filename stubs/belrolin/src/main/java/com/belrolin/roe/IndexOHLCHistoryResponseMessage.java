// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of indexing OHLC logs (status set on error).
 */
public final class IndexOHLCHistoryResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 249;

    public IndexOHLCHistoryResponseMessage() {
        super(TYPE);
    }

    public static IndexOHLCHistoryResponseMessage create() {
        return new IndexOHLCHistoryResponseMessage();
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
    public IndexOHLCHistoryResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(IndexOHLCHistoryResponseMessage target) {
            super(target);
        }
    }
}
