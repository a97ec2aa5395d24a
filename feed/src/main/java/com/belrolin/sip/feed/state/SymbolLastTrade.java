/*
 * Holds one symbol's last trade in three fields: the symbol string, a halted flag and an embedded
 * trade message. The symbol accessors and map-key handling come from SymbolMapEntry, which fixes
 * the symbol at field 1, so FIELDS must keep symbol first. The nested Deserializer's dispatch
 * passes only the symbol and halted values to a callback and ignores the trade.
 */
package com.belrolin.sip.feed.state;

import com.belrolin.roe.StocksTradeFieldsWithSymbol;
import com.eaio.uuid.UUID;
import com.neeve.lang.XStringDeserializer;

/**
 * The last trade of a symbol and whether it is halted.
 */
public final class SymbolLastTrade extends SymbolMapEntry<SymbolLastTrade> implements ISymbolLastTrade {
    /**
     * Ids follow the order of FIELDS, and SYMBOL must equal the 1 that SymbolMapEntry passes as
     * the symbol index.
     */
    private static final int SYMBOL = 1;
    private static final int HALTED = 2;
    private static final int TRADE = 3;
    private static final Field[] FIELDS = {
        field("symbol", Kind.STRING),
        field("halted", Kind.BOOL),
        entity("trade", Kind.ROE, StocksTradeFieldsWithSymbol::create)
    };

    SymbolLastTrade(UUID id) {
        super(StateFactory.ID_SymbolLastTrade, id, FIELDS);
    }

    public static SymbolLastTrade create() {
        return StateFactory.createSymbolLastTrade();
    }

    public Deserializer deserializer() {
        return new Deserializer(this);
    }

    public void setHalted(boolean val) {
        put(HALTED, val);
    }

    public void setHaltedAsObject(Boolean val) {
        put(HALTED, val);
    }

    public boolean getHalted() {
        return getBool(HALTED);
    }

    public Boolean getHaltedAsObject() {
        return (Boolean)get(HALTED);
    }

    public void clearHalted() {
        put(HALTED, null);
    }

    public boolean hasHalted() {
        return has(HALTED);
    }

    public void setTrade(StocksTradeFieldsWithSymbol val) {
        put(TRADE, val);
    }

    /**
     * Performs the same put as setTrade.
     */
    public void lendTrade(StocksTradeFieldsWithSymbol val) {
        put(TRADE, val);
    }

    public StocksTradeFieldsWithSymbol getTrade() {
        return (StocksTradeFieldsWithSymbol)get(TRADE);
    }

    /**
     * Copies by passing this trade's toBytes output into the target's fromBytes, so the target
     * ends up holding equal content. A trade must be set first, because getTrade() is dereferenced
     * here.
     */
    public void getTradeTo(StocksTradeFieldsWithSymbol val) {
        val.fromBytes(getTrade().toBytes());
    }

    /**
     * Reads the trade first and then clears the field, so the caller gets the object and the
     * entity no longer holds it.
     */
    public StocksTradeFieldsWithSymbol takeTrade() {
        final StocksTradeFieldsWithSymbol val = getTrade();
        put(TRADE, null);
        return val;
    }

    public void clearTrade() {
        put(TRADE, null);
    }

    public boolean hasTrade() {
        return has(TRADE);
    }

    /**
     * dispatch receives a field id and a value, and only ids 1 and 2 reach the callback.
     */
    public static final class Deserializer extends Walker<Deserializer.Callback> {
        public interface Callback {
            void handleSymbol(XStringDeserializer val);

            void handleHalted(boolean val);
        }

        /**
         * Empty default handlers, so a caller can override just the one it needs.
         */
        public static abstract class AbstractCallbackImpl implements Callback {
            @Override
            public void handleSymbol(XStringDeserializer val) {}

            @Override
            public void handleHalted(boolean val) {}
        }

        Deserializer(SymbolLastTrade entity) {
            super(entity);
        }

        @Override
        protected void dispatch(Callback cb, int id, Object val) {
            switch (id) {
                case SYMBOL: cb.handleSymbol((XStringDeserializer)val); break;
                // Expects a non-null Boolean, because unboxing null throws.
                case HALTED: cb.handleHalted((Boolean)val); break;
                // The trade (id 3) and any other id are dropped without a callback.
                default: break;
            }
        }
    }
}
