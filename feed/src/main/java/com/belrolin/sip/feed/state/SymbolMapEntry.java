package com.belrolin.sip.feed.state;

import com.belrolin.sip.feed.messages.SymbolEntity;
import com.eaio.uuid.UUID;
import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;
import com.neeve.rog.IRogXStringMapElement;

/**
 * A state entry filed in a map by its symbol (field id 1).
 */
public abstract class SymbolMapEntry<T extends SymbolMapEntry<T>> extends SymbolEntity<T> implements IRogXStringMapElement {
    SymbolMapEntry(short type, UUID id, Field[] fields) {
        super(StateFactory.OFID, StateFactory.VFID, type, id, true, fields, 1);
    }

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
}
