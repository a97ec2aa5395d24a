/*
 * Keeps a per-symbol top-of-book quote and last trade in the engine-managed Repository, built from
 * inbound PolygonQuoteMessage and PolygonTradeMessage events, and republishes the data. Every
 * trade is always rebuilt as a SIPTradeMessage on the feed bus. Live quote and trade data, plus
 * HALT and RESUME notices, go to the stream bus only for symbols that have a subscription entry.
 * The other handlers answer snapshot, subscription, receipt-time, replay-control and EOD requests,
 * and the admin commands inject those same requests into the engine and wait for the reply. The
 * two deserializer callbacks, _tempString and _tempHaltedData are scratch objects reused by every
 * handler without locking. Sale conditions are mapped only after a PolygonConditionsMessage has
 * filled _conditions.
 */
package com.belrolin.sip.feed;

import com.belrolin.roe.ClearStoreRequestMessage;
import com.belrolin.roe.ClockTickMessage;
import com.belrolin.roe.Dataset;
import com.belrolin.roe.EODState;
import com.belrolin.roe.GetLastRunEODStateRequestMessage;
import com.belrolin.roe.GetLastRunEODStateResponseMessage;
import com.belrolin.roe.GetLatestLiveStocksQuoteReceiptTimeRequestMessage;
import com.belrolin.roe.GetLatestLiveStocksQuoteReceiptTimeResponseMessage;
import com.belrolin.roe.GetLatestLiveStocksTradeReceiptTimeRequestMessage;
import com.belrolin.roe.GetLatestLiveStocksTradeReceiptTimeResponseMessage;
import com.belrolin.roe.GetLiveLastStocksTradesRequestMessage;
import com.belrolin.roe.GetLiveLastStocksTradesResponseMessage;
import com.belrolin.roe.GetLiveTopOfBookStocksQuotesRequestMessage;
import com.belrolin.roe.GetLiveTopOfBookStocksQuotesResponseMessage;
import com.belrolin.roe.HistoricalFeedRateType;
import com.belrolin.roe.IsHistoricalStocksTickReplayRunningRequestMessage;
import com.belrolin.roe.IsHistoricalStocksTickReplayRunningResponsetMessage;
import com.belrolin.roe.LiveStocksTradeDataMessage;
import com.belrolin.roe.LiveStocksTradeHaltMessage;
import com.belrolin.roe.LiveStocksTradeResumeMessage;
import com.belrolin.roe.LiveTopOfBookStocksQuoteDataMessage;
import com.belrolin.roe.LiveTopOfBookStocksQuoteHaltMessage;
import com.belrolin.roe.LiveTopOfBookStocksQuoteResumeMessage;
import com.belrolin.roe.PingRequestMessage;
import com.belrolin.roe.PingResponseMessage;
import com.belrolin.roe.RunEODRequestMessage;
import com.belrolin.roe.RunEODResponseMessage;
import com.belrolin.roe.SIPSaleCondition;
import com.belrolin.roe.SIPTradeMessage;
import com.belrolin.roe.StartHistoricalStocksTickReplayRequestMessage;
import com.belrolin.roe.StartHistoricalStocksTickReplayResponseMessage;
import com.belrolin.roe.StocksQuoteFieldsWithSymbol;
import com.belrolin.roe.StocksTradeFieldsWithSymbol;
import com.belrolin.roe.StocksTradeHaltMessage;
import com.belrolin.roe.StopHistoricalStocksTickReplayRequestMessage;
import com.belrolin.roe.StopHistoricalStocksTickReplayResponseMessage;
import com.belrolin.roe.SubscribeLiveStocksTradesRequestMessage;
import com.belrolin.roe.SubscribeLiveStocksTradesResponseMessage;
import com.belrolin.roe.SubscribeLiveTopOfBookStocksQuotesRequestMessage;
import com.belrolin.roe.SubscribeLiveTopOfBookStocksQuotesResponseMessage;
import com.belrolin.roe.Tape;
import com.belrolin.roe.UnsubscribeLiveStocksTradesRequestMessage;
import com.belrolin.roe.UnsubscribeLiveStocksTradesResponseMessage;
import com.belrolin.roe.UnsubscribeLiveTopOfBookStocksQuotesRequestMessage;
import com.belrolin.roe.UnsubscribeLiveTopOfBookStocksQuotesResponseMessage;
import com.belrolin.sip.feed.messages.BounceFeedMessage;
import com.belrolin.sip.feed.messages.ConnectorClockTickMessage;
import com.belrolin.sip.feed.messages.HistoricalTicksReplayCompleteMessage;
import com.belrolin.sip.feed.messages.PolygonCondition;
import com.belrolin.sip.feed.messages.PolygonConditionsMessage;
import com.belrolin.sip.feed.messages.PolygonQuoteMessage;
import com.belrolin.sip.feed.messages.PolygonTradeMessage;
import com.belrolin.sip.feed.messages.TimestampUnit;
import com.belrolin.sip.feed.state.EODStatus;
import com.belrolin.sip.feed.state.Repository;
import com.belrolin.sip.feed.state.SymbolLastTrade;
import com.belrolin.sip.feed.state.SymbolTopOfBook;
import com.belrolin.sip.feed.state.SymbolTopOfBookSubscribers;
import com.belrolin.sip.feed.state.SymbolTradeSubscribers;
import com.neeve.aep.AepEngine;
import com.neeve.aep.AepMessageSender;
import com.neeve.aep.IAepApplicationStateFactory;
import com.neeve.aep.annotations.EventHandler;
import com.neeve.cli.annotations.Argument;
import com.neeve.cli.annotations.Command;
import com.neeve.io.IOBuffer;
import com.neeve.lang.XIntIterator;
import com.neeve.lang.XIntSequence;
import com.neeve.lang.XIterator;
import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;
import com.neeve.lang.XStringIterator;
import com.neeve.rog.IRogFieldReflector;
import com.neeve.server.app.annotations.AppHAPolicy;
import com.neeve.server.app.annotations.AppInjectionPoint;
import com.neeve.server.app.annotations.AppStateFactoryAccessor;
import com.neeve.sma.MessageView;
import com.neeve.trace.Tracer;
import com.neeve.util.UtlLinkedLongMap;
import com.neeve.util.UtlUnit;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The engine manages the Repository returned by getStateFactory as this app's state under the
 * StateReplication policy. Fields declared directly on Main, such as _conditions and the running
 * flags, are ordinary object fields and are not part of that Repository.
 */
@AppHAPolicy(AepEngine.HAPolicy.StateReplication)
public class Main {
    // fields
    private final Tracer _tracer = Tracer.get("belrolin.sip.feed");
    /**
     * Maps each numeric condition id from the PolygonConditionsMessage to a prebuilt
     * SIPSaleCondition holding its CTS and UTP codes. onTrade reads it to attach sale conditions.
     * It starts empty, so a trade carrying conditions that arrives before any conditions message
     * gets none of them mapped, and each such id is logged as a warning.
     */
    private final UtlLinkedLongMap<SIPSaleCondition> _conditions = new UtlLinkedLongMap<>();
    /**
     * There is one callback instance per message type, and each is rebound through init() for
     * every inbound message instead of being allocated per message. A deserialization must finish
     * before the next one starts, because the instance carries that message's serializers and
     * timestamp unit.
     */
    private final PolygonQuoteDeserializerCallback _quoteDeserializerCb = new PolygonQuoteDeserializerCallback();
    private final PolygonTradeDeserializerCallback _tradeDeserializerCb = new PolygonTradeDeserializerCallback();
    /**
     * The reflectors read the Symbol field of a message as text without deserializing the whole
     * message. The constructor checks both for null, so a missing field fails when Main is built
     * rather than on the first quote or trade.
     */
    private final IRogFieldReflector<PolygonQuoteMessage, String> _quoteMessageSymbolFieldReflector = PolygonQuoteMessage.getFieldReflector("Symbol");
    private final IRogFieldReflector<PolygonTradeMessage, String> _tradeMessageSymbolFieldReflector = PolygonTradeMessage.getFieldReflector("Symbol");
    /**
     * Uses the New York time zone, so "start of today" in the EOD reset logic means local midnight
     * in that zone. getStartOfTodayTimestamp mutates this shared instance on every call.
     */
    private final GregorianCalendar _calendar = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
    /**
     * Scratch buffer for the current symbol. It is cleared and refilled in onQuote, in onTrade,
     * and in every request handler that iterates symbols, so its content is valid only within the
     * handler that last wrote it.
     */
    private final XString _tempString = XString.create(256);
    /**
     * Holds the single-character symbol that the unsubscribe handlers treat as "remove every
     * subscription entry", compared with XString.equals.
     */
    private final XString _wildcardString = XString.create("*");
    /**
     * Growable scratch buffer with one byte per returned snapshot entry: 1 if halted, 0 if not.
     * The snapshot handlers grow it on demand and reuse it across requests; only the first count
     * bytes of a request are meaningful.
     */
    private IOBuffer _tempHaltedData;
    private AepEngine _engine;
    private AepMessageSender _messageSender;
    /**
     * Set after a replay start request passes validation and is forwarded. Cleared when a
     * HistoricalTicksReplayCompleteMessage arrives. isHistoricalReplayRunning reports it through
     * the request/reply path.
     */
    private boolean _historicalReplayRunning;
    private boolean _eodRunning;
    /**
     * Counts clock ticks republished since the last replay completion. A value of 0 is what
     * triggers the one-time "first clock tick" debug log, and onHistoricalStockTickReplayComplete
     * logs the total and resets it.
     */
    private long _clockTickCount;

    /**
     * Receives the fields of one PolygonQuoteMessage during deserializer().run() and writes the
     * bid/ask fields, exchange timestamp and symbol into the stored top-of-book serializer. When
     * subscribers exist, it also writes them into the live data message serializer. The SIP
     * timestamp, sequence number, tape, condition and indicators are received but dropped.
     */
    private final class PolygonQuoteDeserializerCallback implements PolygonQuoteMessage.Deserializer.Callback {
        private StocksQuoteFieldsWithSymbol.Serializer _topOfBookSerializer;
        private LiveTopOfBookStocksQuoteDataMessage.Serializer _liveTopOfBookDataMessageSerializer;
        private TimestampUnit _timestampUnit;

        /**
         * Must be called before every run. It binds the serializers for this message and resets
         * the timestamp unit to null so a unit from the previous message cannot leak into this
         * one. Passing null for the live serializer means "no subscribers"; every handler checks
         * for that.
         */
        final PolygonQuoteDeserializerCallback init(
                StocksQuoteFieldsWithSymbol.Serializer topOfBookSerializer,
                LiveTopOfBookStocksQuoteDataMessage.Serializer liveTopOfBookDataMessageSerializer
        ) {
            _topOfBookSerializer = topOfBookSerializer;
            _liveTopOfBookDataMessageSerializer = liveTopOfBookDataMessageSerializer;
            _timestampUnit = null;
            return this;
        }

        @Override
        public final void handleTimestampUnit(final TimestampUnit val) {
            _timestampUnit = val;
        }

        @Override
        public final void handleBidExchangeID(final int val) {
            _topOfBookSerializer.bidExchangeID(val);
            // The live serializer is null when the symbol has no top-of-book subscribers, because
            // onQuote then never creates a live message. So each field goes to the stored quote
            // unconditionally and to the live message only if one exists.
            if (_liveTopOfBookDataMessageSerializer != null) {
                _liveTopOfBookDataMessageSerializer.bidExchangeID(val);
            }
        }

        @Override
        public final void handleBidPrice(final double val) {
            _topOfBookSerializer.bidPrice(val);
            if (_liveTopOfBookDataMessageSerializer != null) {
                _liveTopOfBookDataMessageSerializer.bidPrice(val);
            }
        }

        @Override
        public final void handleBidSize(final int val) {
            _topOfBookSerializer.bidSize(val);
            if (_liveTopOfBookDataMessageSerializer != null) {
                _liveTopOfBookDataMessageSerializer.bidSize(val);
            }
        }

        @Override
        public final void handleAskExchangeID(final int val) {
            _topOfBookSerializer.askExchangeID(val);
            if (_liveTopOfBookDataMessageSerializer != null) {
                _liveTopOfBookDataMessageSerializer.askExchangeID(val);
            }
        }

        @Override
        public final void handleAskPrice(final double val) {
            _topOfBookSerializer.askPrice(val);
            if (_liveTopOfBookDataMessageSerializer != null) {
                _liveTopOfBookDataMessageSerializer.askPrice(val);
            }
        }

        @Override
        public final void handleAskSize(final int val) {
            _topOfBookSerializer.askSize(val);
            if (_liveTopOfBookDataMessageSerializer != null) {
                _liveTopOfBookDataMessageSerializer.askSize(val);
            }
        }

        /**
         * The quote's SIP timestamp is not stored in the top-of-book entry or the live message;
         * only the exchange timestamp is kept.
         */
        @Override
        public final void handleSipTimestamp(final long val) {
            // ignored
        }

        @Override
        public final void handleExchangeTimestamp(final long val) {
            // Normalises to milliseconds using the unit received earlier in the same run, with
            // truncating integer division. For example, Micros 1700000000123456 becomes
            // 1700000000123 and Nanos 1700000000123456789 becomes 1700000000123. The unit has to
            // arrive before this field, since init() leaves it null and a switch on a null enum
            // throws NullPointerException.
            switch (_timestampUnit) {
                case Millis -> {
                    _topOfBookSerializer.exchangeTimestamp(val);
                    if (_liveTopOfBookDataMessageSerializer != null) _liveTopOfBookDataMessageSerializer.exchangeTimestamp(val);
                }
                case Micros -> {
                    _topOfBookSerializer.exchangeTimestamp(val/1000);
                    if (_liveTopOfBookDataMessageSerializer != null) _liveTopOfBookDataMessageSerializer.exchangeTimestamp(val/1000);
                }
                case Nanos -> {
                    _topOfBookSerializer.exchangeTimestamp(val/1000000);
                    if (_liveTopOfBookDataMessageSerializer != null) _liveTopOfBookDataMessageSerializer.exchangeTimestamp(val/1000000);
                }
                // Any enum constant added to TimestampUnit beyond Millis, Micros and Nanos lands
                // here and aborts the deserialization with an IllegalArgumentException.
                default -> throw new IllegalArgumentException("unknown timestamp unit '" + _timestampUnit + "'");
            }
        }

        @Override
        public final void handleSequenceNumber(final long val) {
            // ignored
        }

        @Override
        public final void handleTape(final Tape val) {
            // ignored
        }

        @Override
        public final void handleCondition(final int val) {
            // ignored
        }

        @Override
        public final void handleSymbol(final XStringDeserializer val) {
            _topOfBookSerializer.symbol(val);
            if (_liveTopOfBookDataMessageSerializer != null) _liveTopOfBookDataMessageSerializer.symbol(val);
        }

        @Override
        public final void handleIndicators(final XIntSequence val) {
            // ignored
        }
    }

    /**
     * Receives the fields of one PolygonTradeMessage and fans them out to up to three serializers:
     * the outbound SIPTradeMessage, the stored last trade, and the live trade message when
     * subscribers exist. SIP timestamp, sequence number and tape go only to the SIP message.
     * Condition ids are collected rather than written, because onTrade maps them afterwards.
     */
    private final class PolygonTradeDeserializerCallback implements PolygonTradeMessage.Deserializer.Callback {
        private SIPTradeMessage.Serializer _sipTradeMessageSerializer;
        private StocksTradeFieldsWithSymbol.Serializer _lastTradeSerializer;
        private LiveStocksTradeDataMessage.Serializer _liveTradeDataMessageSerializer;
        private TimestampUnit _timestampUnit;
        /**
         * Collects the raw condition ids of the current trade. onTrade reads them through
         * conditions() after the run to append the mapped SIP sale conditions, while the SIP
         * serializer is still open.
         */
        private final XIntSequence _conditions = XIntSequence.create();

        /**
         * Rebinds all three serializers for one trade, nulls the timestamp unit and resets the
         * collected conditions. Without the reset, a trade without conditions would reuse the ids
         * of the previous trade. A null live serializer means the symbol has no trade subscribers.
         */
        final PolygonTradeDeserializerCallback init(
                SIPTradeMessage.Serializer sipTradeMessageSerializer,
                StocksTradeFieldsWithSymbol.Serializer lastTradeSerializer,
                LiveStocksTradeDataMessage.Serializer liveTradeDataMessageSerializer
        ) {
            _sipTradeMessageSerializer = sipTradeMessageSerializer;
            _lastTradeSerializer = lastTradeSerializer;
            _liveTradeDataMessageSerializer = liveTradeDataMessageSerializer;
            _timestampUnit = null;
            _conditions.reset();
            return this;
        }

        /**
         * Exposes the internal sequence directly, not a copy. Its content is only valid until the
         * next init() call, which happens on the next trade.
         */
        final XIntSequence conditions() { return _conditions; }

        @Override
        public final void handleTimestampUnit(final TimestampUnit val) {
            _timestampUnit = val;
        }

        @Override
        public final void handleExchangeID(final int val) {
            _sipTradeMessageSerializer.exchangeID(val);
            _lastTradeSerializer.exchangeID(val);
            if (_liveTradeDataMessageSerializer != null) {
                _liveTradeDataMessageSerializer.exchangeID(val);
            }
        }

        @Override
        public final void handleExchangeTimestamp(final long val) {
            // Works like the quote version, but the normalised millisecond value is written to all
            // bound serializers. For example, Micros 1700000000999999 becomes 1700000000999,
            // because the division truncates rather than rounds.
            switch (_timestampUnit) {
                case Millis -> {
                    _sipTradeMessageSerializer.exchangeTimestamp(val);
                    _lastTradeSerializer.exchangeTimestamp(val);
                    if (_liveTradeDataMessageSerializer != null) _liveTradeDataMessageSerializer.exchangeTimestamp(val);
                }
                case Micros -> {
                    _sipTradeMessageSerializer.exchangeTimestamp(val/1000);
                    _lastTradeSerializer.exchangeTimestamp(val/1000);
                    if (_liveTradeDataMessageSerializer != null) _liveTradeDataMessageSerializer.exchangeTimestamp(val/1000);
                }
                case Nanos -> {
                    _sipTradeMessageSerializer.exchangeTimestamp(val/1000000);
                    _lastTradeSerializer.exchangeTimestamp(val/1000000);
                    if (_liveTradeDataMessageSerializer != null) _liveTradeDataMessageSerializer.exchangeTimestamp(val/1000000);
                }
                default -> throw new IllegalArgumentException("unknown timestamp unit '" + _timestampUnit + "'");
            }
        }

        @Override
        public final void handleSipTimestamp(final long val) {
            // Only the SIP trade message carries the SIP timestamp; the stored last trade and the
            // live message do not receive it. The same unit conversion applies.
            switch (_timestampUnit) {
                case Millis -> _sipTradeMessageSerializer.sipTimestamp(val);
                case Micros -> _sipTradeMessageSerializer.sipTimestamp(val/1000);
                case Nanos -> _sipTradeMessageSerializer.sipTimestamp(val/1000000);
                default -> throw new IllegalArgumentException("unknown timestamp unit '" + _timestampUnit + "'");
            }
        }

        @Override
        public final void handleTrfID(final int val) {
            _sipTradeMessageSerializer.trfID(val);
            _lastTradeSerializer.trfID(val);
            if (_liveTradeDataMessageSerializer != null) {
                _liveTradeDataMessageSerializer.trfID(val);
            }
        }

        @Override
        public final void handleTrfTimestamp(final long val) {
            // The TRF timestamp is converted with the same unit rule and goes to all bound
            // serializers, just like the exchange timestamp.
            switch (_timestampUnit) {
                case Millis -> {
                    _sipTradeMessageSerializer.trfTimestamp(val);
                    _lastTradeSerializer.trfTimestamp(val);
                    if (_liveTradeDataMessageSerializer != null) _liveTradeDataMessageSerializer.trfTimestamp(val);
                }
                case Micros -> {
                    _sipTradeMessageSerializer.trfTimestamp(val/1000);
                    _lastTradeSerializer.trfTimestamp(val/1000);
                    if (_liveTradeDataMessageSerializer != null) _liveTradeDataMessageSerializer.trfTimestamp(val/1000);
                }
                case Nanos -> {
                    _sipTradeMessageSerializer.trfTimestamp(val/1000000);
                    _lastTradeSerializer.trfTimestamp(val/1000000);
                    if (_liveTradeDataMessageSerializer != null) _liveTradeDataMessageSerializer.trfTimestamp(val/1000000);
                }
                default -> throw new IllegalArgumentException("unknown timestamp unit '" + _timestampUnit + "'");
            }
        }

        @Override
        public final void handleTradeID(final XStringDeserializer val) {
            _sipTradeMessageSerializer.tradeID(val);
            _lastTradeSerializer.tradeID(val);
            if (_liveTradeDataMessageSerializer != null) {
                _liveTradeDataMessageSerializer.tradeID(val);
            }
        }

        @Override
        public final void handleTradePrice(final double val) {
            _sipTradeMessageSerializer.tradePrice(val);
            _lastTradeSerializer.tradePrice(val);
            if (_liveTradeDataMessageSerializer != null) {
                _liveTradeDataMessageSerializer.tradePrice(val);
            }
        }

        @Override
        public final void handleTradeSize(final int val) {
            _sipTradeMessageSerializer.tradeSize(val);
            _lastTradeSerializer.tradeSize(val);
            if (_liveTradeDataMessageSerializer != null) {
                _liveTradeDataMessageSerializer.tradeSize(val);
            }
        }

        @Override
        public final void handleSymbol(final XStringDeserializer val) {
            _sipTradeMessageSerializer.symbol(val);
            _lastTradeSerializer.symbol(val);
            if (_liveTradeDataMessageSerializer != null) {
                _liveTradeDataMessageSerializer.symbol(val);
            }
        }

        /**
         * The sequence number is written only to the SIP trade message; the stored last trade and
         * the live message do not carry it.
         */
        @Override
        public final void handleSequenceNumber(final long val) {
            _sipTradeMessageSerializer.sequenceNumber(val);
        }

        @Override
        public final void handleTape(final Tape val) {
            _sipTradeMessageSerializer.tape(val);
        }

        /**
         * The ids are copied into the callback's own sequence and not written to any serializer
         * here. Because the SIP sale-condition field needs a lookup in _conditions, onTrade
         * appends it after the run and only then calls done().
         */
        @Override
        public final void handleConditions(final XIntSequence val) {
            _conditions.setFrom(val);
        }
    }

    // methods
    public Main() {
        // The reflectors are looked up by field name in the field initialisers, so this check
        // turns a null lookup into an immediate InternalError when Main is constructed.
        if (_quoteMessageSymbolFieldReflector == null) {
            throw new InternalError("no field reflector for 'Symbol' field in the PolygonQuoteMessage message");
        }
        if (_tradeMessageSymbolFieldReflector == null) {
            throw new InternalError("no field reflector for 'Symbol' field in the PolygonTradeMessage message");
        }
    }

    /**
     * Looks up the stored top-of-book entry for a symbol. With createIfAbsent set, a missing entry
     * is created and put under the symbol with an empty quote attached, so callers can use
     * getQuote/takeQuote without a null check. Otherwise null is returned for unknown symbols.
     */
    private final SymbolTopOfBook getSymbolTopOfBook(Repository repository, XString symbol, boolean createIfAbsent) {
        SymbolTopOfBook topOfBook = repository.getTopOfBook().get(symbol);
        if (topOfBook == null && createIfAbsent) {
            // The put happens before the quote is attached, so the new entry is already in the map
            // when setQuote runs.
            repository.getTopOfBook().put(symbol, topOfBook = SymbolTopOfBook.create());
            topOfBook.setQuote(StocksQuoteFieldsWithSymbol.create());
            if (_tracer.debug) {
                _tracer.log("Top of book entry for '" + symbol + "' created fresh", Tracer.Level.DEBUG);
            }
        }
        return topOfBook;
    }

    /**
     * A subscriber entry's existence alone marks a symbol as subscribed. onQuote and onTradeHalt
     * only test it for null, and subscribing twice finds the existing entry instead of adding a
     * second one.
     */
    private final SymbolTopOfBookSubscribers getSymbolTopOfBookSubscribers(Repository repository, XString symbol, boolean createIfAbsent) {
        SymbolTopOfBookSubscribers subscribers = repository.getTopOfBookSubscribers().get(symbol);
        if (subscribers == null && createIfAbsent) {
            repository.getTopOfBookSubscribers().put(symbol, subscribers = SymbolTopOfBookSubscribers.create());
            if (_tracer.debug) {
                _tracer.log("Top of book subscribers entry for '" + symbol + "' created fresh", Tracer.Level.DEBUG);
            }
        }
        return subscribers;
    }

    /**
     * Same lookup-or-create pattern as the top-of-book lookup. A created entry gets an empty trade
     * attached so onTrade can take and refill it.
     */
    private final SymbolLastTrade getSymbolLastTrade(Repository repository, XString symbol, boolean createIfAbsent) {
        SymbolLastTrade lastTrade = repository.getLastTrades().get(symbol);
        if (lastTrade == null && createIfAbsent) {
            repository.getLastTrades().put(symbol, lastTrade = SymbolLastTrade.create());
            lastTrade.setTrade(StocksTradeFieldsWithSymbol.create());
            if (_tracer.debug) {
                _tracer.log("Last trade entry for '" + symbol + "' created fresh", Tracer.Level.DEBUG);
            }
        }
        return lastTrade;
    }

    private final SymbolTradeSubscribers getSymbolTradeSubscribers(Repository repository, XString symbol, boolean createIfAbsent) {
        SymbolTradeSubscribers subscribers = repository.getTradeSubscribers().get(symbol);
        if (subscribers == null && createIfAbsent) {
            repository.getTradeSubscribers().put(symbol, subscribers = SymbolTradeSubscribers.create());
            if (_tracer.debug) {
                _tracer.log("Trade subscribers entry for '" + symbol + "' created fresh", Tracer.Level.DEBUG);
            }
        }
        return subscribers;
    }

    /**
     * Sends a halt notice with only the dataset and symbol to the stream bus. It is sent once per
     * halt event (or subscription), not once per subscriber.
     */
    private final void sendQuotesHaltMessage(Dataset dataset, XString symbol) {
        LiveTopOfBookStocksQuoteHaltMessage topOfBookHaltMessage = LiveTopOfBookStocksQuoteHaltMessage.create();
        topOfBookHaltMessage.serializer()
                .dataset(dataset)
                .symbol(symbol)
                .done();
        _messageSender.sendMessageThroughBus("belrolin-sip-feed-stream", topOfBookHaltMessage);
    }

    /**
     * Unlike the quote variant, this copies the reason, timestamp, price and volume from the
     * inbound halt message, so trade subscribers see the halt details.
     */
    private final void sendTradesHaltMessage(StocksTradeHaltMessage inMessage, XString symbol) {
        LiveStocksTradeHaltMessage tradeHaltMessage = LiveStocksTradeHaltMessage.create();
        tradeHaltMessage.serializer()
                .dataset(inMessage.getDataset())
                .symbol(symbol)
                .reason(inMessage.getReason())
                .timestamp(inMessage.getTimestamp())
                .price(inMessage.getPrice())
                .volume(inMessage.getVolume())
                .done();
        _messageSender.sendMessageThroughBus("belrolin-sip-feed-stream", tradeHaltMessage);
    }

    /**
     * Resume notices carry only the dataset and symbol. onQuote sends this one before the first
     * post-halt live quote.
     */
    private final void sendQuotesResumeMessage(Dataset dataset, XString symbol) {
        LiveTopOfBookStocksQuoteResumeMessage topOfBookResumeMessage = LiveTopOfBookStocksQuoteResumeMessage.create();
        topOfBookResumeMessage.serializer()
                .dataset(dataset)
                .symbol(symbol)
                .done();
        _messageSender.sendMessageThroughBus("belrolin-sip-feed-stream", topOfBookResumeMessage);
    }

    /**
     * onTrade sends this one before the first post-halt live trade, under the same rules as the
     * quote variant.
     */
    private final void sendTradesResumeMessage(Dataset dataset, XString symbol) {
        LiveStocksTradeResumeMessage tradeResumeMessage = LiveStocksTradeResumeMessage.create();
        tradeResumeMessage.serializer()
                .dataset(dataset)
                .symbol(symbol)
                .done();
        _messageSender.sendMessageThroughBus("belrolin-sip-feed-stream", tradeResumeMessage);
    }

    /**
     * Sets the calendar to the current time and then back to 00:00:00.000 of the same local date
     * in the calendar's zone. For example, at 14:05 New York time it returns the epoch
     * milliseconds of that day's 00:00 in New York.
     */
    private final long getStartOfTodayTimestamp(GregorianCalendar calendar) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            0, 0, 0
        );
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Creates and stores a NotRun status the first time it is asked, so callers can use the result
     * without a null check.
     */
    private final EODStatus getLastRunEODStatus(Repository repository) {
        EODStatus lastRunEODStatus = repository.getLastRunEODStatus();
        if (lastRunEODStatus == null) {
            (lastRunEODStatus = EODStatus.create()).setState(EODState.NotRun);
            repository.setLastRunEODStatus(lastRunEODStatus);
        }
        return lastRunEODStatus;
    }

    /**
     * A status whose timestamp is 0 counts as never run and is left alone. A nonzero timestamp
     * earlier than local midnight means the last run was on an earlier day, so the state returns
     * to NotRun and a Complete from yesterday is not reported today.
     */
    private final void checkAndResetLastRunEODStatus(Repository repository) {
        EODStatus lastRunEODStatus = getLastRunEODStatus(repository);
        // For example, a run stamped at 17:00 yesterday is before today's 00:00 and gets reset,
        // while a run stamped at 08:00 today is not, because midnight is earlier than it.
        if (lastRunEODStatus.getTimestamp() > 0 &&
            getStartOfTodayTimestamp(_calendar) > lastRunEODStatus.getTimestamp()
        ) {
            // last run was before today; reset status to not-run
            lastRunEODStatus.setTimestamp(0L);
            lastRunEODStatus.setState(EODState.NotRun);
            lastRunEODStatus.clearStatus();
            // The modified fields are copied into a new EODStatus that is stored through the
            // setter, so the repository ends up holding a new object rather than only the mutated
            // one.
            EODStatus updated = EODStatus.create();
            lastRunEODStatus.copyInto(updated);
            repository.setLastRunEODStatus(updated);
        }
    }

    /**
     * Removes and disposes every top-of-book entry and returns how many there were. A fresh
     * iterator is taken on every pass, so no iterator is used after the map it walks has changed.
     * The halt flags live in these entries, so they are cleared as well.
     */
    private final int clearTopOfBook(Repository repository) {
        int count = 0;
        Iterator<SymbolTopOfBook> iterator;
        while ((iterator = repository.getTopOfBook().values().iterator()).hasNext()) {
            SymbolTopOfBook topOfBookBySymbol = iterator.next();
            // The entry is removed under its own symbol before being disposed; disposing first
            // would leave the removal reading a disposed entry.
            repository.getTopOfBook().remove(topOfBookBySymbol.getSymbolUnsafe());
            topOfBookBySymbol.dispose();
            ++count;
        }
        return count;
    }

    private final int clearLastTrades(Repository repository) {
        int count = 0;
        Iterator<SymbolLastTrade> iterator;
        while ((iterator = repository.getLastTrades().values().iterator()).hasNext()) {
            SymbolLastTrade lastTradeBySymbol = iterator.next();
            repository.getLastTrades().remove(lastTradeBySymbol.getSymbolUnsafe());
            lastTradeBySymbol.dispose();
            ++count;
        }
        return count;
    }

    /**
     * Clears all four per-symbol maps, including subscriptions, unlike EOD, which keeps
     * subscribers. It then zeroes both receipt times, so the receipt-time queries answer 0 until
     * new data arrives.
     */
    private final void clearStore(Repository repository) {
        int topOfBookCount = clearTopOfBook(repository);

        int topOfBookSubscribersCount = 0;
        Iterator<SymbolTopOfBookSubscribers> topOfBookSubscribersIterator;
        while ((topOfBookSubscribersIterator = repository.getTopOfBookSubscribers().values().iterator()).hasNext()) {
            SymbolTopOfBookSubscribers topOfBookSubscribersBySymbol = topOfBookSubscribersIterator.next();
            repository.getTopOfBookSubscribers().remove(topOfBookSubscribersBySymbol.getSymbolUnsafe());
            topOfBookSubscribersBySymbol.dispose();
            ++topOfBookSubscribersCount;
        }

        int lastTradesCount = clearLastTrades(repository);

        int tradeSubscribersCount = 0;
        Iterator<SymbolTradeSubscribers> tradeSubscribersIterator;
        while ((tradeSubscribersIterator = repository.getTradeSubscribers().values().iterator()).hasNext()) {
            SymbolTradeSubscribers tradeSubscribersBySymbol = tradeSubscribersIterator.next();
            repository.getTradeSubscribers().remove(tradeSubscribersBySymbol.getSymbolUnsafe());
            tradeSubscribersBySymbol.dispose();
            ++tradeSubscribersCount;
        }

        // After a clear, a receipt time of 0 means no quote or trade has arrived since.
        repository.setLastQuoteTime(0L);
        repository.setLastTradeTime(0L);

        _tracer.log(
                "Cleared store " +
                        "(" +
                        "topOfBook=" + topOfBookCount + ", " +
                        "topOfBookSubscribers=" + topOfBookSubscribersCount + ", " +
                        "lastTrades=" + lastTradesCount + ", " +
                        "tradeSubscribers=" + tradeSubscribersCount +
                        ")." +
                        "",
                Tracer.Level.INFO
        );
    }

    @AppStateFactoryAccessor
    public IAepApplicationStateFactory getStateFactory() {
        // The engine calls createState whenever it needs initial state, and each call returns a
        // new empty Repository; every per-symbol map starts empty.
        return new IAepApplicationStateFactory() {
            @Override
            public final Repository createState(MessageView view) {
                return Repository.create();
            }
        };
    }

    /**
     * The injected engine is used only by the admin commands, which inject requests into it and
     * block for the reply.
     */
    @AppInjectionPoint
    public void setEngine(AepEngine engine) { _engine = engine; }

    @AppInjectionPoint
    public void setMessageSender(AepMessageSender messageSender) { _messageSender = messageSender; }

    /**
     * Replaces or adds the CTS/UTP mapping for every condition id in the message. A later message
     * with the same id is put under the same key. The mapping is also logged at INFO as one
     * multi-line block.
     */
    @EventHandler
    public final void onConditions(PolygonConditionsMessage inMessage, Repository repository) {
        // List of trade and quote conditions and their mappings from Polygon to CTS and UTP
        if (_tracer.verbose) {
            _tracer.log("<-- [PolygonConditionsMessage] " + inMessage.toJsonString(), Tracer.Level.VERBOSE);
        }
        XIterator<PolygonCondition> conditionsIterator = inMessage.getConditionsIterator();
        StringBuilder sb = new StringBuilder("Sale Conditions {").append("\n");
        while (conditionsIterator.hasNext()) {
            PolygonCondition condition = conditionsIterator.next();
            // A SIPSaleCondition is serialized once here. onTrade later appends its serialized
            // bytes directly for each trade instead of building the condition each time.
            SIPSaleCondition saleCondition = SIPSaleCondition.create();
            saleCondition.serializer()
                    .cts(condition.getCtsSaleCondition())
                    .utp(condition.getUtpSaleCondition())
                    .done()
            ;
            _conditions.put(condition.getId(), saleCondition);
            sb.append("...")
                    .append("id=")
                    .append(condition.getId())
                    .append(": [")
                    .append("name:'")
                    .append(condition.getName())
                    .append("', type:'")
                    .append(condition.getType())
                    .append("', CTS:'")
                    .append(condition.getCtsSaleCondition())
                    .append("', UTP:'")
                    .append(condition.getUtpSaleCondition())
                    .append("]")
                    .append("\n")
            ;
        }
        _tracer.log(sb.toString(), Tracer.Level.INFO);
    }

    /**
     * Steps per quote: record the receipt time, read the symbol, and get or create its top-of-book
     * entry. Then clear any halt flag, rewrite the stored quote from the inbound fields, and, only
     * if the symbol has subscribers, send RESUME when it was halted, followed by the live quote. A
     * quote without a symbol updates only the receipt time.
     */
    @EventHandler
    public final void onQuote(PolygonQuoteMessage inMessage, Repository repository) {
        // record receipt time of last Quote message (for liveness reporting)
        if (_tracer.debug) {
            _tracer.log("<-- [PolygonQuoteMessage] " + inMessage.toString(), Tracer.Level.DEBUG);
        }
        // The receipt time is set before the symbol check, so even a quote that is rejected for a
        // missing symbol counts for liveness.
        repository.setLastQuoteTime(System.currentTimeMillis());

        // extract symbol from inbound message
        _tempString.clear(false);
        // If no symbol text can be read, nothing is stored or published, and the else branch logs
        // at SEVERE with the empty scratch string in the text.
        if (_quoteMessageSymbolFieldReflector.appendValueTo(inMessage, _tempString)) {

            // lookup existing top of book data (create on demand)
            SymbolTopOfBook symbolTopOfBook = getSymbolTopOfBook(repository, _tempString, true);

            // if symbol was previously marked as halted, reset it and send RESUME message to subscriber
            boolean wasHalted = symbolTopOfBook.getHalted();
            // The flag is cleared even when nobody is subscribed. In that case no RESUME is ever
            // sent for this halt, because the resume send sits inside the subscriber branch below.
            if (wasHalted) symbolTopOfBook.setHalted(false);

            // lookup top of book subscribers (if any)
            SymbolTopOfBookSubscribers topOfBookSubscribers = getSymbolTopOfBookSubscribers(repository, _tempString, false);

            // acquire top of book entry and corresponding serializer
            StocksQuoteFieldsWithSymbol topOfBookQuote = symbolTopOfBook.takeQuote();
            // The stored quote object is taken from the entry and overwritten in place by the
            // callback, so the stored entry does not need a new object per quote.
            StocksQuoteFieldsWithSymbol.Serializer topOfBookQuoteSerializer = topOfBookQuote.serializer();

            // create live top of book message being pushed to subscribers (if any)
            LiveTopOfBookStocksQuoteDataMessage topOfBookDataMessage =
                    topOfBookSubscribers != null ? LiveTopOfBookStocksQuoteDataMessage.create() : null;

            // acquire serializer for live top of book message (if any)
            LiveTopOfBookStocksQuoteDataMessage.Serializer topOfBookDataMessageSerializer =
                    topOfBookDataMessage != null ? topOfBookDataMessage.serializer() : null;

            // copy inbound quote data to top of book entry (and top of book data to be pushed to subscribers if any)
            // The callback is a single reused instance. init() must run before every
            // deserialization so that it writes into this message's serializers and does not
            // inherit the previous message's timestamp unit. Handlers must not nest quote
            // deserializations.
            inMessage.deserializer().run(_quoteDeserializerCb.init(topOfBookQuoteSerializer, topOfBookDataMessageSerializer));
            // The stored quote serializer is finished right after the run, while the live
            // serializer is left open so the dataset can still be added below.
            topOfBookQuoteSerializer.done();

            // replace previous top of book
            symbolTopOfBook.clearQuote();
            // The stored quote must be set back on the entry after the clear, or later snapshots
            // and halts would find the entry without a quote.
            symbolTopOfBook.setQuote(topOfBookQuote);
            if (_tracer.debug) {
                _tracer.log(
                        "Top of book entry for '" + _tempString + "' is " + symbolTopOfBook.toString(),
                        Tracer.Level.DEBUG
                );
            }

            // A non-null serializer means the symbol had a subscriber entry when this quote
            // arrived; otherwise nothing is published on the stream bus.
            if (topOfBookDataMessageSerializer != null) {
                topOfBookDataMessageSerializer
                        .dataset(Dataset.SIP)
                        .done()
                ;
                // if a RESUME message is to be sent (symbol was halted previously and received new quote); send it
                if (wasHalted) {
                    // RESUME is published before the data message on the same bus, so a subscriber
                    // sees the resume ahead of the first post-halt quote.
                    sendQuotesResumeMessage(Dataset.SIP, _tempString);
                    if (_tracer.verbose) {
                        _tracer.log(
                                "Sent RESUME message" +
                                        " for '" + _tempString + "'" +
                                        " to subscriber",
                                Tracer.Level.VERBOSE
                        );
                    }
                }

                // send message to all live top of book quote subscribers (via broadcast)
                _messageSender.sendMessageThroughBus("belrolin-sip-feed-stream", topOfBookDataMessage);
            }
        }
        else {
            // Logged at SEVERE because the quote is dropped completely; only the receipt time was
            // updated.
            _tracer.log(
                    "Symbol '" + _tempString + "' is missing in inbound quote message",
                    Tracer.Level.SEVERE
            );
        }
    }

    /**
     * Works like onQuote for the last-trade entry and live trade stream. In addition, every trade
     * with a symbol is rebuilt as a SIPTradeMessage with mapped sale conditions and always
     * published on the feed bus, whether or not anyone subscribed to live trades.
     */
    @EventHandler
    public final void onTrade(PolygonTradeMessage inMessage, Repository repository) {
        // record receipt time of last Trade message (for liveness reporting)
        if (_tracer.debug) {
            _tracer.log("<-- [PolygonTradeMessage] " + inMessage.toJsonString(), Tracer.Level.DEBUG);
        }
        repository.setLastTradeTime(System.currentTimeMillis());

        // extract symbol from inbound message
        _tempString.clear(false);
        if (_tradeMessageSymbolFieldReflector.appendValueTo(inMessage, _tempString)) {
            // lookup existing last trade data (create on demand)
            SymbolLastTrade symbolLastTrade = getSymbolLastTrade(repository, _tempString, true);

            // if symbol was previously marked as halted, reset it and send RESUME message to subscriber
            boolean wasHalted = symbolLastTrade.getHalted();
            if (wasHalted) symbolLastTrade.setHalted(false);

            // lookup trade subscribers (if any)
            SymbolTradeSubscribers tradeSubscribers = getSymbolTradeSubscribers(repository, _tempString, false);

            // create SIP trade message and acquire corresponding serializer
            SIPTradeMessage sipTradeMessage = SIPTradeMessage.create();
            // A new SIPTradeMessage is created for every trade, because it is sent out on the feed
            // bus. The stored last trade, by contrast, is reused.
            SIPTradeMessage.Serializer sipTradeMessageSerializer = sipTradeMessage.serializer();

            // acquire last trade entry and corresponding serializer
            StocksTradeFieldsWithSymbol lastTrade = symbolLastTrade.takeTrade();
            StocksTradeFieldsWithSymbol.Serializer lastTradeSerializer = lastTrade.serializer();

            // create live trade message (being pushed to subscribers if applicable)
            LiveStocksTradeDataMessage liveTradeDataMessage =
                    tradeSubscribers != null ? LiveStocksTradeDataMessage.create() : null;

            // acquire serializer for live trade message (if any)
            LiveStocksTradeDataMessage.Serializer liveTradeDataMessageSerializer =
                    liveTradeDataMessage != null ? liveTradeDataMessage.serializer() : null;

            // copy inbound trade data to last trade entry (and trade data to be pushed to subscribers if any)
            // Same reuse rule as for quotes: init() rebinds the three serializers and clears the
            // unit and the collected conditions before each run. The SIP trade serializer is still
            // left open here, because sale conditions are appended after the run and done() is
            // called only further down.
            inMessage.deserializer().run(_tradeDeserializerCb.init(sipTradeMessageSerializer, lastTradeSerializer, liveTradeDataMessageSerializer));
            // Only the last-trade serializer is finished here. The SIP serializer stays open for
            // the sale conditions below, and the live serializer stays open for the dataset.
            lastTradeSerializer.done();

            // replace previous last trade
            symbolLastTrade.clearTrade();
            symbolLastTrade.setTrade(lastTrade);
            if (_tracer.debug) {
                _tracer.log(
                        "Last trade entry for '" + _tempString + "' is " + symbolLastTrade.toString(),
                        Tracer.Level.DEBUG
                );
            }

            // The live trade message and any RESUME go to the stream bus only when trade
            // subscribers exist. The halt flag was already cleared above either way.
            if (liveTradeDataMessageSerializer != null) {
                liveTradeDataMessageSerializer
                        .dataset(Dataset.SIP)
                        .done()
                ;
                // if a RESUME message is to be sent (symbol was halted previously and received new trade); send it
                if (wasHalted) {
                    sendTradesResumeMessage(Dataset.SIP, _tempString);
                    if (_tracer.verbose) {
                        _tracer.log(
                                "Sent RESUME message" +
                                        " for '" + _tempString + "'" +
                                        " to subscriber",
                                Tracer.Level.VERBOSE
                        );
                    }
                }

                // send message to all live trade subscribers (via broadcast)
                _messageSender.sendMessageThroughBus("belrolin-sip-feed-stream", liveTradeDataMessage);
            }

            // map trade condition IDs (per Polygon) to respective SIP sale conditions in the SIP trade message
            if (_tradeDeserializerCb.conditions().isInitialized()) {
                // Walks the condition ids collected during this trade's run. Each id found in
                // _conditions appends that condition's serialized bytes to the open SIP
                // serializer.
                XIntIterator iterator = _tradeDeserializerCb.conditions().toFirst();
                while (iterator.hasNext()) {
                    int condition = iterator.next();
                    // For example, with ids [12, 37] and only 12 known, the SIP message gets one
                    // sale condition and 37 is logged as a warning and skipped.
                    SIPSaleCondition saleCondition = _conditions.get(condition);
                    if (saleCondition != null) {
                        sipTradeMessageSerializer.saleConditions(
                                saleCondition.getSerializedBuffer(), 0, saleCondition.getSerializedBufferLength());
                    } else {
                        _tracer.log(
                                "Received SIP trade message with unknown condition '" + condition + "'.",
                                Tracer.Level.WARNING
                        );
                    }
                }
            }
            // done() closes the SIP message only after its sale conditions are appended. Moving
            // this call above the condition loop would leave them out.
            sipTradeMessageSerializer.done();

            // publish SIP trade message
            if (_tracer.debug) _tracer.log("--> " + sipTradeMessage.toJsonString(), Tracer.Level.DEBUG);
            // SIP trades go to the feed bus rather than the stream bus used for live subscriber
            // data.
            _messageSender.sendMessageThroughBus("belrolin-sip-feed", sipTradeMessage);
        }
        else {
            _tracer.log(
                    "Symbol '" + _tempString + "' is missing in inbound trade message",
                    Tracer.Level.SEVERE
            );
        }
    }

    /**
     * Marks a symbol halted in both its top-of-book and last-trade entries, creating them if
     * needed. HALT notices go only to the subscription kinds that exist for the symbol. Only the
     * top-of-book flag decides whether the symbol is "already halted"; in that case nothing is
     * sent again.
     */
    @EventHandler
    public final void onTradeHalt(StocksTradeHaltMessage inMessage, Repository repository) {
        if (_tracer.verbose) {
            _tracer.log("<-- [StocksTradeHaltMessage] " + inMessage.toJsonString(), Tracer.Level.VERBOSE);
        }
        // extract symbol from inbound message (do not copy)
        XString symbol = inMessage.getSymbolUnsafe();

        // lookup/create top of book entry for the symbol (create on demand)
        SymbolTopOfBook symbolTopOfBook = getSymbolTopOfBook(repository, symbol, true);

        // lookup/create last trade entry for the symbol (create on demand)
        SymbolLastTrade symbolLastTrade = getSymbolLastTrade(repository, symbol, true);

        // if symbol is not already halted
        if (!symbolTopOfBook.getHalted()) {
            // mark symbol as halted
            symbolTopOfBook.setHalted(true);
            // Both flags are set together. Afterwards, a quote clears only the top-of-book flag
            // and a trade clears only the last-trade flag.
            symbolLastTrade.setHalted(true);
            if (_tracer.verbose) {
                _tracer.log(
                        "Marked '" + symbol + "' as halted",
                        Tracer.Level.VERBOSE
                );
            }

            // lookup top of book subscribers
            SymbolTopOfBookSubscribers topOfBookSubscribers = getSymbolTopOfBookSubscribers(repository, symbol, false);

            // if anyone is subscribed to the tob
            if (topOfBookSubscribers != null) {
                // send HALT message to tob subscribers
                sendQuotesHaltMessage(Dataset.SIP, symbol);

                // The quote HALT carries only the dataset and symbol. The trade HALT further down
                // carries the inbound reason, timestamp, price and volume.
                if (_tracer.verbose) {
                    _tracer.log(
                            "Sent HALT message" +
                                    " for '" + symbol + "'" +
                                    " to subscriber",
                            Tracer.Level.VERBOSE
                    );
                }
            }
            else if (_tracer.verbose) {
                _tracer.log("'" + symbol + "' is not subscribed to (top of book)", Tracer.Level.VERBOSE);
            }

            // lookup trades subscribers
            SymbolTradeSubscribers tradeSubscribers = getSymbolTradeSubscribers(repository, symbol, false);

            // if anyone is subscribed to trades
            if (tradeSubscribers != null) {
                // send HALT message to trade subscribers
                sendTradesHaltMessage(inMessage, symbol);
                if (_tracer.verbose) {
                    _tracer.log(
                            "Sent HALT message" +
                                    " for '" + symbol + "'" +
                                    " to subscriber",
                            Tracer.Level.VERBOSE
                    );
                }

            }
            else if (_tracer.verbose) {
                _tracer.log("'" + symbol + "' is not subscribed to (trades)", Tracer.Level.VERBOSE);
            }
        }
        else if (_tracer.verbose) {
            _tracer.log("'" + symbol + "' is already halted", Tracer.Level.VERBOSE);
        }
    }

    /**
     * Each connector clock tick is republished on the feed bus as a ClockTickMessage tagged with
     * the SIP dataset, with its source timestamp and sort flag unchanged.
     */
    @EventHandler
    public final void onConnectorClockTick(ConnectorClockTickMessage inMessage, Repository repository) {
        // republish the connector clock tick as a SIP clock tick
        ClockTickMessage out = ClockTickMessage.create();
        out.serializer()
                .sourceTimestamp(inMessage.getSourceTimestamp())
                .dataset(Dataset.SIP)
                .sortByExchangeTs(inMessage.getSortByExchangeTs())
                .done()
        ;
        // log first republished clock tick (only)
        if (_tracer.debug && _clockTickCount == 0) {
            _tracer.log("First clock tick republished" +
                    ", sourceTimestamp(ms)=" + inMessage.getSourceTimestamp() +
                    ", sortByExchangeTs=" + inMessage.getSortByExchangeTs()
                    , Tracer.Level.DEBUG);
        }
        // The counter is incremented after the first-tick check, so the debug log fires only for
        // the tick that found it at 0, which is the first after startup or after a replay
        // completes.
        _clockTickCount++;
        _messageSender.sendMessageThroughBus("belrolin-sip-feed", out);
    }

    /**
     * Completion clears the running flag and resets the tick counter, so the next replay logs its
     * own first tick again.
     */
    @EventHandler
    public final void onHistoricalStockTickReplayComplete(HistoricalTicksReplayCompleteMessage inMessage, Repository repository) {
        _historicalReplayRunning = false;
        if (_tracer.debug) _tracer.log("Replay complete; clock ticks republished=" + _clockTickCount, Tracer.Level.DEBUG);
        _clockTickCount = 0;
    }

    /**
     * Replies with an empty PingResponseMessage and does not touch the repository.
     */
    @EventHandler
    public final void onPingRequest(PingRequestMessage request, Repository repository) {
        _messageSender.sendReply(request, PingResponseMessage.create());
    }

    /**
     * Replies with the wall-clock time at which the last quote was received, or 0 if none has
     * arrived since startup or the last store clear.
     */
    @EventHandler
    public final void onGetLatestLiveQuoteReceiptTimeRequest(GetLatestLiveStocksQuoteReceiptTimeRequestMessage request, Repository repository) {
        if (_tracer.verbose) {
            _tracer.log("<-- [GetLatestLiveStocksQuoteReceiptTimeRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);
        }
        GetLatestLiveStocksQuoteReceiptTimeResponseMessage response =
                GetLatestLiveStocksQuoteReceiptTimeResponseMessage.create();
        GetLatestLiveStocksQuoteReceiptTimeResponseMessage.Serializer serializer = response.serializer();
        serializer.latestQuoteReceiptTime(repository.getLastQuoteTime());
        serializer.done();
        _messageSender.sendReply(request, response);
    }

    /**
     * Builds a snapshot of the requested symbols' stored quotes plus a parallel halted-flag array.
     * Symbols without an entry are skipped without being created, so both lists can be shorter
     * than the request.
     */
    @EventHandler
    public final void onGetLiveTopOfBookQuotesRequest(GetLiveTopOfBookStocksQuotesRequestMessage request, Repository repository) {
        if (_tracer.verbose) {
            _tracer.log("<-- [GetLiveTopOfBookStocksQuotesRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);
        }
        XStringIterator symbolsIterator = request.getSymbolsIterator();
        GetLiveTopOfBookStocksQuotesResponseMessage response =
                GetLiveTopOfBookStocksQuotesResponseMessage.create();
        GetLiveTopOfBookStocksQuotesResponseMessage.Serializer serializer = response.serializer(10240);
        int count = 0;
        while (symbolsIterator.hasNext()) {
            symbolsIterator.nextInto(_tempString);
            SymbolTopOfBook symbolTopOfBook = getSymbolTopOfBook(repository, _tempString, false);
            if (symbolTopOfBook != null) {
                serializer.quotes(symbolTopOfBook.getQuote().deserializer());
                // Byte i of the halted array belongs to the i-th quote actually added. For
                // example, a request for [A, B, C] with B unknown gives quotes [A, C] and halted
                // bytes [hA, hC], so count is 2.
                _tempHaltedData = IOBuffer.ensureCapacity(_tempHaltedData, count + 1, true);
                IOBuffer.putByte(_tempHaltedData.getNativeAddress(), count, (byte)(symbolTopOfBook.getHalted() ? 1 : 0));
                count++;
            }
        }
        // The halted field is written only when at least one quote was found. An empty snapshot
        // carries neither quotes nor halted data.
        if (count > 0) serializer.halted(_tempHaltedData, 0, count);
        serializer.done();
        _messageSender.sendReply(request, response);
    }

    /**
     * Creates a subscriber entry for each requested symbol, publishes the response on the stream
     * bus tagged with the request id, and then sends a HALT notice for each requested symbol that
     * is currently halted. Subscribers therefore learn about an existing halt without waiting for
     * the next halt event.
     */
    @EventHandler
    public final void onSubscribeLiveTopOfBookRequest(SubscribeLiveTopOfBookStocksQuotesRequestMessage request, Repository repository) {
        if (_tracer.verbose) {
            _tracer.log("<-- [SubscribeLiveTopOfBookStocksQuotesRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);
        }
        XStringIterator symbolsIterator = request.getSymbolsIterator();
        SubscribeLiveTopOfBookStocksQuotesResponseMessage response =
                SubscribeLiveTopOfBookStocksQuotesResponseMessage.create();
        SubscribeLiveTopOfBookStocksQuotesResponseMessage.Serializer serializer = response.serializer();
        while (symbolsIterator.hasNext()) {
            symbolsIterator.nextInto(_tempString);
            // Only the entry's existence matters. A symbol that is already subscribed keeps its
            // entry, and a new entry does not create a top-of-book entry.
            getSymbolTopOfBookSubscribers(repository, _tempString, true);
            if (_tracer.verbose) {
                _tracer.log("Subscribed to '" + _tempString + "'", Tracer.Level.VERBOSE);
            }
        }
        serializer.done();
        // tag response with the request id and publish it on the stream bus
        response.setRequestId(request.getRequestId());
        // The response goes through the stream bus rather than as a reply. The request id copied
        // above is what lets the requester match it.
        _messageSender.sendMessageThroughBus("belrolin-sip-feed-stream", response);
        // The request iterator is rewound to walk the symbols again, so the HALT notices follow
        // the response on the bus.
        symbolsIterator.toFirst();
        while (symbolsIterator.hasNext()) {
            symbolsIterator.nextInto(_tempString);
            // report back status of the subscribed to symbols
            SymbolTopOfBook symbolTopOfBook = getSymbolTopOfBook(repository, _tempString, false);
            // if symbol is marked as halted, send HALT message
            if (symbolTopOfBook != null && symbolTopOfBook.getHalted()) {
                // Only symbols with an existing top-of-book entry can be halted here; a symbol
                // that has never been quoted or halted sends nothing.
                sendQuotesHaltMessage(Dataset.SIP, _tempString);
                if (_tracer.verbose) {
                    _tracer.log("Sent HALT message for '" + _tempString + "' to subscriber.", Tracer.Level.VERBOSE);
                }
            }
        }
    }

    /**
     * Removes and disposes subscriber entries for the requested symbols. The wildcard removes
     * every top-of-book subscription at once, and unknown symbols are ignored. Because entries are
     * shared markers, removing one stops live quotes for that symbol for every listener on the
     * stream bus.
     */
    @EventHandler
    public final void onUnsubscribeLiveTopOfBookRequest(UnsubscribeLiveTopOfBookStocksQuotesRequestMessage request, Repository repository) {
        if (_tracer.verbose) {
            _tracer.log("<-- [UnsubscribeLiveTopOfBookStocksQuotesRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);
        }
        XStringIterator symbolsIterator = request.getSymbolsIterator();
        UnsubscribeLiveTopOfBookStocksQuotesResponseMessage response =
                UnsubscribeLiveTopOfBookStocksQuotesResponseMessage.create();
        UnsubscribeLiveTopOfBookStocksQuotesResponseMessage.Serializer serializer = response.serializer();
        while (symbolsIterator.hasNext()) {
            symbolsIterator.nextInto(_tempString);
            // The wildcard is checked per element, so a request such as [*, X] clears everything
            // and then finds nothing left for X.
            if (_tempString.equals(_wildcardString)) {
                int count = 0;
                Iterator<SymbolTopOfBookSubscribers> iterator;
                // As in clearTopOfBook, a new iterator is taken on every pass because each step
                // removes from the map being walked.
                while ((iterator = repository.getTopOfBookSubscribers().values().iterator()).hasNext()) {
                    SymbolTopOfBookSubscribers topOfBookSubscribersBySymbol = iterator.next();
                    repository.getTopOfBookSubscribers().remove(topOfBookSubscribersBySymbol.getSymbolUnsafe());
                    topOfBookSubscribersBySymbol.dispose();
                    count++;
                }
                if (_tracer.verbose) {
                    _tracer.log("unsubscribed from '" + _tempString + "' (" + count + " symbols)", Tracer.Level.VERBOSE);
                }
            }
            else {
                // Looking up without creating, so unsubscribing an unknown symbol changes nothing
                // but is still logged as unsubscribed.
                SymbolTopOfBookSubscribers subscribers = getSymbolTopOfBookSubscribers(repository, _tempString, false);
                if (subscribers != null) {
                    repository.getTopOfBookSubscribers().remove(subscribers.getSymbolUnsafe());
                    subscribers.dispose();
                }
                if (_tracer.verbose) {
                    _tracer.log("unsubscribed from '" + _tempString + "'", Tracer.Level.VERBOSE);
                }
            }
        }
        serializer.done();
        // tag response with the request id and publish it on the stream bus
        response.setRequestId(request.getRequestId());
        _messageSender.sendMessageThroughBus("belrolin-sip-feed-stream", response);
    }

    /**
     * Replies with the wall-clock time of the last received trade. It is 0 after startup or a
     * store clear until a trade arrives.
     */
    @EventHandler
    public final void onGetLatestLiveTradeReceiptTimeRequest(GetLatestLiveStocksTradeReceiptTimeRequestMessage request, Repository repository) {
        if (_tracer.verbose) {
            _tracer.log("<-- [GetLatestLiveStocksTradeReceiptTimeRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);
        }
        GetLatestLiveStocksTradeReceiptTimeResponseMessage response =
                GetLatestLiveStocksTradeReceiptTimeResponseMessage.create();
        GetLatestLiveStocksTradeReceiptTimeResponseMessage.Serializer serializer = response.serializer();
        serializer.latestTradeReceiptTime(repository.getLastTradeTime());
        serializer.done();
        _messageSender.sendReply(request, response);
    }

    /**
     * Same shape as the quote snapshot: stored trades for the known symbols, with halted byte i
     * matching the i-th trade added, and unknown symbols skipped without creating entries.
     */
    @EventHandler
    public final void onGetLiveLastTradesRequest(GetLiveLastStocksTradesRequestMessage request, Repository repository) {
        if (_tracer.verbose) {
            _tracer.log("<-- [GetLiveLastStocksTradesRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);
        }
        XStringIterator symbolsIterator = request.getSymbolsIterator();
        GetLiveLastStocksTradesResponseMessage response =
                GetLiveLastStocksTradesResponseMessage.create();
        GetLiveLastStocksTradesResponseMessage.Serializer serializer = response.serializer(10240);
        int count = 0;
        while (symbolsIterator.hasNext()) {
            symbolsIterator.nextInto(_tempString);
            SymbolLastTrade symbolLastTrade = getSymbolLastTrade(repository, _tempString, false);
            if (symbolLastTrade != null) {
                serializer.trades(symbolLastTrade.getTrade().deserializer());
                _tempHaltedData = IOBuffer.ensureCapacity(_tempHaltedData, count + 1, true);
                IOBuffer.putByte(_tempHaltedData.getNativeAddress(), count, (byte)(symbolLastTrade.getHalted() ? 1 : 0));
                count++;
            }
        }
        if (count > 0) serializer.halted(_tempHaltedData, 0, count);
        serializer.done();
        _messageSender.sendReply(request, response);
    }

    /**
     * Creates trade subscriber entries and publishes the response on the stream bus with the
     * request id. Unlike the top-of-book subscribe, it sends no HALT notices for symbols that are
     * already halted.
     */
    @EventHandler
    public final void onSubscribeLiveTradeRequest(SubscribeLiveStocksTradesRequestMessage request, Repository repository) {
        if (_tracer.verbose) {
            _tracer.log("<-- [SubscribeLiveStocksTradesRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);
        }
        XStringIterator symbolsIterator = request.getSymbolsIterator();
        SubscribeLiveStocksTradesResponseMessage response =
                SubscribeLiveStocksTradesResponseMessage.create();
        SubscribeLiveStocksTradesResponseMessage.Serializer serializer = response.serializer();
        while (symbolsIterator.hasNext()) {
            symbolsIterator.nextInto(_tempString);
            getSymbolTradeSubscribers(repository, _tempString, true);
            if (_tracer.verbose) {
                _tracer.log("Subscribed to '" + _tempString + "'", Tracer.Level.VERBOSE);
            }
        }
        serializer.done();
        // tag response with the request id and publish it on the stream bus
        response.setRequestId(request.getRequestId());
        _messageSender.sendMessageThroughBus("belrolin-sip-feed-stream", response);
    }

    /**
     * Mirrors the top-of-book unsubscribe, but for trade subscriber entries, including the
     * wildcard that removes all of them.
     */
    @EventHandler
    public final void onUnsubscribeLiveTradeRequest(UnsubscribeLiveStocksTradesRequestMessage request, Repository repository) {
        if (_tracer.verbose) {
            _tracer.log("<-- [UnsubscribeLiveStocksTradesRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);
        }
        XStringIterator symbolsIterator = request.getSymbolsIterator();
        UnsubscribeLiveStocksTradesResponseMessage response =
                UnsubscribeLiveStocksTradesResponseMessage.create();
        UnsubscribeLiveStocksTradesResponseMessage.Serializer serializer = response.serializer();
        while (symbolsIterator.hasNext()) {
            symbolsIterator.nextInto(_tempString);
            if (_tempString.equals(_wildcardString)) {
                int count = 0;
                Iterator<SymbolTradeSubscribers> iterator;
                while ((iterator = repository.getTradeSubscribers().values().iterator()).hasNext()) {
                    SymbolTradeSubscribers tradeSubscribersBySymbol = iterator.next();
                    repository.getTradeSubscribers().remove(tradeSubscribersBySymbol.getSymbolUnsafe());
                    tradeSubscribersBySymbol.dispose();
                    count++;
                }
                if (_tracer.verbose) {
                    _tracer.log("unsubscribed from '" + _tempString + "' (" + count + " symbols)", Tracer.Level.VERBOSE);
                }
            }
            else {
                SymbolTradeSubscribers subscribers = getSymbolTradeSubscribers(repository, _tempString, false);
                if (subscribers != null) {
                    repository.getTradeSubscribers().remove(subscribers.getSymbolUnsafe());
                    subscribers.dispose();
                }
                if (_tracer.verbose) {
                    _tracer.log("unsubscribed from '" + _tempString + "'", Tracer.Level.VERBOSE);
                }
            }
        }
        serializer.done();
        // tag response with the request id and publish it on the stream bus
        response.setRequestId(request.getRequestId());
        _messageSender.sendMessageThroughBus("belrolin-sip-feed-stream", response);
    }

    /**
     * Validates the replay parameters, forwards a copy of the request to the connector bus and
     * marks a replay as running. Any exception thrown in the try block, including from the send,
     * is caught, and its message (or its toString when the message is null) becomes the reply's
     * status. A successful start replies without a status.
     */
    @EventHandler
    public final void onStartHistoricalStocksTickReplayRequest(StartHistoricalStocksTickReplayRequestMessage inMessage, Repository repository) {
        _tracer.log("<-- [StartHistoricalStocksTickReplayRequestMessage] " + inMessage.toJsonString(), Tracer.Level.INFO);
        StartHistoricalStocksTickReplayResponseMessage response = StartHistoricalStocksTickReplayResponseMessage.create();
        StartHistoricalStocksTickReplayResponseMessage.Serializer responseSerializer = response.serializer();
        try {
            String date = inMessage.getDate();
            // date, rateType, a positive rate, startPoint and duration are required; startTime may
            // be null.
            if (date == null || date.isEmpty()) throw new IllegalArgumentException("'date' is required");
            HistoricalFeedRateType rateType = inMessage.getRateType();
            if (rateType == null) throw new IllegalArgumentException("'rateType' is required");
            int rate = inMessage.getRate();
            if (rate <= 0) throw new IllegalArgumentException("'rate' must be greater than 0");
            String startTime = inMessage.getStartTime();
            // startTime is accepted when it is null, exactly "now", or two digits, a colon and two
            // digits such as "09:30"; anything else ends up in the status text.
            if (startTime != null && !startTime.equals("now") && !startTime.matches("\\d{2}:\\d{2}"))
                throw new IllegalArgumentException("invalid startTime, expected format: hh:mm (e.g. '09:30') or 'now'");
            String startPoint = inMessage.getStartPoint();
            if (startPoint == null || startPoint.isEmpty()) throw new IllegalArgumentException("'startPoint' is required");
            // The parsed value is discarded. The call is made so that unparsable duration text
            // fails here and ends up in the reply status, before anything is forwarded.
            UtlUnit.parseDuration(startPoint, null, TimeUnit.NANOSECONDS);
            String duration = inMessage.getDuration();
            if (duration == null || duration.isEmpty()) throw new IllegalArgumentException("'duration' is required");
            UtlUnit.parseDuration(duration, null, TimeUnit.NANOSECONDS);
            // Forwarding happens only after every check has passed, so a rejected request never
            // reaches the connector.
            _messageSender.sendMessageThroughBus("belrolin-sip-feed-connector", inMessage.copy());
            // The running flag is set only after the send returns without throwing, so a failed
            // forward leaves it unchanged.
            _historicalReplayRunning = true;
        }
        catch (Throwable e) {
            // The status set here tells a failed start apart from a successful one, whose reply
            // carries no status.
            responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
        }
        responseSerializer.done();
        _messageSender.sendReply(inMessage, response);
    }

    /**
     * Reports the in-memory running flag, which changes only when a start is forwarded or a
     * completion message arrives.
     */
    @EventHandler
    public final void onIsHistoricalStocksTickReplayRunningRequest(IsHistoricalStocksTickReplayRunningRequestMessage inMessage, Repository repository) {
        if (_tracer.debug) _tracer.log("<-- [IsHistoricalStocksTickReplayRunningRequestMessage] " + inMessage.toJsonString(), Tracer.Level.DEBUG);
        IsHistoricalStocksTickReplayRunningResponsetMessage response = IsHistoricalStocksTickReplayRunningResponsetMessage.create();
        IsHistoricalStocksTickReplayRunningResponsetMessage.Serializer responseSerializer = response.serializer();
        responseSerializer.isRunning(_historicalReplayRunning);
        responseSerializer.done();
        _messageSender.sendReply(inMessage, response);
    }

    /**
     * Forwards a copy of the stop request to the connector bus and replies right away. The running
     * flag stays set until the connector's completion message arrives.
     */
    @EventHandler
    public final void onStopHistoricalStocksTickReplayRequest(StopHistoricalStocksTickReplayRequestMessage inMessage, Repository repository) {
        _tracer.log("<-- [StopHistoricalStocksTickReplayRequestMessage] " + inMessage.toJsonString(), Tracer.Level.INFO);
        StopHistoricalStocksTickReplayResponseMessage response = StopHistoricalStocksTickReplayResponseMessage.create();
        StopHistoricalStocksTickReplayResponseMessage.Serializer responseSerializer = response.serializer();
        _messageSender.sendMessageThroughBus("belrolin-sip-feed-connector", inMessage.copy());
        responseSerializer.done();
        _messageSender.sendReply(inMessage, response);
    }

    /**
     * Empties all stored quotes, trades and subscriptions, then resets an existing EOD status to
     * NotRun with timestamp 0. If no status was ever created, none is created here.
     */
    @EventHandler
    public final void onClearStoreRequest(ClearStoreRequestMessage inMessage, Repository repository) {
        _tracer.log("<-- [ClearStoreRequestMessage] clearing store", Tracer.Level.INFO);
        clearStore(repository);
        // mark last run EOD state as reset (since data was cleared)
        EODStatus eodStatus = repository.getLastRunEODStatus();
        // The status object is replaced with a fresh copy through the setter, in the same way as
        // in checkAndResetLastRunEODStatus.
        if (eodStatus != null) {
            eodStatus.setTimestamp(0L);
            eodStatus.setState(EODState.NotRun);
            eodStatus.clearStatus();
            EODStatus updated = EODStatus.create();
            eodStatus.copyInto(updated);
            repository.setLastRunEODStatus(updated);
        }
    }

    /**
     * Clears stored quotes and last trades, but keeps subscriptions and receipt times, and records
     * the run as Complete with its start time. The finally block stamps Complete even if clearing
     * throws; the exception then propagates, and the reply below is not sent.
     */
    @EventHandler
    public final void onRunEODRequest(RunEODRequestMessage inMessage, Repository repository) {
        _tracer.log("<-- [RunEODRequestMessage] " + inMessage.toJsonString(), Tracer.Level.INFO);
        // Calling this first guarantees a status exists, so the eodStatus read below is never
        // null, and it also resets a status left over from an earlier day.
        checkAndResetLastRunEODStatus(repository);
        RunEODResponseMessage response = RunEODResponseMessage.create();
        RunEODResponseMessage.Serializer responseSerializer = response.serializer();
        long eodStart = System.currentTimeMillis();
        // The start time is taken before clearing, so a later GetLastRunEOD check compares
        // midnight against when the run began.
        EODStatus eodStatus = repository.getLastRunEODStatus();
        try {
            int topOfBookCount = clearTopOfBook(repository);
            int lastTradesCount = clearLastTrades(repository);
            _tracer.log(
                    "Cleared top of book and last trades from store " +
                            "(" +
                                "topOfBook=" + topOfBookCount + ", " +
                                "lastTrades=" + lastTradesCount +
                            ")." +
                            "",
                    Tracer.Level.INFO
            );
        }
        finally {
            // The state and start time are written into the current status, and then a fresh copy
            // is stored, in the same way as the reset paths.
            eodStatus.setTimestamp(eodStart);
            eodStatus.setState(EODState.Complete);
            EODStatus updated = EODStatus.create();
            eodStatus.copyInto(updated);
            repository.setLastRunEODStatus(updated);
            // The reply carries the Complete state and whatever status text the stored status
            // holds. runEOD turns an empty status into the state's name.
            responseSerializer.state(eodStatus.getState()).status(eodStatus.getStatus());
        }
        responseSerializer.done();
        _messageSender.sendReply(inMessage, response);
    }

    /**
     * Applies the day-rollover reset before answering, so a Complete from an earlier day is
     * reported as NotRun.
     */
    @EventHandler
    public final void onGetLastRunEODStateRequest(GetLastRunEODStateRequestMessage inMessage, Repository repository) {
        _tracer.log("<-- [GetLastRunEODStateRequestMessage] " + inMessage.toJsonString(), Tracer.Level.INFO);
        checkAndResetLastRunEODStatus(repository);
        GetLastRunEODStateResponseMessage response = GetLastRunEODStateResponseMessage.create();
        GetLastRunEODStateResponseMessage.Serializer responseSerializer = response.serializer();
        responseSerializer.state(repository.getLastRunEODStatus().getState());
        responseSerializer.done();
        _messageSender.sendReply(inMessage, response);
    }

    /**
     * Admin command that builds a replay start request from its arguments and runs it through the
     * engine's request path, so the same validation and forwarding as
     * onStartHistoricalStocksTickReplayRequest apply. It waits up to 1000 ms and disposes the
     * reply without inspecting its status.
     */
    @Command(
            name="start_historical_replay",
            displayName = "Start Historical Replay",
            description = "Replay the historical feed"
    )
    public final void startHistoricalReplay(
            @Argument(name="date", position = 1, required = true, defaultValue = "today", description = "The replay date") String date,
            @Argument(name="rateType", position=2, required = true, defaultValue = "MultipleOfActual", description = "Specifies how to interpret the rate") HistoricalFeedRateType rateType,
            @Argument(name="rate", position=3, required = true, defaultValue = "1", description = "The rate (to be interpreted per the 'rateType' parameter)") int rate,
            @Argument(name="startTime", position=4, required = true, defaultValue = "now", description = "The time, specified as hh:mm, when to start the replay") String startTime,
            @Argument(name="startPoint", position=5, required = true, defaultValue = "9.5h", description = "The point in the historical feed to start the replay from") String startPoint,
            @Argument(name="duration", position=6, required = true, defaultValue = "6.5h", description = "The duration to run the replay") String duration
    ) {
        StartHistoricalStocksTickReplayRequestMessage request = StartHistoricalStocksTickReplayRequestMessage.create();
        request.serializer()
                .date(date)
                .rateType(rateType)
                .rate(rate)
                .startTime(startTime)
                .startPoint(startPoint)
                .duration(duration)
                .done();
        // The reply object belongs to the command once returned, so it is disposed here after the
        // wait.
        StartHistoricalStocksTickReplayResponseMessage response =
                (StartHistoricalStocksTickReplayResponseMessage)_engine.injectRequestAndWaitForReply(request, 1000);
        response.dispose();
    }

    /**
     * Asks the engine for the running flag through a request/reply round trip with a 1000 ms wait,
     * instead of reading _historicalReplayRunning directly from the command.
     */
    @Command(
            name="is_historical_replay_running",
            displayName = "Check If Historical Replay is Running",
            description = "Returns whether historical feed replay is running"
    )
    public final boolean isHistoricalReplayRunning() {
        IsHistoricalStocksTickReplayRunningResponsetMessage response =
                (IsHistoricalStocksTickReplayRunningResponsetMessage)_engine.injectRequestAndWaitForReply(IsHistoricalStocksTickReplayRunningRequestMessage.create(), 1000);
        try {
            return response.getIsRunning();
        }
        finally {
            response.dispose();
        }
    }

    /**
     * Injects a stop request and disposes the reply after at most a 1000 ms wait. The stop itself
     * is carried out by the connector after the forward.
     */
    @Command(
            name="stop_historical_replay",
            displayName = "Stop Historical Replay",
            description = "Stop a running historical replay"
    )
    public final void stopHistoricalReplay() {
        StopHistoricalStocksTickReplayResponseMessage response =
                (StopHistoricalStocksTickReplayResponseMessage)_engine.injectRequestAndWaitForReply(StopHistoricalStocksTickReplayRequestMessage.create(), 1000);
        response.dispose();
    }

    /**
     * Sends a BounceFeedMessage straight to the connector bus. No reply is expected and the
     * repository is not involved.
     */
    @Command(
            name="bounce_feed",
            displayName = "Bounce Feed",
            description = "Instructs the service to bounce the running feed"
    )
    public final void bounceFeed() throws Exception {
        _messageSender.sendMessageThroughBus("belrolin-sip-feed-connector", BounceFeedMessage.create());
    }

    /**
     * Injects an EOD request and allows up to 30000 ms for the reply, since EOD clears every
     * stored entry. The status text is returned when present; otherwise the reply's state is
     * turned into a string.
     */
    @Command(
            name="run_eod",
            displayName = "Run EOD",
            description = "Instructs the service to perform EOD processing"
    )
    public final String runEOD() throws Exception {
        RunEODResponseMessage response =
                (RunEODResponseMessage)_engine.injectRequestAndWaitForReply(RunEODRequestMessage.create(), 30000);
        try {
            XString status = response.getStatusUnsafe();
            // Without status text, the state decides the result. For example, a normal run replies
            // Complete with an empty status, and this returns "Complete".
            if (status == null || status.isNull()) {
                EODState state = response.getState();
                return switch (state) {
                    case Running, Complete -> state.toString();
                    // A completed run is never expected to reply NotRun, so that case returns an
                    // error string instead of the state name.
                    case NotRun -> "Internal Error [invalid EOD state '" + state + "']";
                    default -> throw new IllegalStateException("unknown EOD state '" + state + "'");
                };
            }
            return status.toString();
        }
        finally {
            response.dispose();
        }
    }

    /**
     * Reads the last EOD state through the request path, after its day-rollover reset. NotRun and
     * Complete mean not running, Running means running, and any other enum value throws. The reply
     * is disposed in every case.
     */
    @Command(
            name="is_eod_running",
            displayName = "Check if EOD is running",
            description = "Fetches whether EOD is currently running on the service or not"
    )
    public final boolean isEODRunning() {
        GetLastRunEODStateResponseMessage response =
                (GetLastRunEODStateResponseMessage)_engine.injectRequestAndWaitForReply(GetLastRunEODStateRequestMessage.create(), 1000);
        try {
            return switch (response.getState()) {
                case NotRun, Complete -> false;
                case Running -> true;
                default -> throw new IllegalStateException("unknown EOD state '" + response.getState() + "'");
            };
        }
        finally {
            response.dispose();
        }
    }
}
