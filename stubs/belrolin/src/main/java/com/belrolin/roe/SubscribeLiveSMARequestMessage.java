// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;
import com.neeve.lang.XStringIterator;

/**
 * Asks agg to stream live updates of symbols at one frequency on its stream bus.
 */
public final class SubscribeLiveSMARequestMessage extends RoeMessage {
    public static final short TYPE = 319;
    private static final int REQUEST_ID = 1;
    private static final int FREQUENCY = 2;
    private static final int SYMBOLS = 3;
    private static final Field[] FIELDS = {
        field(REQUEST_ID, "requestId", Kind.STRING),
        enumField(FREQUENCY, "frequency", OHLCFrequency.class, false),
        list(SYMBOLS, "symbols", Kind.STRING)
    };

    public SubscribeLiveSMARequestMessage() {
        super(TYPE, FIELDS);
    }

    public static SubscribeLiveSMARequestMessage create() {
        return new SubscribeLiveSMARequestMessage();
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
    public SubscribeLiveSMARequestMessage copy() {
        return copyTo(create());
    }

    public String getRequestId() {
        return getString(REQUEST_ID);
    }

    public void setRequestId(String val) {
        set(REQUEST_ID, val);
    }

    public OHLCFrequency getFrequency() {
        return (OHLCFrequency)getEnum(FREQUENCY);
    }

    public XStringIterator getSymbolsIterator() {
        return getStringIterator(SYMBOLS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(SubscribeLiveSMARequestMessage target) {
            super(target);
        }

        public Serializer requestId(String val) {
            return set(REQUEST_ID, val);
        }

        public Serializer requestId(XString val) {
            return set(REQUEST_ID, val);
        }

        public Serializer frequency(OHLCFrequency val) {
            return set(FREQUENCY, val);
        }

        public Serializer symbols(String val) {
            return add(SYMBOLS, val);
        }

        public Serializer symbols(XString val) {
            return add(SYMBOLS, val);
        }
    }
}
