/*
 * Runs agg with the AggHost defaults and checks its externally visible behaviour. Trades build
 * in-flight bars and day aggregates, with some sale conditions and odd lots kept out of the bars
 * per tape. Clock ticks close bars, and a late trade amends a stored bar. Queries report missing
 * arguments, and stream subscriptions select which bars are streamed. End of day publishes day
 * bars and resets state. One host is shared, and the store and recorded messages are cleared
 * before each test.
 */
package com.belrolin.sip.agg;

import static com.belrolin.sip.agg.AggHost.MINUTE;
import static com.belrolin.sip.agg.AggHost.T0;
import static com.belrolin.sip.agg.AggHost.json;
import static com.belrolin.sip.agg.AggHost.of;
import static com.belrolin.sip.agg.AggHost.tick;
import static com.belrolin.sip.agg.AggHost.trade;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrolin.roe.ClearStoreRequestMessage;
import com.belrolin.roe.EODState;
import com.belrolin.roe.GetLastRunEODStateRequestMessage;
import com.belrolin.roe.GetLastRunEODStateResponseMessage;
import com.belrolin.roe.GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage;
import com.belrolin.roe.GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage;
import com.belrolin.roe.GetLiveStocksOHLCsRequestMessage;
import com.belrolin.roe.GetLiveStocksOHLCsResponseMessage;
import com.belrolin.roe.GetLiveStocksSMAsRequestMessage;
import com.belrolin.roe.GetLiveStocksSMAsResponseMessage;
import com.belrolin.roe.GetLiveStocksTradeAggregatesRequestMessage;
import com.belrolin.roe.GetLiveStocksTradeAggregatesResponseMessage;
import com.belrolin.roe.GetOHLCStatsRequestMessage;
import com.belrolin.roe.GetOHLCStatsResponseMessage;
import com.belrolin.roe.PingRequestMessage;
import com.belrolin.roe.PingResponseMessage;
import com.belrolin.roe.StocksAggregateFieldsWithSymbol;
import com.belrolin.roe.StocksDayOHLCMessage;
import com.belrolin.roe.StocksHourOHLCMessage;
import com.belrolin.roe.StocksMinuteOHLCMessage;
import com.belrolin.roe.StocksOHLCFields;
import com.belrolin.roe.SubscribeLiveStocksOHLCRequestMessage;
import com.belrolin.roe.SubscribeLiveStocksOHLCResponseMessage;
import com.belrolin.roe.UnsubscribeLiveStocksOHLCRequestMessage;
import com.belrolin.roe.UnsubscribeLiveStocksOHLCResponseMessage;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** agg with its default settings (minute and hour bars published and stored for all symbols). */
class MainTest {
    private static AggHost agg;

    @BeforeAll
    static void start() throws Exception {
        // Defaults: minute and hour bars are published and stored for all symbols; second bars are
        // neither.
        agg = new AggHost();
    }

    @AfterAll
    static void stop() {
        agg.close();
    }

    @BeforeEach
    void clearStore() {
        // Clearing the store also resets the end-of-day state, which
        // endOfDayPublishesDayBarsAndClearsTheStore relies on when it starts from NotRun.
        agg.send(ClearStoreRequestMessage.create());
        agg.clear();
    }

    private static List<StocksOHLCFields> candles(String symbol, String frequency) {
        // The answer includes the in-flight bar: the in-flight test gets one candle before any
        // tick is sent.
        GetLiveStocksOHLCsResponseMessage r = agg.request(json(GetLiveStocksOHLCsRequestMessage.create(),
            "{\"symbol\":\"" + symbol + "\",\"frequency\":\"" + frequency + "\"}"));
        return r.getCandles();
    }

    private static void assertBar(StocksOHLCFields c, long ts, double o, double h, double l, double cl, long v) {
        // v is a long, so it boxes to Long and can equal the getter's volume; an Integer would
        // never equal a Long in the list comparison.
        assertEquals(List.of(ts, o, h, l, cl, v), List.of(c.getTimestamp(), c.getOpen(), c.getHigh(), c.getLow(), c.getClose(), c.getVolume()));
    }

    @Test
    void ping() {
        assertInstanceOf(PingResponseMessage.class, agg.request(PingRequestMessage.create()));
    }

    @Test
    void tradesBuildInFlightBarsAndDayAggregates() {
        // Taken from the wall clock before sending, because the receipt time checked below must be
        // at or after this point.
        long before = System.currentTimeMillis();
        // The size-50 trade at 20.0 stays out of the bars, leaving O 10, H 10.1, L 9.95, C 9.95, V
        // 400 from three trades. The day aggregates include it: high 20, last 20/50, 4 trades, 450
        // shares.
        agg.send(trade("AAPL", 10.0, 100, T0 + 100, "Nasdaq"), trade("AAPL", 10.1, 200, T0 + 500, "Nasdaq"),
            trade("AAPL", 9.95, 100, T0 + 900, "Nasdaq"), trade("AAPL", 20.0, 50, T0 + 950, "Nasdaq"));

        for (String frequency : new String[] {"Minute", "Hour"}) {
            List<StocksOHLCFields> bars = candles("AAPL", frequency);
            assertEquals(1, bars.size(), frequency);
            assertBar(bars.get(0), T0, 10.0, 10.1, 9.95, 9.95, 400);
            assertEquals(3, bars.get(0).getCount());
        }
        // XYZ has no trades, so only AAPL's aggregates come back.
        GetLiveStocksTradeAggregatesResponseMessage r = agg.request(json(GetLiveStocksTradeAggregatesRequestMessage.create(), "{\"symbols\":[\"AAPL\",\"XYZ\"]}"));
        assertEquals(1, r.getAggregates().size());
        StocksAggregateFieldsWithSymbol a = r.getAggregates().get(0);
        assertEquals("AAPL", a.getSymbolUnsafe().toString());
        assertEquals(List.of(10.0, 20.0, 9.95, 20.0, 50, 4L, 450L),
            List.of(a.getOpenPrice(), a.getHighPrice(), a.getLowPrice(), a.getLastPrice(), a.getLastSize(), a.getTotalCount(), a.getTotalVolume()));
        GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage t = agg.request(GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage.create());
        assertTrue(t.getLatestTradeReceiptTime() >= before);
        // No tick was sent, so no bar has closed and nothing is published.
        assertTrue(agg.published.isEmpty());
    }

    @Test
    void saleConditionsAndOddLotsAreExcludedPerTape() {
        // Excluded are NYSE with cts CashTrade, Nasdaq with utp CashSale and the 99-share AMEX
        // lot. Nasdaq ignores the cts condition and AMEX ignores the utp one, so 13 and 14 remain:
        // O 13, H 14, L 13, C 14, V 200.
        agg.send(trade("IBM", 10, 100, T0 + 1, "NYSE", "{\"cts\":\"CashTrade\"}"),
            trade("IBM", 11, 100, T0 + 2, "Nasdaq", "{\"utp\":\"CashSale\"}"),
            trade("IBM", 12, 99, T0 + 3, "AMEX"),
            trade("IBM", 13, 100, T0 + 4, "Nasdaq", "{\"cts\":\"CashTrade\"}"),
            trade("IBM", 14, 100, T0 + 5, "AMEX", "{\"cts\":\"RegularSale\",\"utp\":\"CashSale\"}"));

        List<StocksOHLCFields> bars = candles("IBM", "Minute");
        assertBar(bars.get(0), T0, 13, 14, 13, 14, 200);
        GetLiveStocksTradeAggregatesResponseMessage r = agg.request(json(GetLiveStocksTradeAggregatesRequestMessage.create(), "{\"symbols\":[\"IBM\"]}"));
        // All five trades count in the day aggregates, including the ones kept out of the bar.
        assertEquals(5, r.getAggregates().get(0).getTotalCount());
    }

    @Test
    void clockTickClosesBars() {
        // A tick one millisecond before the minute ends closes nothing.
        agg.send(trade("AAPL", 10.0, 100, T0 + 100, "NYSE"), trade("AAPL", 10.5, 300, T0 + 30_000, "NYSE"), tick(T0 + MINUTE - 1));
        assertTrue(agg.published.isEmpty());

        // The tick at T0+MINUTE closes the first minute, and the tick one second later adds no
        // further minute bar.
        agg.send(tick(T0 + MINUTE), tick(T0 + MINUTE + 1000));
        List<StocksMinuteOHLCMessage> minutes = of(agg.published, StocksMinuteOHLCMessage.class);
        assertEquals(1, minutes.size());
        StocksMinuteOHLCMessage m = minutes.get(0);
        assertEquals("AAPL SIP 2", m.getSymbolUnsafe() + " " + m.getDataset() + " " + m.getCount());
        assertEquals(List.of(T0, 10.0, 10.5, 10.0, 10.5, 400L), List.of(m.getTimestamp(), m.getOpen(), m.getHigh(), m.getLow(), m.getClose(), m.getVolume()));
        List<StocksOHLCFields> stored = candles("AAPL", "Minute");
        assertEquals(1, stored.size());
        assertBar(stored.get(0), T0, 10.0, 10.5, 10.0, 10.5, 400);
        assertTrue(of(agg.published, StocksHourOHLCMessage.class).isEmpty());

        // The hour bar appears only when a tick reaches T0 plus sixty minutes.
        agg.send(tick(T0 + 60 * MINUTE));
        assertEquals(1, of(agg.published, StocksHourOHLCMessage.class).size());
    }

    @Test
    void lateTradeAmendsStoredBar() {
        // The bar for the minute at T0 is closed by the first tick; the second tick moves agg's
        // clock to T0+62000.
        agg.send(trade("AAPL", 10.1, 400, T0 + 100, "NYSE"), trade("AAPL", 9.9, 100, T0 + 200, "NYSE"),
            tick(T0 + MINUTE), tick(T0 + MINUTE + 2000));
        // The recorded messages are dropped so get(0) below is the republished, amended bar.
        agg.clear();
        agg.send(trade("AAPL", 10.2, 100, T0 + 59_000, "NYSE"));

        StocksMinuteOHLCMessage m = of(agg.published, StocksMinuteOHLCMessage.class).get(0);
        // Lateness is 62000 - 59000 = 3000 ms. The amended bar's high and close become 10.2 and
        // its volume 400+100+100 = 600.
        assertEquals(List.of(T0, 10.2, 10.2, 600L, 1L, 3000L),
            List.of(m.getTimestamp(), m.getHigh(), m.getClose(), m.getVolume(), m.getLateUpdates(), m.getMaxLatenessMs()));
        // The console command reports the same counters as the GetOHLCStats request below.
        assertEquals("lateUpdates=1, latenessSamples=1, latenessMeanMs=3000.0, latenessMaxMs=3000", agg.host.console(AggHost.AGG + " get_ohlc_stats"));
        GetOHLCStatsResponseMessage s = agg.request(GetOHLCStatsRequestMessage.create());
        assertEquals(List.of(1L, 1L, 3000.0, 3000L), List.of(s.getLateUpdates(), s.getLatenessSamples(), s.getLatenessMeanMs(), s.getLatenessMaxMs()));
        assertEquals(600, candles("AAPL", "Minute").get(0).getVolume());
    }

    @Test
    void queriesReportMissingArguments() {
        // The wording differs from activation errors, and an unknown symbol gives no status and an
        // empty list.
        GetLiveStocksOHLCsResponseMessage o = agg.request(json(GetLiveStocksOHLCsRequestMessage.create(), "{\"symbol\":\"AAPL\"}"));
        assertEquals("frequency needs to be specified", o.getStatusUnsafe().toString());
        GetLiveStocksSMAsResponseMessage s = agg.request(json(GetLiveStocksSMAsRequestMessage.create(), "{\"frequency\":\"Minute\"}"));
        assertEquals("symbol needs to be specified", s.getStatusUnsafe().toString());
        o = agg.request(json(GetLiveStocksOHLCsRequestMessage.create(), "{\"symbol\":\"NONE\",\"frequency\":\"Minute\"}"));
        assertNull(o.getStatusUnsafe());
        assertTrue(o.getCandles().isEmpty());
    }

    @Test
    void subscribersGetBarsOnTheStreamBus() {
        // Both responses go to the stream bus; r2 lacks a frequency and is rejected with that
        // status.
        agg.send(json(SubscribeLiveStocksOHLCRequestMessage.create(), "{\"requestId\":\"r1\",\"frequency\":\"Minute\",\"symbols\":[\"AAPL\"]}"),
            json(SubscribeLiveStocksOHLCRequestMessage.create(), "{\"requestId\":\"r2\",\"symbols\":[\"IBM\"]}"));
        List<SubscribeLiveStocksOHLCResponseMessage> responses = of(agg.streamed, SubscribeLiveStocksOHLCResponseMessage.class);
        assertEquals("r1", responses.get(0).getRequestId());
        assertNull(responses.get(0).getStatusUnsafe());
        assertEquals("r2 java.lang.IllegalArgumentException: frequency is required", responses.get(1).getRequestId() + " " + responses.get(1).getStatusUnsafe());

        // Only AAPL is subscribed, so one minute bar is streamed even though IBM's bar is
        // published too.
        agg.send(trade("AAPL", 10, 100, T0, "NYSE"), trade("IBM", 10, 100, T0, "NYSE"), tick(T0 + MINUTE));
        List<StocksMinuteOHLCMessage> streamed = of(agg.streamed, StocksMinuteOHLCMessage.class);
        assertEquals(1, streamed.size());
        assertEquals("AAPL", streamed.get(0).getSymbolUnsafe().toString());

        // "*" unsubscribes every symbol, so AAPL's next minute is published but not streamed. That
        // makes 3 published minute bars in total: AAPL and IBM, then AAPL again.
        agg.send(json(UnsubscribeLiveStocksOHLCRequestMessage.create(), "{\"requestId\":\"r3\",\"frequency\":\"Minute\",\"symbols\":[\"*\"]}"),
            trade("AAPL", 10, 100, T0 + MINUTE, "NYSE"), tick(T0 + 2 * MINUTE));
        assertEquals("r3", of(agg.streamed, UnsubscribeLiveStocksOHLCResponseMessage.class).get(0).getRequestId());
        assertEquals(1, of(agg.streamed, StocksMinuteOHLCMessage.class).size());
        assertEquals(3, of(agg.published, StocksMinuteOHLCMessage.class).size());
    }

    @Test
    void endOfDayPublishesDayBarsAndClearsTheStore() {
        // Before any end-of-day run the state is NotRun.
        GetLastRunEODStateResponseMessage state = agg.request(GetLastRunEODStateRequestMessage.create());
        assertEquals(EODState.NotRun, state.getState());
        agg.send(trade("AAPL", 10, 100, T0, "NYSE"), trade("AAPL", 12, 50, T0 + 1, "NYSE"), trade("IBM", 5, 100, T0, "NYSE"));

        // One day bar per traded symbol. AAPL's includes the size-50 trade: O 10, H 12, L 10, C
        // 12, V 150.
        assertEquals("Complete", agg.host.console(AggHost.AGG + " run_eod"));
        List<StocksDayOHLCMessage> days = of(agg.published, StocksDayOHLCMessage.class);
        assertEquals(2, days.size());
        StocksDayOHLCMessage d = days.get(0);
        assertEquals("AAPL 10.0 12.0 10.0 12.0 150", d.getSymbolUnsafe() + " " + d.getOpen() + " " + d.getHigh() + " " + d.getLow() + " " + d.getClose() + " " + d.getVolume());
        // End of day empties the stored bars.
        assertTrue(candles("AAPL", "Minute").isEmpty());
        assertEquals("false", agg.host.console(AggHost.AGG + " is_eod_running"));
        state = agg.request(GetLastRunEODStateRequestMessage.create());
        assertEquals(EODState.Complete, state.getState());

        // Clearing the store puts the end-of-day state back to NotRun.
        agg.send(ClearStoreRequestMessage.create());
        state = agg.request(GetLastRunEODStateRequestMessage.create());
        assertEquals(EODState.NotRun, state.getState());
    }
}
