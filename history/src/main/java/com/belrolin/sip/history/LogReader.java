/*
 * Reads a message log and hands each entry whose timestamp lies in an inclusive window to a
 * listener, returning how many it handed over. run stores the request in fields and starts the log
 * read, and the log calls handleMessage for each entry, which reads those same fields, so one
 * reader serves one run at a time. With a symbol, reading starts at that symbol's indexed start
 * position and stops at its end position or at the first entry past the window. Without a symbol,
 * the whole log is read and out-of-window entries are skipped.
 */
package com.belrolin.sip.history;

import com.belrolin.roe.IStocksOHLCFieldsWithSymbol;
import com.belrolin.roe.PalphaSecurityAggValueMetricsMessage;
import com.belrolin.sip.history.messages.SymbolIndex;
import com.neeve.lang.XString;
import com.neeve.rog.IRogMessage;
import com.neeve.rog.IRogMessageLogger;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.trace.Tracer;

final class LogReader implements IRogMessageLogger.IMessageReceiver {

    interface MessageListener {
        void    onMessage(IRogMessage message);
    }

    /**
     * A null reference and an XString that reports itself null both count as "no symbol".
     */
    private final boolean isNull(XString val) {
        return val == null || val.isNull();
    }

    LogReader(   ) {
    }

    /**
     * Returns the count of entries delivered during this call's read, or 0 when a symbol is given
     * but the log context has no index element for it, in which case the log is not read at all.
     */
    final int run(LogContext logContext, RogMessageLog log, XString symbol, long from, long to, MessageListener listener, Tracer tracer) {
        _tracer = tracer;
        _count = 0;
        _log = log;

        if (_tracer.verbose)
           _tracer.log("Running log reader [logContext=" + logContext + ", symbol=" + symbol + ", from=" + from + ", to=" + to + "]", Tracer.Level.VERBOSE);

        _symbolIndex = isNull(symbol) ? null : logContext.symbolIndex(symbol);
        if (!isNull(symbol) && _symbolIndex == null) {
            if (_tracer.verbose)
               _tracer.log("Symbol specified but not in log (no index element found)", Tracer.Level.VERBOSE);
        } else {
            // _stopped is reset here so that a stop from an earlier run does not suppress this
            // one.
            _symbol = symbol; _from = from; _to = to;
            _listener = listener;
            _stopped = false;
            if (!isNull(_symbol)) {
               if (_tracer.verbose)
                   _tracer.log("Symbol specified and in log (pos=" + _symbolIndex.getLogStartPos() + ")", Tracer.Level.VERBOSE);
               // Reading starts at the symbol's segment start, and handleMessage stops it once
               // positions pass the segment end.
               _log.readFrom(_symbolIndex.getLogStartPos(), this);
            } else {
               if (_tracer.verbose)
                   _tracer.log("Symbol not specified. Reading full log.", Tracer.Level.VERBOSE);
                _log.read(this);
            }
        }

        if (_tracer.verbose)
            _tracer.log("Read complete (count=" + _count + ")", Tracer.Level.VERBOSE);

        return _count;
    }

    /**
     * Reads through the log the LogContext itself holds.
     */
    final int run(LogContext logContext, XString symbol, long from, long to, MessageListener listener, Tracer tracer) {
        return run(logContext, logContext.log(), symbol, from, to, listener, tracer);
    }

    public final void handleMessage(IRogMessage message) {
        // Entries that arrive after stopRead has been requested are dropped.
        if (_stopped) return;
        if (_symbolIndex != null && _log.getPositionInLog(message) > _symbolIndex.getLogEndPos()) {
            if (_tracer.debug)
               _tracer.log("Symbol segment complete. Stopping read...", Tracer.Level.DEBUG);
            _log.stopRead();
            _stopped = true;
        } else {
           long ts;
           // The timestamp comes from either of two message shapes, and any other type throws a
           // RuntimeException out of the callback.
           if (message instanceof IStocksOHLCFieldsWithSymbol) {
              ts = Helper.getOHLCFieldsObject(message).getTimestamp();
           }
           else if (message instanceof PalphaSecurityAggValueMetricsMessage) {
              ts = ((PalphaSecurityAggValueMetricsMessage)message).getMetrics().getTimestamp();
           }
           else
               throw new RuntimeException("unknown message type '" +  message.getClass().getName() + "' in log");
            if (_tracer.debug)
                _tracer.log("Entry [ts=" + ts + ", symbol=" + (_symbolIndex != null ? _symbolIndex.getSymbolUnsafe() : null) + ", from=" + _from + ", to=" + _to + "]", Tracer.Level.DEBUG);
            // Both bounds are inclusive: with from=100 and to=200, timestamps 100 and 200 are
            // delivered and 201 is not.
            if (ts >= _from && ts <= _to) {
                if (_tracer.debug)
                    _tracer.log("Entry is in time window. Adding to response...", Tracer.Level.DEBUG);
                _listener.onMessage(message);
                _count++;
            } else if (ts > _to) {
                // Only a symbol read ends at the first entry past the window. A full-log read
                // keeps examining later entries and skips each out-of-window one.
                if (_symbolIndex != null) {
                    if (_tracer.debug)
                        _tracer.log("Entry is past requested time window. Stopping read...", Tracer.Level.DEBUG);
                    _stopped = true;
                    _log.stopRead();
                } else if (_tracer.debug)
                    _tracer.log("Entry is after requested time window. Ignoring...", Tracer.Level.DEBUG);
            } else {
                if (_tracer.debug)
                    _tracer.log("Entry is before requested time window. Ignoring...", Tracer.Level.DEBUG);
            }
        }
    }

    private Tracer                  _tracer;
    private RogMessageLog           _log;
    private XString                 _symbol;
    private SymbolIndex             _symbolIndex;
    /**
     * Inclusive timestamp bounds compared against each entry's timestamp.
     */
    private long                    _from, _to;
    private MessageListener         _listener;
    /**
     * Incremented once per entry passed to the listener, and returned by run.
     */
    private int                     _count;
    private boolean                 _stopped;
}
