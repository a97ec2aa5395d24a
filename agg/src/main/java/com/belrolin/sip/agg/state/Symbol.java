/*
 * Keeps the aggregation state for one symbol as a pooled entity. It owns four single in-flight
 * children: the second, minute and hour bars and the day aggregates. It also holds nine stored
 * collections, one per frequency for bars, SMA points and EMA points, each created on first read.
 * A setter disposes the previous child before storing the new one, so once a child is replaced or
 * cleared nobody may keep using it. onDisposed releases everything for reuse: single children are
 * disposed through their clear methods, while collections only lose the reference, so the next
 * getter builds a fresh empty one.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.util.UtlPool;

/**
 * A traded symbol (element of Symbols, keyed by name): its in-flight bars and day aggregates and
 * its stored bars and SMA/EMA points per frequency.
 */
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2800, ofid = -2800, typeId = 2)
public final class Symbol extends NamedEntity<Symbol> implements ISymbol {
    static final class SymbolPoolFactoryItemCreateArgument extends CreateArgument {
    }

    /**
     * Adds nothing to NameDeserializer; deserializer() hands a new instance to the base method on
     * every call.
     */
    public static final class Deserializer extends NameDeserializer {
    }

    /**
     * Static pool shared by every Symbol; its entries are built through the package-private UUID
     * constructor via Symbol::new.
     */
    static final UtlPool<Symbol> _entityPool = pool("SymbolQuarkEntity.2800.2", Symbol.class, Symbol::new);

    /**
     * The field table describes the name only; none of the bars or collections below are in it.
     */
    private static final Field[] FIELDS = {
        field(NAME, "name", Kind.STRING)
    };

    /**
     * In-flight children owned by the symbol: replacing or clearing one through its setter
     * disposes the old object.
     */
    private CurrentSecondOHLC _currentSecondOHLC;
    private CurrentMinuteOHLC _currentMinuteOHLC;
    private CurrentHourOHLC _currentHourOHLC;
    private CurrentDayAggregates _currentDayAggregates;
    /**
     * Stored collections stay null until their getter runs; disposal drops the reference but never
     * disposes the collection itself.
     */
    private HistoricalSecondOHLCs _historicalSecondOHLCs;
    private HistoricalMinuteOHLCs _historicalMinuteOHLCs;
    private HistoricalHourOHLCs _historicalHourOHLCs;
    private HistoricalSecondSMAs _historicalSecondSMAs;
    private HistoricalMinuteSMAs _historicalMinuteSMAs;
    private HistoricalHourSMAs _historicalHourSMAs;
    private HistoricalSecondEMAs _historicalSecondEMAs;
    private HistoricalMinuteEMAs _historicalMinuteEMAs;
    private HistoricalHourEMAs _historicalHourEMAs;

    Symbol(UUID id) {
        super(StateFactory.ID_Symbol, id, FIELDS);
    }

    public static Symbol create() {
        return StateFactory.createSymbol();
    }

    public final Deserializer deserializer() {
        return deserializer(new Deserializer());
    }

    /** The children go with the symbol: the single ones are disposed, the collections dropped. */
    @Override
    final void onDisposed() {
        // Clearing through the setters disposes each in-flight child and leaves the field null, so
        // a reused Symbol starts with no bars.
        clearCurrentSecondOHLC();
        clearCurrentMinuteOHLC();
        clearCurrentHourOHLC();
        clearCurrentDayAggregates();
        // Only the reference is dropped here; the next getHistorical call on a reused instance
        // creates a new empty collection instead of returning old data.
        _historicalSecondOHLCs = null;
        _historicalMinuteOHLCs = null;
        _historicalHourOHLCs = null;
        _historicalSecondSMAs = null;
        _historicalMinuteSMAs = null;
        _historicalHourSMAs = null;
        _historicalSecondEMAs = null;
        _historicalMinuteEMAs = null;
        _historicalHourEMAs = null;
    }

    /** Replaces the child; the old one is disposed (null only clears). */
    public final void setCurrentSecondOHLC(CurrentSecondOHLC val) {
        // The identity check keeps the child alive when the same object is set again; without it,
        // setting the current bar a second time would dispose the very value being stored.
        if (val != _currentSecondOHLC) {
            if (_currentSecondOHLC != null) {
                // The old child is disposed before the new one is stored, so any caller still
                // holding the old reference now holds a disposed object.
                _currentSecondOHLC.dispose();
            }
            _currentSecondOHLC = val;
        }
    }

    public final CurrentSecondOHLC getCurrentSecondOHLC() {
        return _currentSecondOHLC;
    }

    public final boolean hasCurrentSecondOHLC() {
        return _currentSecondOHLC != null;
    }

    public final void clearCurrentSecondOHLC() {
        // Passing null disposes the current child and stores null; on an already empty slot
        // nothing happens, because null equals null and the setter skips.
        setCurrentSecondOHLC(null);
    }

    /** Replaces the child; the old one is disposed (null only clears). */
    public final void setCurrentMinuteOHLC(CurrentMinuteOHLC val) {
        // Same rule as the second bar: an identical value is kept, and a different one disposes
        // the old minute bar first.
        if (val != _currentMinuteOHLC) {
            if (_currentMinuteOHLC != null) {
                _currentMinuteOHLC.dispose();
            }
            _currentMinuteOHLC = val;
        }
    }

    public final CurrentMinuteOHLC getCurrentMinuteOHLC() {
        return _currentMinuteOHLC;
    }

    public final boolean hasCurrentMinuteOHLC() {
        return _currentMinuteOHLC != null;
    }

    public final void clearCurrentMinuteOHLC() {
        setCurrentMinuteOHLC(null);
    }

    /** Replaces the child; the old one is disposed (null only clears). */
    public final void setCurrentHourOHLC(CurrentHourOHLC val) {
        // Same rule for the hour bar: only a different value disposes the old one.
        if (val != _currentHourOHLC) {
            if (_currentHourOHLC != null) {
                _currentHourOHLC.dispose();
            }
            _currentHourOHLC = val;
        }
    }

    public final CurrentHourOHLC getCurrentHourOHLC() {
        return _currentHourOHLC;
    }

    public final boolean hasCurrentHourOHLC() {
        return _currentHourOHLC != null;
    }

    public final void clearCurrentHourOHLC() {
        setCurrentHourOHLC(null);
    }

    /** Replaces the child; the old one is disposed (null only clears). */
    public final void setCurrentDayAggregates(CurrentDayAggregates val) {
        // Same rule for the day aggregates, which onDisposed also clears this way.
        if (val != _currentDayAggregates) {
            if (_currentDayAggregates != null) {
                _currentDayAggregates.dispose();
            }
            _currentDayAggregates = val;
        }
    }

    public final CurrentDayAggregates getCurrentDayAggregates() {
        return _currentDayAggregates;
    }

    public final boolean hasCurrentDayAggregates() {
        return _currentDayAggregates != null;
    }

    public final void clearCurrentDayAggregates() {
        setCurrentDayAggregates(null);
    }

    /** Created on first read. */
    public final HistoricalSecondOHLCs getHistoricalSecondOHLCs() {
        // Never returns null: the first read allocates, so calling a getter only to check for data
        // creates an empty collection.
        if (_historicalSecondOHLCs == null) {
            _historicalSecondOHLCs = HistoricalSecondOHLCs.create();
        }
        return _historicalSecondOHLCs;
    }

    /** Created on first read. */
    public final HistoricalMinuteOHLCs getHistoricalMinuteOHLCs() {
        // Lazily created like the second bars, and again after onDisposed has dropped the old one.
        if (_historicalMinuteOHLCs == null) {
            _historicalMinuteOHLCs = HistoricalMinuteOHLCs.create();
        }
        return _historicalMinuteOHLCs;
    }

    /** Created on first read. */
    public final HistoricalHourOHLCs getHistoricalHourOHLCs() {
        if (_historicalHourOHLCs == null) {
            _historicalHourOHLCs = HistoricalHourOHLCs.create();
        }
        return _historicalHourOHLCs;
    }

    /** Created on first read. */
    public final HistoricalSecondSMAs getHistoricalSecondSMAs() {
        // SMA points live in their own collection per frequency, separate from the bars they are
        // computed from.
        if (_historicalSecondSMAs == null) {
            _historicalSecondSMAs = HistoricalSecondSMAs.create();
        }
        return _historicalSecondSMAs;
    }

    /** Created on first read. */
    public final HistoricalMinuteSMAs getHistoricalMinuteSMAs() {
        if (_historicalMinuteSMAs == null) {
            _historicalMinuteSMAs = HistoricalMinuteSMAs.create();
        }
        return _historicalMinuteSMAs;
    }

    /** Created on first read. */
    public final HistoricalHourSMAs getHistoricalHourSMAs() {
        if (_historicalHourSMAs == null) {
            _historicalHourSMAs = HistoricalHourSMAs.create();
        }
        return _historicalHourSMAs;
    }

    /** Created on first read. */
    public final HistoricalSecondEMAs getHistoricalSecondEMAs() {
        // EMA points are kept per frequency in the same way as the SMA points.
        if (_historicalSecondEMAs == null) {
            _historicalSecondEMAs = HistoricalSecondEMAs.create();
        }
        return _historicalSecondEMAs;
    }

    /** Created on first read. */
    public final HistoricalMinuteEMAs getHistoricalMinuteEMAs() {
        if (_historicalMinuteEMAs == null) {
            _historicalMinuteEMAs = HistoricalMinuteEMAs.create();
        }
        return _historicalMinuteEMAs;
    }

    /** Created on first read. */
    public final HistoricalHourEMAs getHistoricalHourEMAs() {
        // The last of the nine lazy getters; each one follows the same null-check-then-create
        // pattern.
        if (_historicalHourEMAs == null) {
            _historicalHourEMAs = HistoricalHourEMAs.create();
        }
        return _historicalHourEMAs;
    }
}
