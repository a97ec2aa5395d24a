/*
 * Same shape as the top-of-book subscription entry, but for trades: one symbol string field, read
 * through a Deserializer whose dispatch sends the SYMBOL id to handleSymbol and skips the rest.
 */
package com.belrolin.sip.feed.state;

import com.eaio.uuid.UUID;
import com.neeve.lang.XStringDeserializer;

/**
 * A trade subscription to a symbol (the entry is the subscription).
 */
public final class SymbolTradeSubscribers extends SymbolMapEntry<SymbolTradeSubscribers> implements ISymbolTradeSubscribers {
    /**
     * Must match the id the walker assigns to the "symbol" entry of FIELDS, or handleSymbol is
     * never called.
     */
    private static final int SYMBOL = 1;
    private static final Field[] FIELDS = {
        field("symbol", Kind.STRING)
    };

    SymbolTradeSubscribers(UUID id) {
        super(StateFactory.ID_SymbolTradeSubscribers, id, FIELDS);
    }

    public static SymbolTradeSubscribers create() {
        return StateFactory.createSymbolTradeSubscribers();
    }

    public Deserializer deserializer() {
        return new Deserializer(this);
    }

    public static final class Deserializer extends Walker<Deserializer.Callback> {
        public interface Callback {
            void handleSymbol(XStringDeserializer val);
        }

        /**
         * No-op defaults; the trade subscription map overrides just handleSymbol.
         */
        public static abstract class AbstractCallbackImpl implements Callback {
            @Override
            public void handleSymbol(XStringDeserializer val) {}
        }

        Deserializer(SymbolTradeSubscribers entity) {
            super(entity);
        }

        @Override
        protected void dispatch(Callback cb, int id, Object val) {
            // Any id besides SYMBOL is dropped here without a callback.
            switch (id) {
                case SYMBOL: cb.handleSymbol((XStringDeserializer)val); break;
                default: break;
            }
        }
    }
}
