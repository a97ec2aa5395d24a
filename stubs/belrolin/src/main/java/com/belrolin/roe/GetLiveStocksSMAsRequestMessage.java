// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Asks for the SMA points of a symbol at one frequency.
 */
public final class GetLiveStocksSMAsRequestMessage extends RoeMessage {
    public static final short TYPE = 329;
    private static final int SYMBOL = 1;
    private static final int FREQUENCY = 2;
    private static final Field[] FIELDS = {
        field(SYMBOL, "symbol", Kind.STRING),
        enumField(FREQUENCY, "frequency", OHLCFrequency.class, false)
    };

    public GetLiveStocksSMAsRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLiveStocksSMAsRequestMessage create() {
        return new GetLiveStocksSMAsRequestMessage();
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
    public GetLiveStocksSMAsRequestMessage copy() {
        return copyTo(create());
    }

    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public OHLCFrequency getFrequency() {
        return (OHLCFrequency)getEnum(FREQUENCY);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLiveStocksSMAsRequestMessage target) {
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
