/*
 * Holds one symbol's top of book in three fields: the symbol string, a halted flag and an embedded
 * quote message. It follows the same layout as SymbolLastTrade, with symbol at field 1 as
 * SymbolMapEntry requires, but stores a quote where that class stores a trade. The nested
 * Deserializer forwards only the symbol and halted values to its callback and ignores the quote.
 */
package com.belrolin.sip.feed.state;

import com.belrolin.roe.StocksQuoteFieldsWithSymbol;
import com.eaio.uuid.UUID;
import com.neeve.lang.XStringDeserializer;

/**
 * The top of book of a symbol and whether it is halted.
 */
public final class SymbolTopOfBook extends SymbolMapEntry<SymbolTopOfBook> implements ISymbolTopOfBook {
    /**
     * Ids follow the order of FIELDS, and SYMBOL must stay 1 to match the index that
     * SymbolMapEntry gives its base.
     */
    private static final int SYMBOL = 1;
    private static final int HALTED = 2;
    private static final int QUOTE = 3;
    private static final Field[] FIELDS = {
        field("symbol", Kind.STRING),
        field("halted", Kind.BOOL),
        entity("quote", Kind.ROE, StocksQuoteFieldsWithSymbol::create)
    };

    /**
     * Package-private, so new instances come from create, which gets its UUID from StateFactory.
     */
    SymbolTopOfBook(UUID id) {
        super(StateFactory.ID_SymbolTopOfBook, id, FIELDS);
    }

    public static SymbolTopOfBook create() {
        return StateFactory.createSymbolTopOfBook();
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

    public void setQuote(StocksQuoteFieldsWithSymbol val) {
        put(QUOTE, val);
    }

    /**
     * Performs the same put as setQuote.
     */
    public void lendQuote(StocksQuoteFieldsWithSymbol val) {
        put(QUOTE, val);
    }

    public StocksQuoteFieldsWithSymbol getQuote() {
        return (StocksQuoteFieldsWithSymbol)get(QUOTE);
    }

    /**
     * Serializes the stored quote to bytes and loads them into val. A quote must be set first,
     * because getQuote() is dereferenced.
     */
    public void getQuoteTo(StocksQuoteFieldsWithSymbol val) {
        val.fromBytes(getQuote().toBytes());
    }

    /**
     * Removes the quote from the entity and returns it, reading the quote before clearing the
     * field so the value is not lost.
     */
    public StocksQuoteFieldsWithSymbol takeQuote() {
        final StocksQuoteFieldsWithSymbol val = getQuote();
        put(QUOTE, null);
        return val;
    }

    public void clearQuote() {
        put(QUOTE, null);
    }

    public boolean hasQuote() {
        return has(QUOTE);
    }

    /**
     * Routes field id and value pairs to a Callback: id 1 arrives as an XStringDeserializer and id
     * 2 as a Boolean.
     */
    public static final class Deserializer extends Walker<Deserializer.Callback> {
        public interface Callback {
            void handleSymbol(XStringDeserializer val);

            void handleHalted(boolean val);
        }

        /**
         * Empty default handlers, so a caller can override only the field it cares about.
         */
        public static abstract class AbstractCallbackImpl implements Callback {
            @Override
            public void handleSymbol(XStringDeserializer val) {}

            @Override
            public void handleHalted(boolean val) {}
        }

        Deserializer(SymbolTopOfBook entity) {
            super(entity);
        }

        @Override
        protected void dispatch(Callback cb, int id, Object val) {
            switch (id) {
                case SYMBOL: cb.handleSymbol((XStringDeserializer)val); break;
                // Expects a non-null Boolean, because unboxing null throws.
                case HALTED: cb.handleHalted((Boolean)val); break;
                // The quote (id 3) and any other id reach no handler.
                default: break;
            }
        }
    }
}
