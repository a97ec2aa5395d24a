/*
 * Finalized bar with only the nine OHLC fields, written through a chained Serializer that resets
 * the bar and ends by encoding it. Call serializer(), set fields on the returned builder, then
 * done() to get the encoded length.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.util.UtlPool;

/**
 * A finalized bar kept in a symbol's Historical*OHLCs queue (the OHLC fields, no published flag).
 */
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2800, ofid = -2800, typeId = 8)
public final class HistoricalOHLC extends OHLCEntity<HistoricalOHLC> implements IHistoricalOHLC {
    static final class HistoricalOHLCPoolFactoryItemCreateArgument extends CreateArgument {
    }

    static final UtlPool<HistoricalOHLC> _entityPool = pool("HistoricalOHLCQuarkEntity.2800.8", HistoricalOHLC.class, HistoricalOHLC::new);

    private static final Field[] FIELDS = fields();

    HistoricalOHLC(UUID id) {
        super(StateFactory.ID_HistoricalOHLC, id, FIELDS);
    }

    public static HistoricalOHLC create() {
        return StateFactory.createHistoricalOHLC();
    }

    /** Starts writing the bar anew. */
    public final Serializer serializer() {
        // Clearing first means fields the Serializer has no method for, such as count, lateUpdates
        // and maxLatenessMs, end up unset.
        clearValues();
        return new Serializer(this);
    }

    public static final class Serializer {
        private final HistoricalOHLC _target;

        Serializer(HistoricalOHLC target) {
            _target = target;
        }

        public final Serializer timestamp(long val) {
            _target.setTimestamp(val);
            return this;
        }

        public final Serializer open(double val) {
            _target.setOpen(val);
            return this;
        }

        public final Serializer high(double val) {
            _target.setHigh(val);
            return this;
        }

        public final Serializer low(double val) {
            _target.setLow(val);
            return this;
        }

        public final Serializer close(double val) {
            _target.setClose(val);
            return this;
        }

        public final Serializer volume(long val) {
            _target.setVolume(val);
            return this;
        }

        /** Ends the bar; returns its encoded length. */
        public final int done() {
            // sync re-encodes, so the buffer reflects every setter called since serializer().
            _target.sync();
            // Each set long or double field takes a 2-byte tag and 8 bytes, so a bar with all six
            // Serializer fields set encodes to 60 bytes.
            return _target.getSerializedBufferLength();
        }
    }
}
