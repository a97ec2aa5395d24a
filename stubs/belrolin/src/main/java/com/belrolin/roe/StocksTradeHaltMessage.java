// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * A trading halt of a symbol.
 */
public final class StocksTradeHaltMessage extends RoeMessage {
    public static final short TYPE = 102;
    private static final int SYMBOL = 1;
    private static final int DATASET = 2;
    private static final int REASON = 3;
    private static final int TIMESTAMP = 4;
    private static final int PRICE = 5;
    private static final int VOLUME = 6;
    private static final Field[] FIELDS = {
        field(SYMBOL, "symbol", Kind.STRING),
        enumField(DATASET, "dataset", Dataset.class, false),
        field(REASON, "reason", Kind.STRING),
        field(TIMESTAMP, "timestamp", Kind.LONG),
        field(PRICE, "price", Kind.DOUBLE),
        field(VOLUME, "volume", Kind.LONG)
    };

    public StocksTradeHaltMessage() {
        super(TYPE, FIELDS);
    }

    public static StocksTradeHaltMessage create() {
        return new StocksTradeHaltMessage();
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
    public StocksTradeHaltMessage copy() {
        return copyTo(create());
    }

    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public Dataset getDataset() {
        return (Dataset)getEnum(DATASET);
    }

    public String getReason() {
        return getString(REASON);
    }

    public long getTimestamp() {
        return getLong(TIMESTAMP);
    }

    public double getPrice() {
        return getDouble(PRICE);
    }

    public long getVolume() {
        return getLong(VOLUME);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StocksTradeHaltMessage target) {
            super(target);
        }
    }
}
