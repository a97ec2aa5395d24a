package com.belrolin.sip.history;

import com.belrolin.sip.history.messages.IndexMessage;
import com.belrolin.sip.history.messages.SymbolIndex;
import com.neeve.lang.XIterator;
import com.neeve.lang.XLinkedHashMap;
import com.neeve.lang.XString;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.trace.Tracer;

/**
 * Represents the context for log processing, by responsible client components.
 */
final class LogContext {
 
    /** Represents the log directory */
    private final String _logDir;
    /** Represents the logical log name */
    private final String _logName;
    /** Represents the log */
    private final RogMessageLog _log;
    /** Represents the log index as a symbol indexed map */
    private final XLinkedHashMap<XString, SymbolIndex> _symbolIndexes;
    /** Represents an event logging level tracer for output */
    private final Tracer _tracer;
    
    
    /**
     * Gets the log for the context.
     */
    final RogMessageLog log() {
        return _log;
    }
    

    /**
     * Get the SymbolIndex for the given symbol.
     * 
     * @param symbol The symbol to get an index for
     * 
     * @return The symbol index or null if not found
     */
    final SymbolIndex symbolIndex(XString symbol) {
        // Returns null for a symbol that has no entry in the loaded index.
        return _symbolIndexes.get(symbol);
    }
    

    /**
     * Constructor.
     * 
     * Loads an index (from disk) for the given log.
     * 
     * @param logDir     The log directory
     * @param logName    The logical log name
     * @param log        The log
     * @param idxLog     The index log
     * @param tracer     An event logging level tracer for output
     */
    LogContext(String logDir, String logName, RogMessageLog log, RogMessageLog idxLog, Tracer tracer) {
        // This context takes ownership of idxLog and closes it before returning. The data log
        // stays open and is kept.
        _tracer = tracer;
        
        _logDir = logDir;
        _logName = logName;
        _log = log;

        if (_tracer.verbose) {
            _tracer.log("...loading index from log (" + idxLog.getName() + "')...", Tracer.Level.VERBOSE);
        }
        _symbolIndexes = new XLinkedHashMap<XString, SymbolIndex>(); 
        
        try {
            // Only the first message is read. The index log is expected to hold a single
            // IndexMessage, as Indexer writes it.
            IndexMessage message = (IndexMessage)idxLog.readOne();
            if (message != null) {
                final XIterator indexIterator = message.getIndexIterator();
                while (indexIterator.hasNext()) {
                    // Each entry is copied before the index log is closed, and the copy is keyed
                    // by its own symbol.
                    final SymbolIndex symbolIndex = ((SymbolIndex)indexIterator.next()).copy();
                    symbolIndex.pojo(true);
                    _symbolIndexes.put(symbolIndex.getSymbolUnsafe(), symbolIndex);
                }
                if (_tracer.debug) {
                    _tracer.log("......" + _symbolIndexes.size() + " symbol indexes (table).", Tracer.Level.DEBUG);
                }
            }
            else {
                if (_tracer.verbose) {
                    _tracer.log(".....no index message in log.", Tracer.Level.VERBOSE);
                }
            }
        }
        finally {
            // The index log is closed even if loading fails. A log with no index message leaves
            // the table empty.
            idxLog.close();
        }
        
    }


    /**
     * Gets the log directory.
     */
    final String logDir() {
        return _logDir;
    }


    /**
     * Gets the logical log name.
     */
    final String logName() {
        return _logName;
    }


    @Override
    public final String toString() {
        return "[" + _log.getName() + ", " + _symbolIndexes.size() + "]";
    }

}
