package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;
import com.neeve.rog.IRogXStringMapElement;

/**
 * A map element whose key is its name field (id 1, as in ActivatedSymbol): the name accessors,
 * the XString map key support the maps use and the key deserializer they run.
 */
abstract class NamedEntity<T extends NamedEntity<T>> extends QuarkEntity<T> implements IRogXStringMapElement {
    static final int NAME = 1;

    NamedEntity(short typeId, UUID id, Field[] fields) {
        super(typeId, id, fields);
    }

    public final void setName(String val) {
        put(NAME, val);
    }

    public final String getName() {
        return stringValue(NAME);
    }

    public final void lendName(XString val) {
        put(NAME, val == null || val.isNull() ? null : val);
    }

    public final void setNameFrom(long val) {
        put(NAME, Long.toString(val));
    }

    public final void setNameFrom(XString val) {
        put(NAME, val == null || val.isNull() ? null : val);
    }

    public final <X extends XString> X getNameTo(IXStringFactory<X> factory) {
        return getStringTo(NAME, factory);
    }

    public final void getNameTo(XString val) {
        getStringTo(NAME, val);
    }

    public final XString getNameUnsafe() {
        return xstringValue(NAME);
    }

    public final void clearName() {
        put(NAME, null);
    }

    public final boolean hasName() {
        return has(NAME);
    }

    // -- XString key support: the key is the name.

    public final void cacheXStringMapKeyFrom(XStringDeserializer keyContents) {
        keyContents.getTo(xstringValue(NAME));
    }

    @Override
    public final void setXStringMapKey(XString key) {
        setNameFrom(key);
    }

    public final void setXStringMapKey(CharSequence key) {
        put(NAME, key);
    }

    public final void setXStringMapKey(String key) {
        put(NAME, key);
    }

    @Override
    public final XString getXStringMapKey() {
        return getNameUnsafe();
    }

    public final void clearXStringMapKey() {
        clearName();
    }

    /** Syncs the entity and returns a key deserializer over its serialized buffer. */
    final <D extends NameDeserializer> D deserializer(D deserializer) {
        sync();
        deserializer.init(getSerializedBuffer(), getSerializedBufferLength());
        return deserializer;
    }
}
