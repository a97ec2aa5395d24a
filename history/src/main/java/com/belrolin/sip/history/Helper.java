package com.belrolin.sip.history;

import com.belrolin.roe.IStocksOHLCFieldsWithSymbol;
import com.belrolin.roe.StocksDayOHLCMessage;
import com.belrolin.roe.StocksHourOHLCMessage;
import com.belrolin.roe.StocksMinuteOHLCMessage;
import com.belrolin.roe.StocksSecondOHLCMessage;
import com.neeve.rog.IRogMessage;
import com.neeve.rog.log.RogMessageLog;

import java.util.Properties;

/**
 * Static helpers shared by the log readers.
 */
final class Helper {

    /**
     * Opens a RogMessageLog.
     *
     * @param logDir   Represents the path to the log directory
     * @param logName  Represents the logical name of the log
     *
     * @return The RogMessageLog (opened for read-only).
     */
    static final RogMessageLog openLog(String logDir, String logName) throws Exception {
        // Opens the log read-only. The log must already exist, and the integrity check is skipped.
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
     * Gets an IStocksOHLCFieldsWithSymbol instance from a message.
     *
     * @param message Represents a supported temporal data message from which to get data fields
     *
     * @return The (fields) object.
     *
     * @throws RuntimeException if the message is unsupported.
     */
    static final IStocksOHLCFieldsWithSymbol getOHLCFieldsObject(IRogMessage message) {
        // Only these four OHLC message types are supported. Each one is returned as the shared
        // fields interface.
        if (message instanceof StocksSecondOHLCMessage) {
            return (StocksSecondOHLCMessage)message;
        }
        else if (message instanceof StocksMinuteOHLCMessage) {
            return (StocksMinuteOHLCMessage)message;
        }
        else if (message instanceof StocksHourOHLCMessage) {
            return (StocksHourOHLCMessage)message;
        }
        else if (message instanceof StocksDayOHLCMessage) {
            return (StocksDayOHLCMessage)message;
        }
        // Any other message type in the log aborts the scan.
        throw new RuntimeException("unknown message type in log");
    }
}
