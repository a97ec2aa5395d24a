/*
 * Adds symbol accessors to a QuarkEntity whose symbol is stored at a field index chosen by the
 * subclass. Every accessor reads or writes that one index through the base put and get methods.
 * SymbolMapEntry passes index 1, which matches the symbol entry placed first in the field tables
 * of SymbolLastTrade and SymbolTopOfBook.
 */
package com.belrolin.sip.feed.messages;

import com.eaio.uuid.UUID;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;

/**
 * An entity with a symbol field: the symbol accessors the generated interfaces declare.
 */
public abstract class SymbolEntity<T extends SymbolEntity<T>> extends QuarkEntity<T> {
    /**
     * Index of the symbol in the field table, fixed at construction; it should point at a string
     * field, because getSymbol reads it with getString.
     */
    private final int _symbol;

    protected SymbolEntity(short ofid, short vfid, short type, UUID id, boolean isState, Field[] fields, int symbolId) {
        super(ofid, vfid, type, id, isState, fields);
        _symbol = symbolId;
    }

    public void setSymbol(String val) {
        put(_symbol, val);
    }

    public String getSymbol() {
        return getString(_symbol);
    }

    public void lendSymbol(XString val) {
        put(_symbol, val);
    }

    /**
     * Stores the decimal text of the number, so 42 is kept as the string "42".
     */
    public void setSymbolFrom(long val) {
        put(_symbol, Long.toString(val));
    }

    public <X extends XString> X getSymbolTo(IXStringFactory<X> factory) {
        return getXStringTo(_symbol, factory);
    }

    public void setSymbolFrom(XString val) {
        put(_symbol, val);
    }

    public void getSymbolTo(XString target) {
        getXStringTo(_symbol, target);
    }

    public XString getSymbolUnsafe() {
        return getXString(_symbol);
    }

    /**
     * Clears the field by storing null, the same way each clear method in these entities does.
     */
    public void clearSymbol() {
        put(_symbol, null);
    }

    public boolean hasSymbol() {
        return has(_symbol);
    }
}
