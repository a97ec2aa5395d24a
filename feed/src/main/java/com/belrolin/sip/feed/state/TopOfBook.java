/*
 * Holds the latest top of book per symbol as a store-replicated map of SymbolTopOfBook entries
 * keyed by symbol. addChild first has a KeyDeserializer, which this map reuses, decode each
 * element's symbol into a cached key, then hands the element to the base map. Serialization goes
 * through the base class's store-commit encoding, and deserialize loads the map from a store
 * packet in place.
 */
package com.belrolin.sip.feed.state;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.lang.XStringDeserializer;
import com.neeve.ods.IStoreObject;
import com.neeve.pkt.PktPacket;
import com.neeve.rog.IRogNode;
import com.neeve.rog.impl.RogXStringMap;

/**
 * Top of book by symbol.
 */
@AdmFactoryInfo(factoryClass=StateFactory.class, vfid=StateFactory.VFID, ofid=StateFactory.OFID, typeId=StateFactory.ID_TopOfBook)
public final class TopOfBook extends RogXStringMap<SymbolTopOfBook> implements ITopOfBook {

    /** Decodes only the symbol of an element being filed, to cache it as the key. */
    private static final class KeyDeserializer extends SymbolTopOfBook.Deserializer.AbstractCallbackImpl {
        private SymbolTopOfBook _value;
        private SymbolTopOfBook.Deserializer _deserializer;

        @Override
        public final void handleSymbol(XStringDeserializer val) {
            // Stops the walk once the symbol is seen, so no later field of the entry is decoded
            // just to file it.
            _deserializer.stop();
            _value.cacheXStringMapKeyFrom(val);
        }
    }

    /**
     * One decoder per map, refilled on each addChild; its fields are overwritten per call, so
     * calls must not overlap.
     */
    private final KeyDeserializer _keyDeserializer = new KeyDeserializer();

    TopOfBook(final UUID id) {
        super(StateFactory.OFID, StateFactory.VFID, StateFactory.ID_TopOfBook, id, true);
    }

    public static TopOfBook create() {
        return StateFactory.createTopOfBook();
    }

    @Override
    public final void addChild(IRogNode element) {
        _keyDeserializer._value = (SymbolTopOfBook)element;
        _keyDeserializer._deserializer = _keyDeserializer._value.deserializer();
        _keyDeserializer._deserializer.run(_keyDeserializer);
        super.addChild(element);
    }

    public final IStoreObject.EncodingType getContentEncodingType() {
        return IStoreObject.EncodingType.Quark;
    }

    public final PktPacket serialize() {
        return serializeForStoreCommit();
    }

    public final int serializeTo(PktPacket val) {
        PktPacket intermediate = serializeForStoreCommit();
        try {
            intermediate.getBody().sync();
            val.getBody().putFrom(intermediate.getBody());
            return intermediate.getBody().getBuffer().getLength();
        } finally {
            // Freed even when the copy throws.
            intermediate.dispose();
        }
    }

    @Override
    public final TopOfBook deserialize(PktPacket packet) {
        deserializeFromStoreReplicationOrInit(packet);
        return this;
    }
}
