// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks the history service to index new OHLC logs of a frequency and load them.
 */
public final class IndexOHLCHistoryRequestMessage extends RoeMessage {
    public static final short TYPE = 248;
    private static final int FREQUENCY = 1;
    private static final Field[] FIELDS = {
        enumField(FREQUENCY, "frequency", OHLCFrequency.class, false)
    };

    public IndexOHLCHistoryRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static IndexOHLCHistoryRequestMessage create() {
        return new IndexOHLCHistoryRequestMessage();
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
    public IndexOHLCHistoryRequestMessage copy() {
        return copyTo(create());
    }

    public OHLCFrequency getFrequency() {
        return (OHLCFrequency)getEnum(FREQUENCY);
    }

    public void setFrequency(OHLCFrequency val) {
        set(FREQUENCY, val);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(IndexOHLCHistoryRequestMessage target) {
            super(target);
        }
    }
}
