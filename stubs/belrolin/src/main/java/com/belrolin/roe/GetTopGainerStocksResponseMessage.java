// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Top gainers of a date, highest gain first.
 */
public final class GetTopGainerStocksResponseMessage extends RoeMessage {
    public static final short TYPE = 259;
    private static final int DATE = 1;
    private static final int TOP_GAINERS = 2;
    private static final int STATUS = 3;
    private static final Field[] FIELDS = {
        field(DATE, "date", Kind.LONG),
        entity(TOP_GAINERS, "topGainers", SymbolDayGain.class, true),
        field(STATUS, "status", Kind.STRING)
    };

    public GetTopGainerStocksResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetTopGainerStocksResponseMessage create() {
        return new GetTopGainerStocksResponseMessage();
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
    public GetTopGainerStocksResponseMessage copy() {
        return copyTo(create());
    }

    public String getStatus() {
        return getString(STATUS);
    }

    public long getDateAsTimestamp() {
        return getLong(DATE);
    }

    public SymbolDayGain[] getTopGainers() {
        return getEntities(TOP_GAINERS, SymbolDayGain::new).toArray(new SymbolDayGain[0]);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetTopGainerStocksResponseMessage target) {
            super(target);
        }

        public Serializer date(long val) {
            return set(DATE, val);
        }

        public Serializer status(String val) {
            return set(STATUS, val);
        }

        public Serializer status(XString val) {
            return set(STATUS, val);
        }

        /** Appends a gain (the bytes its deserializer holds). */
        public Serializer topGainers(SymbolDayGain.Deserializer val) {
            return add(TOP_GAINERS, val.bytes());
        }
    }
}
