// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.io.IOBuffer;

/**
 * The top-of-book quotes found, with one halted byte per quote.
 */
public final class GetLiveTopOfBookStocksQuotesResponseMessage extends RoeMessage {
    public static final short TYPE = 114;
    private static final int QUOTES = 1;
    private static final int HALTED = 2;
    private static final Field[] FIELDS = {
        entity(QUOTES, "quotes", StocksQuoteFieldsWithSymbol.class, true),
        field(HALTED, "halted", Kind.BYTES)
    };

    public GetLiveTopOfBookStocksQuotesResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLiveTopOfBookStocksQuotesResponseMessage create() {
        return new GetLiveTopOfBookStocksQuotesResponseMessage();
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
    public GetLiveTopOfBookStocksQuotesResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLiveTopOfBookStocksQuotesResponseMessage target) {
            super(target);
        }

        /** Appends one encoded StocksQuoteFieldsWithSymbol. */
        public Serializer quotes(StocksQuoteFieldsWithSymbol.Deserializer val) {
            return add(QUOTES, val.bytes());
        }

        /** Sets the halted flags, one byte per quotes element. */
        public Serializer halted(IOBuffer buffer, int offset, int len) {
            return set(HALTED, bytesOf(buffer, offset, len));
        }
    }
}
