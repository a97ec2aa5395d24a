// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Asks agg to stop generating bars of one symbol at one frequency.
 */
public final class DeactivateStocksOHLCRequestMessage extends RoeMessage {
    public static final short TYPE = 313;
    private static final int SYMBOL = 1;
    private static final int FREQUENCY = 2;
    private static final Field[] FIELDS = {
        field(SYMBOL, "symbol", Kind.STRING),
        enumField(FREQUENCY, "frequency", OHLCFrequency.class, false)
    };

    public DeactivateStocksOHLCRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static DeactivateStocksOHLCRequestMessage create() {
        return new DeactivateStocksOHLCRequestMessage();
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
    public DeactivateStocksOHLCRequestMessage copy() {
        return copyTo(create());
    }

    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public OHLCFrequency getFrequency() {
        return (OHLCFrequency)getEnum(FREQUENCY);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(DeactivateStocksOHLCRequestMessage target) {
            super(target);
        }

        public Serializer symbol(String val) {
            return set(SYMBOL, val);
        }

        public Serializer symbol(XString val) {
            return set(SYMBOL, val);
        }

        public Serializer frequency(OHLCFrequency val) {
            return set(FREQUENCY, val);
        }
    }
}
