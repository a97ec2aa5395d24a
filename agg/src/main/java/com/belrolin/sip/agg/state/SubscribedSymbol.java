/*
 * Defines a pooled named state entity whose only declared field is its string name, created
 * through StateFactory and read back with a name-only deserializer.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.util.UtlPool;

/**
 * A symbol subscribed to a live stream (element of the Subscribed*Symbols maps, keyed by name).
 */
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2800, ofid = -2800, typeId = 11)
public final class SubscribedSymbol extends NamedEntity<SubscribedSymbol> implements ISubscribedSymbol {
    static final class SubscribedSymbolPoolFactoryItemCreateArgument extends CreateArgument {
    }

    public static final class Deserializer extends NameDeserializer {
    }

    /**
     * Instances come from this pool, which builds new ones with the UUID constructor below.
     */
    static final UtlPool<SubscribedSymbol> _entityPool = pool("SubscribedSymbolQuarkEntity.2800.11", SubscribedSymbol.class, SubscribedSymbol::new);

    /**
     * The name is the sole entry, so the field table describes no other state.
     */
    private static final Field[] FIELDS = {
        field(NAME, "name", Kind.STRING)
    };

    SubscribedSymbol(UUID id) {
        super(StateFactory.ID_SubscribedSymbol, id, FIELDS);
    }

    /**
     * Creation goes through the factory rather than the constructor.
     */
    public static SubscribedSymbol create() {
        return StateFactory.createSubscribedSymbol();
    }

    public final Deserializer deserializer() {
        return deserializer(new Deserializer());
    }
}
