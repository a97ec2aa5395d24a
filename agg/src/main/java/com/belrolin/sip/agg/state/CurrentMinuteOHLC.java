/*
 * Minute-frequency in-flight bar: all of CurrentOHLC's fields and accessors, bound to
 * StateFactory's minute type id and kept in a pool of its own.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.util.UtlPool;

/**
 * The in-flight minute bar of a symbol.
 */
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2800, ofid = -2800, typeId = 5)
public final class CurrentMinuteOHLC extends CurrentOHLC<CurrentMinuteOHLC> implements ICurrentMinuteOHLC {
    static final class CurrentMinuteOHLCPoolFactoryItemCreateArgument extends CreateArgument {
    }

    /**
     * When empty, the pool's factory calls the UUID constructor with the create argument's id.
     */
    static final UtlPool<CurrentMinuteOHLC> _entityPool = pool("CurrentMinuteOHLCQuarkEntity.2800.5", CurrentMinuteOHLC.class, CurrentMinuteOHLC::new);

    CurrentMinuteOHLC(UUID id) {
        super(StateFactory.ID_CurrentMinuteOHLC, id);
    }

    public static CurrentMinuteOHLC create() {
        return StateFactory.createCurrentMinuteOHLC();
    }
}
