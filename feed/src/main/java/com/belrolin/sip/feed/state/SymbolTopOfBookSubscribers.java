/*
 * Models one top-of-book subscription as a symbol-keyed map entry whose only field is the symbol
 * string. deserializer() binds a Deserializer to the entry, and dispatch routes the SYMBOL id to
 * handleSymbol and drops any other id.
 */
package com.belrolin.sip.feed.state;

import com.eaio.uuid.UUID;
import com.neeve.lang.XStringDeserializer;

/**
 * A top-of-book subscription to a symbol (the entry is the subscription).
 */
public final class SymbolTopOfBookSubscribers extends SymbolMapEntry<SymbolTopOfBookSubscribers> implements ISymbolTopOfBookSubscribers {
    /**
     * Id that dispatch matches for the symbol; it has to agree with how the walker numbers the
     * entries of FIELDS.
     */
    private static final int SYMBOL = 1;
    private static final Field[] FIELDS = {
        field("symbol", Kind.STRING)
    };

    SymbolTopOfBookSubscribers(UUID id) {
        super(StateFactory.ID_SymbolTopOfBookSubscribers, id, FIELDS);
    }

    public static SymbolTopOfBookSubscribers create() {
        return StateFactory.createSymbolTopOfBookSubscribers();
    }

    public Deserializer deserializer() {
        return new Deserializer(this);
    }

    public static final class Deserializer extends Walker<Deserializer.Callback> {
        public interface Callback {
            void handleSymbol(XStringDeserializer val);
        }

        /**
         * Empty handlers, so a callback overrides only the fields it needs.
         */
        public static abstract class AbstractCallbackImpl implements Callback {
            @Override
            public void handleSymbol(XStringDeserializer val) {}
        }

        Deserializer(SymbolTopOfBookSubscribers entity) {
            super(entity);
        }

        @Override
        protected void dispatch(Callback cb, int id, Object val) {
            switch (id) {
                case SYMBOL: cb.handleSymbol((XStringDeserializer)val); break;
                default: break;
            }
        }
    }
}
