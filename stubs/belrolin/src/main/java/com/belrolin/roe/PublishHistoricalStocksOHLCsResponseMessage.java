// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * How many bars a publish request sent (or status on error).
 */
public final class PublishHistoricalStocksOHLCsResponseMessage extends RoeMessage {
    public static final short TYPE = 255;
    private static final int COUNT = 1;
    private static final int STATUS = 2;
    private static final Field[] FIELDS = {
        field(COUNT, "count", Kind.INT),
        field(STATUS, "status", Kind.STRING)
    };

    public PublishHistoricalStocksOHLCsResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static PublishHistoricalStocksOHLCsResponseMessage create() {
        return new PublishHistoricalStocksOHLCsResponseMessage();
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
    public PublishHistoricalStocksOHLCsResponseMessage copy() {
        return copyTo(create());
    }

    public int getCount() {
        return getInt(COUNT);
    }

    public String getStatus() {
        return getString(STATUS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(PublishHistoricalStocksOHLCsResponseMessage target) {
            super(target);
        }

        public Serializer count(int val) {
            return set(COUNT, val);
        }

        public Serializer status(String val) {
            return set(STATUS, val);
        }

        public Serializer status(XString val) {
            return set(STATUS, val);
        }
    }
}
