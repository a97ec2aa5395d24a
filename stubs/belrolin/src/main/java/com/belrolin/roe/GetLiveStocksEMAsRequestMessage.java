// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Asks for the EMA points of a symbol at one frequency.
 */
public final class GetLiveStocksEMAsRequestMessage extends RoeMessage {
    public static final short TYPE = 331;
    private static final int SYMBOL = 1;
    private static final int FREQUENCY = 2;
    private static final Field[] FIELDS = {
        field(SYMBOL, "symbol", Kind.STRING),
        enumField(FREQUENCY, "frequency", OHLCFrequency.class, false)
    };

    public GetLiveStocksEMAsRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLiveStocksEMAsRequestMessage create() {
        return new GetLiveStocksEMAsRequestMessage();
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
    public GetLiveStocksEMAsRequestMessage copy() {
        return copyTo(create());
    }

    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public OHLCFrequency getFrequency() {
        return (OHLCFrequency)getEnum(FREQUENCY);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLiveStocksEMAsRequestMessage target) {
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
