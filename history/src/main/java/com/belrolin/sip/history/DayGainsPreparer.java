package com.belrolin.sip.history;

import com.belrolin.roe.IStocksOHLCFieldsWithSymbol;
import com.belrolin.roe.SymbolDayGain;
import com.neeve.lang.XLinkedHashMap;
import com.neeve.lang.XString;
import com.neeve.rog.IRogMessage;
import com.neeve.rog.IRogMessageLogger;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.trace.Tracer;

import java.util.GregorianCalendar;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * A message log event receiver, that produces a set of unsorted SymbolDayGain objects for stock symbols, from a log file.
 *
 * This class is intended for serial usage only, but is expected to be reusable for many successive scan operations.
 *
 * For each stock symbol in the entire log, the close price of the latest message prior to the given date
 * will be used as the previous day close, for calculating the potential gain percentage
 * for all messages stamped at the given date time.
 */
final class DayGainsPreparer implements IRogMessageLogger.IMessageReceiver {
    /**
     * Keyed by symbol. Insertion order keeps symbols in the order they first appear in the log.
     */
    private final XLinkedHashMap<XString, SymbolDayGain> _dayGainTable;

    private final GregorianCalendar _calendar = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));

    /**
     * Entries that had a requested-day message at or above the gain threshold.
     */
    private final IdentityHashMap<SymbolDayGain, Boolean> _requestedDayGains = new IdentityHashMap<SymbolDayGain, Boolean>();

    private Tracer _tracer;
    private RogMessageLog _log;
    private long _date;
    private double _gainThreshold;

    DayGainsPreparer() {
        super();
        _dayGainTable = new XLinkedHashMap<XString, SymbolDayGain>();
    }

    /**
     * The table is cleared before and after each run. Results are appended to dayGains, which is
     * not cleared, so entries from earlier runs stay in it. The date is compared for exact
     * equality with message timestamps.
     */
    final void run(LogContext logContext, List<SymbolDayGain> dayGains, long date, double gainThreshold, Tracer tracer) {
        _dayGainTable.clear();
        _requestedDayGains.clear();

        _tracer = tracer;
        _log = logContext.log();
        _date = date;
        _gainThreshold = gainThreshold;

        if (_tracer.debug) {
            _tracer.log("Running day gains preparer for date '" + _date + "'", Tracer.Level.DEBUG);
        }
        _log.read(this);
        if (_tracer.debug) {
            _tracer.log("Run complete (" + _dayGainTable.size() + " unsorted and unfiltered day gain objects).", Tracer.Level.DEBUG);
        }

        for (Iterator<SymbolDayGain> i = _dayGainTable.values().iterator(); i.hasNext(); ) {
            final SymbolDayGain dayGain = i.next();
            if (!_requestedDayGains.containsKey(dayGain)) {
                // No requested-day message was seen: filter out and dispose the day gain
                i.remove();
                dayGain.dispose();
                continue;
            }
            // The entries are handed over without being disposed. Once the table is cleared, the
            // caller owns them.
            dayGains.add(dayGain);
        }

        _dayGainTable.clear();
        _requestedDayGains.clear();

        if (_tracer.debug) {
            _tracer.log("Run complete (" + dayGains.size() + " unsorted and unfiltered day gain objects).", Tracer.Level.DEBUG);
        }
        
    }

    @Override
    public final void handleMessage(IRogMessage message) {
        // get the data fields for the given temporal message
        final IStocksOHLCFieldsWithSymbol ohlcFields = Helper.getOHLCFieldsObject(message);

        final long ts = ohlcFields.getTimestamp();
        // Messages stamped after the requested date are ignored. ts == _date marks a requested-day
        // message.
        if (ts <= _date) {
            SymbolDayGain dayGain = _dayGainTable.get(ohlcFields.getSymbolUnsafe());
            if (dayGain == null) {
                // no previous day messages have been received; create a new day gain
                dayGain = SymbolDayGain.create();
                // add the new day gain, using a copy of the message's symbol XString
                dayGain.setSymbolFrom(ohlcFields.getSymbolUnsafe());
                // A previous close of 0 means no earlier message has been seen. Such entries are
                // filtered out on the requested day.
                dayGain.setPreviousDayClose(0);
                _dayGainTable.put(dayGain.getSymbolUnsafe(), dayGain);
            }
            if (ts == _date) {
                boolean filter = false;
                if (dayGain.getPreviousDayClose() > 0) {
                    dayGain.setRequestedDayHigh(ohlcFields.getHigh());
                    // For example, a previous close of 50.0 and a high of 55.0 give ((55 - 50) *
                    // 100) / 50 = 10.0 percent.
                    dayGain.setPercentageGain( ((dayGain.getRequestedDayHigh() - dayGain.getPreviousDayClose()) * 100.00) / dayGain.getPreviousDayClose() );
                    if (dayGain.getPercentageGain() >= _gainThreshold) {
                        _requestedDayGains.put(dayGain, Boolean.TRUE);
                        if (_tracer.debug) {
                            _tracer.log("...[" + dayGain + "] Y (at or exceeds gain threshold)", Tracer.Level.DEBUG);
                        }
                    }
                    else {
                        filter = true;
                        if (_tracer.debug) {
                            _tracer.log("...[" + dayGain + "] N (below gain threshold)", Tracer.Level.DEBUG);
                        }
                    }
                }
                else {
                    filter = true;
                    if (_tracer.debug) {
                        _tracer.log("...[" + dayGain + "] N (no previous day close price)", Tracer.Level.DEBUG);
                    }
                }
                if (filter) {
                    // requested day message received - filter out and dispose the day gain
                    _dayGainTable.remove(dayGain.getSymbolUnsafe());
                    _requestedDayGains.remove(dayGain);
                    // The entry is removed before it is disposed, because the table key is the
                    // entry's own symbol.
                    dayGain.dispose();
                }
            }
            else {
                // previous day message received - update or record the previous date and close price
                // NOTE: This approach assumes messages are contiguous by symbol in the log
                dayGain.setPreviousDayDate(ts);
                // Each earlier message overwrites the last one, so the latest message before the
                // date becomes the previous close. This relies on log order within a symbol.
                dayGain.setPreviousDayClose(ohlcFields.getClose());
            }
        }
    }
}
