// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * The day trade aggregates of the known requested symbols.
 */
public final class GetLiveStocksTradeAggregatesResponseMessage extends RoeMessage {
    public static final short TYPE = 334;
    private static final int AGGREGATES = 1;
    private static final Field[] FIELDS = {
        entity(AGGREGATES, "aggregates", StocksAggregateFieldsWithSymbol.class, true)
    };

    public GetLiveStocksTradeAggregatesResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLiveStocksTradeAggregatesResponseMessage create() {
        return new GetLiveStocksTradeAggregatesResponseMessage();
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
    public GetLiveStocksTradeAggregatesResponseMessage copy() {
        return copyTo(create());
    }

    public java.util.List<StocksAggregateFieldsWithSymbol> getAggregates() {
        return getEntities(AGGREGATES, StocksAggregateFieldsWithSymbol::new);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLiveStocksTradeAggregatesResponseMessage target) {
            super(target);
        }

        public StocksAggregateFieldsWithSymbol.Serializer aggregates() {
            return child(AGGREGATES, new StocksAggregateFieldsWithSymbol.Serializer(new StocksAggregateFieldsWithSymbol()));
        }
    }
}
