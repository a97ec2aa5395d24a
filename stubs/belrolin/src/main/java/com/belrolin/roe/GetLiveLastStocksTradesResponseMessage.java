// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.io.IOBuffer;

/**
 * The last trades found, with one halted byte per trade.
 */
public final class GetLiveLastStocksTradesResponseMessage extends RoeMessage {
    public static final short TYPE = 116;
    private static final int TRADES = 1;
    private static final int HALTED = 2;
    private static final Field[] FIELDS = {
        entity(TRADES, "trades", StocksTradeFieldsWithSymbol.class, true),
        field(HALTED, "halted", Kind.BYTES)
    };

    public GetLiveLastStocksTradesResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLiveLastStocksTradesResponseMessage create() {
        return new GetLiveLastStocksTradesResponseMessage();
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
    public GetLiveLastStocksTradesResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLiveLastStocksTradesResponseMessage target) {
            super(target);
        }

        /** Appends one encoded StocksTradeFieldsWithSymbol. */
        public Serializer trades(StocksTradeFieldsWithSymbol.Deserializer val) {
            return add(TRADES, val.bytes());
        }

        /** Sets the halted flags, one byte per trades element. */
        public Serializer halted(IOBuffer buffer, int offset, int len) {
            return set(HALTED, bytesOf(buffer, offset, len));
        }
    }
}
