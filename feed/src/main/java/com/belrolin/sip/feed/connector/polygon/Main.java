/*
 * Feeds quote, trade, trade-condition and clock-tick messages into the binding callback. The data
 * comes either from a live WebSocket stream or from replaying a stored message log. open() must
 * run first: it sets the tracer, API key, symbol list, feed type, clock settings and JSON factory.
 * run() stores the callback, fetches every page of trade conditions over HTTP as one message, and
 * then blocks in one of two places. In live mode it blocks in a reconnect loop; in historical mode
 * it blocks in the replay runner, which waits for start and stop requests that arrive through
 * processOutbound. Both modes share the clock-tick settings: live mode emits wall-clock ticks from
 * a heartbeat thread, and replay emits ticks at interval boundaries of log time.
 */
package com.belrolin.sip.feed.connector.polygon;

import com.belrolin.roe.CTSSaleCondition;
import com.belrolin.roe.Dataset;
import com.belrolin.roe.StartHistoricalStocksTickReplayRequestMessage;
import com.belrolin.roe.StopHistoricalStocksTickReplayRequestMessage;
import com.belrolin.roe.Tape;
import com.belrolin.roe.UTPSaleCondition;
import com.belrolin.sip.feed.messages.BounceFeedMessage;
import com.belrolin.sip.feed.messages.ConnectorClockTickMessage;
import com.belrolin.sip.feed.messages.HistoricalTicksReplayCompleteMessage;
import com.belrolin.sip.feed.messages.PolygonCondition;
import com.belrolin.sip.feed.messages.PolygonConditionsMessage;
import com.belrolin.sip.feed.messages.PolygonQuoteMessage;
import com.belrolin.sip.feed.messages.PolygonTradeMessage;
import com.belrolin.sip.feed.messages.TimestampUnit;
import com.belrolin.utils.BoundaryCrossing;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonFactoryBuilder;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neeve.config.Config;
import com.neeve.lang.XIntIndexedList;
import com.neeve.rog.IRogMessage;
import com.neeve.rog.IRogMessageLogger;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.sma.MessageView;
import com.neeve.sma.SmaPermanentException;
import com.neeve.sma.spi.connector.Connector;
import com.neeve.trace.Tracer;
import com.neeve.util.UtlGovernor;
import com.neeve.util.UtlProps;
import com.neeve.util.UtlThrowable;
import com.neeve.util.UtlTime;
import com.neeve.util.UtlUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The connector's own monitor is shared by runLiveFeed, the WebSocket listener callbacks and
 * bounceLiveFeed/stopLiveFeed. runLiveFeed waits on it, and the listener wakes it on close or
 * error.
 */
public class Main implements Connector {
    /**
     * open() resolves these constants with FeedType.valueOf on the configured string, so the value
     * must be exactly "historical" or "live". Any other value throws there.
     */
    private enum FeedType {
        historical,
        live
    }

    /**
     * These are the "ev" values that parseEventType recognises ("status", "Q" and "T"). Any other
     * value yields null, and no handler runs for that event.
     */
    private enum EventType {
        Status,
        Quote,
        Trade
    }

    /**
     * Reassembles fragmented text frames into one message and then parses the JSON array of events
     * in it, one event at a time. It requests exactly one more message after each frame, so onText
     * calls never overlap and the shared holders in Main need no locking.
     */
    private final class LiveListener implements WebSocket.Listener {
        private final char START_OF_MESSAGE = '[';
        private final char EVENT_SEPARATOR  = ',';
        private final char END_OF_MESSAGE   = ']';

        /**
         * Holds the earlier fragments of a message until the frame marked last arrives. It is
         * emptied in a finally block, so a failed parse never leaks text into the next message.
         */
        private final StringBuilder currentMessage = new StringBuilder();

        @Override
        public void onOpen(WebSocket webSocket) {
            _tracer.log("<-- [Open]", Tracer.Level.INFO);
            // The Java WebSocket API delivers nothing until messages are requested. This first
            // request lets the opening status message through.
            webSocket.request(1);
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            if (_tracer.debug)
                _tracer.log("<-- [Message] " + data + " [last=" + last + "]", Tracer.Level.DEBUG);
            if (last){
                try {
                    // Taken once per complete message, so every event in the same array carries
                    // the same post-wire time.
                    long postWireTs = UtlTime.now();
                    // When no fragments were buffered, the single frame is used directly and
                    // nothing is appended.
                    String message =
                        currentMessage.length() == 0 ? data.toString() : currentMessage.append(data).toString();
                    try {
                        if (
                            message.charAt(0) != START_OF_MESSAGE)
                            throw new RuntimeException("message did not start with SOM '['");
                        boolean done = false;
                        // Index 0 holds the '[' that was just checked, so the first event starts
                        // at index 1.
                        int startOfEvent = 1;
                        while (!done) {
                            // A new parser is built over the text from startOfEvent onward. Its
                            // character offsets are therefore relative to that substring, which is
                            // why startOfEvent is added back below.
                            JsonParser parser = _jsonFactory
                                    .createParser(new StringReader(message.substring(startOfEvent)));
                            try {
                                // Consumes the opening brace and the "ev" field. Each handler then
                                // consumes the rest of the event up to its closing brace.
                                EventType et = parseEventType(parser);
                                if (et != null)
                                    switch (et) {
                                        case Status:
                                            onStatus(parser);
                                            // Logs the raw status event by slicing the message
                                            // from the event's start to the parser's offset after
                                            // the event.
                                            _tracer.log("<-- [Status] " + message.substring(startOfEvent,
                                                    startOfEvent + (int) parser.currentLocation().getCharOffset()),
                                                Tracer.Level.INFO
                                            );
                                            break;
                                        case Quote:
                                            onQuote(postWireTs, parser);
                                            break;
                                        case Trade:
                                            onTrade(postWireTs, parser);
                                            break;
                                    }
                                // This is the absolute position just past the event. For example,
                                // if an event spans indices 1 to 15 of the message, the parser
                                // offset is 15, so currentPos is 16. A ',' at index 16 moves
                                // startOfEvent to 17, and a ']' there ends the loop.
                                final int currentPos = startOfEvent + (int) parser.currentLocation().getCharOffset();
                                if (message.charAt(currentPos) == END_OF_MESSAGE) {
                                    done = true;
                                } else if (message.charAt(currentPos) == EVENT_SEPARATOR) {
                                    startOfEvent = currentPos + 1;
                                } else
                                    throw new RuntimeException("message did not end with SOM ']' nor has event separator ','"
                                    );
                            } finally {
                                // Closing each per-event parser releases it before the next
                                // event's parser is created.
                                parser.close();
                            }
                        }
                    } catch (Throwable t) {
                        // Any failure is handed to the binding callback. The remaining events of
                        // this message are dropped, but onText still requests the next message.
                        _bindingCallback.fail(t);
                    }
                } finally {
                    // Runs even when fail() is reached, so a bad message cannot corrupt the next
                    // one.
                    currentMessage.setLength(0);
                }
            } else
                currentMessage.append(data);
            // Asks for one more frame, whether or not this one completed a message.
            webSocket.request(1);
            // The text has already been copied into a String or the buffer, so returning null lets
            // the platform reclaim the CharSequence at once.
            return null;
        }

        /**
         * Logs the error with its stack trace and wakes runLiveFeed, which then builds a new
         * connection unless the connector is closed.
         */
        @Override public void onError(WebSocket webSocket, Throwable error) {
            _tracer.log("<-- [Error] " + error.toString() + "\n" + UtlThrowable.prepareStackTrace(error),
                            Tracer.Level.SEVERE
            );
            synchronized (Main.this) {
                Main.this.notifyAll();
            }
        }

        /**
         * A close from either side wakes runLiveFeed, which reconnects unless _closed is set.
         * bounceLiveFeed relies on this to restart the feed.
         */
        @Override public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            _tracer.log("<-- [Close] {" + statusCode + ", " + reason + "}", Tracer.Level.INFO);
            synchronized (Main.this) {
                Main.this.notifyAll();
            }
            return null;
        }
    }

    /**
     * States move as follows. The runner thread goes from Initialized or Stopped to Waiting,
     * start() moves Waiting to Running, and stop() or the end of a replay moves Running to
     * Stopped. close() moves Stopped, Running or Waiting to Closed, which ends the run loop.
     */
    private enum HistoricalFeedRunnerState {
        Initialized,
        Waiting,
        Running,
        Stopped,
        Closed
    }

    /**
     * run() executes on the connector's run thread. start, stop and close arrive from the
     * processOutbound thread. The two sides coordinate through this object's monitor and the
     * volatile _state.
     */
    private final class HistoricalFeedRunner {
        /**
         * Receives each message that log.read() delivers. It extracts the sort timestamp, drops
         * messages before the window, stops reading past it, paces delivery, emits clock ticks and
         * forwards a copy of the message.
         */
        private final class LogListener implements IRogMessageLogger.IMessageReceiver {
            /**
             * Non-null only when an Exact rate above zero was requested. Pacing is then done by
             * the governor's rate instead of by timestamp gaps.
             */
            private final UtlGovernor _governor;
            private RogMessageLog _log;
            /**
             * Chooses whether the exchange timestamp or the SIP timestamp orders the replay and
             * drives pacing and clock ticks. It is also copied into every tick.
             */
            private boolean _sortByExchangeTs;
            private final QuoteDeserializerCallbackImpl _quoteDeserializerCb;
            private PolygonQuoteMessage.Deserializer _quoteDeserializer;
            private final TradeDeserializerCallbackImpl _tradeDeserializerCb;
            private PolygonTradeMessage.Deserializer _tradeDeserializer;
            /**
             * Holds the System.nanoTime() value when the previous message or paced tick was
             * released. A value of 0 means nothing in the window has been released yet.
             */
            private long _previousMessageHereTimestamp;
            /**
             * Holds the first in-window log timestamp and stays 0 until one is seen. run() reports
             * it together with _lastMessageLogTimestamp when the feed completes.
             */
            private long _firstMessageLogTimestamp;
            private long _lastMessageLogTimestamp;
            /**
             * Holds the log time of the last released message or paced tick. The next wait is
             * measured from it.
             */
            private long _previousMessageLogTimestamp;
            /**
             * Written by the deserializer callbacks for the message currently being handled.
             */
            private long _currentMessageLogTimestamp;
            /**
             * Records whether the previous message fell before the start point, so the first
             * message inside the window can force a rate log and a separator line.
             */
            private boolean _previousSkip;
            private long _skipped;
            /**
             * Together with _intervalCount, this measures the message throughput that is logged at
             * most about once per second.
             */
            private long _startOfInterval;
            private int _intervalCount;
            /**
             * Holds the log time, in nanoseconds, of the next boundary that still needs a tick.
             */
            private long _clockNextBoundary;
            private boolean _clockSeeded;

            /**
             * The deserializer reports fields one at a time. Once the chosen timestamp arrives, it
             * is recorded and the deserializer is stopped so no further fields are decoded.
             * handleMessage assigns _quoteDeserializer before calling run(), so stop() reaches the
             * running instance.
             */
            private final class QuoteDeserializerCallbackImpl extends PolygonQuoteMessage.Deserializer.AbstractCallbackImpl {
                @Override public final void handleSipTimestamp(long val) {
                    if (!LogListener.this._sortByExchangeTs){
                        LogListener.this._currentMessageLogTimestamp = val;
                        LogListener.this._quoteDeserializer.stop();
                    }
                }
                @Override public final void handleExchangeTimestamp(long val) {
                    if (LogListener.this._sortByExchangeTs){
                        LogListener.this._currentMessageLogTimestamp = val;
                        LogListener.this._quoteDeserializer.stop();
                    }
                }
            }

            /**
             * Mirrors the quote callback for trades, stopping _tradeDeserializer once the chosen
             * timestamp is known.
             */
            private final class TradeDeserializerCallbackImpl extends PolygonTradeMessage.Deserializer.AbstractCallbackImpl {
                @Override public final void handleSipTimestamp(long val) {
                    if (!LogListener.this._sortByExchangeTs){
                        LogListener.this._currentMessageLogTimestamp = val;
                        LogListener.this._tradeDeserializer.stop();
                    }
                }
                @Override public final void handleExchangeTimestamp(long val) {
                    if (LogListener.this._sortByExchangeTs){
                        LogListener.this._currentMessageLogTimestamp = val;
                        LogListener.this._tradeDeserializer.stop();
                    }
                }
            }

            /**
             * Reads the enclosing runner's _feedRate when constructed. Because run() builds a new
             * listener for each job, every replay uses the rate from its own start request.
             */
            LogListener() {
                _governor = _feedRate > 0 ? new UtlGovernor(_feedRate) : null;
                _quoteDeserializerCb = new QuoteDeserializerCallbackImpl();
                _tradeDeserializerCb = new TradeDeserializerCallbackImpl();
            }

            /**
             * Resets every per-replay counter and cursor and reads the log's properties. If the
             * log is marked GroupBySymbol, an IllegalArgumentException is thrown, and run() logs
             * it as a read error.
             */
            final LogListener init(RogMessageLog log, Properties props) {
                _log = log;
                _sortByExchangeTs = UtlProps.getValue(props, "SortByExchangeTs", false);
                if (UtlProps.getValue(props, "GroupBySymbol", false))
                    throw new IllegalArgumentException("replay from a log grouped by symbol is not supported");
                _currentMessageLogTimestamp = 0;
                _previousMessageLogTimestamp = 0;
                _lastMessageLogTimestamp = 0;
                _firstMessageLogTimestamp = 0;
                _previousMessageHereTimestamp = 0;
                _previousSkip = false;
                _skipped = 0;
                _startOfInterval = System.nanoTime();
                _intervalCount = 0;
                _clockNextBoundary = 0;
                _clockSeeded = false;
                return this;
            }

            /**
             * Seeds the clock boundary cursor from the given source time, snapping to the next interval
             * boundary. No tick is emitted at the seed point; the first tick is at the start of the seed's
             * interval plus one interval.
             */
            private void seedClock(long sourceTs) {
                // If periodStart returns 12 s for a sourceTs of 12.3 s with a 1 s interval, the
                // cursor is set to 13 s.
                _clockNextBoundary =
                    BoundaryCrossing.periodStart(sourceTs, _clockIntervalNanos)
                        + _clockIntervalNanos;
                _clockSeeded = true;
            }

            /**
             * Emits a clock tick at the configured replay start point. No-op when clock ticks are disabled.
             */
            final void emitSeedModeTick() {
                // The start-point tick goes out before any data, even when the first in-window
                // message comes much later. It does not seed the boundary cursor.
                if (!_clockEnabled)
                    return;
                emitClockTick(_feedStartPoint);
            }

            /**
             * Emits a clock tick for every interval boundary up to {@code throughTs} (less the buffer unless
             * {@code flush}). The first call only seeds the boundary cursor. When {@code paced}, each boundary
             * tick waits for the wall time matching its boundary in historical time (scaled by the replay
             * rate) and advances {@code _previousMessageHereTimestamp}/{@code _previousMessageLogTimestamp}
             * to that boundary.
             */
            private void emitClockTicksUpTo(long throughTs, boolean paced, boolean flush) {
                if (!_clockEnabled)
                    return;
                // The first call only places the cursor after the interval holding throughTs, so
                // ticks start at the boundary after the first message.
                if (!_clockSeeded) {
                    seedClock(throughTs);
                    return;
                }
                // While data is still arriving, boundaries within the buffer of the latest timestamp are held
                // back; on flush every remaining boundary is emitted.
                final long seal = flush ? throughTs : throughTs - _clockBufferNanos;
                // While data is still being read, boundaries within _clockBufferNanos of the
                // latest timestamp are held back. With a 200 ms buffer and throughTs at 12.3 s,
                // seal is 12.1 s. The 11 s and 12 s ticks go out and 13 s waits. On flush every
                // boundary up to throughTs is emitted. A stop() or close() ends the ticks.
                while (_clockNextBoundary <= seal && _state == HistoricalFeedRunnerState.Running) {
                    // Paced mode keeps ticks in step with the replay rate. For example, with the
                    // previous release at 12.4 s, a boundary at 13 s and a 2x multiple, the tick
                    // waits 300 ms of wall time after that release.
                    if (paced) {
                        final long boundaryDelta =
                            (_clockNextBoundary - _previousMessageLogTimestamp) / _feedRateMultiple;
                        long now;
                        while ((now = System.nanoTime()) - _previousMessageHereTimestamp < boundaryDelta){
                            // busy-wait
                        }
                        // Both baselines move to the boundary, so the next message's delay is
                        // measured from this tick and not from the earlier message.
                        _previousMessageHereTimestamp = now;
                        _previousMessageLogTimestamp = _clockNextBoundary;
                    }
                    emitClockTick(_clockNextBoundary);
                    // Interval boundaries are crossed one at a time. A gap of several intervals in
                    // the log yields one tick per boundary.
                    _clockNextBoundary += _clockIntervalNanos;
                }
            }

            /**
             * Finishes a replay: seeds the clock from the replay start point if no data message seeded it,
             * then flushes every boundary up to the replay end. No-op when clock ticks are disabled.
             */
            final void finishReplay(long replayEndTs, boolean paced) {
                if (!_clockEnabled)
                    return;
                if (!_clockSeeded){
                    seedClock(_feedStartPoint);
                    _previousMessageHereTimestamp = System.nanoTime();
                    _previousMessageLogTimestamp = _feedStartPoint;
                }
                emitClockTicksUpTo(replayEndTs, paced, true);
            }

            private void emitClockTick(long sourceTimestampNanos) {
                ConnectorClockTickMessage tick = ConnectorClockTickMessage.create();
                // Integer division truncates. For example, 13,000,000,500 ns becomes 13,000 ms.
                tick.serializer()
                    .sourceTimestamp(sourceTimestampNanos / 1000000) // nanoseconds to milliseconds
                    .sortByExchangeTs(_sortByExchangeTs)
                    .done();
                // Ticks carry no wire or deserialization times, so all of those arguments are 0.
                _bindingCallback.processInbound(tick, 0, 0, 0, 0, 0, null);
            }

            @Override public final void handleMessage(IRogMessage message) {
                // A stop() or close() during a read is noticed here on the next message. That
                // message is not forwarded, and the log is told to stop reading.
                if (_state != HistoricalFeedRunnerState.Running) {
                    _log.stopRead();
                    return;
                }
                if (message instanceof PolygonQuoteMessage) {
                    (_quoteDeserializer = ((PolygonQuoteMessage) message).deserializer()).run(_quoteDeserializerCb);
                } else if (message instanceof PolygonTradeMessage) {
                    (_tradeDeserializer = ((PolygonTradeMessage) message).deserializer()).run(_tradeDeserializerCb);
                } else
                    throw new RuntimeException("Corrupt historical log (unexpected message of type '"
                                                    + message.getClass() + "' in log"
                    );
                boolean skip;
                // A message is skipped when its sort timestamp is before the start point. Skipped
                // messages are counted but are neither paced nor forwarded.
                if (!(skip = _currentMessageLogTimestamp < _feedStartPoint)) {
                    // The window includes its end. A message stamped exactly at start plus
                    // duration is still replayed, and the first one later stops the read, which
                    // relies on the log being in timestamp order.
                    if ((_currentMessageLogTimestamp > (_feedStartPoint + _feedDuration))) {
                        _log.stopRead();
                        return;
                    }
                    // 0 serves as the "not yet set" marker, so only the first in-window timestamp
                    // is kept.
                    if (_firstMessageLogTimestamp == 0)
                        _firstMessageLogTimestamp = _currentMessageLogTimestamp;
                    _lastMessageLogTimestamp = _currentMessageLogTimestamp;
                    if (_governor != null) {
                        // Blocks until the governor allows the next message. Clock ticks are then
                        // emitted unpaced as data passes each boundary.
                        _governor.blockToNext();
                        // With a governor the feed is paced by rate, not history, so the clock is tied to
                        // feed progress (current timestamp), and never paced in historical time.
                        emitClockTicksUpTo(_currentMessageLogTimestamp, false, false);
                    } else {
                        long now;
                        // A positive value means an earlier in-window message was released, so
                        // there is a baseline to pace from.
                        if (_previousMessageHereTimestamp > 0) {
                            // Ticks are paced in historical time (they advance at the replay rate in real
                            // time), so each boundary tick is emitted before the delay it falls inside.
                            emitClockTicksUpTo(_currentMessageLogTimestamp, true, false);
                            // The log-time gap is divided by the multiple. For example, messages 5
                            // ms apart at 10x are released 500 µs apart.
                            final long delta =
                                (_currentMessageLogTimestamp - _previousMessageLogTimestamp) / _feedRateMultiple;
                            // Throwing here leaves log.read(). run() then logs it as a read error,
                            // closes the log and still sends the completion message.
                            if (delta < 0)
                                throw new RuntimeException("corrupt log (log timestamps are not in monotonically increasing order (current="
                                                                + _currentMessageLogTimestamp + ", prev="
                                                                + _previousMessageLogTimestamp + ")"
                                );
                            // Spins on System.nanoTime() until delta has passed since the previous
                            // release. The thread never sleeps during the gap.
                            while ((now = System.nanoTime()) - _previousMessageHereTimestamp < delta){
                                // busy-wait
                            }
                        } else {
                            // The first in-window message is released immediately, and its
                            // timestamp seeds the clock cursor.
                            now = System.nanoTime();
                            seedClock(_currentMessageLogTimestamp);
                        }
                        // These become the baselines that the next message's and tick's delays are
                        // measured from.
                        _previousMessageHereTimestamp = now;
                        _previousMessageLogTimestamp = _currentMessageLogTimestamp;
                    }
                } else
                    ++_skipped;
                // Counts every message handled, skipped ones included.
                ++_intervalCount;
                long now;
                final long timeElapsedSinceStartOfInterval = (now = System.nanoTime()) - _startOfInterval;
                if (!skip && _previousSkip
                        || timeElapsedSinceStartOfInterval >= 1000000000) {
                    _tracer.log("[Rate: "
                                        + (_intervalCount * 1000000000L) / timeElapsedSinceStartOfInterval
                                        + ", skipped:" + _skipped + ", skip:" + skip + "]",
                                    Tracer.Level.INFO
                    );
                    if (!skip && _previousSkip)
                        _tracer.log("--------------", Tracer.Level.INFO);
                    _startOfInterval = now;
                    _intervalCount = 0;
                }
                // Only in-window messages reach the binding callback. A copy of the log's message
                // is passed, not the instance given to this listener.
                if (!skip) {
                    if (message instanceof PolygonQuoteMessage)
                        _bindingCallback.processInbound(((PolygonQuoteMessage)message).copy(), 0, 0, 0, 0, 0, null);
                    else if (message instanceof PolygonTradeMessage)
                        _bindingCallback.processInbound(((PolygonTradeMessage)message).copy(), 0, 0, 0, 0, 0, null);
                }
                // Remembered so the next call can detect the move from skipped messages into the
                // window.
                _previousSkip = skip;
            }
        }

        /**
         * This is the root directory that holds the replay logs. run() appends the dataset,
         * "tick", the year and the date to it.
         */
        private File _feedHistoryLocation;
        private String _feedDate;
        /**
         * The wall-clock time, in epoch milliseconds, at which the replay begins.
         */
        private long _feedStartTime;
        /**
         * Divides log-time gaps to get wall-time waits. It is 1 for Exact rates.
         */
        private int _feedRateMultiple;
        /**
         * Rate handed to the governor. A value of 0 means pacing by log timestamps.
         */
        private int _feedRate;
        /**
         * The first log time replayed, in epoch nanoseconds. It equals midnight of the feed date
         * plus the requested offset.
         */
        private long _feedStartPoint;
        /**
         * Length of the replay window, in nanoseconds, measured from _feedStartPoint.
         */
        private long _feedDuration;

        /**
         * Volatile because handleMessage and emitClockTicksUpTo read it on the reader thread
         * without holding the monitor.
         */
        private volatile HistoricalFeedRunnerState _state;

        /**
         * The location is required. It is created when absent and must end up being a directory,
         * otherwise construction fails permanently.
         */
        HistoricalFeedRunner() {
            final String feedHistoryLocationStr;
            if ((feedHistoryLocationStr = Config.getValue("belrolin.sip.feed.connector.feed.history.location", null))
                    == null) {
                throw new SmaPermanentException("feed history location needs to be specified (via "
                                                    + "belrolin.sip.feed.connector.feed.history.location configuration property)"
                );
            }
            _feedHistoryLocation = new File(feedHistoryLocationStr);
            if (!_feedHistoryLocation.exists() && !_feedHistoryLocation.mkdirs())
                throw new SmaPermanentException("failed to create feed history location '"
                                                    + feedHistoryLocationStr + "'"
                );
            if (!_feedHistoryLocation.isDirectory())
                throw new SmaPermanentException("invalid feed history location '"
                                                    + feedHistoryLocationStr + "' (is not a directory)"
                );
            _state = HistoricalFeedRunnerState.Initialized;
        }

        /**
         * Calendar months are zero-based, hence the +1. Month and day are zero-padded to two
         * digits.
         */
        private final String toYYYYMMDD(GregorianCalendar date) {
            return String.format("%d-%02d-%02d",
                                 date.get(Calendar.YEAR),
                                 date.get(Calendar.MONTH) + 1,
                                 date.get(Calendar.DAY_OF_MONTH)
            );
        }

        private final String todayInYYYYMMDD() {
            // Uses New York time, so near midnight the result can differ from the host's local
            // date.
            GregorianCalendar today = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
            today.setTimeInMillis(System.currentTimeMillis());
            return toYYYYMMDD(today);
        }

        /**
         * Parses the date as midnight in New York time and converts milliseconds to nanoseconds. A
         * new formatter is built on every call.
         */
        private final long startOfFeedDateInNanos(String dateInYYYYMMDD)
                throws Exception {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
            return dateFormat.parse(dateInYYYYMMDD).getTime() * 1000000L;
        }

        /**
         * Reads the properties file stored next to the log. If it is missing, an exception is
         * thrown and run() reports the job as a log-open error.
         */
        private final Properties readProps(String logDir, String logName) throws IOException {
            File propsFile = new File(logDir, logName + ".properties");
            if (propsFile.exists()) {
                Properties props = new Properties();
                try (FileInputStream in = new FileInputStream(propsFile)) {
                    props.load(in);
                }
                return props;
            }
            throw new IllegalStateException("log file props not found");
        }

        /**
         * Opens the log read-only. It is expected to exist, and integrity checking is turned off.
         */
        private final RogMessageLog openLog(String logDir, String logName) throws Exception {
            Properties props;
            (props = new Properties()).setProperty("storeRoot", logDir);
            props.setProperty("logMode", "r");
            props.setProperty("presenceExpectation", "present");
            props.setProperty("integrityCheck", "false");
            RogMessageLog log;
            (log = RogMessageLog.create(logName, props)).open();
            return log;
        }

        private final GregorianCalendar today() {
            // Unlike todayInYYYYMMDD, this uses the JVM's default time zone.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(calendar.get(Calendar.YEAR),
                         calendar.get(Calendar.MONTH),
                         calendar.get(Calendar.DAY_OF_MONTH),
                         0, 0, 0
            );
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        }

        /**
         * Applies hh:mm to today's date in the default time zone and returns epoch milliseconds.
         * For example, "09:30" gives today at 09:30:00.000. Parts that are not numbers throw
         * NumberFormatException.
         */
        private final long parseStartTime(String hhmm) {
            String[] hhmmSplit;
            if ((hhmmSplit = hhmm.split(":")).length != 2)
                throw new IllegalArgumentException("start time needs to be in hh:mm format");
            final int hh, mm;
            hh = Integer.valueOf(hhmmSplit[0]);
            mm = Integer.valueOf(hhmmSplit[1]);
            GregorianCalendar calendar = today();
            calendar.set(Calendar.HOUR_OF_DAY, hh);
            calendar.set(Calendar.MINUTE, mm);
            return calendar.getTimeInMillis();
        }

        /**
         * From Initialized or Stopped, this moves to Waiting and notifies, which wakes a start()
         * blocked on Stopped. It then sleeps until start() or close() changes the state.
         */
        private final void waitForJob() throws InterruptedException {
            synchronized (this) {
                switch (_state) {
                    case Initialized:
                    case Stopped: {
                        _state = HistoricalFeedRunnerState.Waiting;
                        this.notifyAll();
                        while (_state == HistoricalFeedRunnerState.Waiting) {
                            _tracer.log("Waiting on historical feed job...", Tracer.Level.INFO);
                            this.wait();
                        }
                        break;
                    }
                    case Waiting:
                        throw new InternalError("illegal state '" + _state + "'");
                    // A state that is already Running lets the job proceed without waiting.
                    case Running:
                    case Closed:
                        break;
                    default:
                        throw new IllegalStateException("unknown state '" + _state + "'");
                }
            }
        }

        /**
         * Loops over jobs until closed. Each Running job reads one log file, and every job,
         * successful or not, ends with a completion message.
         */
        final void run() throws Exception {
            _tracer.log("Entered historical feed runner.", Tracer.Level.INFO);
            String logLocation;
            do {
                waitForJob();
                if (_state == HistoricalFeedRunnerState.Running) {
                    // The path is built as <history>/<dataset>/tick/<year>/, where the year is the
                    // part of the feed date before its first '-'. The log inside is named after
                    // the full date.
                    logLocation = _feedHistoryLocation + File.separator + Dataset.SIP.toString()
                                    + File.separator + "tick" + File.separator + _feedDate.split("-")[0];
                    _tracer.log("Running historical feed from '"
                                        + new File(logLocation, _feedDate).getAbsolutePath(),
                                    Tracer.Level.INFO
                    );
                    try {
                        Properties props = readProps(logLocation, _feedDate);
                        final RogMessageLog log = openLog(logLocation, _feedDate);
                        // Built before init so the finally block can still report first and last
                        // timestamps, which read as 0 when nothing was replayed.
                        LogListener logListener = new LogListener();
                        try {
                            _tracer.log("Waiting for feed start time ("
                                            + ((_feedStartTime - System.currentTimeMillis()) / 1000) + " seconds)...",
                                            Tracer.Level.INFO
                            );
                            // Polls every 10 ms until the start time. State changes are not
                            // checked here, so a stop during the wait only takes effect once the
                            // first message is read.
                            while (_feedStartTime > System.currentTimeMillis())
                                Thread.sleep(10L);
                            _tracer.log("Starting feed...", Tracer.Level.INFO);
                            logListener = logListener.init(log, props);
                            // Emit a tick at the replay start point before replaying any data.
                            logListener.emitSeedModeTick();
                            // Blocks until the log ends or handleMessage calls stopRead.
                            log.read(logListener);
                            // The remaining clock ticks up to the replay end are flushed only if the replay
                            // was not stopped or closed meanwhile.
                            if (_state == HistoricalFeedRunnerState.Running) {
                                logListener.finishReplay(_feedStartPoint + _feedDuration, _feedRate <= 0);
                            }
                        } catch (Throwable t) {
                            // Read errors are logged and not rethrown, so the runner goes on to
                            // send the completion message and wait for the next job.
                            _tracer.log("ERROR (log read): ["
                                                + (t.getMessage() != null ? t.getMessage() : t.toString())
                                                + "]",
                                            Tracer.Level.SEVERE
                            );
                        } finally {
                            _tracer.log("Feed complete [feedStartTs=" + _feedStartPoint
                                            + ", firstTs=" + logListener._firstMessageLogTimestamp
                                            + ", lastTs=" + logListener._lastMessageLogTimestamp
                                            + ", feedEndTs=" + (_feedStartPoint + _feedDuration)
                                            + "].",
                                        Tracer.Level.INFO
                            );
                            // The log is closed on every path once it has been opened.
                            log.close();
                        }
                    } catch (Throwable t) {
                        _tracer.log("ERROR (log open): ["
                                            + (t.getMessage() != null ? t.getMessage() : t.toString()) + "]",
                                        Tracer.Level.SEVERE
                        );
                    } finally {
                        // Signals completion of the replay
                        _bindingCallback.processInbound(
                            HistoricalTicksReplayCompleteMessage.create(), 0, 0, 0, 0, 0, null);
                        // Only a replay that finished while still Running becomes Stopped. A
                        // Closed state is kept so the loop exits.
                        if (_state == HistoricalFeedRunnerState.Running)
                            _state = HistoricalFeedRunnerState.Stopped;
                    }
                }
            } while (_state != HistoricalFeedRunnerState.Closed);
            _tracer.log("Exited historical feed runner.", Tracer.Level.INFO);
        }

        /**
         * Starting is valid only from Waiting. Stopped first waits for the runner thread to reach
         * Waiting, and Running is rejected.
         */
        final void start(StartHistoricalStocksTickReplayRequestMessage message) throws Exception {
            synchronized (this) {
                switch (_state) {
                    case Initialized:
                        throw new InternalError("illegal state '" + _state + "'");
                    // A Stopped runner may still be inside the previous read. This waits until the
                    // runner thread has moved to Waiting. The recursive call then takes the Waiting
                    // branch and configures the job.
                    case Stopped: {
                        // run() moves the state to Waiting and notifies once it loops back to
                        // waitForJob, which ends this wait.
                        while (_state == HistoricalFeedRunnerState.Stopped)
                            this.wait();
                        start(message);
                        break;
                    }
                    case Waiting: {
                        // A missing date or "today" means today in New York time, formatted yyyy-MM-dd.
                        if ((_feedDate = message.getDate()) == null || _feedDate.equalsIgnoreCase("today"))
                            _feedDate = todayInYYYYMMDD();
                        final String feedStartTime;
                        // A missing start time or "now" starts at once. Anything else is read as
                        // hh:mm for today.
                        _feedStartTime =
                            (
                                (feedStartTime = message.getStartTime()) == null
                                    || feedStartTime.equalsIgnoreCase("now")
                            ) ?
                                System.currentTimeMillis()
                                :
                                parseStartTime(feedStartTime);
                        // Exact sets the governor rate, negatives count as 0, and the multiple is
                        // 1. MultipleOfActual disables the governor and clamps the multiple to at
                        // least 1, so a rate of 0 replays at 1x.
                        switch (message.getRateType()) {
                            case Exact:
                                _feedRate = Math.max(0, message.getRate());
                                _feedRateMultiple = 1;
                                break;
                            case MultipleOfActual:
                                _feedRate = 0;
                                _feedRateMultiple = Math.max(1, message.getRate());
                                break;
                            default:
                                throw new IllegalArgumentException("unknown rate type '"
                                                                       + message.getRateType() + "'"
                                );
                        }
                        // The start point is an offset from midnight of the feed date in New York
                        // time, converted to nanoseconds.
                        _feedStartPoint = startOfFeedDateInNanos(_feedDate)
                                            + (long)UtlUnit.parseDuration(message.getStartPoint(),
                                                                          null,
                                                                          TimeUnit.NANOSECONDS
                                            );
                        _feedDuration = (long)UtlUnit.parseDuration(message.getDuration(),
                                                                    null,
                                                                    TimeUnit.NANOSECONDS
                        );
                        _tracer.log("Starting Historical Feed {", Tracer.Level.CONFIG);
                        _tracer.log("...from=" + _feedHistoryLocation.getAbsolutePath(), Tracer.Level.CONFIG);
                        _tracer.log("...date=" + _feedDate, Tracer.Level.CONFIG);
                        _tracer.log("...rate="
                                        + ((_feedRate <= 0) ? (_feedRateMultiple + " x Actual") : _feedRate),
                                    Tracer.Level.CONFIG
                        );
                        _tracer.log("...startTime=" + feedStartTime + " ("
                                        + ((feedStartTime != null) ? _feedStartTime : "immediate")
                                        + ", current=" + System.currentTimeMillis() + ")",
                                    Tracer.Level.CONFIG
                        );
                        _tracer.log("...startPoint=" + _feedStartPoint, Tracer.Level.CONFIG);
                        _tracer.log("...duration=" + _feedDuration, Tracer.Level.CONFIG);
                        _tracer.log("}", Tracer.Level.CONFIG);
                        // Switching to Running and notifying wakes run() out of waitForJob to
                        // begin the job.
                        _state = HistoricalFeedRunnerState.Running;
                        this.notifyAll();
                        break;
                    }
                    case Running:
                        throw new IllegalStateException("historical feed is already running");
                    default:
                        throw new IllegalStateException("unknown state '" + _state + "'");
                }
            }
        }

        /**
         * Only flags the runner. handleMessage and the tick loop notice Stopped on their next
         * check, and run() still sends the completion message.
         */
        final void stop() {
            synchronized (this) {
                switch (_state) {
                    case Initialized:
                        throw new InternalError("illegal state '" + _state + "'");
                    case Stopped:
                    case Closed:
                        return;
                    // There is nothing to stop while waiting. processOutbound catches this
                    // exception and logs it as a warning.
                    case Waiting:
                        throw new IllegalStateException("historical feed is not running.");
                    case Running: {
                        _state = HistoricalFeedRunnerState.Stopped;
                        break;
                    }
                    default:
                        throw new IllegalStateException("unknown state '" + _state + "'");
                }
            }
        }

        /**
         * Sets Closed and wakes the runner thread. A waiting runner leaves waitForJob at once, and
         * a running one stops reading at its next message, after which the run loop exits.
         */
        final void close() {
            synchronized (this) {
                switch (_state) {
                    case Initialized:
                        throw new InternalError("illegal state '" + _state + "'");
                    case Stopped:
                    case Running:
                        _state = HistoricalFeedRunnerState.Closed;
                        this.notifyAll();
                        break;
                    case Waiting: {
                        _state = HistoricalFeedRunnerState.Closed;
                        this.notifyAll();
                        break;
                    }
                    case Closed:
                        return;
                    default:
                        throw new IllegalStateException("unknown state '" + _state + "'");
                }
            }
        }
    }

    /**
     * Reused for every quote and cleared at the start of each one. It is touched only from onText,
     * which never overlaps itself.
     */
    private final XIntIndexedList _indicatorsHolderDuringQuoteDeserialization = XIntIndexedList.newInstance();
    /**
     * Reused for every trade in the same way, holding the values of the "c" array until they are
     * serialized.
     */
    private final XIntIndexedList _conditionsHolderDuringTradeDeserialization = XIntIndexedList.newInstance();
    private String _apiKey;
    private String[] _deployedSymbols;
    private FeedType _feedType;
    private HistoricalFeedRunner _historicalFeedRunner;
    /**
     * Set by run() before fetchConditions, because every path that produces messages, including
     * the conditions fetch, delivers through it.
     */
    private BindingCallback _bindingCallback;
    private WebSocket _webSocket;
    /**
     * Built in open(). onText creates a parser from it for each event.
     */
    private JsonFactory _jsonFactory;
    private Tracer _tracer;
    /**
     * Set by stopLiveFeed. It ends both the reconnect loop and the heartbeat loop.
     */
    private boolean _closed;

    // Synthetic clock ticks. The interval is configured in milliseconds; replay-cursor timestamps, the
    // boundary cursor and the buffer are in nanoseconds. Emitted ticks carry milliseconds.
    private boolean _clockEnabled;
    /**
     * Must be positive. open() replaces non-positive values with 1000.
     */
    private long _clockIntervalMs;
    /**
     * This is the interval in nanoseconds, the unit of the replay and boundary cursors.
     */
    private long _clockIntervalNanos;
    /**
     * How far replay reads past a boundary before that boundary's tick is emitted.
     */
    private long _clockBufferNanos;
    // Live-feed clock tick heartbeat thread. Only runs in live mode AND only when ticks are enabled.
    // Emits ticks at _clockIntervalMs cadence with curSourceTs = System.currentTimeMillis() (ms).
    private Thread _liveHeartbeatThread;

    /**
     * Each result becomes a PolygonCondition. CTA and UTP mapping codes are attached only when
     * they are present and not blank. A status other than "ok" (compared ignoring case) throws,
     * which makes run() fail before any feed starts.
     */
    private final void onConditions(
        ConditionsResponse conditionsResponse,
        PolygonConditionsMessage conditionsMessage
    ) {
        if (conditionsResponse.getStatus().equalsIgnoreCase("ok")) {
            for (var result : conditionsResponse.getResults()) {
                PolygonCondition condition = PolygonCondition.create();
                condition.setId(result.getId());
                condition.setName(result.getName());
                condition.setType(result.getType());
                if (result.getSip_mapping() != null
                        && result.getSip_mapping().getCta() != null
                        && result.getSip_mapping().getCta().trim().length() > 0)
                    condition.setCtsSaleCondition(CTSSaleCondition.fromCode(result.getSip_mapping().getCta()));
                if (result.getSip_mapping() != null
                        && result.getSip_mapping().getUtp() != null
                        && result.getSip_mapping().getUtp().trim().length() > 0)
                    condition.setUtpSaleCondition(UTPSaleCondition.fromCode(result.getSip_mapping().getUtp()));
                conditionsMessage.addConditions(condition);
            }
        } else
            throw new RuntimeException(
                "Failed to fetch conditions ['" + conditionsResponse.getStatus() + "']");
    }

    /**
     * Requests stock trade conditions in pages of up to 1000, following each next_url with the API
     * key added again until none is returned. Every page is converted into one
     * PolygonConditionsMessage. preWireTs is taken before the first request and postWireTs after
     * the last page.
     */
    private final void fetchConditions() throws Exception {
        List<ConditionsResponse> conditionsResponses = new ArrayList<>();
        OkHttpClient webClient = new OkHttpClient.Builder()
            .readTimeout(300, TimeUnit.SECONDS)
            .build();
        ObjectMapper objectMapper = new ObjectMapper();
        // Unknown JSON fields are ignored, so extra response fields do not break parsing.
        objectMapper.configure(MapperFeature.USE_ANNOTATIONS, true)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        HttpUrl.Builder urlBuilder;
        Request request;
        Response response;

        // The base URL can be overridden by configuration. The path and query parameters are
        // appended to it.
        urlBuilder = HttpUrl.parse(Config.getValue("belrolin.polygon.baseurl", "https://api.polygon.io") + "/v3/reference/conditions").newBuilder();
        urlBuilder.addQueryParameter("asset_class", "stocks");
        urlBuilder.addQueryParameter("data_type", "trade");
        urlBuilder.addQueryParameter("limit", "1000");
        urlBuilder.addQueryParameter("apiKey", _apiKey);
        request =
            new Request.Builder()
                .url(urlBuilder.build().toString())
                .addHeader("Accept", "application/json")
                .build();
        final long preWireTs, postWireTs, preDeserializeTs;
        preWireTs = UtlTime.now();
        response = webClient.newCall(request).execute();
        ConditionsResponse conditionsResponse =
            objectMapper.readValue(response.body().string(), ConditionsResponse.class);
        conditionsResponses.add(conditionsResponse);
        while (conditionsResponse.getNext_url() != null) {
            // The next_url from the response is used as given, with only the API key appended.
            urlBuilder = HttpUrl.parse(conditionsResponse.getNext_url()).newBuilder();
            urlBuilder.addQueryParameter("apiKey", _apiKey);
            request = new Request.Builder()
                .url(urlBuilder.build().toString())
                .addHeader("Accept", "application/json")
                .build();
            response = webClient.newCall(request).execute();
            conditionsResponse = objectMapper.readValue(response.body().string(), ConditionsResponse.class);
            conditionsResponses.add(conditionsResponse);
        }
        postWireTs = UtlTime.now();
        preDeserializeTs = postWireTs;
        final PolygonConditionsMessage conditionsMessage = PolygonConditionsMessage.create();
        for (ConditionsResponse r : conditionsResponses)
            onConditions(r, conditionsMessage);
        // Only one message is sent, after all pages have been fetched. No conditions are delivered
        // if any page fails.
        _bindingCallback.processInbound(conditionsMessage, 0, 0, preWireTs, postWireTs, preDeserializeTs, null);
    }

    /**
     * Maps tape IDs 1, 2 and 3. Any other ID throws, which aborts the rest of the WebSocket
     * message through fail().
     */
    private final Tape getTape(int tapeId) {
        switch (tapeId) {
            case 1: return Tape.NYSE;
            case 2: return Tape.AMEX;
            case 3: return Tape.Nasdaq;
            default: throw new IllegalArgumentException("unknown tape ID '" + tapeId + "'");
        }
    }

    /**
     * Requires an object whose first field is "ev". It leaves the parser on the event-type value,
     * so the handler's next token is the following field name.
     */
    private final EventType parseEventType(JsonParser parser) throws IOException {
        if (parser.nextToken() != JsonToken.START_OBJECT)
            throw new IOException("Expected data to start with an Object");
        if (parser.nextToken() == JsonToken.END_OBJECT)
            throw new IOException("Received empty message");
        String fieldName = parser.getCurrentName();
        if (fieldName.equals("ev")) {
            parser.nextToken();
            String fieldValue = parser.getText();
            if (fieldValue.equals("status"))
                return EventType.Status;
            else if (fieldValue.equals("Q"))
                return EventType.Quote;
            else if (fieldValue.equals("T"))
                return EventType.Trade;
            else return null;
        } else
            throw new IOException("First field of message is not 'ev'");
    }

    /**
     * Consumes tokens up to END_OBJECT, so the caller's offset then points just past the status
     * event.
     */
    private final void onStatus(JsonParser parser) throws IOException {
        // skip the remaining fields of the status event
        while (parser.nextToken() != JsonToken.END_OBJECT) {
        }
    }

    /**
     * Builds a PolygonQuoteMessage in milliseconds from the event's fields. "t" fills the SIP and
     * exchange timestamps and also serves as origin and pre-wire time. Bid and ask sizes are
     * scaled by 100, so a "bs" of 3 becomes 300. Fields not listed are passed over.
     */
    private final void onQuote(long postWireTs, JsonParser parser) throws IOException {
        final long preDeserializeTs = UtlTime.now();

        PolygonQuoteMessage message = PolygonQuoteMessage.create();
        final PolygonQuoteMessage.Serializer serializer = message.serializer(256);
        serializer.timestampUnit(TimestampUnit.Millis);
        long originTs = 0, preWireTs = 0;
        // Cleared here so indicators from the previous quote do not carry over.
        _indicatorsHolderDuringQuoteDeserialization.clear();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = parser.getCurrentName();
            // Moves to the value. For "i" this is START_ARRAY, and the inner loop then reads the
            // integers.
            parser.nextToken();
            if (fieldName.equals("sym"))
                serializer.symbol(parser.getText());
            else if (fieldName.equals("bx"))
                serializer.bidExchangeID(parser.getIntValue());
            else if (fieldName.equals("bp"))
                serializer.bidPrice(parser.getDoubleValue());
            else if (fieldName.equals("bs"))
                serializer.bidSize(parser.getIntValue() * 100);
            else if (fieldName.equals("ax"))
                serializer.askExchangeID(parser.getIntValue());
            else if (fieldName.equals("ap"))
                serializer.askPrice(parser.getDoubleValue());
            else if (fieldName.equals("as"))
                serializer.askSize(parser.getIntValue() * 100);
            else if (fieldName.equals("t"))
                serializer.sipTimestamp(preWireTs = originTs = parser.getLongValue()).exchangeTimestamp(originTs);
            else if (fieldName.equals("q"))
                serializer.sequenceNumber(parser.getLongValue());
            else if (fieldName.equals("z"))
                serializer.tape(getTape(parser.getIntValue()));
            else if (fieldName.equals("c"))
                serializer.condition(parser.getIntValue());
            else if (fieldName.equals("i")) {
                // Reads integers until END_ARRAY. An empty array serializes an empty indicator
                // list.
                while (parser.nextToken() != JsonToken.END_ARRAY)
                    _indicatorsHolderDuringQuoteDeserialization.add(parser.getIntValue());
                serializer.indicators(_indicatorsHolderDuringQuoteDeserialization.iterator());
            }
        }
        serializer.done();
        if (_tracer.debug)
            _tracer.log("<-- [Quote] " + message.toJsonString(), Tracer.Level.DEBUG);
        serializer.done();
        // Uses 0 for origin and pre-wire time when the event had no "t" field.
        _bindingCallback.processInbound(message, 0, originTs, preWireTs, postWireTs, preDeserializeTs, null);
    }

    /**
     * Builds a PolygonTradeMessage in milliseconds. "t" becomes the SIP timestamp and origin time,
     * and "trft" becomes the TRF timestamp and pre-wire time, which stays 0 when absent. Unlike
     * quotes, the trade size is not scaled.
     */
    private final void onTrade(long postWireTs, JsonParser parser) throws IOException {
        long preDeserializeTs = UtlTime.now();

        PolygonTradeMessage message = PolygonTradeMessage.create();
        final PolygonTradeMessage.Serializer serializer = message.serializer(256);
        serializer.timestampUnit(TimestampUnit.Millis);
        long originTs = 0, preWireTs = 0;
        // Cleared so conditions from the previous trade do not carry over.
        _conditionsHolderDuringTradeDeserialization.clear();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = parser.getCurrentName();
            parser.nextToken();
            if (fieldName.equals("sym"))
                serializer.symbol(parser.getText());
            else if (fieldName.equals("x"))
                ;
            else if (fieldName.equals("i"))
                serializer.tradeID(parser.getText());
            else if (fieldName.equals("z"))
                serializer.tape(getTape(parser.getIntValue()));
            else if (fieldName.equals("p"))
                serializer.tradePrice(parser.getDoubleValue());
            else if (fieldName.equals("s"))
                serializer.tradeSize(parser.getIntValue());
            else if (fieldName.equals("c")){
                // Reads integer condition codes until END_ARRAY.
                while (parser.nextToken() != JsonToken.END_ARRAY)
                    _conditionsHolderDuringTradeDeserialization.add(parser.getIntValue());
                serializer.conditions(_conditionsHolderDuringTradeDeserialization.iterator());
            }
            else if (fieldName.equals("t"))
                serializer.sipTimestamp((originTs = parser.getLongValue()));
            else if (fieldName.equals("q"))
                serializer.sequenceNumber(parser.getLongValue());
            else if (fieldName.equals("trfi")){
                // ignored
            }
            else if (fieldName.equals("trft")){
                serializer.trfTimestamp((preWireTs = parser.getLongValue()));
            }
        }
        serializer.done();
        if (_tracer.debug)
            _tracer.log("<-- [Trade] " + message.toJsonString(), Tracer.Level.DEBUG);
        serializer.done();
        _bindingCallback.processInbound(message, 0, originTs, preWireTs, postWireTs, preDeserializeTs, null);
    }

    /**
     * Connects, authenticates and subscribes. The subscription is either to all quotes and trades
     * (Q.*, T.*) or to one comma-joined list per type built from the deployed symbols. Each join()
     * waits until the frame is sent, and each request(1) lets one more incoming message through.
     */
    private final void startLiveFeed() throws Exception {
        _webSocket = HttpClient.newHttpClient().newWebSocketBuilder()
            .buildAsync(
                new URI(Config.getValue("belrolin.polygon.socketurl", "wss://socket.polygon.io/stocks")),
                new LiveListener()
            )
            .get();
        // Acknowledge Status {Open}
        _webSocket.request(1);
        // Auth
        _webSocket.sendText(
            "{\"action\":\"auth\",\"params\":\""
            + _apiKey
            + "\"}",
            true
        ).join();
        // Acknowledge Status {Auth Success}
        _webSocket.request(1);
        // Subscribe {Quotes}
        if (_deployedSymbols == null) {
            // A null symbol list, from "*" or an empty setting, subscribes to every symbol.
            _webSocket.sendText(
                "{"
                    + "\"action\":\"subscribe\","
                    + "\"params\":\"Q.*\""
                    + "}",
                true
            ).join();
            // Acknowledge Status {Subscribe Quote}
            _webSocket.request(1);
            // Subscribe {Trades}
            _webSocket.sendText(
                "{"
                    + "\"action\":\"subscribe\","
                    + "\"params\":\"T.*\""
                    + "}",
                true
            ).join();
            // Acknowledge Status {Subscribe Trade}
            _webSocket.request(1);
        } else {
            // For symbols A and B, this produces "Q.A,Q.B" and "T.A,T.B".
            StringBuilder quoteParams = new StringBuilder(),
                          tradeParams = new StringBuilder();
            for (int i = 0; i < _deployedSymbols.length; ++i){
                if (i > 0){
                    quoteParams.append(",");
                    tradeParams.append(",");
                }
                quoteParams.append("Q.").append(_deployedSymbols[i]);
                tradeParams.append("T.").append(_deployedSymbols[i]);
            }
            _webSocket.sendText(
                "{"
                    + "\"action\":\"subscribe\","
                    + "\"params\":\""
                    + quoteParams
                    + "\""
                    + "}",
                true
            ).join();
            // Acknowledge Status {Subscribe Quote}
            _webSocket.request(1);
            // Subscribe {Trades}
            _webSocket.sendText(
                "{"
                    + "\"action\":\"subscribe\","
                    + "\"params\":\""
                    + tradeParams
                    + "\""
                    + "}",
                true
            ).join();
            // Acknowledge Status {Subscribe Trade}
            _webSocket.request(1);
        }
    }

    /**
     * Starts only when ticks are enabled. Its ticks carry the current wall time in milliseconds,
     * are not snapped to interval boundaries, and always use SIP ordering.
     */
    private final void startLiveHeartbeat() {
        if (!_clockEnabled)
            return;
        _liveHeartbeatThread = new Thread(new Runnable() {
            @Override
            public final void run() {
                _tracer.log(
                    "Live clock heartbeat started (interval="
                        + _clockIntervalMs + "ms).",
                    Tracer.Level.INFO
                );
                // The loop ends when _closed is seen or when stopLiveFeed's interrupt breaks the
                // sleep.
                while (!_closed) {
                    try {
                        // The first tick comes one full interval after the thread starts.
                        Thread.sleep(_clockIntervalMs);
                    } catch (InterruptedException e) {
                        break;
                    }
                    try {
                        ConnectorClockTickMessage tick = ConnectorClockTickMessage.create();
                        tick.serializer()
                            .sourceTimestamp(System.currentTimeMillis())
                            .sortByExchangeTs(false)
                            .done();
                        _bindingCallback.processInbound(tick, 0, 0, 0, 0, 0, null);
                    } catch (Throwable t) {
                        // A failed tick does not stop the heartbeat; it logs and continues.
                        _tracer.log(
                            "Live heartbeat tick failed [" + t.toString() + "]",
                            Tracer.Level.WARNING
                        );
                    }
                }
                _tracer.log("Live clock heartbeat exited.", Tracer.Level.INFO);
            }
        }, "sip-feed-live-clock-heartbeat");
        // A daemon thread does not keep the JVM alive on its own.
        _liveHeartbeatThread.setDaemon(true);
        _liveHeartbeatThread.start();
    }

    /**
     * Holds the connector monitor, but wait() releases it so that listener callbacks, bounce and
     * stop can take it. Each wake-up after a close or error reconnects, and a failed connect
     * retries after 100 ms until _closed is set.
     */
    private final void runLiveFeed() {
        _tracer.log("Live feed runner has started.", Tracer.Level.INFO);
        // Heartbeat runs independently of the listener loop.
        startLiveHeartbeat();
        synchronized (this){
             while (!_closed){
                try {
                    _tracer.log("Starting live feed...", Tracer.Level.INFO);
                    startLiveFeed();
                    _tracer.log("Live feed started successfully.", Tracer.Level.INFO);
                    try {
                        // Woken by the listener's onClose or onError. stopLiveFeed sets _closed
                        // and sends a close frame, and the resulting onClose lets this loop exit.
                        this.wait();
                    } catch (Throwable ignored) {
                    }
                    _tracer.log("Live feed has closed.", Tracer.Level.WARNING);
                } catch (Throwable t) {
                    _tracer.log("Failed to start live feed [" + t.toString() + "]", Tracer.Level.SEVERE);
                    // Cleared so that bounce and stop do not send a close frame on a connection
                    // that failed to start.
                    _webSocket = null;
                    try {
                        this.wait(100L);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        _tracer.log("Live feed runner has exited.", Tracer.Level.INFO);
    }

    /**
     * Sends a normal close. The resulting onClose wakes runLiveFeed, which reconnects because
     * _closed stays false.
     */
    private final void bounceLiveFeed() {
        synchronized (this) {
            if (_webSocket != null && !_webSocket.isOutputClosed())
                _webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "");
        }
    }

    /**
     * Closes the socket and sets _closed under the monitor, then interrupts the heartbeat so it
     * exits without waiting out its sleep.
     */
    private final void stopLiveFeed() {
        synchronized (this) {
            if (_webSocket != null && !_webSocket.isOutputClosed())
                _webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "");
            _closed = true;
        }
        if (_liveHeartbeatThread != null)
            _liveHeartbeatThread.interrupt();
    }

    /**
     * Blocks the run thread for the connector's whole life, until the runner is closed.
     */
    private final void runHistoricalFeed() throws Exception {
        _historicalFeedRunner.run();
    }

    private final void startHistoricalFeed(StartHistoricalStocksTickReplayRequestMessage message)
            throws Exception {
        _historicalFeedRunner.start(message);
    }

    private final void stopHistoricalFeed() {
        _historicalFeedRunner.stop();
    }

    private final void closeHistoricalFeed() {
        _historicalFeedRunner.close();
    }

    /**
     * Reads every setting from configuration. A missing API key fails permanently, and an unknown
     * feed type throws from valueOf. The clock buffer is cleared to 0 when negative or not below
     * the interval, so with a 1000 ms interval a 1000 ms buffer becomes 0 and a 200 ms buffer
     * becomes 200,000,000 ns. The max buffer only triggers a warning.
     */
    @Override
    public final void open(Properties config) throws Exception, SmaPermanentException {
        _tracer = Tracer.get("belrolin.sip.feed.connector");
        _apiKey =  Config.getValue("belrolin.polygon.apikey");
        if (_apiKey == null)
            throw new SmaPermanentException("polygon.io API key needs to be specified");
        // Deployment symbols ('*' or empty for all).
        final String deployedSymbolsStr = Config.getValue("belrolin.deployment.symbols.sip", "*");
        if ("*".equals(deployedSymbolsStr) || deployedSymbolsStr.isEmpty()){
            _deployedSymbols = null;
            _tracer.log(" Deployed symbols: * (all)", Tracer.Level.CONFIG);
        } else {
            // Entries are trimmed, so " A, B" yields "A" and "B".
            _deployedSymbols = deployedSymbolsStr.split(",");
            for (int i = 0; i < _deployedSymbols.length; ++i)
                _deployedSymbols[i] = _deployedSymbols[i].trim();
            _tracer.log(" Deployed symbols: " + deployedSymbolsStr, Tracer.Level.CONFIG);
        }
        _feedType = FeedType.valueOf(Config.getValue("belrolin.sip.feed.connector.feed.type", "live"));
        // The historical runner is built only in historical mode, and its constructor checks the
        // history directory.
        _historicalFeedRunner = _feedType == FeedType.historical ? new HistoricalFeedRunner() : null;
        _tracer.log(" Feed is " + _feedType, Tracer.Level.CONFIG);
        // Clock-tick configuration. The interval is configured in milliseconds; the working unit matches
        // the replay cursor / boundary cursor (nanoseconds).
        _clockEnabled =
            Boolean.parseBoolean(
                Config.getValue("belrolin.sip.feed.connector.clock.enabled", "true"));
        _clockIntervalMs =
            Long.parseLong(
                Config.getValue("belrolin.sip.feed.connector.clock.interval.ms", "1000"));
        if (_clockIntervalMs <= 0)
            _clockIntervalMs = 1000L;
        _clockIntervalNanos = _clockIntervalMs * 1_000_000L;
        // Only a fixed B0 buffer is supported (a differing Bmax is ignored).
        long clockBufferMs =
            Long.parseLong(
                Config.getValue("belrolin.sip.feed.connector.clock.buffer.ms", "0"));
        long clockBufferMaxMs =
            Long.parseLong(
                Config.getValue(
                    "belrolin.sip.feed.connector.clock.buffer.max.ms",
                    String.valueOf(clockBufferMs)));
        if (clockBufferMs < 0) {
            clockBufferMs = 0;
        }
        if (clockBufferMaxMs != clockBufferMs) {
            _tracer.log(
                    "clock buffer elasticity (B0=" + clockBufferMs + "ms, Bmax="
                            + clockBufferMaxMs + "ms) is not supported for SIP replay; using B0",
                    Tracer.Level.WARNING);
        }
        if (clockBufferMs >= _clockIntervalMs) {
            _tracer.log("clock buffer (" + clockBufferMs + "ms) must be < the clock interval ("
                            + _clockIntervalMs + "ms); clamping to 0",
                    Tracer.Level.WARNING);
            clockBufferMs = 0;
        }
        _clockBufferNanos = clockBufferMs * 1_000_000L;
        _tracer.log(
            " Clock ticks " + (_clockEnabled ? "enabled" : "disabled")
                + " (interval=" + _clockIntervalMs + "ms"
                + ", buffer=" + (_clockBufferNanos / 1_000_000L) + "ms)",
            Tracer.Level.CONFIG);
        _jsonFactory = new JsonFactoryBuilder().build();
    }

    @Override
    public final void run(BindingCallback callback) throws Exception {
        // Stored before fetchConditions, which delivers its message through it.
        _bindingCallback = callback;
        // A failed fetch throws out of run() before either feed starts.
        fetchConditions();
        switch (_feedType) {
            case live:
                runLiveFeed();
                break;
            case historical:
                runHistoricalFeed();
                break;
            default:
                throw new InternalError("unknown feed type '" + _feedType + "'");
        }
    }

    /**
     * Acknowledges every message in the finally block, including unsupported ones and ones whose
     * handling failed. Start and stop failures are logged as warnings and not rethrown. A bounce
     * request has no effect in historical mode.
     */
    @Override
    public final void processOutbound(MessageView view, OutboundAcknowledger acknowledger, int flags)
            throws Exception {
        _tracer.log("<--" + view.toString(), Tracer.Level.INFO);
        try {
            if (view instanceof BounceFeedMessage) {
                switch (_feedType) {
                    case live:
                        bounceLiveFeed();
                        break;
                    case historical:
                        break;
                    default:
                        throw new InternalError("unknown feed type '" + _feedType + "'");
                }
            } else if (view instanceof StartHistoricalStocksTickReplayRequestMessage) {
                try {
                    startHistoricalFeed((StartHistoricalStocksTickReplayRequestMessage) view);
                } catch (Throwable t) {
                    _tracer.log("Failed to start historical feed [" + t.toString() + "]", Tracer.Level.WARNING);
                }
            } else if (view instanceof StopHistoricalStocksTickReplayRequestMessage) {
                try {
                    stopHistoricalFeed();
                } catch (Throwable t) {
                    _tracer.log("Failed to stop historical feed [" + t.toString() + "]", Tracer.Level.WARNING);
                }
            } else {
                _tracer.log("Unsupported message [" + view.getClass().getSimpleName() + "]", Tracer.Level.WARNING);
            }
        } finally {
            acknowledger.acknowledge();
        }
    }

    /**
     * Ends whichever mode open() configured. The live feed stops its socket and heartbeat, and the
     * historical runner moves to Closed.
     */
    @Override
    public final void close() throws Exception {
        switch (_feedType) {
            case live:
                stopLiveFeed();
                break;
            case historical:
                closeHistoricalFeed();
                break;
            default:
                throw new InternalError("unknown feed type '" + _feedType + "'");
        }
    }
}
