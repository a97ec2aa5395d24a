/*
 * Builds second, minute and hour OHLC bars and running day aggregates per symbol from SIP trade
 * messages, as an AEP engine application whose Repository state is replicated. onSIPTradeMessage
 * decodes each trade into one reused pojo, filters it by lot size and sale condition, and folds it
 * into the in-flight bar of each enabled frequency. onClockTickMessage finalizes bars whose period
 * has passed: each is published, streamed to subscribers on a separate bus, stored in the symbol's
 * history and fed to the SMA/EMA calculators. A trade that falls in an already finalized period
 * instead amends the stored bar and is counted as late. Request handlers manage activations and
 * live subscriptions, serve history and statistics, and run end-of-day, which publishes day bars
 * and clears the store.
 */
package com.belrolin.sip.agg;

import com.belrolin.analytics.entities.HistoricalEMA;
import com.belrolin.analytics.entities.HistoricalSMA;
import com.belrolin.analytics.indicators.EMACalculator;
import com.belrolin.analytics.indicators.SMACalculator;
import com.belrolin.roe.ActivateStocksOHLCRequestMessage;
import com.belrolin.roe.ActivateStocksOHLCResponseMessage;
import com.belrolin.roe.CTSSaleCondition;
import com.belrolin.roe.ClearStoreRequestMessage;
import com.belrolin.roe.ClockTickMessage;
import com.belrolin.roe.Dataset;
import com.belrolin.roe.DeactivateStocksOHLCRequestMessage;
import com.belrolin.roe.DeactivateStocksOHLCResponseMessage;
import com.belrolin.roe.EODState;
import com.belrolin.roe.EmptyMessage;
import com.belrolin.roe.GetLastRunEODStateRequestMessage;
import com.belrolin.roe.GetLastRunEODStateResponseMessage;
import com.belrolin.roe.GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage;
import com.belrolin.roe.GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage;
import com.belrolin.roe.GetLiveStocksEMAsRequestMessage;
import com.belrolin.roe.GetLiveStocksEMAsResponseMessage;
import com.belrolin.roe.GetLiveStocksOHLCsRequestMessage;
import com.belrolin.roe.GetLiveStocksOHLCsResponseMessage;
import com.belrolin.roe.GetLiveStocksSMAsRequestMessage;
import com.belrolin.roe.GetLiveStocksSMAsResponseMessage;
import com.belrolin.roe.GetLiveStocksTradeAggregatesRequestMessage;
import com.belrolin.roe.GetLiveStocksTradeAggregatesResponseMessage;
import com.belrolin.roe.GetOHLCStatsRequestMessage;
import com.belrolin.roe.GetOHLCStatsResponseMessage;
import com.belrolin.roe.MALine;
import com.belrolin.roe.OHLCFrequency;
import com.belrolin.roe.PingRequestMessage;
import com.belrolin.roe.PingResponseMessage;
import com.belrolin.roe.RunEODRequestMessage;
import com.belrolin.roe.RunEODResponseMessage;
import com.belrolin.roe.SIPSaleCondition;
import com.belrolin.roe.SIPTradeMessage;
import com.belrolin.roe.StocksAggregateFieldsWithSymbol;
import com.belrolin.roe.StocksDayOHLCMessage;
import com.belrolin.roe.StocksHourEMAMessage;
import com.belrolin.roe.StocksHourOHLCMessage;
import com.belrolin.roe.StocksHourSMAMessage;
import com.belrolin.roe.StocksMinuteEMAMessage;
import com.belrolin.roe.StocksMinuteOHLCMessage;
import com.belrolin.roe.StocksMinuteSMAMessage;
import com.belrolin.roe.StocksSecondEMAMessage;
import com.belrolin.roe.StocksSecondOHLCMessage;
import com.belrolin.roe.StocksSecondSMAMessage;
import com.belrolin.roe.SubscribeLiveEMARequestMessage;
import com.belrolin.roe.SubscribeLiveEMAResponseMessage;
import com.belrolin.roe.SubscribeLiveSMARequestMessage;
import com.belrolin.roe.SubscribeLiveSMAResponseMessage;
import com.belrolin.roe.SubscribeLiveStocksOHLCRequestMessage;
import com.belrolin.roe.SubscribeLiveStocksOHLCResponseMessage;
import com.belrolin.roe.SystemOperatingMode;
import com.belrolin.roe.Tape;
import com.belrolin.roe.UTPSaleCondition;
import com.belrolin.roe.UnsubscribeLiveEMARequestMessage;
import com.belrolin.roe.UnsubscribeLiveEMAResponseMessage;
import com.belrolin.roe.UnsubscribeLiveSMARequestMessage;
import com.belrolin.roe.UnsubscribeLiveSMAResponseMessage;
import com.belrolin.roe.UnsubscribeLiveStocksOHLCRequestMessage;
import com.belrolin.roe.UnsubscribeLiveStocksOHLCResponseMessage;
import com.belrolin.sip.agg.state.ActivatedSymbol;
import com.belrolin.sip.agg.state.CurrentDayAggregates;
import com.belrolin.sip.agg.state.CurrentHourOHLC;
import com.belrolin.sip.agg.state.CurrentMinuteOHLC;
import com.belrolin.sip.agg.state.CurrentSecondOHLC;
import com.belrolin.sip.agg.state.EODStatus;
import com.belrolin.sip.agg.state.HistoricalOHLC;
import com.belrolin.sip.agg.state.Repository;
import com.belrolin.sip.agg.state.SubscribedSymbol;
import com.belrolin.sip.agg.state.Symbol;
import com.belrolin.utils.BoundaryCrossing;
import com.neeve.aep.AepEngine;
import com.neeve.aep.AepMessageSender;
import com.neeve.aep.IAepApplicationStateFactory;
import com.neeve.aep.annotations.EventHandler;
import com.neeve.aep.event.AepMessagingPrestartEvent;
import com.neeve.cli.annotations.Command;
import com.neeve.config.Config;
import com.neeve.lang.XIndexedList;
import com.neeve.lang.XIterator;
import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;
import com.neeve.lang.XStringIterator;
import com.neeve.rog.IRogMessage;
import com.neeve.rog.impl.RogXStringMap;
import com.neeve.server.app.annotations.AppHAPolicy;
import com.neeve.server.app.annotations.AppInjectionPoint;
import com.neeve.server.app.annotations.AppStat;
import com.neeve.server.app.annotations.AppStateFactoryAccessor;
import com.neeve.sma.MessageView;
import com.neeve.stats.IStats;
import com.neeve.stats.StatsFactory;
import com.neeve.trace.Tracer;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * With state replication, the Repository handed to each event handler holds the per-symbol state.
 * _maxSourceTs, the lateness counters and _sortByExchangeTs are plain fields of this object and
 * are not kept in that Repository.
 */
@AppHAPolicy(AepEngine.HAPolicy.StateReplication)
public class Main
{
    // ** OHLC Generation Configuration Attributes
    //
    private static final long SECOND_PERIOD_MS = 1000;
    /**
     * Bucket widths in milliseconds. A timestamp's bucket start is found by integer division
     * followed by multiplication with these widths, so minute buckets start on whole minutes and
     * hour buckets on whole UTC hours of the epoch.
     */
    private static final long MINUTE_PERIOD_MS = 60000;
    private static final long HOUR_PERIOD_MS = 3600000;
    /** Empty-bar mode: emit a flat bar for each empty period. */
    private static final int EMPTY_BAR_FLAT = 1;
    /** Empty-bar mode: emit no bar at all when a period saw no trades. */
    private static final int EMPTY_BAR_SUPPRESS = 2;

    private final SystemOperatingMode _som;

    /**
     * Per frequency, "publish" sends each finalized bar through the default sender and "store"
     * appends a copy to the symbol's history. Either flag being on, or any live subscriber at that
     * frequency, makes every trade be aggregated at that frequency.
     */
    private final boolean _publishSecondOHLCs;
    private final boolean _storeSecondOHLCs;

    private final boolean _publishMinuteOHLCs;
    private final boolean _storeMinuteOHLCs;

    private final boolean _publishHourOHLCs;
    private final boolean _storeHourOHLCs;

    // Per-frequency "track all symbols" flag. When set, every symbol seen on the feed
    // generates/stores/publishes candles for that frequency and the active-symbol map is bypassed.
    private final boolean _allSymbolsSecond;
    /**
     * The active check (all-symbols flag or an entry in the activated map) gates publishing,
     * storing and SMA/EMA work. Streaming a bar to a subscriber checks only the subscription, so
     * an inactive symbol's bars still reach its subscribers.
     */
    private final boolean _allSymbolsMinute;
    private final boolean _allSymbolsHour;

    // Cap on the number of dynamically (on-demand) activated symbols per frequency,
    // enforced when _allSymbols<Freq> is false. A runtime activate request that would
    // exceed this cap fails with an error and the symbol is not activated.
    private final int _maxDynamicSymbolsSecond;
    /**
     * The cap is compared with the current size of the activated map for that frequency.
     * Deactivating a symbol therefore frees a slot for another one.
     */
    private final int _maxDynamicSymbolsMinute;
    private final int _maxDynamicSymbolsHour;

    /**
     * "Process" turns on SMA computation at bar finalization for active symbols. "Publish" decides
     * whether each SMA result is also sent on the default route. Subscribers to the SMA stream get
     * results whenever Process is on, even if Publish is off.
     */
    private final boolean _secondOHLCsSMAProcess;
    private final boolean _secondOHLCsSMAPublish;
    /**
     * The constructor rejects a slow period smaller than the fast one. Equal periods pass the
     * check.
     */
    private final int _secondOHLCsSMASlowLinePeriods;
    private final int _secondOHLCsSMAFastLinePeriods;

    private final boolean _minuteOHLCsSMAProcess;
    private final boolean _minuteOHLCsSMAPublish;
    private final int _minuteOHLCsSMASlowLinePeriods;
    private final int _minuteOHLCsSMAFastLinePeriods;

    private final boolean _hourOHLCsSMAProcess;
    private final boolean _hourOHLCsSMAPublish;
    private final int _hourOHLCsSMASlowLinePeriods;
    private final int _hourOHLCsSMAFastLinePeriods;

    /**
     * EMA adds a signal-line period to the slow and fast ones. The constructor compares only slow
     * against fast.
     */
    private final boolean _secondOHLCsEMAProcess;
    private final boolean _secondOHLCsEMAPublish;
    private final int _secondOHLCsEMASlowLinePeriods;
    private final int _secondOHLCsEMAFastLinePeriods;
    /**
     * The signal-line period is passed straight to EMACalculator and is not range-checked here.
     */
    private final int _secondOHLCsEMASignalLinePeriods;

    private final boolean _minuteOHLCsEMAProcess;
    private final boolean _minuteOHLCsEMAPublish;
    private final int _minuteOHLCsEMASlowLinePeriods;
    private final int _minuteOHLCsEMAFastLinePeriods;
    private final int _minuteOHLCsEMASignalLinePeriods;

    private final boolean _hourOHLCsEMAProcess;
    private final boolean _hourOHLCsEMAPublish;
    private final int _hourOHLCsEMASlowLinePeriods;
    private final int _hourOHLCsEMAFastLinePeriods;
    private final int _hourOHLCsEMASignalLinePeriods;

    /**
     * Fixed at 2 and passed to EMACalculator for all three frequencies. No configuration key
     * changes it.
     */
    private final int _smoothing;

    // Empty-bar mode per frequency. With EMPTY_BAR_FLAT, clock ticks fill the periods skipped
    // since the last stored bar with bars whose open==high==low==close==<last close> and 0 volume.
    // EMPTY_BAR_SUPPRESS emits nothing.
    private final int _secondEmptyBarMode;
    /**
     * The clock-tick handler only tests for equality with EMPTY_BAR_FLAT. Any other configured
     * value, not just EMPTY_BAR_SUPPRESS, results in no gap filling.
     */
    private final int _minuteEmptyBarMode;
    private final int _hourEmptyBarMode;

    /**
     * Callback target for SIPTradeMessage's deserializer. Each handle method copies one field into
     * this object. A single instance is reset and refilled for every trade, so its values are
     * valid only until the next trade is decoded.
     */
    private final class SIPTradeMessagePojo extends SIPTradeMessage.Deserializer.AbstractCallbackImpl
    {
        /**
         * Receives the nested sale-condition entries one at a time: handleCts for CTS-style codes
         * and handleUtp for UTP-style codes. ignoreTrade reads only the list that matches the
         * trade's tape.
         */
        private final class SIPSaleConditionPojo extends SIPSaleCondition.Deserializer.AbstractCallbackImpl
        {
            private final XIndexedList<CTSSaleCondition> _ctsSaleConditions = new XIndexedList<CTSSaleCondition>();
            private final XIndexedList<UTPSaleCondition> _utpSaleConditions = new XIndexedList<UTPSaleCondition>();

            SIPSaleConditionPojo() {}

            /**
             * Empties both lists so that conditions from the previous trade cannot reach
             * ignoreTrade for the current one.
             */
            final SIPSaleConditionPojo reset() {
                _ctsSaleConditions.reset();
                _utpSaleConditions.reset();
                return this;
            }

            final XIndexedList<CTSSaleCondition> ctsSaleConditions()
            {
                return _ctsSaleConditions;
            }

            final XIndexedList<UTPSaleCondition> utpSaleConditions()
            {
                return _utpSaleConditions;
            }

            /**
             * Joins the conditions' toString values with commas inside brackets. With two entries
             * A and B the result is "[A,B]"; with no entries it is "[]". The comma is skipped
             * after the last index, size()-1.
             */
            final String toCtsSaleConditionsString()
            {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i=0; i<_ctsSaleConditions.size(); i++) {
                    sb.append(_ctsSaleConditions.get(i).toString());
                    if (i < _ctsSaleConditions.size()-1)
                        sb.append(",");
                }
                sb.append("]");
                return sb.toString();
            }

            /**
             * Same format as the CTS string, built from the UTP list.
             */
            final String toUtpSaleConditionsString()
            {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i=0; i<_utpSaleConditions.size(); i++) {
                    sb.append(_utpSaleConditions.get(i).toString());
                    if (i < _utpSaleConditions.size()-1)
                        sb.append(",");
                }
                sb.append("]");
                return sb.toString();
            }

            // Here we are simply adding to the indexed list. The indexed
            // list is merely a view over the underlying shared buffer and
            // therefore will be valid for the duration of this handler.
            // But because our pojo object is reused, _ctsSaleConditions
            // object is cleared for each message but it is still valid for
            // this handler.
            @Override public final void handleCts(CTSSaleCondition val)
            {
                _ctsSaleConditions.add(val);
            }

            // Here we are simply adding to the indexed list. The indexed
            // list is merely a view over the underlying shared buffer and
            // therefore will be valid for the duration of this handler.
            // But because our pojo object is reused, _utpSaleConditions
            // object is cleared for each message but it is still valid for
            // this handler.
            @Override public final void handleUtp(UTPSaleCondition val) {
                _utpSaleConditions.add(val);
            }
        }

        /**
         * Created once and refilled through getTo in handleSymbol. The same XString object is
         * passed to getSymbol as the map key for every trade.
         */
        final XString symbol = XString.create();
        double price;
        int size;
        /**
         * ts holds the SIP timestamp and exchangeTs the exchange timestamp. The bar paths choose
         * between them through _sortByExchangeTs, while the day aggregates always use ts.
         */
        long ts;
        long exchangeTs;
        long sno;
        Tape tape;
        /**
         * Filled by handleSaleConditions and cleared together with the other fields in reset().
         */
        final SIPSaleConditionPojo sipSaleConditionPojo = new SIPSaleConditionPojo();

        /**
         * Resets every field to zero or null so that a message lacking a field does not carry over
         * the previous trade's value. reset() returns this, which lets onSIPTradeMessage pass the
         * reset pojo directly to run().
         */
        final SIPTradeMessagePojo reset()
        {
            symbol.clear(false);
            price = 0;
            size = 0;
            ts = 0;
            exchangeTs = 0;
            sno = 0;
            tape = null;
            sipSaleConditionPojo.reset();
            return this;
        }

        /**
         * Builds a multi-line dump of the decoded trade, including both condition lists. It is
         * called only for ignored trades when verbose tracing is on, and it logs at the level it
         * is given.
         */
        final void trace(String s, Tracer.Level level) {
            StringBuilder sb = new StringBuilder();
            sb.append(s).append("\n");
            sb.append("...symbol=" + symbol).append("\n");
            sb.append("...ts=" + ts).append("\n");
            sb.append("...size=" + size).append("\n");
            sb.append("...price=" + price).append("\n");
            sb.append("...tape=" + tape).append("\n");
            sb.append("...sale_conditions {").append("\n");
            sb.append("......cts=" + sipSaleConditionPojo.toCtsSaleConditionsString()).append("\n");
            sb.append("......utp=" + sipSaleConditionPojo.toUtpSaleConditionsString()).append("\n");
            sb.append("...}");
            _tracer.log(sb.toString(), level);
        }

        /**
         * These handlers are invoked by the deserializer, one per field present in the message.
         * Each simply stores the value.
         */
        @Override public final void handleTradePrice(double val) {
            price = val;
        }

        @Override public final void handleTradeSize(int val) {
            size = val;
        }

        @Override public final void handleSipTimestamp(long val) {
            ts = val;
        }

        @Override public final void handleExchangeTimestamp(long val) {
            exchangeTs = val;
        }

        @Override public final void handleSequenceNumber(long val) {
            sno = val;
        }

        @Override public final void handleTape(Tape val) {
            tape = val;
        }

        /**
         * Copies the symbol text into the reused XString, so later code never keeps a reference
         * into the message's buffer.
         */
        @Override public final void handleSymbol(XStringDeserializer val)
        {
            val.getTo(symbol);
        }

        /**
         * Runs the nested deserializer, which calls handleCts or handleUtp once per condition in
         * the message.
         */
        @Override public final void handleSaleConditions(SIPSaleCondition.Deserializer val) {
            val.run(sipSaleConditionPojo);
        }
    }

    /**
     * Exported platform counter. It is incremented in recordLateness together with the plain
     * _lateUpdatesTotal field, which is what GetOHLCStats reports.
     */
    @AppStat
    private final IStats.Counter _lateUpdatesStat = StatsFactory.createCounterStat("Late OHLC Updates");

    /**
     * Latency statistic fed with each late update's lateness in milliseconds, the same value that
     * is summed into _latenessSumMs.
     */
    @AppStat
    private final IStats.Latencies _tradeLatenessStat = StatsFactory.createLatencyStat("Trade Lateness (ms)");

    /**
     * The single pojo reused by every onSIPTradeMessage call. Each trade is decoded into it after
     * reset().
     */
    private final SIPTradeMessagePojo _sipTradeMessagePojo;
    /**
     * Scratch buffer that request handlers pass to nextInto for each symbol in a request. Its
     * contents are overwritten by the next symbol and are used only for the current iteration.
     */
    private final XString _tempXString;
    /**
     * Set to the America/New_York zone. getCurrentDayTimestamp and checkAndResetLastRunEODStatus
     * both overwrite its time to compute local midnight, so it holds no lasting value.
     */
    private final GregorianCalendar _calendar;
    private final Tracer _tracer;
    /**
     * Injected by the engine. The CLI commands use it to inject requests and wait for their
     * replies.
     */
    private AepEngine _engine;
    /**
     * Injected by the engine. Every publish, stream and reply in this class goes through it, so it
     * must be set before any handler runs.
     */
    private AepMessageSender _messageSender;
    private boolean _eodRunning;
    /**
     * Overwritten on every clock tick from the tick message. Until the first tick arrives it is
     * false, so trades are bucketed by their SIP timestamp.
     */
    private boolean _sortByExchangeTs;

    // Highest source timestamp seen on trades and clock ticks; the reference for measuring
    // how late an out-of-order trade is.
    private long _maxSourceTs;

    // Diagnostics: late/out-of-order updates to bars already finalized and stored.
    private long _lateUpdatesTotal;
    /**
     * _lateUpdatesTotal and _latenessSamples are always incremented together in recordLateness.
     * The mean reported by GetOHLCStats is _latenessSumMs divided by _latenessSamples. A
     * ClearStore request resets all four counters to zero.
     */
    private long _latenessSamples;
    private long _latenessSumMs;
    private long _latenessMaxMs;

    /**
     * Name of the bus used both for streaming live bars and indicators to subscribers and for
     * replying to subscribe and unsubscribe requests.
     */
    private static final String AGG_STREAM_BUS = "belrolin-sip-agg-stream";

    /**
     * Reads each setting once, falling back to a default when the key is missing. By default
     * second bars are off, minute and hour bars are published and stored, all symbols are tracked,
     * empty periods are suppressed and no indicators are computed. Validation runs after the
     * settings are logged, so a rejected configuration still appears in the log before the
     * exception.
     */
    public Main()
    {
        // Enum.valueOf throws IllegalArgumentException when the configured text is not a
        // SystemOperatingMode constant name. The default is "Live".
        _som = SystemOperatingMode.valueOf(Config.getValue("belrolin.sip.agg.som", "Live"));

        _publishSecondOHLCs = Config.getValue("belrolin.sip.agg.second.ohlc.publish", false);
        _storeSecondOHLCs = Config.getValue("belrolin.sip.agg.second.ohlc.store", false);

        _publishMinuteOHLCs = Config.getValue("belrolin.sip.agg.minute.ohlc.publish", true);
        _storeMinuteOHLCs = Config.getValue("belrolin.sip.agg.minute.ohlc.store", true);

        _publishHourOHLCs = Config.getValue("belrolin.sip.agg.hour.ohlc.publish", true);
        _storeHourOHLCs = Config.getValue("belrolin.sip.agg.hour.ohlc.store", true);

        // When a frequency's flag is true, activation and deactivation requests for that frequency
        // are rejected and the activated map is ignored by the active checks.
        _allSymbolsSecond = Config.getValue("belrolin.sip.agg.second.ohlc.allSymbols", true);
        _allSymbolsMinute = Config.getValue("belrolin.sip.agg.minute.ohlc.allSymbols", true);
        _allSymbolsHour = Config.getValue("belrolin.sip.agg.hour.ohlc.allSymbols", true);

        // Cap on dynamically allocated symbols per frequency (used when all-symbols is false).
        _maxDynamicSymbolsSecond = Config.getValue("belrolin.sip.agg.second.ohlc.maxDynamicSymbols", 100);
        _maxDynamicSymbolsMinute = Config.getValue("belrolin.sip.agg.minute.ohlc.maxDynamicSymbols", 100);
        _maxDynamicSymbolsHour = Config.getValue("belrolin.sip.agg.hour.ohlc.maxDynamicSymbols", 100);

        _secondOHLCsSMAProcess = Config.getValue("belrolin.sip.agg.second.sma.process", false);
        _secondOHLCsSMAPublish = Config.getValue("belrolin.sip.agg.second.sma.publish", true);
        _secondOHLCsSMASlowLinePeriods = Config.getValue("belrolin.sip.agg.second.sma.slowline.periods", 50);
        _secondOHLCsSMAFastLinePeriods = Config.getValue("belrolin.sip.agg.second.sma.fastline.periods", 10);

        _minuteOHLCsSMAProcess = Config.getValue("belrolin.sip.agg.minute.sma.process", false);
        _minuteOHLCsSMAPublish = Config.getValue("belrolin.sip.agg.minute.sma.publish", true);
        _minuteOHLCsSMASlowLinePeriods = Config.getValue("belrolin.sip.agg.minute.sma.slowline.periods", 50);
        _minuteOHLCsSMAFastLinePeriods = Config.getValue("belrolin.sip.agg.minute.sma.fastline.periods", 10);

        _hourOHLCsSMAProcess = Config.getValue("belrolin.sip.agg.hour.sma.process", false);
        _hourOHLCsSMAPublish = Config.getValue("belrolin.sip.agg.hour.sma.publish", true);
        _hourOHLCsSMASlowLinePeriods = Config.getValue("belrolin.sip.agg.hour.sma.slowline.periods", 50);
        _hourOHLCsSMAFastLinePeriods = Config.getValue("belrolin.sip.agg.hour.sma.fastline.periods", 10);

        _secondOHLCsEMAProcess = Config.getValue("belrolin.sip.agg.second.ema.process", false);
        _secondOHLCsEMAPublish = Config.getValue("belrolin.sip.agg.second.ema.publish", true);
        _secondOHLCsEMASlowLinePeriods = Config.getValue("belrolin.sip.agg.second.ema.slowline.periods", 26);
        _secondOHLCsEMAFastLinePeriods = Config.getValue("belrolin.sip.agg.second.ema.fastline.periods", 12);
        _secondOHLCsEMASignalLinePeriods = Config.getValue("belrolin.sip.agg.second.ema.sigline.periods", 12);

        _minuteOHLCsEMAProcess = Config.getValue("belrolin.sip.agg.minute.ema.process", false);
        _minuteOHLCsEMAPublish = Config.getValue("belrolin.sip.agg.minute.ema.publish", true);
        _minuteOHLCsEMASlowLinePeriods = Config.getValue("belrolin.sip.agg.minute.ema.slowline.periods", 26);
        _minuteOHLCsEMAFastLinePeriods = Config.getValue("belrolin.sip.agg.minute.ema.fastline.periods", 12);
        _minuteOHLCsEMASignalLinePeriods = Config.getValue("belrolin.sip.agg.minute.ema.sigline.periods", 12);

        _hourOHLCsEMAProcess = Config.getValue("belrolin.sip.agg.hour.ema.process", false);
        _hourOHLCsEMAPublish = Config.getValue("belrolin.sip.agg.hour.ema.publish", true);
        _hourOHLCsEMASlowLinePeriods = Config.getValue("belrolin.sip.agg.hour.ema.slowline.periods", 26);
        _hourOHLCsEMAFastLinePeriods = Config.getValue("belrolin.sip.agg.hour.ema.fastline.periods", 12);
        _hourOHLCsEMASignalLinePeriods = Config.getValue("belrolin.sip.agg.hour.ema.sigline.periods", 12);

        // Not read from configuration. The same value is passed to every EMACalculator call.
        _smoothing = 2;

        // The default is suppress, so gap filling happens only when a frequency is explicitly
        // configured with the flat mode value.
        _secondEmptyBarMode = Config.getValue("belrolin.sip.agg.second.ohlc.emptybar", EMPTY_BAR_SUPPRESS);
        _minuteEmptyBarMode = Config.getValue("belrolin.sip.agg.minute.ohlc.emptybar", EMPTY_BAR_SUPPRESS);
        _hourEmptyBarMode = Config.getValue("belrolin.sip.agg.hour.ohlc.emptybar", EMPTY_BAR_SUPPRESS);

        _sipTradeMessagePojo = new SIPTradeMessagePojo();
        // New York local time decides where a "day" starts for the day aggregates and for EOD
        // status resets. Bar buckets do not use it; they are cut from epoch milliseconds.
        _calendar = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
        _tempXString = XString.create();
        _tracer = Tracer.get("belrolin.sip.agg");

        // Show the current configuration.
        _tracer.log("Configuration {", Tracer.Level.CONFIG);
        _tracer.log("...SystemOperatingMode=" + _som, Tracer.Level.CONFIG);

        _tracer.log("...second {", Tracer.Level.CONFIG);
        // Each OHLC line shows the store flag first and the publish flag second, as Y or N,
        // followed by the all-symbols flag and the dynamic cap.
        _tracer.log("......OHLC (" + (_storeSecondOHLCs?"Y":"N") + ", " + (_publishSecondOHLCs?"Y":"N") + ", allSymbols=" + _allSymbolsSecond + ", maxDynamic=" + _maxDynamicSymbolsSecond + ")", Tracer.Level.CONFIG);
        _tracer.log("......SMA  (" + (_secondOHLCsSMAProcess ? "Y" : "N") + "-" + _secondOHLCsSMAFastLinePeriods + "/" + _secondOHLCsSMASlowLinePeriods + ")", Tracer.Level.CONFIG);
        _tracer.log("......EMA  (" + (_secondOHLCsEMAProcess ? "Y" : "N") + "-" + _secondOHLCsEMAFastLinePeriods + "/" + _secondOHLCsEMASlowLinePeriods + "/" + _secondOHLCsEMASignalLinePeriods + ")", Tracer.Level.CONFIG);
        _tracer.log("...}", Tracer.Level.CONFIG);

        _tracer.log("...minute {", Tracer.Level.CONFIG);
        _tracer.log("......OHLC (" + (_storeMinuteOHLCs?"Y":"N") + ", " + (_publishMinuteOHLCs?"Y":"N") + ", allSymbols=" + _allSymbolsMinute + ", maxDynamic=" + _maxDynamicSymbolsMinute + ")", Tracer.Level.CONFIG);
        _tracer.log("......SMA  (" + (_minuteOHLCsSMAProcess ? "Y" : "N") + "-" + _minuteOHLCsSMAFastLinePeriods + "/" + _minuteOHLCsSMASlowLinePeriods + ")", Tracer.Level.CONFIG);
        _tracer.log("......EMA  (" + (_minuteOHLCsEMAProcess ? "Y" : "N") + "-" + _minuteOHLCsEMAFastLinePeriods + "/" + _minuteOHLCsEMASlowLinePeriods + "/" + _minuteOHLCsEMASignalLinePeriods + ")", Tracer.Level.CONFIG);
        _tracer.log("...}", Tracer.Level.CONFIG);

        _tracer.log("...hour {", Tracer.Level.CONFIG);
        _tracer.log("......OHLC (" + (_storeHourOHLCs?"Y":"N") + ", " + (_publishHourOHLCs?"Y":"N") + ", allSymbols=" + _allSymbolsHour + ", maxDynamic=" + _maxDynamicSymbolsHour + ")", Tracer.Level.CONFIG);
        _tracer.log("......SMA  (" + (_hourOHLCsSMAProcess ? "Y" : "N") + "-" + _hourOHLCsSMAFastLinePeriods + "/" + _hourOHLCsSMASlowLinePeriods + ")", Tracer.Level.CONFIG);
        _tracer.log("......EMA  (" + (_hourOHLCsEMAProcess ? "Y" : "N") + "-" + _hourOHLCsEMAFastLinePeriods + "/" + _hourOHLCsEMASlowLinePeriods + "/" + _hourOHLCsEMASignalLinePeriods + ")", Tracer.Level.CONFIG);
        _tracer.log("...}", Tracer.Level.CONFIG);

        _tracer.log("}", Tracer.Level.CONFIG);

        // Validate the configuration.
        if (_secondOHLCsSMASlowLinePeriods < _secondOHLCsSMAFastLinePeriods)
            throw new RuntimeException("second slow line periods must be >= fast line periods");

        // Each check throws from the constructor, so the application fails to start rather than
        // running with slow shorter than fast.
        if (_minuteOHLCsSMASlowLinePeriods < _minuteOHLCsSMAFastLinePeriods)
            throw new RuntimeException("minute slow line periods must be >= fast line periods");

        if (_hourOHLCsSMASlowLinePeriods < _hourOHLCsSMAFastLinePeriods)
            throw new RuntimeException("hour slow line periods must be >= fast line periods");

        // The EMA checks throw with the same message text as the SMA checks above, so the
        // exception text alone does not say which indicator failed.
        if (_secondOHLCsEMASlowLinePeriods < _secondOHLCsEMAFastLinePeriods)
            throw new RuntimeException("second slow line periods must be >= fast line periods");

        if (_minuteOHLCsEMASlowLinePeriods < _minuteOHLCsEMAFastLinePeriods)
            throw new RuntimeException("minute slow line periods must be >= fast line periods");

        if (_hourOHLCsEMASlowLinePeriods < _hourOHLCsEMAFastLinePeriods)
            throw new RuntimeException("hour slow line periods must be >= fast line periods");
    }

    /**
     * Floors to the start of the containing second. For example, 125_430 becomes 125_000. For
     * negative inputs Java division truncates toward zero, so those would round up instead.
     */
    private final long startOfSecondContainingMillisTimestamp(long ts)
    {
        return (ts / SECOND_PERIOD_MS) * SECOND_PERIOD_MS;
    }

    /**
     * Floors to the start of the minute. For example, 125_430 becomes 120_000 and 59_999 becomes
     * 0.
     */
    private final long startOfMinuteContainingMillisTimestamp(long ts)
    {
        return (ts / MINUTE_PERIOD_MS) * MINUTE_PERIOD_MS;
    }

    /**
     * Floors to the start of the hour. For example, 7_300_000 becomes 7_200_000.
     */
    private final long startOfHourContainingMillisTimestamp(long ts)
    {
        return (ts / HOUR_PERIOD_MS) * HOUR_PERIOD_MS;
    }

    private final long startOfDayContainingMillisTimestamp(long ts)
    {
        // Day boundary aligned to UTC midnight.
        final long MILLIS_PER_DAY = 86_400_000L;
        return (ts / MILLIS_PER_DAY) * MILLIS_PER_DAY;
    }

    /**
     * Uses wall-clock time, not the stream clock. It sets the calendar to today's date at 00:00:00
     * in the calendar's zone, and the separate MILLISECOND set is needed because the date setter
     * leaves milliseconds untouched.
     */
    private final long getStartOfTodayTimestamp(GregorianCalendar calendar)
    {
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Fetch or create Symbol in repository.
     *
     * @param symbolName Symbol name
     * @param repository Repository instance
     * @param createIfNotExist If true, create object if doesn't exist
     * @return Symbol object
     */
    private final Symbol getSymbol(XString symbolName, Repository repository, boolean createIfNotExist)
    {
        // Looks up the symbol by name. A new Symbol is created and stored only when none exists
        // and createIfNotExist is true. Otherwise a missing symbol yields null, which the request
        // handlers test before reading history.
        Symbol symbol = repository.getSymbols().get(symbolName);
        if (symbol == null && createIfNotExist)
            repository.getSymbols().put(symbolName, symbol = Symbol.create());

        return symbol;
    }

    /**
     * Fetch or create Symbol in repository.
     *
     * @param symbolName Symbol name
     * @param repository Repository instance
     * @return Symbol object
     */
    private final Symbol getSymbol(XString symbolName, Repository repository)
    {
        // Always creates. The trade handler uses this overload, so every traded symbol gets a
        // repository entry even when it is not active at any frequency.
        return getSymbol(symbolName, repository, true);
    }

    /**
     * Publish data.
     *
     * @param message Message to publish
     */
    private final void publishData(IRogMessage message)
    {
        // Sends through the sender's default routing, unlike streamLive, which names the stream
        // bus explicitly.
        _messageSender.sendMessage(message);
    }

    /**
     * Stream live data to subscribers of agg.
     *
     * @param message Message to stream
     */
    private final void streamLive(IRogMessage message)
    {
        // All subscriber traffic, including OHLC bars, SMA/EMA results and amended bars, goes
        // through this bus.
        _messageSender.sendMessageThroughBus(AGG_STREAM_BUS, message);
    }

    /**
     * Build StocksSecondSMAMessage.
     *
     * @param symbol Symbol object
     * @param stocksSecondSMA StocksSecondSMA object
     */
    private final StocksSecondSMAMessage buildSecondSMA(Symbol symbol, HistoricalSMA stocksSecondSMA)
    {
        // Allocate memory and build the snapshot.
        StocksSecondSMAMessage message = StocksSecondSMAMessage.create();
        // Copies a HistoricalSMA into a new message: symbol, dataset, timestamp and price, then
        // the slow and fast lines (periods, count, ma) as nested MALine sections each closed with
        // done(), then macd and the single crossover flag. The final done() closes the outer
        // message.
        StocksSecondSMAMessage.Serializer serializer = message.serializer(256);

        serializer.symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(stocksSecondSMA.getTimestamp())
          .price(stocksSecondSMA.getPrice());

        MALine.Serializer lserializer = serializer.slowLine();
        lserializer.periods(stocksSecondSMA.getSlowLine().getPeriods())
          .count(stocksSecondSMA.getSlowLine().getCount())
          .ma(stocksSecondSMA.getSlowLine().getMa())
          .done();

        lserializer = serializer.fastLine();
        lserializer.periods(stocksSecondSMA.getFastLine().getPeriods())
          .count(stocksSecondSMA.getFastLine().getCount())
          .ma(stocksSecondSMA.getFastLine().getMa())
          .done();

        serializer.macd(stocksSecondSMA.getMacd())
          .crossover(stocksSecondSMA.getCrossover())
          .done();
        return message;
    }

    /**
     * Build StocksSecondEMAMessage.
     *
     * @param symbol Symbol object
     * @param stocksSecondEMA StocksSecondEMA object
     */
    private final StocksSecondEMAMessage buildSecondEMA(Symbol symbol, HistoricalEMA stocksSecondEMA)
    {
        // Allocate memory and build the snapshot.
        StocksSecondEMAMessage message = StocksSecondEMAMessage.create();
        // Same layout as the SMA builder, plus a signal line after macd and three crossover flags
        // (zero, signal, zero-line) in place of one.
        StocksSecondEMAMessage.Serializer serializer = message.serializer(256);

        serializer.symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(stocksSecondEMA.getTimestamp())
          .price(stocksSecondEMA.getPrice());

        MALine.Serializer lserializer = serializer.slowLine();
        lserializer.periods(stocksSecondEMA.getSlowLine().getPeriods())
          .count(stocksSecondEMA.getSlowLine().getCount())
          .ma(stocksSecondEMA.getSlowLine().getMa())
          .done();

        lserializer = serializer.fastLine();
        lserializer.periods(stocksSecondEMA.getFastLine().getPeriods())
          .count(stocksSecondEMA.getFastLine().getCount())
          .ma(stocksSecondEMA.getFastLine().getMa())
          .done();

        serializer.macd(stocksSecondEMA.getMacd());
        lserializer = serializer.signalLine();
        lserializer.periods(stocksSecondEMA.getSignalLine().getPeriods())
          .count(stocksSecondEMA.getSignalLine().getCount())
          .ma(stocksSecondEMA.getSignalLine().getMa())
          .done();

        serializer.zeroCrossover(stocksSecondEMA.getZeroCrossover())
          .signalCrossover(stocksSecondEMA.getSignalCrossover())
          .zeroLineCrossover(stocksSecondEMA.getZeroLineCrossover())
          .done();
        return message;
    }

    /**
     * Build StocksMinuteSMAMessage.
     *
     * @param symbol Symbol object
     * @param stocksMinuteSMA StocksMinuteSMA object
     */
    private final StocksMinuteSMAMessage buildMinuteSMA(Symbol symbol, HistoricalSMA stocksMinuteSMA)
    {
        // Allocate memory and build the snapshot.
        StocksMinuteSMAMessage message = StocksMinuteSMAMessage.create();
        // Same field layout as buildSecondSMA; only the message type differs.
        StocksMinuteSMAMessage.Serializer serializer = message.serializer(256);

        serializer.symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(stocksMinuteSMA.getTimestamp())
          .price(stocksMinuteSMA.getPrice());

        MALine.Serializer lserializer = serializer.slowLine();
        lserializer.periods(stocksMinuteSMA.getSlowLine().getPeriods())
          .count(stocksMinuteSMA.getSlowLine().getCount())
          .ma(stocksMinuteSMA.getSlowLine().getMa())
          .done();

        lserializer = serializer.fastLine();
        lserializer.periods(stocksMinuteSMA.getFastLine().getPeriods())
          .count(stocksMinuteSMA.getFastLine().getCount())
          .ma(stocksMinuteSMA.getFastLine().getMa())
          .done();

        serializer.macd(stocksMinuteSMA.getMacd())
          .crossover(stocksMinuteSMA.getCrossover())
          .done();
        return message;
    }

    /**
     * Build StocksMinuteEMAMessage.
     *
     * @param symbol Symbol object
     * @param stocksMinuteEMA StocksMinuteEMA object
     */
    private final StocksMinuteEMAMessage buildMinuteEMA(Symbol symbol, HistoricalEMA stocksMinuteEMA)
    {
        // Allocate memory and build the snapshot.
        StocksMinuteEMAMessage message = StocksMinuteEMAMessage.create();
        // Same field layout as buildSecondEMA, built as a minute EMA message.
        StocksMinuteEMAMessage.Serializer serializer = message.serializer(256);

        serializer.symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(stocksMinuteEMA.getTimestamp())
          .price(stocksMinuteEMA.getPrice());

        MALine.Serializer lserializer = serializer.slowLine();
        lserializer.periods(stocksMinuteEMA.getSlowLine().getPeriods())
          .count(stocksMinuteEMA.getSlowLine().getCount())
          .ma(stocksMinuteEMA.getSlowLine().getMa())
          .done();

        lserializer = serializer.fastLine();
        lserializer.periods(stocksMinuteEMA.getFastLine().getPeriods())
          .count(stocksMinuteEMA.getFastLine().getCount())
          .ma(stocksMinuteEMA.getFastLine().getMa())
          .done();

        serializer.macd(stocksMinuteEMA.getMacd());
        lserializer = serializer.signalLine();
        lserializer.periods(stocksMinuteEMA.getSignalLine().getPeriods())
          .count(stocksMinuteEMA.getSignalLine().getCount())
          .ma(stocksMinuteEMA.getSignalLine().getMa())
          .done();

        serializer.zeroCrossover(stocksMinuteEMA.getZeroCrossover())
          .signalCrossover(stocksMinuteEMA.getSignalCrossover())
          .zeroLineCrossover(stocksMinuteEMA.getZeroLineCrossover())
          .done();
        return message;
    }

    /**
     * Build StocksHourSMAMessage.
     *
     * @param symbol Symbol object
     * @param stocksHourSMA StocksHourSMA object
     */
    private final StocksHourSMAMessage buildHourSMA(Symbol symbol, HistoricalSMA stocksHourSMA)
    {
        // Allocate memory and build the snapshot.
        StocksHourSMAMessage message = StocksHourSMAMessage.create();
        // Same field layout as buildSecondSMA, built as an hour SMA message.
        StocksHourSMAMessage.Serializer serializer = message.serializer(256);

        serializer.symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(stocksHourSMA.getTimestamp())
          .price(stocksHourSMA.getPrice());

        MALine.Serializer lserializer = serializer.slowLine();
        lserializer.periods(stocksHourSMA.getSlowLine().getPeriods())
          .count(stocksHourSMA.getSlowLine().getCount())
          .ma(stocksHourSMA.getSlowLine().getMa())
          .done();

        lserializer = serializer.fastLine();
        lserializer.periods(stocksHourSMA.getFastLine().getPeriods())
          .count(stocksHourSMA.getFastLine().getCount())
          .ma(stocksHourSMA.getFastLine().getMa())
          .done();

        serializer.macd(stocksHourSMA.getMacd())
          .crossover(stocksHourSMA.getCrossover())
          .done();
        return message;
    }

    /**
     * Build StocksHourEMAMessage.
     *
     * @param symbol Symbol object
     * @param stocksHourEMA StocksHourEMA object
     */
    private final StocksHourEMAMessage buildHourEMA(Symbol symbol, HistoricalEMA stocksHourEMA)
    {
        // Allocate memory and build the snapshot.
        StocksHourEMAMessage message = StocksHourEMAMessage.create();
        // Same field layout as buildSecondEMA, built as an hour EMA message.
        StocksHourEMAMessage.Serializer serializer = message.serializer(256);

        serializer.symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(stocksHourEMA.getTimestamp())
          .price(stocksHourEMA.getPrice());

        MALine.Serializer lserializer = serializer.slowLine();
        lserializer.periods(stocksHourEMA.getSlowLine().getPeriods())
          .count(stocksHourEMA.getSlowLine().getCount())
          .ma(stocksHourEMA.getSlowLine().getMa())
          .done();

        lserializer = serializer.fastLine();
        lserializer.periods(stocksHourEMA.getFastLine().getPeriods())
          .count(stocksHourEMA.getFastLine().getCount())
          .ma(stocksHourEMA.getFastLine().getMa())
          .done();

        serializer.macd(stocksHourEMA.getMacd());
        lserializer = serializer.signalLine();
        lserializer.periods(stocksHourEMA.getSignalLine().getPeriods())
          .count(stocksHourEMA.getSignalLine().getCount())
          .ma(stocksHourEMA.getSignalLine().getMa())
          .done();

        serializer.zeroCrossover(stocksHourEMA.getZeroCrossover())
          .signalCrossover(stocksHourEMA.getSignalCrossover())
          .zeroLineCrossover(stocksHourEMA.getZeroLineCrossover())
          .done();
        return message;
    }

    /**
     * Create CurrentSecondOHLC object and associate it with symbol.
     *
     * @param symbol Symbol object
     * @return New CurrentSecondOHLC object
     */
    private final CurrentSecondOHLC newCurrentSecondOHLC(Symbol symbol)
    {
        // Creates a fresh bar and attaches it to the symbol, replacing any bar already attached.
        // Callers reach it only through getCurrentSecondOHLC when none exists.
        CurrentSecondOHLC ohlc = CurrentSecondOHLC.create();
        symbol.setCurrentSecondOHLC(ohlc);

        return ohlc;
    }

    /**
     * Fetch or create CurrentSecondOHLC object.
     *
     * @param symbol Symbol object
     * @return CurrentSecondOHLC object
     */
    private final CurrentSecondOHLC getCurrentSecondOHLC(Symbol symbol)
    {
        // Creates the bar lazily, so a non-null object is always returned. The clock-tick loop
        // calls this for every symbol, which gives each symbol an empty bar object even before its
        // first trade at this frequency.
        CurrentSecondOHLC ohlc = symbol.getCurrentSecondOHLC();
        if (ohlc == null)
            ohlc = newCurrentSecondOHLC(symbol);

        return ohlc;
    }

    /**
     * Clear CurrentSecond
     *
     * @param ohlc Second OHLC object
     * @return Second OHLC object
     */
    private final CurrentSecondOHLC clearCurrentSecondOHLC(CurrentSecondOHLC ohlc)
    {
        // Zero volume is the "no bar in flight" marker that every rollover, fill and amend test
        // relies on. Clearing the volume is therefore what ends the bar; the same object is then
        // reused for the next period.
        ohlc.clearVolume();
        ohlc.clear(false, false);

        return ohlc;
    }

    /**
     * Create CurrentMinuteOHLC object and associate it with symbol.
     *
     * @param symbol Symbol object
     * @return New CurrentMinuteOHLC object
     */
    private final CurrentMinuteOHLC newCurrentMinuteOHLC(Symbol symbol)
    {
        // Minute counterpart of newCurrentSecondOHLC.
        CurrentMinuteOHLC ohlc = CurrentMinuteOHLC.create();
        symbol.setCurrentMinuteOHLC(ohlc);

        return ohlc;
    }

    /**
     * Fetch or create CurrentMinuteOHLC object.
     *
     * @param symbol Symbol object
     * @return CurrentMinuteOHLC object
     */
    private final CurrentMinuteOHLC getCurrentMinuteOHLC(Symbol symbol)
    {
        // Minute counterpart of getCurrentSecondOHLC, which also never returns null.
        CurrentMinuteOHLC ohlc = symbol.getCurrentMinuteOHLC();
        if (ohlc == null)
            ohlc = newCurrentMinuteOHLC(symbol);

        return ohlc;
    }

    /**
     * Clear CurrentMinute
     *
     * @param ohlc Minute OHLC object
     * @return Minute OHLC object
     */
    private final CurrentMinuteOHLC clearCurrentMinuteOHLC(CurrentMinuteOHLC ohlc)
    {
        // Minute counterpart of clearCurrentSecondOHLC; zero volume marks the minute bar as empty.
        ohlc.clearVolume();
        ohlc.clear(false, false);

        return ohlc;
    }

    /**
     * Create CurrentHourOHLC object and associate it with symbol.
     *
     * @param symbol Symbol object
     * @return New CurrentHourOHLC object
     */
    private final CurrentHourOHLC newCurrentHourOHLC(Symbol symbol)
    {
        // Hour counterpart of newCurrentSecondOHLC.
        CurrentHourOHLC ohlc = CurrentHourOHLC.create();
        symbol.setCurrentHourOHLC(ohlc);

        return ohlc;
    }

    /**
     * Fetch or create CurrentHourOHLC object.
     *
     * @param symbol Symbol object
     * @return CurrentHourOHLC object
     */
    private final CurrentHourOHLC getCurrentHourOHLC(Symbol symbol)
    {
        // Hour counterpart of getCurrentSecondOHLC, which also never returns null.
        CurrentHourOHLC ohlc = symbol.getCurrentHourOHLC();
        if (ohlc == null)
            ohlc = newCurrentHourOHLC(symbol);

        return ohlc;
    }

    /**
     * Clear CurrentHour
     *
     * @param ohlc Hour OHLC object
     * @return Hour OHLC object
     */
    private final CurrentHourOHLC clearCurrentHourOHLC(CurrentHourOHLC ohlc)
    {
        // Hour counterpart of clearCurrentSecondOHLC; zero volume marks the hour bar as empty.
        ohlc.clearVolume();
        ohlc.clear(false, false);

        return ohlc;
    }

    /**
     * Fetch current epoch time in ET aligned at start of day.
     *
     * @return Start of day
     */
    private final long getCurrentDayTimestamp()
    {
        // Computes local New York midnight of the current wall-clock day on the shared calendar,
        // the same way getStartOfTodayTimestamp does.
        _calendar.setTimeInMillis(System.currentTimeMillis());
        _calendar.set(_calendar.get(Calendar.YEAR), _calendar.get(Calendar.MONTH), _calendar.get(Calendar.DATE), 0, 0, 0);
        _calendar.set(Calendar.MILLISECOND, 0);
        return _calendar.getTimeInMillis();
    }

    /**
     * Create current day aggregates object.
     *
     * @param symbol Symbol object
     * @return Current day aggregates
     */
    private final CurrentDayAggregates newCurrentDayAggregates(Symbol symbol)
    {
        // The day timestamp is fixed when the object is created and not updated by later trades. A
        // symbol's day aggregates therefore carry the date of the first trade seen after the
        // symbol was created or cleared.
        CurrentDayAggregates  aggregates = CurrentDayAggregates.create();
        aggregates.setSymbolFrom(symbol.getNameUnsafe());
        aggregates.setTimestamp(getCurrentDayTimestamp());
        symbol.setCurrentDayAggregates(aggregates);

        return aggregates;
    }

    /**
     * Fetch current day aggregates object.
     *
     * @param symbol Symbol object
     * @return Current day aggregates
     */
    private final CurrentDayAggregates getCurrentDayAggregates(Symbol symbol)
    {
        // Lazily creates the aggregates on the first trade for the symbol, so the trade path
        // always gets an object.
        CurrentDayAggregates aggregates = symbol.getCurrentDayAggregates();
        if (aggregates == null)
            aggregates = newCurrentDayAggregates(symbol);

        return aggregates;
    }

    /**
     * Build StocksSecondOHLCMessage.
     *
     * @param symbol Symbol object
     * @param ohlc Second OHLC
     */
    private final StocksSecondOHLCMessage buildSecondOHLC(Symbol symbol, CurrentSecondOHLC ohlc)
    {
        // Allocate memory and build the snapshot.
        StocksSecondOHLCMessage message = StocksSecondOHLCMessage.create();
        // Serializes the in-flight bar, including its trade count, into a new message for
        // publishing or streaming. The late-update fields are not set here; only the republish
        // path writes them.
        StocksSecondOHLCMessage.Serializer serializer = message.serializer(256);

        serializer.symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(ohlc.getTimestamp())
          .open(ohlc.getOpen())
          .high(ohlc.getHigh())
          .low(ohlc.getLow())
          .close(ohlc.getClose())
          .volume(ohlc.getVolume())
          .count(ohlc.getCount())
          .done();

        return message;
    }

    /**
     * Build StocksMinuteOHLCMessage.
     *
     * @param symbol Symbol object
     * @param ohlc Minute OHLC
     */
    private final StocksMinuteOHLCMessage buildMinuteOHLC(Symbol symbol, CurrentMinuteOHLC ohlc)
    {
        // Allocate memory and build the snapshot.
        StocksMinuteOHLCMessage message = StocksMinuteOHLCMessage.create();
        // Minute counterpart of buildSecondOHLC, with the same fields.
        StocksMinuteOHLCMessage.Serializer serializer = message.serializer(256);

        serializer.symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(ohlc.getTimestamp())
          .open(ohlc.getOpen())
          .high(ohlc.getHigh())
          .low(ohlc.getLow())
          .close(ohlc.getClose())
          .volume(ohlc.getVolume())
          .count(ohlc.getCount())
          .done();
        return message;
    }

    /**
     * Build StocksHourOHLCMessage.
     *
     * @param symbol Symbol object
     * @param ohlc Hour OHLC
     */
    private final StocksHourOHLCMessage buildHourOHLC(Symbol symbol, CurrentHourOHLC ohlc)
    {
        // Allocate memory and build the snapshot.
        StocksHourOHLCMessage message = StocksHourOHLCMessage.create();
        // Hour counterpart of buildSecondOHLC, with the same fields.
        StocksHourOHLCMessage.Serializer serializer = message.serializer(256);

        serializer.symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(ohlc.getTimestamp())
          .open(ohlc.getOpen())
          .high(ohlc.getHigh())
          .low(ohlc.getLow())
          .close(ohlc.getClose())
          .volume(ohlc.getVolume())
          .count(ohlc.getCount())
          .done();
        return message;
    }

    /**
     * Publish Day(One-Day) OHLC Message.
     *
     * @param symbol Symbol object
     * @param aggregates Current day aggregates
     */
    private final void publishDayOHLC(Symbol symbol, CurrentDayAggregates aggregates)
    {
        // Maps day aggregates onto a day bar: open price as open, last price as close and total
        // volume as volume. It is sent on the default route with no publish flag or active check,
        // and the aggregates passed in must be non-null.
        StocksDayOHLCMessage message = StocksDayOHLCMessage.create();
        StocksDayOHLCMessage.Serializer serializer = message.serializer(256);

        serializer.symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(aggregates.getTimestamp())
          .open(aggregates.getOpenPrice())
          .high(aggregates.getHighPrice())
          .low(aggregates.getLowPrice())
          .close(aggregates.getLastPrice())
          .volume(aggregates.getTotalVolume())
          .done();

        if (_tracer.verbose) _tracer.log("--> [DayOHLC] " + message.toJsonString(), Tracer.Level.VERBOSE);

        _messageSender.sendMessage(message);
    }

    /**
     * Publish Current Second OHLC message and update indicators.
     *
     * @param symbol Symbol object
     * @param ohlc Second OHLC object
     * @param fromTrade Flag indicating whether triggered by a trade (used for tracing)
     * @param repository Repository object
     * @return True if published, else False
     */
    private final boolean checkAndPublishSecondOHLC(Symbol symbol, CurrentSecondOHLC ohlc, boolean fromTrade, Repository repository)
    {
        // Publish OHLC
        boolean publishOHLC = _publishSecondOHLCs && !ohlc.getPublished() && isSymbolActiveForSecond(symbol.getNameUnsafe(), repository);
        // Publishing needs the publish flag, an active symbol and a bar not already published
        // since its last trade. Streaming needs only a subscription, so subscribers also receive
        // bars of inactive symbols and bars whose publish step is skipped.
        boolean streamOHLC = isSymbolSubscribedForSecond(symbol.getNameUnsafe(), repository);
        if (publishOHLC || streamOHLC) {
            StocksSecondOHLCMessage message = buildSecondOHLC(symbol, ohlc);
            if (_tracer.verbose)
                _tracer.log("--> [StocksSecondOHLC] " + message.toJsonString() + " [publish=" + publishOHLC + ",stream=" + streamOHLC + ",fromTrade=" + fromTrade + "]", Tracer.Level.VERBOSE);

            // When the message is both streamed and published, the stream send gets a copy so the
            // same message object is not handed to two sends.
            if (streamOHLC)
                streamLive(publishOHLC ? message.copy() : message);

            if (publishOHLC) {
                publishData(message);
                // Marks the bar as sent. Every trade applied to the bar clears this flag, so each
                // distinct state of the bar is published at most once.
                ohlc.setPublished(true);
            }
        }

        // Generate and publish second SMA data.
        if (_secondOHLCsSMAProcess && isSymbolActiveForSecond(symbol.getNameUnsafe(), repository)) {
            // One close per finalized bar is fed into the symbol's SMA history, regardless of
            // whether the bar itself was published. Only finalizeSecondOHLC calls this method, so
            // indicators advance once per finalized second.
            HistoricalSMA sma = SMACalculator.onPricePoint(ohlc.getTimestamp(), ohlc.getClose(), _secondOHLCsSMASlowLinePeriods, _secondOHLCsSMAFastLinePeriods, symbol.getHistoricalSecondSMAs());
            boolean publishSMA = _secondOHLCsSMAPublish;
            boolean streamSMA = isSymbolSubscribedForIndicator(true, OHLCFrequency.Second, symbol.getNameUnsafe(), repository);
            if (publishSMA || streamSMA) {
                StocksSecondSMAMessage smaMsg = buildSecondSMA(symbol, sma);
                if (streamSMA)
                    streamLive(publishSMA ? smaMsg.copy() : smaMsg);
                if (publishSMA)
                    publishData(smaMsg);
            }
        }

        // Generate and publish second EMA data.
        if (_secondOHLCsEMAProcess && isSymbolActiveForSecond(symbol.getNameUnsafe(), repository)) {
            // The EMA history is updated from the same close as the SMA, with the configured slow,
            // fast and signal periods and the fixed smoothing value.
            HistoricalEMA ema = EMACalculator.onPricePoint(ohlc.getTimestamp(), ohlc.getClose(), _secondOHLCsEMASlowLinePeriods, _secondOHLCsEMAFastLinePeriods, _secondOHLCsEMASignalLinePeriods, _smoothing, symbol.getHistoricalSecondEMAs(), false);
            boolean publishEMA = _secondOHLCsEMAPublish;
            boolean streamEMA = isSymbolSubscribedForIndicator(false, OHLCFrequency.Second, symbol.getNameUnsafe(), repository);
            if (publishEMA || streamEMA) {
                StocksSecondEMAMessage emaMsg = buildSecondEMA(symbol, ema);
                if (streamEMA)
                    streamLive(publishEMA ? emaMsg.copy() : emaMsg);
                if (publishEMA)
                    publishData(emaMsg);
            }
        }

        return publishOHLC;
    }

    /**
     * Publish Current Minute OHLC message and update indicators.
     *
     * @param symbol Symbol object
     * @param ohlc Minute OHLC object
     * @param fromTrade Flag indicating whether triggered by a trade (used for tracing)
     * @param repository Repository object
     * @return True if published, else False
     */
    private final boolean checkAndPublishMinuteOHLC(Symbol symbol, CurrentMinuteOHLC ohlc, boolean fromTrade, Repository repository)
    {
        // Publish OHLC
        boolean publishOHLC = _publishMinuteOHLCs && !ohlc.getPublished() && isSymbolActiveForMinute(symbol.getNameUnsafe(), repository);
        // Same flow as checkAndPublishSecondOHLC, using minute flags, subscription maps and
        // indicator histories.
        boolean streamOHLC = isSymbolSubscribedForMinute(symbol.getNameUnsafe(), repository);
        if (publishOHLC || streamOHLC) {
            StocksMinuteOHLCMessage message = buildMinuteOHLC(symbol, ohlc);
            if (_tracer.verbose)
                _tracer.log("--> [StocksMinuteOHLC] " + message.toJsonString() + " [publish=" + publishOHLC + ",stream=" + streamOHLC + ",fromTrade=" + fromTrade + "]", Tracer.Level.VERBOSE);

            if (streamOHLC)
                streamLive(publishOHLC ? message.copy() : message);

            if (publishOHLC) {
                publishData(message);
                ohlc.setPublished(true);
            }
        }

        // Generate and publish minute SMA data.
        if (_minuteOHLCsSMAProcess && isSymbolActiveForMinute(symbol.getNameUnsafe(), repository)) {
            // One close per finalized minute bar is fed into the symbol's minute SMA history.
            HistoricalSMA sma = SMACalculator.onPricePoint(ohlc.getTimestamp(), ohlc.getClose(), _minuteOHLCsSMASlowLinePeriods, _minuteOHLCsSMAFastLinePeriods, symbol.getHistoricalMinuteSMAs());
            boolean publishSMA = _minuteOHLCsSMAPublish;
            boolean streamSMA = isSymbolSubscribedForIndicator(true, OHLCFrequency.Minute, symbol.getNameUnsafe(), repository);
            if (publishSMA || streamSMA) {
                StocksMinuteSMAMessage smaMsg = buildMinuteSMA(symbol, sma);
                if (streamSMA)
                    streamLive(publishSMA ? smaMsg.copy() : smaMsg);
                if (publishSMA)
                    publishData(smaMsg);
            }
        }

        // Generate and publish minute EMA data.
        if (_minuteOHLCsEMAProcess && isSymbolActiveForMinute(symbol.getNameUnsafe(), repository)) {
            HistoricalEMA ema = EMACalculator.onPricePoint(ohlc.getTimestamp(), ohlc.getClose(), _minuteOHLCsEMASlowLinePeriods, _minuteOHLCsEMAFastLinePeriods, _minuteOHLCsEMASignalLinePeriods, _smoothing, symbol.getHistoricalMinuteEMAs());
            boolean publishEMA = _minuteOHLCsEMAPublish;
            boolean streamEMA = isSymbolSubscribedForIndicator(false, OHLCFrequency.Minute, symbol.getNameUnsafe(), repository);
            if (publishEMA || streamEMA) {
                StocksMinuteEMAMessage emaMsg = buildMinuteEMA(symbol, ema);
                if (streamEMA)
                    streamLive(publishEMA ? emaMsg.copy() : emaMsg);
                if (publishEMA)
                    publishData(emaMsg);
            }
        }

        return publishOHLC;
    }

    /**
     * Publish Current Hour OHLC message and update indicators.
     *
     * @param symbol Symbol object
     * @param ohlc Hour OHLC object
     * @param fromTrade Flag indicating whether triggered by a trade (used for tracing)
     * @param repository Repository object
     * @return True if published, else False
     */
    private final boolean checkAndPublishHourOHLC(Symbol symbol, CurrentHourOHLC ohlc, boolean fromTrade, Repository repository)
    {
        // Publish OHLC
        boolean publishOHLC = _publishHourOHLCs && !ohlc.getPublished() && isSymbolActiveForHour(symbol.getNameUnsafe(), repository);
        // Same flow as checkAndPublishSecondOHLC, using hour flags, subscription maps and
        // indicator histories.
        boolean streamOHLC = isSymbolSubscribedForHour(symbol.getNameUnsafe(), repository);
        if (publishOHLC || streamOHLC) {
            StocksHourOHLCMessage message = buildHourOHLC(symbol, ohlc);
            if (_tracer.verbose)
                _tracer.log("--> [StocksHourOHLC] " + message.toJsonString() + " [publish=" + publishOHLC + ",stream=" + streamOHLC + ",fromTrade=" + fromTrade + "]", Tracer.Level.VERBOSE);

            if (streamOHLC)
                streamLive(publishOHLC ? message.copy() : message);

            if (publishOHLC) {
                publishData(message);
                ohlc.setPublished(true);
            }
        }

        // Generate and publish hour SMA data.
        if (_hourOHLCsSMAProcess && isSymbolActiveForHour(symbol.getNameUnsafe(), repository)) {
            // One close per finalized hour bar is fed into the symbol's hour SMA history.
            HistoricalSMA sma = SMACalculator.onPricePoint(ohlc.getTimestamp(), ohlc.getClose(), _hourOHLCsSMASlowLinePeriods, _hourOHLCsSMAFastLinePeriods, symbol.getHistoricalHourSMAs());
            boolean publishSMA = _hourOHLCsSMAPublish;
            boolean streamSMA = isSymbolSubscribedForIndicator(true, OHLCFrequency.Hour, symbol.getNameUnsafe(), repository);
            if (publishSMA || streamSMA) {
                StocksHourSMAMessage smaMsg = buildHourSMA(symbol, sma);
                if (streamSMA)
                    streamLive(publishSMA ? smaMsg.copy() : smaMsg);
                if (publishSMA)
                    publishData(smaMsg);
            }
        }

        // Generate and publish hour EMA data.
        if (_hourOHLCsEMAProcess && isSymbolActiveForHour(symbol.getNameUnsafe(), repository)) {
            HistoricalEMA ema = EMACalculator.onPricePoint(ohlc.getTimestamp(), ohlc.getClose(), _hourOHLCsEMASlowLinePeriods, _hourOHLCsEMAFastLinePeriods, _hourOHLCsEMASignalLinePeriods, _smoothing, symbol.getHistoricalHourEMAs());
            boolean publishEMA = _hourOHLCsEMAPublish;
            boolean streamEMA = isSymbolSubscribedForIndicator(false, OHLCFrequency.Hour, symbol.getNameUnsafe(), repository);
            if (publishEMA || streamEMA) {
                StocksHourEMAMessage emaMsg = buildHourEMA(symbol, ema);
                if (streamEMA)
                    streamLive(publishEMA ? emaMsg.copy() : emaMsg);
                if (publishEMA)
                    publishData(emaMsg);
            }
        }

        return publishOHLC;
    }

    /**
     * Convert current OHLC object to a historical object.
     *
     * @param currentOhlc Current OHLC object
     */
    private final HistoricalOHLC createHistoricalOHLCFromCurrentOHLC(CurrentSecondOHLC currentOhlc)
    {
        // Copies timestamp, OHLC and volume into a new history record. The trade count is not
        // copied, so stored bars served later carry no count.
        HistoricalOHLC historicalOhlc = HistoricalOHLC.create();
        historicalOhlc.serializer()
          .timestamp(currentOhlc.getTimestamp())
          .open(currentOhlc.getOpen())
          .high(currentOhlc.getHigh())
          .low(currentOhlc.getLow())
          .close(currentOhlc.getClose())
          .volume(currentOhlc.getVolume())
          .done();

        return historicalOhlc;
    }

    /**
     * Add historical OHLC to symbol.
     *
     * @param symbol Symbol object
     * @param currentOhlc Current OHLC object
     * @param repository Repository object
     */
    private final void addHistoricalOHLCToSymbol(Symbol symbol, CurrentSecondOHLC currentOhlc, Repository repository)
    {
        // Copy the current OHLC object.
        if (_storeSecondOHLCs && isSymbolActiveForSecond(symbol.getNameUnsafe(), repository)) {
            // Only active symbols with storing enabled get history. Bars of inactive symbols are
            // published nowhere and stored nowhere, although they may be streamed. offer() appends
            // at the tail, so history is in finalization order and the reverse iterator yields the
            // newest bar first.
            HistoricalOHLC historicalOhlc = createHistoricalOHLCFromCurrentOHLC(currentOhlc);
            symbol.getHistoricalSecondOHLCs().offer(historicalOhlc);
        }
    }

    /**
     * Convert current OHLC object to a historical object.
     *
     * @param currentOhlc Current OHLC object
     */
    private final HistoricalOHLC createHistoricalOHLCFromCurrentOHLC(CurrentMinuteOHLC currentOhlc)
    {
        // Minute counterpart of the history-record copy; count is not carried either.
        HistoricalOHLC historicalOhlc = HistoricalOHLC.create();
        historicalOhlc.serializer()
          .timestamp(currentOhlc.getTimestamp())
          .open(currentOhlc.getOpen())
          .high(currentOhlc.getHigh())
          .low(currentOhlc.getLow())
          .close(currentOhlc.getClose())
          .volume(currentOhlc.getVolume())
          .done();

        return historicalOhlc;
    }

    /**
     * Add historical OHLC to symbol.
     *
     * @param symbol Symbol object
     * @param currentOhlc Current OHLC object
     * @param repository Repository object
     */
    private final void addHistoricalOHLCToSymbol(Symbol symbol, CurrentMinuteOHLC currentOhlc, Repository repository)
    {
        // Copy the current OHLC object.
        if (_storeMinuteOHLCs && isSymbolActiveForMinute(symbol.getNameUnsafe(), repository)) {
            // Minute history is appended only when minute storing is on and the symbol is active
            // for minutes.
            HistoricalOHLC historicalOhlc = createHistoricalOHLCFromCurrentOHLC(currentOhlc);
            symbol.getHistoricalMinuteOHLCs().offer(historicalOhlc);
        }
    }

    /**
     * Convert current OHLC object to a historical object.
     *
     * @param currentOhlc Current OHLC object
     */
    private final HistoricalOHLC createHistoricalOHLCFromCurrentOHLC(CurrentHourOHLC currentOhlc)
    {
        // Hour counterpart of the history-record copy.
        HistoricalOHLC historicalOhlc = HistoricalOHLC.create();
        historicalOhlc.serializer()
          .timestamp(currentOhlc.getTimestamp())
          .open(currentOhlc.getOpen())
          .high(currentOhlc.getHigh())
          .low(currentOhlc.getLow())
          .close(currentOhlc.getClose())
          .volume(currentOhlc.getVolume())
          .done();

        return historicalOhlc;
    }

    /**
     * Add historical OHLC to symbol.
     *
     * @param symbol Symbol object
     * @param currentOhlc Current OHLC object
     * @param repository Repository object
     */
    private final void addHistoricalOHLCToSymbol(Symbol symbol, CurrentHourOHLC currentOhlc, Repository repository)
    {
        // Copy the current OHLC object.
        if (_storeHourOHLCs && isSymbolActiveForHour(symbol.getNameUnsafe(), repository)) {
            // Hour history is appended only when hour storing is on and the symbol is active for
            // hours.
            HistoricalOHLC historicalOhlc = createHistoricalOHLCFromCurrentOHLC(currentOhlc);
            symbol.getHistoricalHourOHLCs().offer(historicalOhlc);
        }
    }

    /**
     * Is symbolName active for second OHLC processing?
     * If all-symbols mode is enabled for second, every symbol is active; otherwise the symbol
     * must have been explicitly activated via ActivateStocksOHLCRequestMessage.
     *
     * @param symbolName Symbol name
     * @param repository Repository object
     * @return True if symbol is active, else False
     */
    private final boolean isSymbolActiveForSecond(XString symbolName, Repository repository)
    {
        // A symbol counts as active when all-symbols mode is on for seconds, or when it has an
        // entry in the second activation map.
        return _allSymbolsSecond || repository.getActivatedSecondSymbols().get(symbolName) != null;
    }

    /**
     * Is symbolName active for minute OHLC processing? See {@link #isSymbolActiveForSecond}.
     *
     * @param symbolName Symbol name
     * @param repository Repository object
     * @return True if symbol is active, else False
     */
    private final boolean isSymbolActiveForMinute(XString symbolName, Repository repository)
    {
        // Minute check: the minute all-symbols flag, or an entry in the minute activation map.
        return _allSymbolsMinute || repository.getActivatedMinuteSymbols().get(symbolName) != null;
    }

    /**
     * Is symbolName active for hour OHLC processing? See {@link #isSymbolActiveForSecond}.
     *
     * @param symbolName Symbol name
     * @param repository Repository object
     * @return True if symbol is active, else False
     */
    private final boolean isSymbolActiveForHour(XString symbolName, Repository repository)
    {
        // Hour check: the hour all-symbols flag, or an entry in the hour activation map.
        return _allSymbolsHour || repository.getActivatedHourSymbols().get(symbolName) != null;
    }

    /**
     * Is symbolName subscribed of second updates?
     *
     * @param symbolName Symbol name
     * @param repository Repository object
     * @return True if symbol is subscribed, else False
     */
    private final boolean isSymbolSubscribedForSecond(XString symbolName, Repository repository)
    {
        // A subscription is a single map entry per symbol, so there is no per-client count.
        return repository.getSubscribedSecondSymbols().get(symbolName) != null;
    }

    /**
     * Is symbolName subscribed of minute updates?
     *
     * @param symbolName Symbol name
     * @param repository Repository object
     * @return True if symbol is subscribed, else False
     */
    private final boolean isSymbolSubscribedForMinute(XString symbolName, Repository repository)
    {
        return repository.getSubscribedMinuteSymbols().get(symbolName) != null;
    }

    /**
     * Is symbolName subscribed of hour updates?
     *
     * @param symbolName Symbol name
     * @param repository Repository object
     * @return True if symbol is subscribed, else False
     */
    private final boolean isSymbolSubscribedForHour(XString symbolName, Repository repository)
    {
        return repository.getSubscribedHourSymbols().get(symbolName) != null;
    }

    /** Any second-frequency subscribers? */
    private final boolean anySecondSubscribers(Repository repository)
    {
        // A single subscriber for any symbol makes every trade be aggregated at second frequency,
        // even when second publishing and storing are off.
        return repository.getSubscribedSecondSymbols().size() > 0;
    }

    /** Any minute-frequency subscribers? */
    private final boolean anyMinuteSubscribers(Repository repository)
    {
        return repository.getSubscribedMinuteSymbols().size() > 0;
    }

    /** Any hour-frequency subscribers? */
    private final boolean anyHourSubscribers(Repository repository)
    {
        return repository.getSubscribedHourSymbols().size() > 0;
    }

    /**
     * Return reason for why a trade should be ignored;
     * otherwise, return null.
     *
     * @param sipTradeMessagePojo SIPTradeMessage object
     * @return Object associated with ignored trade; Otherwise, null.
     */
    private final Object ignoreTrade(SIPTradeMessagePojo sipTradeMessagePojo)
    {
        // Ignore sizes less than a round lot.
        if (sipTradeMessagePojo.size < 100)
            return "ExplicitOddLotTrade";

        // Ignore based on sale conditions.
        switch (sipTradeMessagePojo.tape) {
            // These tape cases read the CTS condition list. The first listed condition found is
            // returned as the reason, and the rest are not examined. A trade of size 100 or more
            // whose list is empty, or contains only unlisted codes, falls through to the null
            // return.
            case AMEX:
            case NYSE: {
                XIndexedList<CTSSaleCondition> ctsSaleConditions = sipTradeMessagePojo.sipSaleConditionPojo.ctsSaleConditions();
                for (int i = 0; i < ctsSaleConditions.size(); i++) {
                    CTSSaleCondition ctsSaleCondition = ctsSaleConditions.get(i);
                    switch (ctsSaleCondition) {
                        case AveragePriceTrade:
                        case CashTrade:
                        case PriceVariationTrade:
                        case OddLotTrade:
                        case MarketCenterOfficialClose:
                        case NextDayTrade:
                        case MarketCenterOfficialOpen:
                        case Seller:
                        case ExtendedHoursSoldOutOfSequence:
                        case ContingentTrade:
                        case QualifyingContingentTrade:
                        case Reserved:
                            return ctsSaleCondition;
                    }
                }
                break;
            }
            // This tape reads the UTP list, with its own set of excluded codes. As with CTS, the
            // first match is returned.
            case Nasdaq: {
                XIndexedList<UTPSaleCondition> utpSaleConditions = sipTradeMessagePojo.sipSaleConditionPojo.utpSaleConditions();
                for (int i = 0; i < utpSaleConditions.size(); i++) {
                    UTPSaleCondition utpSaleCondition = utpSaleConditions.get(i);
                    switch (utpSaleCondition) {
                        case CashSale:
                        case PriceVariationTrade:
                        case OddLotTrade:
                        case MarketCenterOfficialClose:
                        case Reserved:
                        case MarketCenterOfficialOpen:
                        case Seller:
                        case ExtendedTradingHoursSoldOutOfSequence:
                        case ContingentTrade:
                        case AveragePriceTrade:
                        case QualifyingContingentTrade:
                            return utpSaleCondition;
                    }
                }
                break;
            }
            // Any other tape value is rejected with the fixed reason "UnknownTape".
            default: {
                return "UnknownTape";
            }
        }

        // Null means keep the trade. The size test runs first, so a 99-share trade returns
        // "ExplicitOddLotTrade" without its conditions being looked at.
        return null;
    }

    /**
     * Finalize OHLC bar on second rollover.
     *
     * @param symbol Symbol object
     * @param ohlc Second OHLC object
     * @param repository Repository object
     */
    private final void finalizeSecondOHLC(Symbol symbol, CurrentSecondOHLC ohlc, Repository repository)
    {
        // The order matters. Publishing and storing both read the bar, so it is cleared last;
        // clearing first would publish and store an empty bar.
        checkAndPublishSecondOHLC(symbol, ohlc, false, repository);
        addHistoricalOHLCToSymbol(symbol, ohlc, repository);
        clearCurrentSecondOHLC(ohlc);
    }

    /** Start-of-second bucket of the latest historical second bar, or -1 when none. */
    private final long lastStoredSecondBucket(Symbol symbol)
    {
        // Reads only the newest stored bar. -1 stands for "no history", because real buckets from
        // non-negative timestamps are 0 or greater.
        XIterator<HistoricalOHLC> iterator = symbol.getHistoricalSecondOHLCs().reusableReverseIterator();
        return iterator.hasNext()
            ? startOfSecondContainingMillisTimestamp(iterator.next().getTimestamp()) : -1;
    }

    /**
     * Aggregate trade into current second OHLC bar.
     *
     * @param symbol Symbol object
     * @param sipTradeMessagePojo Trade object
     * @param repository Repository object
     */
    private final void applyTradeToCurrentSecondOHLC(Symbol symbol, SIPTradeMessagePojo sipTradeMessagePojo, Repository repository)
    {
        if (_tracer.debug) _tracer.log("Applying trade to second OHLC...", Tracer.Level.DEBUG);

        // The filter runs separately inside each frequency's apply method, so a trade is checked
        // up to three times per message. The day aggregates do not use this filter.
        Object ignoreTradeReason = ignoreTrade(sipTradeMessagePojo);
        if (ignoreTradeReason != null) {
            if (_tracer.verbose)
                sipTradeMessagePojo.trace("Ignored trade for second OHLC [Reason=" + ignoreTradeReason + "]", Tracer.Level.VERBOSE);

            return;
        }

        // The sort key is chosen per trade from the flag set by the last clock tick. The same key
        // is later passed to amend for the lateness calculation.
        long ts = _sortByExchangeTs ? sipTradeMessagePojo.exchangeTs : sipTradeMessagePojo.ts;
        long bucket = startOfSecondContainingMillisTimestamp(ts);
        CurrentSecondOHLC ohlc = getCurrentSecondOHLC(symbol);

        // Rollover
        if (ohlc.getVolume() > 0) {
            // Example: the in-flight bar has bucket 125_000. A trade at 124_900 gets bucket
            // 124_000, which is smaller, so the stored bar is amended. A trade at 126_100 gets
            // bucket 126_000, which is larger, so the bar is finalized and a new one is started.
            long currentBucket = startOfSecondContainingMillisTimestamp(ohlc.getTimestamp());
            if (bucket < currentBucket) {
                // Out-of-order trade for an already finalized second: amend that second's stored bar.
                amendStoredSecondOHLC(symbol, bucket, sipTradeMessagePojo, ts, repository);
                return;
            }
            if (bucket > currentBucket) {
                // Defensive: a clock tick for this second was missed; finalize the prior bar now.
                if (_tracer.debug) _tracer.log("...second clock tick missed; finalizing prior bar defensively", Tracer.Level.DEBUG);
                // This finalize path runs without any clock tick. It publishes, stores and clears
                // the bar exactly as a tick-driven rollover would.
                finalizeSecondOHLC(symbol, ohlc, repository);
                // Returns the same object, now with zero volume, so the initialization step below
                // starts a new bar at the trade's bucket.
                ohlc = getCurrentSecondOHLC(symbol);
            }
        }
        else {
            // No bar in flight; a trade for a second already stored is folded into that stored bar.
            long lastStored = lastStoredSecondBucket(symbol);
            // Example: the newest stored bucket is 125_000 and no bar is in flight. A trade at
            // 125_700 maps to 125_000 and amends that stored bar; a trade at 127_200 starts a new
            // bar at 127_000. With storing off the history stays empty, so a trade for an already
            // finalized second starts a fresh bar for that past second instead.
            if (lastStored >= 0 && bucket <= lastStored) {
                amendStoredSecondOHLC(symbol, bucket, sipTradeMessagePojo, ts, repository);
                return;
            }
        }

        // Initialize OHLC?
        if (ohlc.getVolume() == 0) {
            // The bar is stamped with the bucket start, not the trade time. Bucket comparisons on
            // this timestamp therefore match the computed buckets exactly.
            ohlc.setTimestamp(bucket);
            ohlc.setOpen(sipTradeMessagePojo.price);
        }

        // Aggregate the data.
        ohlc.setHigh(Math.max(ohlc.getHigh(), sipTradeMessagePojo.price));
        // Low uses hasLow, so the first trade of the bar sets it outright. High is the maximum of
        // the stored high and the trade price. Close is always the latest applied trade.
        ohlc.setLow(ohlc.hasLow() ? Math.min(ohlc.getLow(), sipTradeMessagePojo.price) : sipTradeMessagePojo.price);
        ohlc.setClose(sipTradeMessagePojo.price);
        ohlc.setVolume(ohlc.getVolume() + sipTradeMessagePojo.size);
        ohlc.setCount(ohlc.getCount() + 1);
        // Any new trade makes the bar eligible to be published again at its next finalization.
        ohlc.clearPublished();

        if (_tracer.debug) _tracer.log("|   [CurrentSecondOHLC] " + ohlc.toJsonString() + ".", Tracer.Level.DEBUG);
    }

    /** Record one late update with its lateness (highest source timestamp seen minus the trade's timestamp, clamped to >= 0). */
    private final void recordLateness(long lateness)
    {
        // Updates both platform stats and the plain fields read by GetOHLCStats, so the two views
        // stay in step.
        _lateUpdatesStat.increment();
        _tradeLatenessStat.add(lateness);
        _lateUpdatesTotal++;
        _latenessSamples++;
        _latenessSumMs += lateness;
        if (lateness > _latenessMaxMs)
            _latenessMaxMs = lateness;
    }

    /**
     * A trade arrived for a second whose bar is already finalized and stored. Locate that bar and
     * fold the trade into it, republish the amended bar, and record its lateness.
     *
     * @param symbol Symbol object
     * @param bucket Start-of-second bucket of the trade
     * @param sipTradeMessagePojo Trade object
     * @param ts Trade timestamp (sort key)
     * @param repository Repository object
     */
    private final void amendStoredSecondOHLC(Symbol symbol, long bucket, SIPTradeMessagePojo sipTradeMessagePojo, long ts, Repository repository)
    {
        // Walks the history newest to oldest. History is in bucket order, so once a bar older than
        // the target is seen, no matching bar can follow.
        XIterator<HistoricalOHLC> iterator = symbol.getHistoricalSecondOHLCs().reusableReverseIterator();
        while (iterator.hasNext()) {
            HistoricalOHLC bar = iterator.next();
            long barBucket = startOfSecondContainingMillisTimestamp(bar.getTimestamp());
            // Only an exact bucket match is amended. The match may be a flat filler bar created by
            // gap filling, which then picks up the late trade's price and volume.
            if (barBucket == bucket) {
                // Fold the late trade into the stored bar's OHLC + volume.
                bar.setClose(sipTradeMessagePojo.price);
                bar.setHigh(Math.max(bar.getHigh(), sipTradeMessagePojo.price));
                bar.setLow(bar.hasLow() ? Math.min(bar.getLow(), sipTradeMessagePojo.price) : sipTradeMessagePojo.price);
                bar.setVolume(bar.getVolume() + sipTradeMessagePojo.size);

                // Lateness is measured against the highest source timestamp seen so far and
                // clamped at zero. Example: _maxSourceTs 130_000 and trade ts 124_900 give 5_100
                // ms.
                long lateness = _maxSourceTs > ts ? _maxSourceTs - ts : 0;
                bar.setLateUpdates(bar.getLateUpdates() + 1);
                if (lateness > bar.getMaxLatenessMs())
                    bar.setMaxLatenessMs(lateness);
                recordLateness(lateness);

                republishHistoricalSecondOHLC(symbol, bar, repository);
                return;
            }
            // Stops early once bars are older than the target bucket, so no more than the newer
            // part of the history is scanned.
            if (barBucket < bucket)
                break;
        }

        // No stored bar for that second - cannot amend; log and drop.
        _tracer.log("Late second trade for bucket " + bucket + " on '" + symbol.getNameUnsafe() + "' but its bar has aged out of the store; dropping", Tracer.Level.WARNING);
    }

    /** Re-publish (and stream) an already-stored historical second bar that was amended by a late trade. */
    private final void republishHistoricalSecondOHLC(Symbol symbol, HistoricalOHLC bar, Repository repository)
    {
        // Unlike checkAndPublishSecondOHLC there is no published-flag check, so each amendment is
        // sent. The message also carries the bar's late-update count and maximum lateness.
        boolean publish = _publishSecondOHLCs && isSymbolActiveForSecond(symbol.getNameUnsafe(), repository);
        boolean stream = isSymbolSubscribedForSecond(symbol.getNameUnsafe(), repository);
        if (!publish && !stream)
            return;

        StocksSecondOHLCMessage message = StocksSecondOHLCMessage.create();
        message.serializer(256)
          .symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(bar.getTimestamp())
          .open(bar.getOpen())
          .high(bar.getHigh())
          .low(bar.getLow())
          .close(bar.getClose())
          .volume(bar.getVolume())
          .lateUpdates(bar.getLateUpdates())
          .maxLatenessMs(bar.getMaxLatenessMs())
          .done();

        if (_tracer.verbose)
            _tracer.log("--> [SecondOHLC amended] " + message.toJsonString(), Tracer.Level.VERBOSE);

        // When the message is also published, the stream send gets a copy, so the two sends do not
        // share one message object.
        if (stream)
            streamLive(publish ? message.copy() : message);
        if (publish)
            _messageSender.sendMessage(message);
    }

    /**
     * Finalize OHLC bar on minute rollover.
     *
     * @param symbol Symbol object
     * @param ohlc Minute OHLC object
     * @param repository Repository object
     */
    private final void finalizeMinuteOHLC(Symbol symbol, CurrentMinuteOHLC ohlc, Repository repository)
    {
        // Same publish, store, clear order as finalizeSecondOHLC.
        checkAndPublishMinuteOHLC(symbol, ohlc, false, repository);
        addHistoricalOHLCToSymbol(symbol, ohlc, repository);
        clearCurrentMinuteOHLC(ohlc);
    }

    /** Start-of-minute bucket of the latest historical minute bar, or -1 when none. */
    private final long lastStoredMinuteBucket(Symbol symbol)
    {
        // Newest stored minute bucket, or -1 when the minute history is empty.
        XIterator<HistoricalOHLC> iterator = symbol.getHistoricalMinuteOHLCs().reusableReverseIterator();
        return iterator.hasNext()
            ? startOfMinuteContainingMillisTimestamp(iterator.next().getTimestamp()) : -1;
    }

    /**
     * Aggregate trade into current minute OHLC bar.
     *
     * @param symbol Symbol object
     * @param sipTradeMessagePojo Trade object
     * @param repository Repository object
     */
    private final void applyTradeToCurrentMinuteOHLC(Symbol symbol, SIPTradeMessagePojo sipTradeMessagePojo, Repository repository)
    {
        if (_tracer.debug) _tracer.log("Applying trade to minute OHLC...", Tracer.Level.DEBUG);

        Object ignoreTradeReason = ignoreTrade(sipTradeMessagePojo);
        if (ignoreTradeReason != null) {
            if (_tracer.verbose)
                sipTradeMessagePojo.trace("Ignored trade for minute OHLC [Reason=" + ignoreTradeReason + "]", Tracer.Level.VERBOSE);

            return;
        }

        // Same timestamp choice as the second path. Minute buckets are cut from this key.
        long ts = _sortByExchangeTs ? sipTradeMessagePojo.exchangeTs : sipTradeMessagePojo.ts;
        long bucket = startOfMinuteContainingMillisTimestamp(ts);
        CurrentMinuteOHLC ohlc = getCurrentMinuteOHLC(symbol);

        // Rollover
        if (ohlc.getVolume() > 0) {
            // Example: the in-flight minute has bucket 120_000. A trade at 119_500 maps to 60_000
            // and amends that stored minute. A trade at 180_200 maps to 180_000, so the bar is
            // finalized and a new one started.
            long currentBucket = startOfMinuteContainingMillisTimestamp(ohlc.getTimestamp());
            if (bucket < currentBucket) {
                // Out-of-order trade for an already finalized minute: amend that minute's stored bar.
                amendStoredMinuteOHLC(symbol, bucket, sipTradeMessagePojo, ts, repository);
                return;
            }
            if (bucket > currentBucket) {
                // Defensive: a clock tick for this minute was missed; finalize the prior bar now.
                if (_tracer.debug) _tracer.log("...minute clock tick missed; finalizing prior bar defensively", Tracer.Level.DEBUG);
                finalizeMinuteOHLC(symbol, ohlc, repository);
                ohlc = getCurrentMinuteOHLC(symbol);
            }
        }
        else {
            // No bar in flight; a trade for a minute already stored is folded into that stored bar.
            long lastStored = lastStoredMinuteBucket(symbol);
            // With no bar in flight, a trade at or before the newest stored minute amends history
            // instead of opening a bar for a past minute.
            if (lastStored >= 0 && bucket <= lastStored) {
                amendStoredMinuteOHLC(symbol, bucket, sipTradeMessagePojo, ts, repository);
                return;
            }
        }

        // Initialize OHLC?
        if (ohlc.getVolume() == 0) {
            ohlc.setTimestamp(bucket);
            ohlc.setOpen(sipTradeMessagePojo.price);
        }

        // Aggregate the trade.
        ohlc.setHigh(Math.max(ohlc.getHigh(), sipTradeMessagePojo.price));
        ohlc.setLow(ohlc.hasLow() ? Math.min(ohlc.getLow(), sipTradeMessagePojo.price) : sipTradeMessagePojo.price);
        ohlc.setClose(sipTradeMessagePojo.price);
        ohlc.setVolume(ohlc.getVolume() + sipTradeMessagePojo.size);
        ohlc.setCount(ohlc.getCount() + 1);
        ohlc.clearPublished();

        // Publish trace.
        if (_tracer.debug) _tracer.log("|   [CurrentMinuteOHLC] " + ohlc.toJsonString() + ".", Tracer.Level.DEBUG);
    }

    /**
     * A trade arrived for a minute whose bar is already finalized and stored. Locate that bar and
     * fold the trade into it, republish the amended bar, and record its lateness.
     *
     * @param symbol Symbol object
     * @param bucket Start-of-minute bucket of the trade
     * @param sipTradeMessagePojo Trade object
     * @param ts Trade timestamp (sort key)
     * @param repository Repository object
     */
    private final void amendStoredMinuteOHLC(Symbol symbol, long bucket, SIPTradeMessagePojo sipTradeMessagePojo, long ts, Repository repository)
    {
        // Same newest-first scan as the second amend. The early break relies on minute history
        // being in bucket order.
        XIterator<HistoricalOHLC> iterator = symbol.getHistoricalMinuteOHLCs().reusableReverseIterator();
        while (iterator.hasNext()) {
            HistoricalOHLC bar = iterator.next();
            long barBucket = startOfMinuteContainingMillisTimestamp(bar.getTimestamp());
            if (barBucket == bucket) {
                // Fold the late trade into the stored bar's OHLC + volume.
                bar.setClose(sipTradeMessagePojo.price);
                bar.setHigh(Math.max(bar.getHigh(), sipTradeMessagePojo.price));
                bar.setLow(bar.hasLow() ? Math.min(bar.getLow(), sipTradeMessagePojo.price) : sipTradeMessagePojo.price);
                bar.setVolume(bar.getVolume() + sipTradeMessagePojo.size);

                // Clamped lateness. Example: _maxSourceTs 185_000 and ts 119_500 give 65_500 ms.
                long lateness = _maxSourceTs > ts ? _maxSourceTs - ts : 0;
                bar.setLateUpdates(bar.getLateUpdates() + 1);
                if (lateness > bar.getMaxLatenessMs())
                    bar.setMaxLatenessMs(lateness);
                recordLateness(lateness);

                republishHistoricalMinuteOHLC(symbol, bar, repository);
                return;
            }
            if (barBucket < bucket)
                break;
        }

        // No stored bar for that minute - cannot amend; log and drop.
        _tracer.log("Late minute trade for bucket " + bucket + " on '" + symbol.getNameUnsafe() + "' but its bar has aged out of the store; dropping", Tracer.Level.WARNING);
    }

    /** Re-publish (and stream) an already-stored historical minute bar that was amended by a late trade. */
    private final void republishHistoricalMinuteOHLC(Symbol symbol, HistoricalOHLC bar, Repository repository)
    {
        // Publish on the minute publish flag and active check, stream on subscription. The
        // amendment is resent each time, without a published-flag guard.
        boolean publish = _publishMinuteOHLCs && isSymbolActiveForMinute(symbol.getNameUnsafe(), repository);
        boolean stream = isSymbolSubscribedForMinute(symbol.getNameUnsafe(), repository);
        if (!publish && !stream)
            return;

        StocksMinuteOHLCMessage message = StocksMinuteOHLCMessage.create();
        message.serializer(256)
          .symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(bar.getTimestamp())
          .open(bar.getOpen())
          .high(bar.getHigh())
          .low(bar.getLow())
          .close(bar.getClose())
          .volume(bar.getVolume())
          .lateUpdates(bar.getLateUpdates())
          .maxLatenessMs(bar.getMaxLatenessMs())
          .done();

        if (_tracer.verbose)
            _tracer.log("--> [MinuteOHLC amended] " + message.toJsonString(), Tracer.Level.VERBOSE);

        if (stream)
            streamLive(publish ? message.copy() : message);
        if (publish)
            _messageSender.sendMessage(message);
    }

    /**
     * Finalize OHLC bar on hour rollover.
     *
     * @param symbol Symbol object
     * @param ohlc Hour OHLC object
     * @param repository Repository object
     */
    private final void finalizeHourOHLC(Symbol symbol, CurrentHourOHLC ohlc, Repository repository)
    {
        // Same publish, store, clear order as the other frequencies.
        checkAndPublishHourOHLC(symbol, ohlc, false, repository);
        addHistoricalOHLCToSymbol(symbol, ohlc, repository);
        clearCurrentHourOHLC(ohlc);
    }

    /** Start-of-hour bucket of the latest historical hour bar, or -1 when none. */
    private final long lastStoredHourBucket(Symbol symbol)
    {
        // Newest stored hour bucket, or -1 when the hour history is empty.
        XIterator<HistoricalOHLC> iterator = symbol.getHistoricalHourOHLCs().reusableReverseIterator();
        return iterator.hasNext()
            ? startOfHourContainingMillisTimestamp(iterator.next().getTimestamp()) : -1;
    }

    /**
     * Aggregate trade into current hour OHLC bar.
     *
     * @param symbol Symbol object
     * @param sipTradeMessagePojo Trade object
     * @param repository Repository object
     */
    private final void applyTradeToCurrentHourOHLC(Symbol symbol, SIPTradeMessagePojo sipTradeMessagePojo, Repository repository)
    {
        if (_tracer.debug) _tracer.log("Applying trade to hour OHLC...", Tracer.Level.DEBUG);

        Object ignoreTradeReason = ignoreTrade(sipTradeMessagePojo);
        if (ignoreTradeReason != null) {
            if (_tracer.verbose)
                sipTradeMessagePojo.trace("Ignored trade for hour OHLC [Reason=" + ignoreTradeReason + "]", Tracer.Level.VERBOSE);

            return;
        }

        long ts = _sortByExchangeTs ? sipTradeMessagePojo.exchangeTs : sipTradeMessagePojo.ts;
        // Example: ts 7_300_000 falls in hour bucket 7_200_000.
        long bucket = startOfHourContainingMillisTimestamp(ts);
        CurrentHourOHLC ohlc = getCurrentHourOHLC(symbol);

        // Rollover
        if (ohlc.getVolume() > 0) {
            // A trade for an earlier hour than the in-flight one amends history; a later hour
            // finalizes the in-flight bar first.
            long currentBucket = startOfHourContainingMillisTimestamp(ohlc.getTimestamp());
            if (bucket < currentBucket) {
                // Out-of-order trade for an already finalized hour: amend that hour's stored bar.
                amendStoredHourOHLC(symbol, bucket, sipTradeMessagePojo, ts, repository);
                return;
            }
            if (bucket > currentBucket) {
                // Defensive: a clock tick for this hour was missed; finalize the prior bar now.
                if (_tracer.debug) _tracer.log("...hour clock tick missed; finalizing prior bar defensively", Tracer.Level.DEBUG);
                finalizeHourOHLC(symbol, ohlc, repository);
                ohlc = getCurrentHourOHLC(symbol);
            }
        }
        else {
            // No bar in flight; a trade for an hour already stored is folded into that stored bar.
            long lastStored = lastStoredHourBucket(symbol);
            // Same no-bar-in-flight rule as the other frequencies, applied to hour history.
            if (lastStored >= 0 && bucket <= lastStored) {
                amendStoredHourOHLC(symbol, bucket, sipTradeMessagePojo, ts, repository);
                return;
            }
        }

        // Initialize OHLC?
        if (ohlc.getVolume() == 0) {
            ohlc.setTimestamp(bucket);
            ohlc.setOpen(sipTradeMessagePojo.price);
        }

        // Aggregate the trade.
        ohlc.setHigh(Math.max(ohlc.getHigh(), sipTradeMessagePojo.price));
        ohlc.setLow(ohlc.hasLow() ? Math.min(ohlc.getLow(), sipTradeMessagePojo.price) : sipTradeMessagePojo.price);
        ohlc.setClose(sipTradeMessagePojo.price);
        ohlc.setVolume(ohlc.getVolume() + sipTradeMessagePojo.size);
        ohlc.setCount(ohlc.getCount() + 1);
        ohlc.clearPublished();

        // Publish trace.
        if (_tracer.debug) _tracer.log("|   [CurrentHourOHLC  ] " + ohlc.toJsonString() + ".", Tracer.Level.DEBUG);
    }

    /**
     * A trade arrived for an hour whose bar is already finalized and stored. Locate that bar and
     * fold the trade into it, republish the amended bar, and record its lateness.
     *
     * @param symbol Symbol object
     * @param bucket Start-of-hour bucket of the trade
     * @param sipTradeMessagePojo Trade object
     * @param ts Trade timestamp (sort key)
     * @param repository Repository object
     */
    private final void amendStoredHourOHLC(Symbol symbol, long bucket, SIPTradeMessagePojo sipTradeMessagePojo, long ts, Repository repository)
    {
        // Same newest-first scan over hour history, with the same early break.
        XIterator<HistoricalOHLC> iterator = symbol.getHistoricalHourOHLCs().reusableReverseIterator();
        while (iterator.hasNext()) {
            HistoricalOHLC bar = iterator.next();
            long barBucket = startOfHourContainingMillisTimestamp(bar.getTimestamp());
            if (barBucket == bucket) {
                // Fold the late trade into the stored bar's OHLC + volume.
                bar.setClose(sipTradeMessagePojo.price);
                bar.setHigh(Math.max(bar.getHigh(), sipTradeMessagePojo.price));
                bar.setLow(bar.hasLow() ? Math.min(bar.getLow(), sipTradeMessagePojo.price) : sipTradeMessagePojo.price);
                bar.setVolume(bar.getVolume() + sipTradeMessagePojo.size);

                long lateness = _maxSourceTs > ts ? _maxSourceTs - ts : 0;
                bar.setLateUpdates(bar.getLateUpdates() + 1);
                if (lateness > bar.getMaxLatenessMs())
                    bar.setMaxLatenessMs(lateness);
                recordLateness(lateness);

                republishHistoricalHourOHLC(symbol, bar, repository);
                return;
            }
            if (barBucket < bucket)
                break;
        }

        // No stored bar for that hour - cannot amend; log and drop.
        _tracer.log("Late hour trade for bucket " + bucket + " on '" + symbol.getNameUnsafe() + "' but its bar has aged out of the store; dropping", Tracer.Level.WARNING);
    }

    /** Re-publish (and stream) an already-stored historical hour bar that was amended by a late trade. */
    private final void republishHistoricalHourOHLC(Symbol symbol, HistoricalOHLC bar, Repository repository)
    {
        // Publish and stream rules for amended hour bars, matching the second and minute versions.
        boolean publish = _publishHourOHLCs && isSymbolActiveForHour(symbol.getNameUnsafe(), repository);
        boolean stream = isSymbolSubscribedForHour(symbol.getNameUnsafe(), repository);
        if (!publish && !stream)
            return;

        StocksHourOHLCMessage message = StocksHourOHLCMessage.create();
        message.serializer(256)
          .symbol(symbol.getNameUnsafe())
          .dataset(Dataset.SIP)
          .timestamp(bar.getTimestamp())
          .open(bar.getOpen())
          .high(bar.getHigh())
          .low(bar.getLow())
          .close(bar.getClose())
          .volume(bar.getVolume())
          .lateUpdates(bar.getLateUpdates())
          .maxLatenessMs(bar.getMaxLatenessMs())
          .done();

        if (_tracer.verbose)
            _tracer.log("--> [HourOHLC amended] " + message.toJsonString(), Tracer.Level.VERBOSE);

        if (stream)
            streamLive(publish ? message.copy() : message);
        if (publish)
            _messageSender.sendMessage(message);
    }

    /**
     * Aggregate trade into current day aggregates.
     *
     * @param symbol Symbol object
     * @param sipTradeMessagePojo Trade object
     */
    private final void applyTradeToCurrentDayAggregates(Symbol symbol, SIPTradeMessagePojo sipTradeMessagePojo)
    {
        if (_tracer.debug) _tracer.log("Applying trade to day aggregates...", Tracer.Level.DEBUG);

        // No ignoreTrade filter is applied here, so every decoded trade, odd lots included, feeds
        // the day aggregates.
        CurrentDayAggregates aggregates = getCurrentDayAggregates(symbol);

        // Initialize OHLC
        if (aggregates.getTotalVolume() == 0) {
            aggregates.setOpenPrice(sipTradeMessagePojo.price);
            // Open price and open time come from the first trade of the day, detected by zero
            // total volume. The times here are always SIP timestamps, whatever the sort flag says.
            aggregates.setOpenTime(sipTradeMessagePojo.ts);
        }

        // Aggregate the data
        aggregates.setHighPrice(Math.max(aggregates.getHighPrice(), sipTradeMessagePojo.price));
        // Low uses hasLowPrice so the first trade sets it. Last price, size and time always come
        // from the most recent trade, in arrival order rather than timestamp order.
        aggregates.setLowPrice(aggregates.hasLowPrice() ? Math.min(aggregates.getLowPrice(), sipTradeMessagePojo.price) : sipTradeMessagePojo.price);
        aggregates.setLastPrice(sipTradeMessagePojo.price);
        aggregates.setLastSize(sipTradeMessagePojo.size);
        aggregates.setLastTime(sipTradeMessagePojo.ts);
        aggregates.setTotalCount(aggregates.getTotalCount()+1);
        aggregates.setTotalVolume(aggregates.getTotalVolume() + sipTradeMessagePojo.size);

        if (_tracer.debug) _tracer.log("|   [CurrentDayAggregates  ] " + aggregates.toJsonString() + ".", Tracer.Level.DEBUG);
    }

    /**
     * On a clock tick at time t, emit flat bars for every whole second bucket skipped since the
     * last stored second bar. Flat means OHLC == carried forward last close, volume 0.
     *
     * @param symbol Symbol object
     * @param t      Clock tick timestamp in ms
     */
    private final void fillEmptySecondBars(Symbol symbol, long t)
    {
        if (!_storeSecondOHLCs)
            return;

        // The newest stored bar is the anchor: its close is carried forward and its bucket is
        // where filling starts. Nothing is filled until a symbol has at least one stored bar, and
        // storing must be on.
        XIterator<HistoricalOHLC> iterator = symbol.getHistoricalSecondOHLCs().reusableReverseIterator();
        if (!iterator.hasNext())
            return;                                   // no stored bar yet - nothing to fill
        HistoricalOHLC last = iterator.next();
        double carry = last.getClose();

        // Stop before any in-flight bar being accumulated by live trades.
        CurrentSecondOHLC current = symbol.getCurrentSecondOHLC();
        // Filling stops below a bar still being built from trades, so a filler never occupies that
        // bucket. With no bar in flight the limit is Long.MAX_VALUE, leaving the tick time as the
        // only bound.
        long inflight = (current != null && current.getVolume() > 0)
            ? startOfSecondContainingMillisTimestamp(current.getTimestamp()) : Long.MAX_VALUE;

        // Example: the anchor is at 125_000 with close 10.5 and the tick is at 128_400, so upTo is
        // 128_000. Bars for 126_000 and 127_000 are emitted at 10.5; the bucket of the tick itself
        // is not filled.
        long upTo = startOfSecondContainingMillisTimestamp(t);
        long bucket = startOfSecondContainingMillisTimestamp(last.getTimestamp()) + SECOND_PERIOD_MS;
        while (bucket < upTo && bucket < inflight) {
            emitFlatSecondBar(symbol, bucket, carry);
            bucket += SECOND_PERIOD_MS;
        }
    }

    /** Build and store a flat second bar and, if configured, publish it. */
    private final void emitFlatSecondBar(Symbol symbol, long bucket, double close)
    {
        // Filler bars are appended to history like real ones, so each becomes the next anchor and
        // can be amended by a late trade. They are published on the publish flag alone and are not
        // streamed to subscribers.
        HistoricalOHLC bar = HistoricalOHLC.create();
        bar.serializer().timestamp(bucket).open(close).high(close).low(close).close(close).volume(0).done();
        symbol.getHistoricalSecondOHLCs().offer(bar);

        if (_publishSecondOHLCs) {
            StocksSecondOHLCMessage message = StocksSecondOHLCMessage.create();
            message.serializer(256).symbol(symbol.getNameUnsafe()).timestamp(bucket).open(close).high(close).low(close).close(close).volume(0).done();
            _messageSender.sendMessage(message);
        }
    }

    /**
     * On a clock tick at time t, emit flat bars for every whole minute bucket skipped since the
     * last stored minute bar. See {@link #fillEmptySecondBars}.
     */
    private final void fillEmptyMinuteBars(Symbol symbol, long t)
    {
        if (!_storeMinuteOHLCs)
            return;

        // Minute version of the fill. Example: anchor 60_000 and tick 245_000 give upTo 240_000,
        // so fillers are emitted at 120_000 and 180_000.
        XIterator<HistoricalOHLC> iterator = symbol.getHistoricalMinuteOHLCs().reusableReverseIterator();
        if (!iterator.hasNext())
            return;
        HistoricalOHLC last = iterator.next();
        double carry = last.getClose();

        CurrentMinuteOHLC current = symbol.getCurrentMinuteOHLC();
        long inflight = (current != null && current.getVolume() > 0)
            ? startOfMinuteContainingMillisTimestamp(current.getTimestamp()) : Long.MAX_VALUE;

        long upTo = startOfMinuteContainingMillisTimestamp(t);
        long bucket = startOfMinuteContainingMillisTimestamp(last.getTimestamp()) + MINUTE_PERIOD_MS;
        while (bucket < upTo && bucket < inflight) {
            emitFlatMinuteBar(symbol, bucket, carry);
            bucket += MINUTE_PERIOD_MS;
        }
    }

    private final void emitFlatMinuteBar(Symbol symbol, long bucket, double close)
    {
        // Stored and optionally published like the second filler, with zero volume and all four
        // prices equal to the carried close.
        HistoricalOHLC bar = HistoricalOHLC.create();
        bar.serializer().timestamp(bucket).open(close).high(close).low(close).close(close).volume(0).done();
        symbol.getHistoricalMinuteOHLCs().offer(bar);

        if (_publishMinuteOHLCs) {
            StocksMinuteOHLCMessage message = StocksMinuteOHLCMessage.create();
            message.serializer(256).symbol(symbol.getNameUnsafe()).timestamp(bucket).open(close).high(close).low(close).close(close).volume(0).done();
            _messageSender.sendMessage(message);
        }
    }

    /**
     * On a clock tick at time t, emit flat bars for every whole hour bucket skipped since the
     * last stored hour bar. See {@link #fillEmptySecondBars}.
     */
    private final void fillEmptyHourBars(Symbol symbol, long t)
    {
        if (!_storeHourOHLCs)
            return;

        // Hour version of the fill. It uses the hour anchor and stops below any in-flight hour
        // bar.
        XIterator<HistoricalOHLC> iterator = symbol.getHistoricalHourOHLCs().reusableReverseIterator();
        if (!iterator.hasNext())
            return;
        HistoricalOHLC last = iterator.next();
        double carry = last.getClose();

        CurrentHourOHLC current = symbol.getCurrentHourOHLC();
        long inflight = (current != null && current.getVolume() > 0)
            ? startOfHourContainingMillisTimestamp(current.getTimestamp()) : Long.MAX_VALUE;

        long upTo = startOfHourContainingMillisTimestamp(t);
        long bucket = startOfHourContainingMillisTimestamp(last.getTimestamp()) + HOUR_PERIOD_MS;
        while (bucket < upTo && bucket < inflight) {
            emitFlatHourBar(symbol, bucket, carry);
            bucket += HOUR_PERIOD_MS;
        }
    }

    private final void emitFlatHourBar(Symbol symbol, long bucket, double close)
    {
        // Hour filler bar with zero volume and open, high, low and close all equal to the carried
        // close.
        HistoricalOHLC bar = HistoricalOHLC.create();
        bar.serializer().timestamp(bucket).open(close).high(close).low(close).close(close).volume(0).done();
        symbol.getHistoricalHourOHLCs().offer(bar);

        if (_publishHourOHLCs) {
            StocksHourOHLCMessage message = StocksHourOHLCMessage.create();
            message.serializer(256).symbol(symbol.getNameUnsafe()).timestamp(bucket).open(close).high(close).low(close).close(close).volume(0).done();
            _messageSender.sendMessage(message);
        }
    }

    /**
     * fetches end of day status for last run of EOD.
     *
     * @param repository Repository object
     * @return EODStatus object
     */
    private final EODStatus getLastRunEODStatus(Repository repository)
    {
        // Check if repository contains EOD status.
        EODStatus lastRunEODStatus = repository.getLastRunEODStatus();
        // A missing status is created lazily as NotRun and attached, so callers never see null
        // from this method.
        if (lastRunEODStatus == null) {
            // Create a default.
            lastRunEODStatus = EODStatus.create();
            lastRunEODStatus.setState(EODState.NotRun);

            // Associate with repository.
            repository.setLastRunEODStatus(lastRunEODStatus);
        }

        return lastRunEODStatus;
    }

    /**
     * Reset the EOD state for last run on a new day.
     *
     * @param repository Repository object
     */
    private final void checkAndResetLastRunEODStatus(Repository repository)
    {
        EODStatus lastRunEODStatus = getLastRunEODStatus(repository);
        // A timestamp of 0 means "not stamped", so never-run and already-reset statuses are left
        // alone. Example: a run stamped yesterday evening is older than today's New York midnight,
        // so the status goes back to NotRun; a run stamped today keeps Complete.
        if (lastRunEODStatus.getTimestamp() > 0 && getStartOfTodayTimestamp(_calendar) > lastRunEODStatus.getTimestamp()) {
            // Create new EODStatus
            EODStatus updated = EODStatus.create();
            lastRunEODStatus.copyInto(updated);

            // The reset builds a new object from a copy and swaps it into the repository, rather
            // than changing the stored status in place.
            updated.setTimestamp(0);
            updated.setState(EODState.NotRun);
            updated.clearStatus();

            // Replace old EODStatus inside repository with the new object.
            repository.setLastRunEODStatus(updated);
        }
    }

    /**
     * Empties the symbol map and the three activation maps, disposing each element after removing
     * it. Subscriptions and the EOD status are not touched here.
     */
    private final void clearStore(Repository repository)
    {
        int symbolCount = 0;
        Iterator<Symbol> iterator;
        // A new iterator is taken on every pass because the map is modified inside the loop. The
        // loop ends when the map is empty.
        while ((iterator = repository.getSymbols().values().iterator()).hasNext()) {
            Symbol symbol = iterator.next();
            symbol.clearCurrentDayAggregates();

            HistoricalOHLC ohlc;
            // Each history queue is drained from the head, and every bar is disposed before the
            // symbol itself is removed and disposed.
            while ((ohlc = symbol.getHistoricalSecondOHLCs().poll()) != null)
                ohlc.dispose();
            while ((ohlc = symbol.getHistoricalMinuteOHLCs().poll()) != null)
                ohlc.dispose();
            while ((ohlc = symbol.getHistoricalHourOHLCs().poll()) != null)
                ohlc.dispose();

            repository.getSymbols().remove(symbol.getNameUnsafe());
            symbol.dispose();
            symbolCount++;
        }

        // Clear dynamic symbol activations across all three frequencies.
        int activatedSecondCount = 0;
        Iterator<ActivatedSymbol> activatedSecondIterator;
        // Same re-fetch-iterator pattern as the symbol loop, applied to each activation map in
        // turn.
        while ((activatedSecondIterator = repository.getActivatedSecondSymbols().values().iterator()).hasNext()) {
            ActivatedSymbol as = activatedSecondIterator.next();
            repository.getActivatedSecondSymbols().remove(as.getNameUnsafe());
            as.dispose();
            activatedSecondCount++;
        }

        int activatedMinuteCount = 0;
        Iterator<ActivatedSymbol> activatedMinuteIterator;
        while ((activatedMinuteIterator = repository.getActivatedMinuteSymbols().values().iterator()).hasNext()) {
            ActivatedSymbol as = activatedMinuteIterator.next();
            repository.getActivatedMinuteSymbols().remove(as.getNameUnsafe());
            as.dispose();
            activatedMinuteCount++;
        }

        int activatedHourCount = 0;
        Iterator<ActivatedSymbol> activatedHourIterator;
        while ((activatedHourIterator = repository.getActivatedHourSymbols().values().iterator()).hasNext()) {
            ActivatedSymbol as = activatedHourIterator.next();
            repository.getActivatedHourSymbols().remove(as.getNameUnsafe());
            as.dispose();
            activatedHourCount++;
        }

        _tracer.log("Cleared store (symbols=" + symbolCount + ", activatedSecond=" + activatedSecondCount + ", activatedMinute=" + activatedMinuteCount + ", activatedHour=" + activatedHourCount + ").", Tracer.Level.INFO);
    }

    // Event Handlers
    //

    /**
     * Define state factory.
     *
     * @return State factory
     */
    @AppStateFactoryAccessor
    public IAepApplicationStateFactory getStateFactory()
    {
        // The engine calls this to create the initial state: an empty Repository.
        return new IAepApplicationStateFactory()
        {
            @Override
            public final Repository createState(MessageView view)
            {
                return Repository.create();
            }
        };
    }

    /**
     * Set aep engine.
     *
     * @param engine Aep engine
     */
    @AppInjectionPoint
    public void setEngine(AepEngine engine)
    {
        // Stored for the CLI commands, which inject requests into the engine.
        _engine = engine;
    }

    /**
     * Set message sender.
     *
     * @param messageSender Message sender
     */
    @AppInjectionPoint
    public void setMessageSender(AepMessageSender messageSender)
    {
        // Must be set before messaging starts, because every handler sends through it.
        _messageSender = messageSender;
    }

    /**
     * OnMessagingPrestart event handler.
     *
     * @param event Event object
     */
    @EventHandler
    public final void onMessagingPrestart(AepMessagingPrestartEvent event)
    {
        // Gives the engine an EmptyMessage to deliver first, which is handled by onFirstMessage.
        event.setFirstMessage(EmptyMessage.create());
    }

    @EventHandler
    public final void onFirstMessage(EmptyMessage message, Repository repository)
    {
        // Only traces the first message; no state is changed.
        if (_tracer.verbose) _tracer.log("<-- [FirstMessage     ] " + message.toJsonString(), Tracer.Level.VERBOSE);
    }

    @EventHandler
    public final void onSIPTradeMessage(SIPTradeMessage message, Repository repository)
    {
        if (_tracer.debug) _tracer.log("<-- [SIPTradeMessage  ] " + message.toJsonString(), Tracer.Level.DEBUG);

        // Wall-clock receipt time, not a trade timestamp. It is what the latest-trade-receipt-time
        // request returns.
        repository.setLastTradeTime(System.currentTimeMillis());

        // Convert to POJO for faster processing.
        message.deserializer().run(_sipTradeMessagePojo.reset());

        // Advance the stream clock (exchange or SIP timestamp, per _sortByExchangeTs); it is the
        // reference for measuring lateness.
        long sourceTs = _sortByExchangeTs ? _sipTradeMessagePojo.exchangeTs : _sipTradeMessagePojo.ts;
        // The stream clock is advanced before aggregation, so a trade that is itself the newest
        // measures lateness against its own timestamp and gets 0.
        if (sourceTs > _maxSourceTs)
            _maxSourceTs = sourceTs;

        // Aggregate the trade into each frequency that is published, stored or subscribed, and
        // into the day aggregates.
        Symbol symbol = getSymbol(_sipTradeMessagePojo.symbol, repository);

        // Each frequency runs only when it is published, stored or has at least one subscriber.
        // Every active branch then applies the trade independently.
        if (_publishSecondOHLCs || _storeSecondOHLCs || anySecondSubscribers(repository))
            applyTradeToCurrentSecondOHLC(symbol, _sipTradeMessagePojo, repository);

        if (_publishMinuteOHLCs || _storeMinuteOHLCs || anyMinuteSubscribers(repository))
            applyTradeToCurrentMinuteOHLC(symbol, _sipTradeMessagePojo, repository);

        if (_publishHourOHLCs || _storeHourOHLCs || anyHourSubscribers(repository))
            applyTradeToCurrentHourOHLC(symbol, _sipTradeMessagePojo, repository);

        // Runs for every trade, whichever frequencies are enabled.
        applyTradeToCurrentDayAggregates(symbol, _sipTradeMessagePojo);
    }

    @EventHandler
    public final void onClockTickMessage(ClockTickMessage message, Repository repository)
    {
        // Each tick sets the timestamp mode for the trades that follow. Changing it mid-stream
        // changes which timestamp later trades are bucketed and measured by.
        _sortByExchangeTs = message.getSortByExchangeTs();
        long t = message.getSourceTimestamp();
        if (_tracer.debug) _tracer.log("<-- [ClockTickMessage] sourceTimestamp=" + t + ", sortByExchangeTs=" + _sortByExchangeTs, Tracer.Level.DEBUG);

        // Advance the stream clock.
        if (t > _maxSourceTs)
            _maxSourceTs = t;

        // Finalize rolled-over bars per frequency and, if configured, fill empty periods with flat bars.
        XIterator<Symbol> iterator = repository.getSymbols().reuseableValueIterator();
        while (iterator.hasNext()) {
            Symbol symbol = iterator.next();

            // Check for second rollover.
            if (_publishSecondOHLCs || _storeSecondOHLCs || anySecondSubscribers(repository)) {
                // The lookup creates an empty bar object for a symbol with none yet, but only a
                // bar with volume can be finalized.
                CurrentSecondOHLC ohlc = getCurrentSecondOHLC(symbol);
                // A bar is finalized only when BoundaryCrossing.hasRolledOver reports a rollover
                // between the bar's timestamp and the tick time for this period width.
                if (ohlc.getVolume() > 0 && BoundaryCrossing.hasRolledOver(ohlc.getTimestamp(), t, SECOND_PERIOD_MS)) {
                    finalizeSecondOHLC(symbol, ohlc, repository);
                }
                // Filling runs after finalization, so a bar just finalized on this tick is the
                // anchor and fillers start in the next bucket.
                if (_secondEmptyBarMode == EMPTY_BAR_FLAT)
                    fillEmptySecondBars(symbol, t);
            }

            // Check for minute rollover.
            if (_publishMinuteOHLCs || _storeMinuteOHLCs || anyMinuteSubscribers(repository)) {
                CurrentMinuteOHLC ohlc = getCurrentMinuteOHLC(symbol);
                if (ohlc.getVolume() > 0 && BoundaryCrossing.hasRolledOver(ohlc.getTimestamp(), t, MINUTE_PERIOD_MS)) {
                    finalizeMinuteOHLC(symbol, ohlc, repository);
                }
                if (_minuteEmptyBarMode == EMPTY_BAR_FLAT)
                    fillEmptyMinuteBars(symbol, t);
            }

            // Check for hour rollover.
            if (_publishHourOHLCs || _storeHourOHLCs || anyHourSubscribers(repository)) {
                CurrentHourOHLC ohlc = getCurrentHourOHLC(symbol);
                if (ohlc.getVolume() > 0 && BoundaryCrossing.hasRolledOver(ohlc.getTimestamp(), t, HOUR_PERIOD_MS)) {
                    finalizeHourOHLC(symbol, ohlc, repository);
                }
                if (_hourEmptyBarMode == EMPTY_BAR_FLAT)
                    fillEmptyHourBars(symbol, t);
            }
        }
    }

    /**
     * Handles Ping request message.
     *
     * @param request Ping request message
     * @param repository Repository object
     */
    @EventHandler
    public final void onPingRequest(PingRequestMessage request, Repository repository)
    {
        // Replies with an empty PingResponse and changes no state.
        _messageSender.sendReply(request, PingResponseMessage.create());
    }

    @EventHandler
    public final void onGetOHLCStatsRequest(GetOHLCStatsRequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [GetOHLCStatsRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        GetOHLCStatsResponseMessage response = GetOHLCStatsResponseMessage.create();
        GetOHLCStatsResponseMessage.Serializer serializer = response.serializer();
        // The mean is the lateness sum divided by the sample count, or 0 when there are no
        // samples. Example: two late updates of 5_100 and 900 ms give a mean of 3_000 ms.
        serializer
          .lateUpdates(_lateUpdatesTotal)
          .latenessSamples(_latenessSamples)
          .latenessMeanMs(_latenessSamples > 0 ? (double)_latenessSumMs / _latenessSamples : 0)
          .latenessMaxMs(_latenessMaxMs);
        serializer.done();

        _messageSender.sendReply(request, response);
    }

    @EventHandler
    public final void onGetLatestLiveOHLCTradeReceiptTimeRequest(GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        // Returns the wall-clock receipt time of the last trade, as recorded by onSIPTradeMessage.
        GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage response = GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage.create();
        GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage.Serializer serializer = response.serializer();
        serializer.latestTradeReceiptTime(repository.getLastTradeTime());
        serializer.done();

        _messageSender.sendReply(request, response);
    }

    /**
     * Handle request to dynamically activate aggregation of a symbol at runtime.
     *
     * <p>Activation succeeds only when the target frequency is NOT running in all-symbols
     * mode (in all-symbols mode every symbol is already active, so activation is rejected).
     * On error the response carries the error as its status. Already-active symbols are
     * treated as a no-op and flagged as such in the response.
     *
     * <p>When a symbol is newly activated for a frequency, generation for that frequency
     * starts from a clean slate: the in-flight current bar for the symbol is cleared so a
     * partial bar from before the activation can't end up published.
     *
     * @param request Activate request message
     * @param repository Repository object
     */
    @EventHandler
    public final void onActivateOHLCRequest(ActivateStocksOHLCRequestMessage request, Repository repository)
    {
        // Every activation request is logged at INFO with its full content.
        _tracer.log("<-- [ActivateStocksOHLCRequestMessage] " + request.toJsonString(), Tracer.Level.INFO);

        XString symbol = request.getSymbolUnsafe();
        OHLCFrequency frequency = request.getFrequency();

        ActivateStocksOHLCResponseMessage response = ActivateStocksOHLCResponseMessage.create();
        ActivateStocksOHLCResponseMessage.Serializer serializer = response.serializer();

        String error = null;
        boolean alreadyActive = false;

        try {
            // Validation failures throw and are caught below. Their toString becomes the response
            // status, so a reply is sent in every case.
            if (symbol == null || symbol.length() == 0)
                throw new IllegalArgumentException("symbol is required");
            if (frequency == null)
                throw new IllegalArgumentException("frequency is required");

            switch (frequency) {
                case Second: {
                    // In all-symbols mode the request is rejected rather than ignored, and the
                    // activation map is left unchanged.
                    if (_allSymbolsSecond)
                        throw new IllegalStateException("candle generation for all symbols is enabled for frequency Second");

                    // A repeat activation is a no-op: no new entry, no cap check and no reset of
                    // the in-flight bar.
                    if (repository.getActivatedSecondSymbols().get(symbol) != null) {
                        alreadyActive = true;
                    }
                    else {
                        // The check is done before adding. Example: with a cap of 100 and 100
                        // symbols active, the next new symbol is rejected; a cap of 0 rejects
                        // every new symbol.
                        if (repository.getActivatedSecondSymbols().size() >= _maxDynamicSymbolsSecond)
                            throw new IllegalStateException("maximum number of dynamically activated symbols (" + _maxDynamicSymbolsSecond + ") reached for frequency Second");
                        // Only the in-flight bar is cleared. The symbol's stored bars and
                        // indicator histories are kept.
                        repository.getActivatedSecondSymbols().put(symbol, ActivatedSymbol.create());

                        // Reset in-flight bar for clean start.
                        Symbol existing = repository.getSymbols().get(symbol);
                        if (existing != null) {
                            CurrentSecondOHLC inFlight = existing.getCurrentSecondOHLC();
                            if (inFlight != null)
                                clearCurrentSecondOHLC(inFlight);
                        }
                    }
                    break;
                }
                case Minute: {
                    if (_allSymbolsMinute)
                        throw new IllegalStateException("candle generation for all symbols is enabled for frequency Minute");

                    if (repository.getActivatedMinuteSymbols().get(symbol) != null) {
                        alreadyActive = true;
                    }
                    else {
                        if (repository.getActivatedMinuteSymbols().size() >= _maxDynamicSymbolsMinute)
                            throw new IllegalStateException("maximum number of dynamically activated symbols (" + _maxDynamicSymbolsMinute + ") reached for frequency Minute");
                        repository.getActivatedMinuteSymbols().put(symbol, ActivatedSymbol.create());

                        Symbol existing = repository.getSymbols().get(symbol);
                        if (existing != null) {
                            CurrentMinuteOHLC inFlight = existing.getCurrentMinuteOHLC();
                            if (inFlight != null)
                                clearCurrentMinuteOHLC(inFlight);
                        }
                    }
                    break;
                }
                case Hour: {
                    if (_allSymbolsHour)
                        throw new IllegalStateException("candle generation for all symbols is enabled for frequency Hour");

                    if (repository.getActivatedHourSymbols().get(symbol) != null) {
                        alreadyActive = true;
                    }
                    else {
                        if (repository.getActivatedHourSymbols().size() >= _maxDynamicSymbolsHour)
                            throw new IllegalStateException("maximum number of dynamically activated symbols (" + _maxDynamicSymbolsHour + ") reached for frequency Hour");
                        repository.getActivatedHourSymbols().put(symbol, ActivatedSymbol.create());

                        Symbol existing = repository.getSymbols().get(symbol);
                        if (existing != null) {
                            CurrentHourOHLC inFlight = existing.getCurrentHourOHLC();
                            if (inFlight != null)
                                clearCurrentHourOHLC(inFlight);
                        }
                    }
                    break;
                }
                default:
                    throw new IllegalArgumentException("unsupported frequency '" + frequency + "' for dynamic activation");
            }
        }
        catch (Throwable t) {
            // Catches every Throwable, so a failure anywhere in the switch still produces a reply
            // carrying the error text.
            error = t.toString();
        }

        // The error status is set only on failure. alreadyActive below is false whenever an error
        // occurred before it could be set.
        if (error != null) {
            _tracer.log("[ActivateStocksOHLCRequestMessage] rejected {symbol=" + symbol + ", frequency=" + frequency + ", reason=" + error + "}", Tracer.Level.INFO);
            serializer.status(error);
        }
        else if (alreadyActive) {
            _tracer.log("[ActivateStocksOHLCRequestMessage] already active {symbol=" + symbol + ", frequency=" + frequency + "}", Tracer.Level.INFO);
        }
        else {
            _tracer.log("[ActivateStocksOHLCRequestMessage] activated {symbol=" + symbol + ", frequency=" + frequency + "}", Tracer.Level.INFO);
        }

        serializer.alreadyActive(alreadyActive);
        serializer.done();

        _messageSender.sendReply(request, response);
    }

    /**
     * Handles request to fetch OHLC. Data is returned only when the symbol is known and
     * active for the requested frequency.
     *
     * @param request GetOHLC request message
     * @param repository Repository object
     */
    @EventHandler
    public final void onGetLiveOHLCsRequest(GetLiveStocksOHLCsRequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [GetLiveStocksOHLCsRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        XString symbolStr = request.getSymbolUnsafe();
        OHLCFrequency frequency = request.getFrequency();

        String error = null;
        // A missing frequency is reported ahead of a missing symbol when both are absent.
        if (frequency == null || symbolStr == null || symbolStr.isEmpty()) {
            error = (frequency == null) ? "frequency needs to be specified" : "symbol needs to be specified";
        }

        // Uses the non-creating lookup, so a request for an unknown symbol does not create a
        // repository entry.
        Symbol symbol = getSymbol(request.getSymbolUnsafe(), repository, false);
        boolean activatedForFrequency = false;
        // Data is returned only for a symbol active at the requested frequency. An inactive symbol
        // gets the same empty reply as an unknown one.
        if (error == null && frequency != null) {
            switch (frequency) {
                case Second: activatedForFrequency = isSymbolActiveForSecond(symbolStr, repository); break;
                case Minute: activatedForFrequency = isSymbolActiveForMinute(symbolStr, repository); break;
                case Hour:   activatedForFrequency = isSymbolActiveForHour(symbolStr, repository); break;
                default:     break;
            }
        }

        // Send response.
        GetLiveStocksOHLCsResponseMessage response = GetLiveStocksOHLCsResponseMessage.create();
        GetLiveStocksOHLCsResponseMessage.Serializer serializer = response.serializer(100 * 1024);
        if (error == null) {
            // Do we have data?
            if (symbol != null && activatedForFrequency) {
                // count covers stored bars plus a non-empty in-flight bar, and drives the empty
                // flag.
                int count = 0;
                XIterator<HistoricalOHLC> iterator;
                switch(frequency) {
                    case Second: iterator = symbol.getHistoricalSecondOHLCs().iterator(); break;
                    case Minute: iterator = symbol.getHistoricalMinuteOHLCs().iterator(); break;
                    case Hour:   iterator = symbol.getHistoricalHourOHLCs().iterator(); break;
                    default:     iterator = null; break;
                }

                if (iterator != null) {
                    while(iterator.hasNext()) {
                        HistoricalOHLC ohlc = iterator.next();
                        // Each record is synced before its serialized buffer is read, and that
                        // buffer is copied into the reply as one candle.
                        ohlc.sync();
                        serializer.candles(ohlc.getSerializedBuffer(), 0, ohlc.getSerializedBufferLength());
                        count++;
                    }
                }

                // Include the in-flight (current) bar for the requested frequency.
                switch (frequency) {
                    case Second: {
                        CurrentSecondOHLC ohlc = symbol.getCurrentSecondOHLC();
                        // The in-flight bar is appended after the stored bars, and only when it
                        // holds trades, so the candles come out oldest first.
                        if (ohlc != null && ohlc.getVolume() > 0) {
                            ohlc.sync();
                            serializer.candles(ohlc.getSerializedBuffer(), 0, ohlc.getSerializedBufferLength());
                            count++;
                        }
                        break;
                    }
                    case Minute: {
                        CurrentMinuteOHLC ohlc = symbol.getCurrentMinuteOHLC();
                        if (ohlc != null && ohlc.getVolume() > 0) {
                            ohlc.sync();
                            serializer.candles(ohlc.getSerializedBuffer(), 0, ohlc.getSerializedBufferLength());
                            count++;
                        }
                        break;
                    }
                    case Hour: {
                        CurrentHourOHLC ohlc = symbol.getCurrentHourOHLC();
                        if (ohlc != null && ohlc.getVolume() > 0) {
                            ohlc.sync();
                            serializer.candles(ohlc.getSerializedBuffer(), 0, ohlc.getSerializedBufferLength());
                            count++;
                        }
                        break;
                    }
                    default: break;
                }

                // The symbol and empty flag are written only on this path. An error reply carries
                // only a status, and a no-data reply carries neither.
                serializer.symbol(symbolStr);
                serializer.empty(count == 0);

                if (_tracer.verbose) _tracer.log(count + " entries", Tracer.Level.VERBOSE);
            }
            else {
                // No data: return an empty response.
                if (_tracer.verbose) _tracer.log("No data for symbol '" + symbolStr + "'", Tracer.Level.WARNING);
            }
        }
        else {
            if (_tracer.verbose) _tracer.log("Error [" + error + "}", Tracer.Level.VERBOSE);
            serializer.status(error);
        }

        serializer.done();
        _messageSender.sendReply(request, response);
    }

    /**
     * Handle request to deactivate aggregation of a symbol at runtime. Deactivation is
     * rejected for a frequency running in all-symbols mode; each frequency maintains its own
     * set of activated symbols independently (so a symbol activated for Second is NOT touched
     * by a deactivate request for Minute, etc.).
     *
     * @param request Deactivate request message
     * @param repository Repository object
     */
    @EventHandler
    public final void onDeactivateOHLCRequest(DeactivateStocksOHLCRequestMessage request, Repository repository)
    {
        // Deactivation removes only the activation entry. The symbol's in-flight bar and stored
        // history are left in place.
        _tracer.log("<-- [DeactivateStocksOHLCRequestMessage] " + request.toJsonString(), Tracer.Level.INFO);

        XString symbol = request.getSymbolUnsafe();
        OHLCFrequency frequency = request.getFrequency();

        DeactivateStocksOHLCResponseMessage response = DeactivateStocksOHLCResponseMessage.create();
        DeactivateStocksOHLCResponseMessage.Serializer serializer = response.serializer();

        String error = null;
        boolean wasActive = false;

        try {
            if (symbol == null || symbol.length() == 0)
                throw new IllegalArgumentException("symbol is required");
            if (frequency == null)
                throw new IllegalArgumentException("frequency is required");

            switch (frequency) {
                case Second: {
                    if (_allSymbolsSecond)
                        throw new IllegalStateException("candle generation for all symbols is enabled for frequency Second");

                    // Removing a symbol that is not active returns null and leaves wasActive
                    // false. That is reported as "not active", not as an error.
                    ActivatedSymbol removed = repository.getActivatedSecondSymbols().remove(symbol);
                    wasActive = (removed != null);
                    if (removed != null) removed.dispose();
                    break;
                }
                case Minute: {
                    if (_allSymbolsMinute)
                        throw new IllegalStateException("candle generation for all symbols is enabled for frequency Minute");

                    ActivatedSymbol removed = repository.getActivatedMinuteSymbols().remove(symbol);
                    wasActive = (removed != null);
                    if (removed != null) removed.dispose();
                    break;
                }
                case Hour: {
                    if (_allSymbolsHour)
                        throw new IllegalStateException("candle generation for all symbols is enabled for frequency Hour");

                    ActivatedSymbol removed = repository.getActivatedHourSymbols().remove(symbol);
                    wasActive = (removed != null);
                    if (removed != null) removed.dispose();
                    break;
                }
                default:
                    throw new IllegalArgumentException("unsupported frequency '" + frequency + "' for dynamic deactivation");
            }
        }
        catch (Throwable t) {
            error = t.toString();
        }

        if (error != null) {
            _tracer.log("[DeactivateStocksOHLCRequestMessage] rejected {symbol=" + symbol + ", frequency=" + frequency + ", reason=" + error + "}", Tracer.Level.INFO);
            serializer.status(error);
        }
        else if (wasActive) {
            _tracer.log("[DeactivateStocksOHLCRequestMessage] deactivated {symbol=" + symbol + ", frequency=" + frequency + "}", Tracer.Level.INFO);
        }
        else {
            _tracer.log("[DeactivateStocksOHLCRequestMessage] not active {symbol=" + symbol + ", frequency=" + frequency + "}", Tracer.Level.INFO);
        }

        // wasActive is false on any error, because it is set only after a successful remove.
        serializer.wasActive(wasActive);
        serializer.done();

        _messageSender.sendReply(request, response);
    }

    /** Wildcard symbol that, in an Unsubscribe request, means "every symbol". */
    private static final XString WILDCARD = XString.create("*");

    /** Add a (symbol, frequency) OHLC subscription to the repository. */
    private final void addOHLCSubscriber(OHLCFrequency frequency, XString symbol, Repository repository)
    {
        // Adding is idempotent. There is one entry per symbol, so a second subscriber adds nothing
        // and one unsubscribe removes the stream for everyone.
        switch (frequency) {
            case Second: {
                if (repository.getSubscribedSecondSymbols().get(symbol) == null)
                    repository.getSubscribedSecondSymbols().put(symbol, SubscribedSymbol.create());
                break;
            }
            case Minute: {
                if (repository.getSubscribedMinuteSymbols().get(symbol) == null)
                    repository.getSubscribedMinuteSymbols().put(symbol, SubscribedSymbol.create());
                break;
            }
            case Hour: {
                if (repository.getSubscribedHourSymbols().get(symbol) == null)
                    repository.getSubscribedHourSymbols().put(symbol, SubscribedSymbol.create());
                break;
            }
            default:
                throw new IllegalArgumentException("unsupported frequency '" + frequency + "' for live OHLC subscription");
        }
    }

    /** Remove a single (symbol, frequency) OHLC subscription from the repository. */
    private final void removeOHLCSubscriber(OHLCFrequency frequency, XString symbol, Repository repository)
    {
        // Removing a symbol that is not subscribed is a silent no-op.
        SubscribedSymbol removed;
        switch (frequency) {
            case Second: removed = repository.getSubscribedSecondSymbols().remove(symbol); break;
            case Minute: removed = repository.getSubscribedMinuteSymbols().remove(symbol); break;
            case Hour:   removed = repository.getSubscribedHourSymbols().remove(symbol); break;
            default:
                throw new IllegalArgumentException("unsupported frequency '" + frequency + "' for live OHLC subscription");
        }
        // The removed entry is disposed after it has been taken out of the map.
        if (removed != null)
            removed.dispose();
    }

    /** Clear ALL subscriptions for the given frequency. Returns the number cleared. */
    private final int clearOHLCSubscribers(OHLCFrequency frequency, Repository repository)
    {
        // Each pass takes a new iterator, because entries are removed inside the loop.
        int count = 0;
        switch (frequency) {
            case Second: {
                Iterator<SubscribedSymbol> it;
                while ((it = repository.getSubscribedSecondSymbols().values().iterator()).hasNext()) {
                    SubscribedSymbol s = it.next();
                    repository.getSubscribedSecondSymbols().remove(s.getNameUnsafe());
                    s.dispose();
                    count++;
                }
                break;
            }
            case Minute: {
                Iterator<SubscribedSymbol> it;
                while ((it = repository.getSubscribedMinuteSymbols().values().iterator()).hasNext()) {
                    SubscribedSymbol s = it.next();
                    repository.getSubscribedMinuteSymbols().remove(s.getNameUnsafe());
                    s.dispose();
                    count++;
                }
                break;
            }
            case Hour: {
                Iterator<SubscribedSymbol> it;
                while ((it = repository.getSubscribedHourSymbols().values().iterator()).hasNext()) {
                    SubscribedSymbol s = it.next();
                    repository.getSubscribedHourSymbols().remove(s.getNameUnsafe());
                    s.dispose();
                    count++;
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unsupported frequency '" + frequency + "' for live OHLC subscription");
        }
        return count;
    }

    /**
     * Is symbolName subscribed for a live indicator stream?
     *
     * @param sma      true for SMA, false for EMA
     * @param frequency OHLC frequency
     * @param symbolName Symbol name
     * @param repository Repository object
     * @return true if this (symbol, frequency) is subscribed for the indicator
     */
    private final boolean isSymbolSubscribedForIndicator(boolean sma, OHLCFrequency frequency, XString symbolName, Repository repository)
    {
        // sma picks between the SMA and EMA maps for the given frequency. Any other frequency
        // value returns false.
        switch (frequency) {
            case Second:
                return (sma ? repository.getSubscribedSMASecondSymbols().get(symbolName) : repository.getSubscribedEMASecondSymbols().get(symbolName)) != null;
            case Minute:
                return (sma ? repository.getSubscribedSMAMinuteSymbols().get(symbolName) : repository.getSubscribedEMAMinuteSymbols().get(symbolName)) != null;
            case Hour:
                return (sma ? repository.getSubscribedSMAHourSymbols().get(symbolName) : repository.getSubscribedEMAHourSymbols().get(symbolName)) != null;
            default:
                return false;
        }
    }

    /** Add a (symbol, frequency) SMA or EMA subscription. */
    private final void addIndicatorSubscriber(boolean sma, OHLCFrequency frequency, XString symbol, Repository repository)
    {
        // Idempotent per symbol and per indicator type. SMA and EMA subscriptions are kept in
        // separate maps.
        switch (frequency) {
            case Second:
                if (sma) { if (repository.getSubscribedSMASecondSymbols().get(symbol) == null) repository.getSubscribedSMASecondSymbols().put(symbol, SubscribedSymbol.create()); }
                else     { if (repository.getSubscribedEMASecondSymbols().get(symbol) == null) repository.getSubscribedEMASecondSymbols().put(symbol, SubscribedSymbol.create()); }
                break;
            case Minute:
                if (sma) { if (repository.getSubscribedSMAMinuteSymbols().get(symbol) == null) repository.getSubscribedSMAMinuteSymbols().put(symbol, SubscribedSymbol.create()); }
                else     { if (repository.getSubscribedEMAMinuteSymbols().get(symbol) == null) repository.getSubscribedEMAMinuteSymbols().put(symbol, SubscribedSymbol.create()); }
                break;
            case Hour:
                if (sma) { if (repository.getSubscribedSMAHourSymbols().get(symbol) == null) repository.getSubscribedSMAHourSymbols().put(symbol, SubscribedSymbol.create()); }
                else     { if (repository.getSubscribedEMAHourSymbols().get(symbol) == null) repository.getSubscribedEMAHourSymbols().put(symbol, SubscribedSymbol.create()); }
                break;
            default:
                throw new IllegalArgumentException("unsupported frequency '" + frequency + "' for live indicator subscription");
        }
    }

    /** Remove a single (symbol, frequency) SMA or EMA subscription. */
    private final void removeIndicatorSubscriber(boolean sma, OHLCFrequency frequency, XString symbol, Repository repository)
    {
        SubscribedSymbol removed;
        switch (frequency) {
            case Second: removed = sma ? repository.getSubscribedSMASecondSymbols().remove(symbol) : repository.getSubscribedEMASecondSymbols().remove(symbol); break;
            case Minute: removed = sma ? repository.getSubscribedSMAMinuteSymbols().remove(symbol) : repository.getSubscribedEMAMinuteSymbols().remove(symbol); break;
            case Hour:   removed = sma ? repository.getSubscribedSMAHourSymbols().remove(symbol) : repository.getSubscribedEMAHourSymbols().remove(symbol); break;
            default:
                throw new IllegalArgumentException("unsupported frequency '" + frequency + "' for live indicator subscription");
        }
        if (removed != null) removed.dispose();
    }

    /** Clear every subscription in the given subscriber map. Returns the count cleared. */
    private final int clearSubscriberMap(RogXStringMap<SubscribedSymbol> map)
    {
        // Shared drain loop for one subscriber map: remove each entry, dispose it, count it, and
        // take a new iterator each pass.
        int count = 0;
        Iterator<SubscribedSymbol> it;
        while ((it = map.values().iterator()).hasNext()) {
            SubscribedSymbol s = it.next();
            map.remove(s.getNameUnsafe());
            s.dispose();
            count++;
        }
        return count;
    }

    /** Clear ALL subscriptions for a given indicator type+frequency. Returns the number cleared. */
    private final int clearIndicatorSubscribers(boolean sma, OHLCFrequency frequency, Repository repository)
    {
        switch (frequency) {
            case Second: return clearSubscriberMap(sma ? repository.getSubscribedSMASecondSymbols() : repository.getSubscribedEMASecondSymbols());
            case Minute: return clearSubscriberMap(sma ? repository.getSubscribedSMAMinuteSymbols() : repository.getSubscribedEMAMinuteSymbols());
            case Hour:   return clearSubscriberMap(sma ? repository.getSubscribedSMAHourSymbols() : repository.getSubscribedEMAHourSymbols());
            default:
                throw new IllegalArgumentException("unsupported frequency '" + frequency + "' for live indicator subscription");
        }
    }

    /** Subscribe a list of symbols for a live indicator. Returns an error string or null. */
    private final String doSubscribeIndicator(boolean sma, OHLCFrequency frequency, XStringIterator symbolsIterator, Repository repository)
    {
        // Symbols are added one by one, so on a failure the earlier ones stay subscribed. A
        // missing frequency fails before any symbol is read.
        try {
            if (frequency == null)
                throw new IllegalArgumentException("frequency is required");
            // With an unsupported frequency, the exception comes from addIndicatorSubscriber on
            // the first symbol. An empty symbol list returns no error.
            while (symbolsIterator.hasNext()) {
                symbolsIterator.nextInto(_tempXString);
                addIndicatorSubscriber(sma, frequency, _tempXString, repository);
            }
            return null;
        }
        catch (Throwable t) {
            return t.toString();
        }
    }

    /** Unsubscribe (symbol|* wildcard) for a live indicator. Returns an error string or null. */
    private final String doUnsubscribeIndicator(boolean sma, OHLCFrequency frequency, XStringIterator symbolsIterator, Repository repository)
    {
        // The "*" entry clears the whole map for the frequency. Entries after it are still
        // processed.
        try {
            if (frequency == null)
                throw new IllegalArgumentException("frequency is required");
            while (symbolsIterator.hasNext()) {
                symbolsIterator.nextInto(_tempXString);
                // equals on XString compares the text. Only an entry that is exactly "*" triggers
                // the clear.
                if (_tempXString.equals(WILDCARD))
                    clearIndicatorSubscribers(sma, frequency, repository);
                else
                    removeIndicatorSubscriber(sma, frequency, _tempXString, repository);
            }
            return null;
        }
        catch (Throwable t) {
            return t.toString();
        }
    }

    @EventHandler
    public final void onSubscribeLiveSMARequest(SubscribeLiveSMARequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [SubscribeLiveSMARequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        // The reply goes out on the stream bus with the request id copied onto it, rather than
        // through sendReply.
        String error = doSubscribeIndicator(true, request.getFrequency(), request.getSymbolsIterator(), repository);

        SubscribeLiveSMAResponseMessage resp = SubscribeLiveSMAResponseMessage.create();
        SubscribeLiveSMAResponseMessage.Serializer s = resp.serializer();
        if (error != null) s.status(error);
        s.done();
        // The request id is what lets a subscriber match this bus message to its request.
        resp.setRequestId(request.getRequestId());
        _messageSender.sendMessageThroughBus(AGG_STREAM_BUS, resp);
    }

    @EventHandler
    public final void onUnsubscribeLiveSMARequest(UnsubscribeLiveSMARequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [UnsubscribeLiveSMARequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        // Same flow as subscribe, with unsubscribe and wildcard handling for SMA.
        String error = doUnsubscribeIndicator(true, request.getFrequency(), request.getSymbolsIterator(), repository);

        UnsubscribeLiveSMAResponseMessage resp = UnsubscribeLiveSMAResponseMessage.create();
        UnsubscribeLiveSMAResponseMessage.Serializer s = resp.serializer();
        if (error != null) s.status(error);
        s.done();
        resp.setRequestId(request.getRequestId());
        _messageSender.sendMessageThroughBus(AGG_STREAM_BUS, resp);
    }

    @EventHandler
    public final void onSubscribeLiveEMARequest(SubscribeLiveEMARequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [SubscribeLiveEMARequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        // The EMA version: false selects the EMA maps.
        String error = doSubscribeIndicator(false, request.getFrequency(), request.getSymbolsIterator(), repository);

        SubscribeLiveEMAResponseMessage resp = SubscribeLiveEMAResponseMessage.create();
        SubscribeLiveEMAResponseMessage.Serializer s = resp.serializer();
        if (error != null) s.status(error);
        s.done();
        resp.setRequestId(request.getRequestId());
        _messageSender.sendMessageThroughBus(AGG_STREAM_BUS, resp);
    }

    @EventHandler
    public final void onUnsubscribeLiveEMARequest(UnsubscribeLiveEMARequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [UnsubscribeLiveEMARequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        // EMA unsubscribe, including the "*" wildcard.
        String error = doUnsubscribeIndicator(false, request.getFrequency(), request.getSymbolsIterator(), repository);

        UnsubscribeLiveEMAResponseMessage resp = UnsubscribeLiveEMAResponseMessage.create();
        UnsubscribeLiveEMAResponseMessage.Serializer s = resp.serializer();
        if (error != null) s.status(error);
        s.done();
        resp.setRequestId(request.getRequestId());
        _messageSender.sendMessageThroughBus(AGG_STREAM_BUS, resp);
    }

    /**
     * Handle a Subscribe request: record the (symbol, frequency) subscriptions, then reply
     * on the agg stream bus with this request's id.
     */
    @EventHandler
    public final void onSubscribeLiveOHLCRequest(SubscribeLiveStocksOHLCRequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [SubscribeLiveStocksOHLCRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        // Symbols before a failure stay subscribed. The error, if any, is reported in the reply's
        // status.
        OHLCFrequency frequency = request.getFrequency();
        XStringIterator symbolsIterator = request.getSymbolsIterator();

        SubscribeLiveStocksOHLCResponseMessage response = SubscribeLiveStocksOHLCResponseMessage.create();
        SubscribeLiveStocksOHLCResponseMessage.Serializer serializer = response.serializer();

        String error = null;
        try {
            if (frequency == null)
                throw new IllegalArgumentException("frequency is required");
            // Each symbol is copied into the shared scratch XString before it is added.
            while (symbolsIterator.hasNext()) {
                symbolsIterator.nextInto(_tempXString);
                addOHLCSubscriber(frequency, _tempXString, repository);
                if (_tracer.verbose) _tracer.log("subscribed to '" + _tempXString + "' [" + frequency + "]", Tracer.Level.VERBOSE);
            }
        }
        catch (Throwable t) {
            error = t.toString();
        }

        if (error != null)
            serializer.status(error);
        serializer.done();
        // The reply carries the request id and goes out on the stream bus.
        response.setRequestId(request.getRequestId());
        _messageSender.sendMessageThroughBus(AGG_STREAM_BUS, response);
    }

    /**
     * Handle an Unsubscribe request: remove the (symbol, frequency) subscriptions (or all
     * subscriptions for the frequency when the symbol is the {@code *} wildcard), then reply
     * on the agg stream bus with this request's id.
     */
    @EventHandler
    public final void onUnsubscribeLiveOHLCRequest(UnsubscribeLiveStocksOHLCRequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [UnsubscribeLiveStocksOHLCRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        // A missing frequency fails before any symbol is processed.
        OHLCFrequency frequency = request.getFrequency();
        XStringIterator symbolsIterator = request.getSymbolsIterator();

        UnsubscribeLiveStocksOHLCResponseMessage response = UnsubscribeLiveStocksOHLCResponseMessage.create();
        UnsubscribeLiveStocksOHLCResponseMessage.Serializer serializer = response.serializer();

        String error = null;
        try {
            if (frequency == null)
                throw new IllegalArgumentException("frequency is required");
            while (symbolsIterator.hasNext()) {
                symbolsIterator.nextInto(_tempXString);
                // "*" clears every OHLC subscription at this frequency. Other entries remove a
                // single symbol.
                if (_tempXString.equals(WILDCARD)) {
                    int cleared = clearOHLCSubscribers(frequency, repository);
                    if (_tracer.verbose) _tracer.log("unsubscribed from '*' [" + frequency + "] (" + cleared + " symbols)", Tracer.Level.VERBOSE);
                }
                else {
                    removeOHLCSubscriber(frequency, _tempXString, repository);
                    if (_tracer.verbose) _tracer.log("unsubscribed from '" + _tempXString + "' [" + frequency + "]", Tracer.Level.VERBOSE);
                }
            }
        }
        catch (Throwable t) {
            error = t.toString();
        }

        if (error != null)
            serializer.status(error);
        serializer.done();
        response.setRequestId(request.getRequestId());
        _messageSender.sendMessageThroughBus(AGG_STREAM_BUS, response);
    }

    @EventHandler
    public final void onGetLiveSMAsRequest(GetLiveStocksSMAsRequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [GetLiveStocksSMAsRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        // Unlike the OHLC request there is no active check. Any known symbol returns its whole SMA
        // history.
        XString symbolStr = request.getSymbolUnsafe();
        OHLCFrequency frequency = request.getFrequency();

        String error = null;
        if (frequency == null) error = "frequency needs to be specified";
        else if (symbolStr == null || symbolStr.isEmpty()) error = "symbol needs to be specified";

        // Non-creating lookup. An unknown symbol leads to a reply without symbol, empty flag or
        // status.
        Symbol symbol = getSymbol(request.getSymbolUnsafe(), repository, false);

        GetLiveStocksSMAsResponseMessage response = GetLiveStocksSMAsResponseMessage.create();
        GetLiveStocksSMAsResponseMessage.Serializer serializer = response.serializer(100 * 1024);
        if (error == null) {
            // The frequency switch runs only after the null checks above have passed, so frequency
            // is non-null here.
            if (symbol != null) {
                int count = 0;
                XIterator<HistoricalSMA> iterator;
                switch (frequency) {
                    case Second: iterator = symbol.getHistoricalSecondSMAs().iterator(); break;
                    case Minute: iterator = symbol.getHistoricalMinuteSMAs().iterator(); break;
                    case Hour:   iterator = symbol.getHistoricalHourSMAs().iterator(); break;
                    default:     iterator = null; break;
                }

                if (iterator != null) {
                    while(iterator.hasNext()) {
                        HistoricalSMA sma = iterator.next();
                        sma.sync();
                        serializer.smas(sma.getSerializedBuffer(), 0, sma.getSerializedBufferLength());
                        count++;
                    }
                }

                serializer.symbol(symbolStr);
                serializer.empty(count == 0);
            }
        }
        else {
            serializer.status(error);
        }

        serializer.done();
        _messageSender.sendReply(request, response);
    }

    @EventHandler
    public final void onGetLiveEMAsRequest(GetLiveStocksEMAsRequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [GetLiveStocksEMAsRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        // Same rules as the SMA request, reading the EMA histories.
        XString symbolStr = request.getSymbolUnsafe();
        OHLCFrequency frequency = request.getFrequency();

        String error = null;
        if (frequency == null) error = "frequency needs to be specified";
        else if (symbolStr == null || symbolStr.isEmpty()) error = "symbol needs to be specified";

        Symbol symbol = getSymbol(request.getSymbolUnsafe(), repository, false);

        GetLiveStocksEMAsResponseMessage response = GetLiveStocksEMAsResponseMessage.create();
        GetLiveStocksEMAsResponseMessage.Serializer serializer = response.serializer(100 * 1024);
        if (error == null) {
            // Stored EMA records are synced and copied into the reply oldest first.
            if (symbol != null) {
                int count = 0;
                XIterator<HistoricalEMA> iterator;
                switch (frequency) {
                    case Second: iterator = symbol.getHistoricalSecondEMAs().iterator(); break;
                    case Minute: iterator = symbol.getHistoricalMinuteEMAs().iterator(); break;
                    case Hour:   iterator = symbol.getHistoricalHourEMAs().iterator(); break;
                    default:     iterator = null; break;
                }

                if (iterator != null) {
                    while(iterator.hasNext()) {
                        HistoricalEMA ema = iterator.next();
                        ema.sync();
                        serializer.emas(ema.getSerializedBuffer(), 0, ema.getSerializedBufferLength());
                        count++;
                    }
                }

                serializer.symbol(symbolStr);
                serializer.empty(count == 0);
            }
        }
        else {
            serializer.status(error);
        }

        serializer.done();
        _messageSender.sendReply(request, response);
    }

    /**
     * Handles request to fetch day aggregates live data.
     *
     * @param request GetDayAggregates request message
     * @param repository Repository object
     */
    @EventHandler
    public final void onGetLiveTradeAggregatesRequest(GetLiveStocksTradeAggregatesRequestMessage request, Repository repository)
    {
        if (_tracer.verbose) _tracer.log("<-- [GetLiveStocksTradeAggregatesRequestMessage] " + request.toJsonString(), Tracer.Level.VERBOSE);

        // Accepts several symbols. Unknown symbols and symbols without day aggregates are skipped
        // silently, with no placeholder in the reply.
        XStringIterator symbolsIterator = request.getSymbolsIterator();

        GetLiveStocksTradeAggregatesResponseMessage response = GetLiveStocksTradeAggregatesResponseMessage.create();
        GetLiveStocksTradeAggregatesResponseMessage.Serializer serializer = response.serializer(100 * 1024);
        while(symbolsIterator.hasNext()) {
            symbolsIterator.nextInto(_tempXString);

            // Non-creating lookup on the shared scratch XString, which is refilled for each
            // requested symbol.
            Symbol symbol = getSymbol(_tempXString, repository, false);
            if (symbol != null && symbol.getCurrentDayAggregates() != null) {
                CurrentDayAggregates aggregates = symbol.getCurrentDayAggregates();
                StocksAggregateFieldsWithSymbol.Serializer aggregatesSerializer = serializer.aggregates();
                // The reply entry copies every day field, and the symbol name is taken from the
                // repository entry.
                aggregatesSerializer
                  .timestamp(aggregates.getTimestamp())
                  .openPrice(aggregates.getOpenPrice())
                  .openTime(aggregates.getOpenTime())
                  .openPrice(aggregates.getOpenPrice())
                  .highPrice(aggregates.getHighPrice())
                  .lowPrice(aggregates.getLowPrice())
                  .lastPrice(aggregates.getLastPrice())
                  .lastSize(aggregates.getLastSize())
                  .lastTime(aggregates.getLastTime())
                  .totalCount(aggregates.getTotalCount())
                  .totalVolume(aggregates.getTotalVolume())
                  .symbol(symbol.getNameUnsafe())
                  .done();
            }
        }

        serializer.done();
        _messageSender.sendReply(request, response);
    }

    /**
     * Handles clear store request.
     *
     * @param request ClearStore message
     * @param repository Repository object
     */
    @EventHandler
    public final void onClearStoreRequest(ClearStoreRequestMessage request, Repository repository)
    {
        _tracer.log("<-- [ClearStoreRequestMessage] clearing store", Tracer.Level.INFO);

        // Clears symbols and activations; subscriptions stay in place.
        clearStore(repository);

        // Reset the stream clock and late-update diagnostics.
        _maxSourceTs = 0;
        // Resetting the stream clock means the next trade or tick sets a new maximum and lateness
        // is measured afresh.
        _lateUpdatesTotal = 0;
        _latenessSamples = 0;
        _latenessSumMs = 0;
        _latenessMaxMs = 0;

        // Reset the last-run EOD status to NotRun.
        EODStatus eodStatus = repository.getLastRunEODStatus();
        // A status that was never created stays absent. An existing one is replaced by a copy
        // reset to NotRun with timestamp 0.
        if (eodStatus != null) {
            EODStatus updated = EODStatus.create();
            eodStatus.copyInto(updated);
            updated.setTimestamp(0);
            updated.setState(EODState.NotRun);
            updated.clearStatus();
            repository.setLastRunEODStatus(updated);
        }
    }

    /**
     * Handles requests to run EOD.
     *
     * @param request RunEOD message
     * @param repository Repository object
     */
    @EventHandler
    public final void onRunEODRequest(RunEODRequestMessage request, Repository repository)
    {
        // Each EOD request is logged at INFO.
        _tracer.log("<-- [RunEODRequestMessage] " + request.toJsonString(), Tracer.Level.INFO);

        // Reset the last-run EOD status if it is from a previous day.
        checkAndResetLastRunEODStatus(repository);

        // The status is reset first if it is from an earlier day, so a new day starts from NotRun
        // before this run.
        RunEODResponseMessage response = RunEODResponseMessage.create();
        RunEODResponseMessage.Serializer responseSerializer = response.serializer();

        // The wall-clock start time becomes the Complete status timestamp. That timestamp is what
        // checkAndResetLastRunEODStatus compares with the next midnight.
        long eodStart = System.currentTimeMillis();
        EODStatus eodStatus = repository.getLastRunEODStatus();

        // Day bars for every symbol are published before the store is cleared, because clearing
        // disposes the aggregates.
        try {
            // Publish each symbol's day aggregates as a day bar before clearing the store.
            for (Symbol symbol : repository.getSymbols().values())
                publishDayOHLC(symbol, symbol.getCurrentDayAggregates());

            // Clear data.
            clearStore(repository);
        }
        finally {
            // Flip state to Completed.
            EODStatus updated = EODStatus.create();
            // The finally block records Complete even if publishing or clearing throws. In that
            // case the exception propagates and the reply below is not sent.
            eodStatus.copyInto(updated);
            updated.setTimestamp(eodStart);
            updated.setState(EODState.Complete);

            repository.setLastRunEODStatus(updated);

            // The status text is copied from the previous status, so after a reset it is empty.
            responseSerializer.state(updated.getState()).status(updated.getStatus());
        }

        responseSerializer.done();
        _messageSender.sendReply(request, response);
    }

    /**
     * Handles requests to fetch last run EOD state.
     *
     * @param request GetLastRunEODState message
     * @param repository Repository object
     */
    @EventHandler
    public final void onGetLastRunEODStateRequest(GetLastRunEODStateRequestMessage request, Repository repository)
    {
        _tracer.log("<-- [GetLastRunEODStateRequestMessage] " + request.toJsonString(), Tracer.Level.INFO);

        // Reset the last-run EOD status if it is from a previous day.
        checkAndResetLastRunEODStatus(repository);

        GetLastRunEODStateResponseMessage response = GetLastRunEODStateResponseMessage.create();
        GetLastRunEODStateResponseMessage.Serializer responseSerializer = response.serializer();
        // The status is reset first, so a run from an earlier day reads as NotRun.
        responseSerializer.state(repository.getLastRunEODStatus().getState());
        responseSerializer.done();
        _messageSender.sendReply(request, response);
    }

    // CLI Commands
    //

    @Command(
        name = "get_ohlc_stats",
        displayName = "Get OHLC Stats",
        description = "Fetch the agg's late-trade / lateness statistics"
    )
    public final String getOHLCStats()
    {
        // Injects the request and waits up to 1000 ms for the reply. The reply is disposed in
        // finally after its fields have been read into the string.
        GetOHLCStatsResponseMessage response = ((GetOHLCStatsResponseMessage)_engine.injectRequestAndWaitForReply(GetOHLCStatsRequestMessage.create(), 1000));
        try {
            return "lateUpdates=" + response.getLateUpdates() +
                   ", latenessSamples=" + response.getLatenessSamples() +
                   ", latenessMeanMs=" + response.getLatenessMeanMs() +
                   ", latenessMaxMs=" + response.getLatenessMaxMs();
        }
        finally {
            response.dispose();
        }
    }

    @Command(
        name = "run_eod",
        displayName = "Run EOD",
        description = "Instructs the service to perform EOD processing"
    )
    public final String runEOD() throws Exception
    {
        // Waits up to 30 seconds for the EOD reply, which is disposed in finally.
        RunEODResponseMessage response = ((RunEODResponseMessage)_engine.injectRequestAndWaitForReply(RunEODRequestMessage.create(), 30 * 1000));
        try {
            XString status = response.getStatusUnsafe();
            // An empty status means no error was recorded, so the state decides the output. A
            // non-empty status is returned as it is.
            if (status == null || status.isNull()) {
                final EODState state = response.getState();
                switch (state) {
                    // NotRun is reported as an internal error, because the EOD handler always
                    // records Complete.
                    case NotRun:
                        return "Internal Error [invalid EOD state '" + state + "']";
                    case Running:
                    case Complete:
                        return state.toString();
                    default:
                        throw new IllegalStateException("unknown EOD state '" + state + "'");
                }
            }
            else {
                return status.toString();
            }
        }
        finally {
            response.dispose();
        }
    }

    @Command(
        name = "is_eod_running",
        displayName = "Check if EOD is running",
        description = "Fetches whether EOD is currently running on the service or not"
    )
    public final boolean isEODRunning()
    {
        // Waits up to 30 seconds for the state reply and disposes it in finally.
        GetLastRunEODStateResponseMessage response = (GetLastRunEODStateResponseMessage)_engine.injectRequestAndWaitForReply(GetLastRunEODStateRequestMessage.create(), 30 * 1000);
        try {
            // Only Running yields true. NotRun and Complete yield false, and any other state
            // throws.
            switch (response.getState()) {
                case NotRun:
                case Complete:
                    return false;
                case Running:
                    return true;
                default:
                    throw new IllegalStateException("unknown EOD state '" + response.getState() + "'");
            }
        }
        finally {
            response.dispose();
        }
    }
}
