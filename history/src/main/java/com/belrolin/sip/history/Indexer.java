package com.belrolin.sip.history;

import com.belrolin.roe.IPalphaSecurityAggValueMetricsMessageFields;
import com.belrolin.roe.IStocksOHLCFieldsWithSymbol;
import com.belrolin.sip.history.messages.IndexMessage;
import com.belrolin.sip.history.messages.SymbolIndex;
import com.neeve.lang.XString;
import com.neeve.rog.IRogMessage;
import com.neeve.rog.IRogMessageLogger;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.trace.Tracer;
import com.neeve.util.UtlUnit;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Builds per-symbol index logs for the message logs found under a directory tree.
 */
public class Indexer {

    /** Represents an event logging level tracer for output */
    private final Tracer _tracer;
    /** Represents the singleton message receiver to process log data messages */
    private final MessageReceiver _messageReceiver;


    /**
     * Represents the singleton log message receiver.
     */
    private final static class MessageReceiver implements IRogMessageLogger.IMessageReceiver {

        /** Represents the log */
        private RogMessageLog _log;
        /** Represents a set of processed symbols */
        private final LinkedHashSet<XString> _processedSymbols;


        /** Represents the current index message */
        private IndexMessage _indexMessage;

        /** Represents the current index */
        private SymbolIndex _currentSymbolIndex;
       
        /**
         * Gets the stock symbol from the given message.
         */
        private final XString getSymbolFromMessage(IRogMessage message) {
            if (message instanceof IStocksOHLCFieldsWithSymbol) {
                return ((IStocksOHLCFieldsWithSymbol)message).getSymbolUnsafe();
            }
            else if (message instanceof IPalphaSecurityAggValueMetricsMessageFields) {
                return ((IPalphaSecurityAggValueMetricsMessageFields)message).getSymbolUnsafe();
            }
            // Only OHLC and aggregate-metrics messages carry a symbol. Any other type stops the
            // read.
            throw new IllegalArgumentException("unknown message type '" + message.getClass().getName());
        }


        /**
         * Constructor.
         */
        private MessageReceiver() {
            _processedSymbols = new LinkedHashSet<XString>();
        }


        /**
         * Clears the set of processed symbols.
         *
         * NOTE: Each element is cleared before the set is emptied.
         */
        final void clearProcessedSymbols() {
            for (Iterator<XString> i = _processedSymbols.iterator(); i.hasNext(); ) {
                // The set holds copies created in handleMessage, so this receiver owns them and
                // clears them here.
                i.next().clear(true);
            }
            _processedSymbols.clear();
        }


        /**
         * Initializes to run for the given log.
         *
         * @param log The log to process
         *
         * @return A reference to the initialized receiver (to allow method chaining)
         */
        final MessageReceiver init(RogMessageLog log) {
            // Resets all per-log state. A fresh IndexMessage is created for every log, and symbols
            // from a previous log do not count as already processed.
            _log = log;
            _indexMessage = IndexMessage.create();
            _currentSymbolIndex = null;
            clearProcessedSymbols();
            return this;
        }


        /**
         * Gets the index message.
         *
         * NOTE: The underlying index message is not safe and must be consumed before the next run operation.
         */
        final IndexMessage indexMessage() {
            try {
                return _indexMessage;
            }
            finally {
                // The receiver drops its reference once the message is handed over, so a second
                // call returns null. The caller owns the message; write() disposes it.
                _indexMessage = null;
            }
        }


        /**
         * Completes processing for the log.
         *
         * @return A reference to the receiver (to allow method chaining)
         */
        final MessageReceiver done() {
            // see if there's an outstanding symbol index to process
            if (_currentSymbolIndex != null) {
                // The last symbol run is never closed by handleMessage, which only adds the
                // previous index when the symbol changes. It is added here.
                _indexMessage.addIndex(_currentSymbolIndex);
            }
            return this;
        }


        @Override
        public final void handleMessage(IRogMessage message) {
            final XString symbolInMessage = getSymbolFromMessage(message);

            // The first message of a log starts the first symbol index.
            if (_currentSymbolIndex == null) {
                _currentSymbolIndex = SymbolIndex.create();
                _currentSymbolIndex.setSymbolFrom(symbolInMessage);
            }

            // A symbol whose run has already ended must not reappear. Logs must be grouped by
            // symbol, or indexing fails.
            if (_processedSymbols.contains(symbolInMessage)) {
                throw new IllegalStateException("symbol '" + symbolInMessage + "' not contiguous in log");
            }

            if (_currentSymbolIndex.getSymbolUnsafe().equals(symbolInMessage)) {
                // update the index for the outstanding symbol index
                if (_currentSymbolIndex.getLogStartPos() == 0) {
                    _currentSymbolIndex.setLogStartPos(_log.getPositionInLog(message));
                }
                _currentSymbolIndex.setLogEndPos(_log.getPositionInLog(message));
            }
            else {
                // start a new symbol index for the outstanding symbol and add the last one to the index message
                XString processedSymbol = XString.create();
                processedSymbol.setFrom(_currentSymbolIndex.getSymbolUnsafe());
                _processedSymbols.add(processedSymbol);

                _indexMessage.addIndex(_currentSymbolIndex);
                _currentSymbolIndex = SymbolIndex.create();
                _currentSymbolIndex.setSymbolFrom(symbolInMessage);
                _currentSymbolIndex.setLogStartPos(_log.getPositionInLog(message));
                _currentSymbolIndex.setLogEndPos(_log.getPositionInLog(message));
            }
        }
    }


    /**
     * Constructor.
     *
     * @param tracer An event log level tracer for output
     */
    public Indexer(Tracer tracer) {
        _tracer = tracer;
        // A single receiver is reused for every log, so an Indexer processes one log at a time.
        _messageReceiver = new MessageReceiver();
    }


    /**
     * Gets the RogMessageLog for the given log name in the given directory, to be opened for read-only access.
     *
     * @param logDir   The path to the log directory
     * @param logName  The logical name of the log
     */
    private final RogMessageLog getMessageLog(String logDir, String logName) throws Exception {
        final Properties props = new Properties();
        props.setProperty("storeRoot", logDir);
        props.setProperty("logMode", "r");
        props.setProperty("presenceExpectation", "present");
        props.setProperty("integrityCheck", "false");
        final RogMessageLog log = RogMessageLog.create(logName, props);
        log.open();
        return log;
    }
        
    
    /**
     * Creates an index log.
     *
     * @param logDir   The path to the log directory
     * @param logName  The logical name of the log
     */
    private final RogMessageLog createIndexLog(String logDir, String logName) throws Exception {
        final Properties props = new Properties();
        props.setProperty("storeRoot", logDir);
        // "absent" requires that no index log exists yet. This is why run deletes a stale index
        // and its metadata before re-indexing.
        props.setProperty("logMode", "rw");
        props.setProperty("presenceExpectation", "absent");
        props.setProperty("initialLogLength", "0");
        props.setProperty("flushUsingMappedMemory", "true");
        props.setProperty("flushOnCommit", "false");
        final RogMessageLog log = RogMessageLog.create(logName, props);
        log.open();
        return log;
    }


    
    /**
     * Processes the given log in the given directory, returning the index.
     *
     * @param logDir   The path to the log directory
     * @param logName  The logical name of the log
     *
     * @return The IndexMessage
     */
    private final IndexMessage process(String logDir, String logName) throws Exception {
        final RogMessageLog log = getMessageLog(logDir, logName);
        try {
            log.read(_messageReceiver.init(log));
            // done() must come before indexMessage(), otherwise the last symbol's index is
            // missing.
            return _messageReceiver.done().indexMessage();
        }
        finally {
            // The source log is closed even if reading fails.
            log.close();
        }
        
    }


    /**
     * Determines whether the given log name is an index file name. 
     */
    private final boolean isIdxFileName(String logName) {
        // Any name containing "-idx" is treated as an index log and skipped as a source.
        return logName.indexOf("-idx") >= 0;
    }


    /**
     * Gets the index log name without the file extension.
     */
    private final String idxFileNameWithoutExtension(String logNameWithoutExtension) {
        return logNameWithoutExtension + "-idx";
    }

    /**
     * Gets the index log file name.
     */
    private final String idxFileName(String logNameWithoutExtension) {
        return idxFileNameWithoutExtension(logNameWithoutExtension) + ".log";
    }


    /**
     * Gets the log metadata file name. 
     */
    private final String metadataFileName(String logNameWithoutExtension) {
        return logNameWithoutExtension + ".metadata";
    }


    /**
     * Writes the given index message.
     *
     * @param indexMessage  The index message to log
     * @param logDir        The path to the log directory
     * @param logName       The logical name of the log
     */
    private final void write(IndexMessage indexMessage, String logDir, String logName) throws Exception {
        // For log "trades", the index is written to log "trades-idx" (file trades-idx.log) in the
        // same directory.
        final RogMessageLog log = createIndexLog(logDir, idxFileNameWithoutExtension(logName));
        try {
            log.log(indexMessage);
        }
        finally {
            // The index message is disposed, and the log closed, whether or not logging succeeded.
            indexMessage.dispose();
            log.close();
        }
    }


    /**
     * Processes the given directory by scanning its content, returning the number of logs indexed. 
     */
    public final int run(File dir) throws Exception {
        
        int count = 0;
        // dir must be a readable directory, because File.listFiles returns null otherwise.
        // Subdirectories are processed recursively, and their counts are added.
        for (File file :  dir.listFiles()) {
            if (file.isDirectory()) {
                if (_tracer.debug) {
                    _tracer.log("Processing directory '" + file.getName() + "'", Tracer.Level.DEBUG);
                }
                count += run(file);
            }
            else {
                final String fileName = file.getName();
                // NOTE: We're assuming all log extensions are '.log'
                if (fileName.endsWith(".log")) {
                    // For example, "trades.log" gives "trades".
                    final String fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf('.'));
                    if (!isIdxFileName(fileNameWithoutExtension)) {
                        final String logDir = file.getCanonicalFile().getParent(); 
                        // check to see whether the file is (probably) a log by determining if it has a corresponding metadata file
                        if (new File(logDir, metadataFileName(fileNameWithoutExtension)).exists()) {
                            File idxFile = new File(logDir, idxFileName(fileNameWithoutExtension)); 
                            // The index is current when its file is at least as new as the log
                            // file.
                            if (idxFile.exists() && file.lastModified() <= idxFile.lastModified()) {
                                if (_tracer.debug) {
                                    _tracer.log("'" + file.getName() + "' already up to date", Tracer.Level.DEBUG);
                                }
                            }
                            else {
                                // index needs to be re-generated - delete any lingering index files
                                if (idxFile.exists()) {
                                    // Both the index log and its metadata file are removed, so
                                    // createIndexLog finds the index absent.
                                    idxFile.delete();
                                    new File(logDir, metadataFileName(idxFileNameWithoutExtension(fileNameWithoutExtension))).delete();
                                }
                                _tracer.log("Processing log '" + logDir + File.separator + fileName + "'...", Tracer.Level.INFO);
                                final long ts1 = System.currentTimeMillis();
                                final IndexMessage indexMessage = process(logDir, fileNameWithoutExtension);
                                final long ts2 = System.currentTimeMillis();
                                write(indexMessage, logDir, fileNameWithoutExtension);
                                final long ts3 = System.currentTimeMillis();
                                _tracer.log("Complete (idxPrepTime=" + UtlUnit.formatDuration(ts2 - ts1, TimeUnit.MILLISECONDS) + ", idxWriteTime=" + UtlUnit.formatDuration(ts3 - ts2, TimeUnit.MILLISECONDS) + ")", Tracer.Level.INFO);
                                count++;
                            }
                        }
                        else {
                            if (_tracer.debug) {
                                _tracer.log("Ignoring '" + file.getName() + "' (unknown file)", Tracer.Level.DEBUG);
                            }
                        }
                    }
                    else {
                        if (_tracer.debug) {
                            _tracer.log("Ignoring '" + file.getName() + "' (index file)", Tracer.Level.DEBUG);
                        }
                    }
                }
            }
        }
        return count;
    }
}
