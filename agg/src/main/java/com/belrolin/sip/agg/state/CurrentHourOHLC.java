/*
 * Hour-frequency in-flight bar: all of CurrentOHLC's fields and accessors, bound to StateFactory's
 * hour type id and kept in a pool of its own.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.util.UtlPool;

/**
 * The in-flight hour bar of a symbol.
 */
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2800, ofid = -2800, typeId = 6)
public final class CurrentHourOHLC extends CurrentOHLC<CurrentHourOHLC> implements ICurrentHourOHLC {
    static final class CurrentHourOHLCPoolFactoryItemCreateArgument extends CreateArgument {
    }

    /**
     * When empty, the pool's factory calls the UUID constructor with the create argument's id.
     */
    static final UtlPool<CurrentHourOHLC> _entityPool = pool("CurrentHourOHLCQuarkEntity.2800.6", CurrentHourOHLC.class, CurrentHourOHLC::new);

    CurrentHourOHLC(UUID id) {
        super(StateFactory.ID_CurrentHourOHLC, id);
    }

    public static CurrentHourOHLC create() {
        return StateFactory.createCurrentHourOHLC();
    }
}
