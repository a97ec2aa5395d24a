package com.belrolin.sip.feed.state;

import com.belrolin.sip.feed.messages.QuarkEntity;
import com.eaio.uuid.UUID;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;
import com.neeve.rog.IRogXStringMapElement;

/**
 * A trade subscription to a symbol (the entry is the subscription).
 */
public final class SymbolTradeSubscribers extends QuarkEntity<SymbolTradeSubscribers> implements ISymbolTradeSubscribers, IRogXStringMapElement {
    private static final int SYMBOL = 1;
    private static final Field[] FIELDS = {
        field("symbol", Kind.STRING)
    };

    SymbolTradeSubscribers(UUID id) {
        super(StateFactory.OFID, StateFactory.VFID, StateFactory.ID_SymbolTradeSubscribers, id, true, FIELDS);
    }

    public static SymbolTradeSubscribers create() {
        return StateFactory.createSymbolTradeSubscribers();
    }

    public Deserializer deserializer() {
        return new Deserializer(this);
    }

    public void setSymbol(String val) {
        put(SYMBOL, val);
    }

    public String getSymbol() {
        return getString(SYMBOL);
    }

    public void lendSymbol(XString val) {
        put(SYMBOL, val);
    }

    public void setSymbolFrom(long val) {
        put(SYMBOL, Long.toString(val));
    }

    public <X extends XString> X getSymbolTo(IXStringFactory<X> factory) {
        return getXStringTo(SYMBOL, factory);
    }

    public void setSymbolFrom(XString val) {
        put(SYMBOL, val);
    }

    public void getSymbolTo(XString target) {
        getXStringTo(SYMBOL, target);
    }

    public XString getSymbolUnsafe() {
        return getXString(SYMBOL);
    }

    public void clearSymbol() {
        put(SYMBOL, null);
    }

    public boolean hasSymbol() {
        return has(SYMBOL);
    }

    // ---- map key (the symbol) ----

    private final XString _key = XString.create();

    /** Caches the key of an element being filed (the symbol field is left as it is). */
    public void cacheXStringMapKeyFrom(XStringDeserializer val) {
        val.getTo(_key);
    }

    @Override
    public void setXStringMapKey(XString key) {
        _key.clear(false);
        setSymbolFrom(key);
    }

    @Override
    public XString getXStringMapKey() {
        if (!_key.hasValue()) {
            _key.setFrom(getSymbol());
        }
        return _key;
    }

    public static final class Deserializer extends Walker<Deserializer.Callback> {
        public interface Callback {
            void handleSymbol(XStringDeserializer val);
        }

        public static abstract class AbstractCallbackImpl implements Callback {
            @Override
            public void handleSymbol(XStringDeserializer val) {}
        }

        Deserializer(SymbolTradeSubscribers entity) {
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
