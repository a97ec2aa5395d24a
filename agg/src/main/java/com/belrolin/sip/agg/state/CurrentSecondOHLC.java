/*
 * Second-frequency in-flight bar: all of CurrentOHLC's fields and accessors, bound to
 * StateFactory's second type id and kept in a pool of its own.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.util.UtlPool;

/**
 * The in-flight second bar of a symbol.
 */
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2800, ofid = -2800, typeId = 4)
public final class CurrentSecondOHLC extends CurrentOHLC<CurrentSecondOHLC> implements ICurrentSecondOHLC {
    static final class CurrentSecondOHLCPoolFactoryItemCreateArgument extends CreateArgument {
    }

    /**
     * When empty, the pool's factory calls the UUID constructor with the create argument's id.
     */
    static final UtlPool<CurrentSecondOHLC> _entityPool = pool("CurrentSecondOHLCQuarkEntity.2800.4", CurrentSecondOHLC.class, CurrentSecondOHLC::new);

    CurrentSecondOHLC(UUID id) {
        super(StateFactory.ID_CurrentSecondOHLC, id);
    }

    public static CurrentSecondOHLC create() {
        return StateFactory.createCurrentSecondOHLC();
    }
}
