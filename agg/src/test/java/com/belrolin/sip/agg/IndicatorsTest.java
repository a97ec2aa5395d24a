/*
 * Runs agg with minute bars only for symbols activated on request (at most one), with small minute
 * SMA and EMA periods and with hour output turned off. The tests check three things: the
 * activation and deactivation rules, the exact SMA and EMA values from five closing prices, and
 * the flat bars made for minutes without trades. All tests share one host. Before each test the
 * store is cleared and the recorded messages are dropped, so a test sees only its own output.
 */
package com.belrolin.sip.agg;

import static com.belrolin.sip.agg.AggHost.MINUTE;
import static com.belrolin.sip.agg.AggHost.T0;
import static com.belrolin.sip.agg.AggHost.json;
import static com.belrolin.sip.agg.AggHost.of;
import static com.belrolin.sip.agg.AggHost.tick;
import static com.belrolin.sip.agg.AggHost.trade;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrolin.roe.ActivateStocksOHLCRequestMessage;
import com.belrolin.roe.ActivateStocksOHLCResponseMessage;
import com.belrolin.roe.ClearStoreRequestMessage;
import com.belrolin.roe.DeactivateStocksOHLCRequestMessage;
import com.belrolin.roe.DeactivateStocksOHLCResponseMessage;
import com.belrolin.roe.GetLiveStocksEMAsRequestMessage;
import com.belrolin.roe.GetLiveStocksEMAsResponseMessage;
import com.belrolin.roe.GetLiveStocksSMAsRequestMessage;
import com.belrolin.roe.GetLiveStocksSMAsResponseMessage;
import com.belrolin.roe.MALine;
import com.belrolin.roe.StocksEMAFields;
import com.belrolin.roe.StocksMinuteEMAMessage;
import com.belrolin.roe.StocksMinuteOHLCMessage;
import com.belrolin.roe.StocksMinuteSMAMessage;
import com.belrolin.roe.StocksSMAFields;
import com.belrolin.roe.SubscribeLiveSMARequestMessage;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * agg with minute bars for activated symbols only (at most one), flat empty bars, and minute SMA
 * (slow 3, fast 2) and EMA (slow 3, fast 2, signal 2) processing.
 */
class IndicatorsTest {
    /**
     * Started once for the class and shared by every test; only clearStore separates their data.
     */
    private static AggHost agg;

    @BeforeAll
    static void start() throws Exception {
        String m = "belrolin.sip.agg.minute.";
        // These override the AggHost defaults. allSymbols=false limits minute bars to activated
        // symbols, and maxDynamicSymbols=1 makes a second activation fail. Hour bars are neither
        // published nor stored, but hour still builds bars for all symbols.
        agg = new AggHost(m + "ohlc.allSymbols=false", m + "ohlc.maxDynamicSymbols=1", m + "ohlc.emptybar=1",
            m + "sma.process=true", m + "sma.slowline.periods=3", m + "sma.fastline.periods=2",
            m + "ema.process=true", m + "ema.slowline.periods=3", m + "ema.fastline.periods=2", m + "ema.sigline.periods=2",
            "belrolin.sip.agg.hour.ohlc.publish=false", "belrolin.sip.agg.hour.ohlc.store=false");
    }

    @AfterAll
    static void stop() {
        agg.close();
    }

    @BeforeEach
    void clearStore() {
        // The store is cleared first and the recorded lists afterwards, so anything agg emits
        // while clearing is discarded too.
        agg.send(ClearStoreRequestMessage.create());
        agg.clear();
    }

    private static ActivateStocksOHLCResponseMessage activate(String json) {
        return agg.request(json(ActivateStocksOHLCRequestMessage.create(), json));
    }

    private static DeactivateStocksOHLCResponseMessage deactivate(String json) {
        return agg.request(json(DeactivateStocksOHLCRequestMessage.create(), json));
    }

    private static String status(ActivateStocksOHLCResponseMessage r) {
        // String.valueOf yields the text "null" for a missing status instead of throwing, so an
        // error message can be compared directly.
        return String.valueOf(r.getStatusUnsafe());
    }

    @Test
    void activationSelectsSymbols() {
        // A first activation succeeds with no status and alreadyActive false; repeating it is
        // accepted and reports alreadyActive true.
        ActivateStocksOHLCResponseMessage r = activate("{\"symbol\":\"AAPL\",\"frequency\":\"Minute\"}");
        assertNull(r.getStatusUnsafe());
        assertFalse(r.getAlreadyActive());
        assertTrue(activate("{\"symbol\":\"AAPL\",\"frequency\":\"Minute\"}").getAlreadyActive());
        // IBM is refused because AAPL already holds the single dynamic slot for Minute.
        assertEquals("java.lang.IllegalStateException: maximum number of dynamically activated symbols (1) reached for frequency Minute",
            status(activate("{\"symbol\":\"IBM\",\"frequency\":\"Minute\"}")));
        assertEquals("java.lang.IllegalArgumentException: symbol is required", status(activate("{\"frequency\":\"Minute\"}")));
        assertEquals("java.lang.IllegalArgumentException: frequency is required", status(activate("{\"symbol\":\"IBM\"}")));
        // Hour keeps the default allSymbols=true, so activation there is rejected even though its
        // output is switched off.
        assertEquals("java.lang.IllegalStateException: candle generation for all symbols is enabled for frequency Hour",
            status(activate("{\"symbol\":\"IBM\",\"frequency\":\"Hour\"}")));

        // Both symbols trade in the minute starting at T0, and the tick at T0+MINUTE closes it,
        // but only the activated AAPL yields a minute bar.
        agg.send(trade("AAPL", 10, 100, T0, "NYSE"), trade("IBM", 10, 100, T0, "NYSE"), tick(T0 + MINUTE));
        List<StocksMinuteOHLCMessage> bars = of(agg.published, StocksMinuteOHLCMessage.class);
        assertEquals(1, bars.size());
        assertEquals("AAPL", bars.get(0).getSymbolUnsafe().toString());

        // The first deactivation reports wasActive true; the repeat finds nothing active.
        assertTrue(deactivate("{\"symbol\":\"AAPL\",\"frequency\":\"Minute\"}").getWasActive());
        assertFalse(deactivate("{\"symbol\":\"AAPL\",\"frequency\":\"Minute\"}").getWasActive());
        // Second is still an all-symbols frequency, so deactivating there is refused.
        assertEquals("java.lang.IllegalStateException: candle generation for all symbols is enabled for frequency Second",
            String.valueOf(deactivate("{\"symbol\":\"AAPL\",\"frequency\":\"Second\"}").getStatusUnsafe()));
        agg.send(trade("AAPL", 10, 100, T0 + MINUTE, "NYSE"), tick(T0 + 2 * MINUTE));
        // After deactivation, the AAPL trade at T0+MINUTE must not yield a bar with volume. Only
        // the first minute's bar counts, and a second one would make the count 2.
        assertEquals(1, of(agg.published, StocksMinuteOHLCMessage.class).stream().filter(b -> b.getVolume() > 0).count());
    }

    private static List<Object> line(MALine l) {
        // The average is rounded to six decimals so repeating values such as 10.388889 compare
        // equal to literals.
        return List.of(l.getCount(), Math.round(l.getMa() * 1e6) / 1e6);
    }

    @Test
    void smaAndEmaOfClosingPrices() {
        activate("{\"symbol\":\"AAPL\",\"frequency\":\"Minute\"}");
        // With the subscription, each SMA message also goes to the stream bus, hence 5 streamed as
        // well as 5 published.
        agg.send(json(SubscribeLiveSMARequestMessage.create(), "{\"requestId\":\"s\",\"frequency\":\"Minute\",\"symbols\":[\"AAPL\"]}"));
        // Each trade opens minute i and the tick at the start of minute i+1 closes it, so every
        // close becomes one bar and one SMA/EMA point.
        double[] closes = {10, 11, 12, 11, 10};
        for (int i = 0; i < closes.length; i++)
            agg.send(trade("AAPL", closes[i], 100, T0 + i * MINUTE, "NYSE"), tick(T0 + (i + 1) * MINUTE));

        List<StocksMinuteSMAMessage> smas = of(agg.published, StocksMinuteSMAMessage.class);
        assertEquals(5, smas.size());
        assertEquals(5, of(agg.streamed, StocksMinuteSMAMessage.class).size());
        // slow: mean of the last 3 closes, fast: of the last 2; the crossover waits for a full slow line
        StocksMinuteSMAMessage s = smas.get(2);
        // At index 2 the closes are 10, 11, 12. The slow line is (10+11+12)/3 = 11, the fast line
        // is (11+12)/2 = 11.5 and macd = 11.5 - 11 = 0.5. The crossover is 0 because the slow line
        // has only just filled.
        assertEquals(List.of(List.of(3, 11.0), List.of(2, 11.5), 0.5, 0), List.of(line(s.getSlowLine()), line(s.getFastLine()), s.getMacd(), s.getCrossover()));
        s = smas.get(4);
        // At index 4 the closes are 12, 11, 10: slow 11, fast 10.5, macd -0.5. At index 3 macd was
        // 11.5 - 11.333 = +0.167, so the sign change gives crossover -1.
        assertEquals(List.of(List.of(3, 11.0), List.of(2, 10.5), -0.5, -1), List.of(line(s.getSlowLine()), line(s.getFastLine()), s.getMacd(), s.getCrossover()));

        // EMA: running mean until a line is full, then alpha = 2 / (periods + 1); the signal line
        // (EMA of macd) starts once the slow line is full
        List<StocksMinuteEMAMessage> emas = of(agg.published, StocksMinuteEMAMessage.class);
        StocksMinuteEMAMessage e = emas.get(4);
        // Slow line: mean 11 at index 2, then with alpha 0.5 it goes to 11 and then 10.5. Fast
        // line: mean 10.5 at index 1, then with alpha 2/3 it goes to 11.5, 11.1667 and 10.3889.
        // Macd is 0.5, 0.1667 and -0.1111. Signal line: 0.5, then the mean 0.3333, then 0.3333 +
        // 2/3·(-0.4444) = 0.037037.
        assertEquals(List.of(List.of(3, 10.5), List.of(2, 10.388889), List.of(2, 0.037037)), List.of(line(e.getSlowLine()), line(e.getFastLine()), line(e.getSignalLine())));
        // Macd turns from +0.1667 to -0.1111, giving zero crossover -1. Macd stays below the
        // signal line at both steps (0.1667 < 0.3333, -0.1111 < 0.037), so the signal crossover is
        // 0.
        assertEquals(List.of(-1, 0, 0), List.of(e.getZeroCrossover(), e.getSignalCrossover(), e.getZeroLineCrossover()));
        // At index 1 the slow line is not full yet, so the signal line has count 0 and value 0.
        assertEquals(List.of(0, 0.0), line(emas.get(1).getSignalLine()));

        GetLiveStocksSMAsResponseMessage rs = agg.request(json(GetLiveStocksSMAsRequestMessage.create(), "{\"symbol\":\"AAPL\",\"frequency\":\"Minute\"}"));
        List<StocksSMAFields> points = rs.getSmas();
        assertEquals(5, points.size());
        // The stored point carries the bar start time T0+4 minutes and the close of 10 as its
        // price.
        assertEquals(List.of(T0 + 4 * MINUTE, 10.0, -0.5, -1), List.of(points.get(4).getTimestamp(), points.get(4).getPrice(), points.get(4).getMacd(), points.get(4).getCrossover()));
        GetLiveStocksEMAsResponseMessage re = agg.request(json(GetLiveStocksEMAsRequestMessage.create(), "{\"symbol\":\"AAPL\",\"frequency\":\"Minute\"}"));
        List<StocksEMAFields> emaPoints = re.getEmas();
        assertEquals(5, emaPoints.size());
        // The stored EMA point matches the one published for the same minute.
        assertEquals(line(e.getSignalLine()), line(emaPoints.get(4).getSignalLine()));
    }

    @Test
    void emptyPeriodsGetFlatBars() {
        activate("{\"symbol\":\"AAPL\",\"frequency\":\"Minute\"}");
        // The tick at T0+MINUTE closes the traded minute. The tick at T0+3·MINUTE+5s closes the
        // two empty minutes after it, while the minute starting at T0+3·MINUTE stays open, so 3
        // bars in all.
        agg.send(trade("AAPL", 10.5, 100, T0 + 10, "NYSE"), tick(T0 + MINUTE), tick(T0 + 3 * MINUTE + 5000));
        List<StocksMinuteOHLCMessage> bars = of(agg.published, StocksMinuteOHLCMessage.class);
        assertEquals(3, bars.size());
        for (int i = 1; i < 3; i++) {
            StocksMinuteOHLCMessage b = bars.get(i);
            // Each empty minute repeats the last close, 10.5, as open, high, low and close with
            // zero volume, stamped at its own minute start.
            assertEquals(List.of(T0 + i * MINUTE, 10.5, 10.5, 10.5, 10.5, 0L), List.of(b.getTimestamp(), b.getOpen(), b.getHigh(), b.getLow(), b.getClose(), b.getVolume()));
        }
    }
}
