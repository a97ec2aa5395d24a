/*
 * Starts the feed and agg in one host and submits vendor-format trades and a clock tick to the
 * feed. It then checks that agg publishes the matching minute bars. The test waits on each app in
 * turn: a ping to the feed, then an empty send that only pings agg.
 */
package com.belrolin.sip.agg;

import static com.belrolin.sip.agg.AggHost.MINUTE;
import static com.belrolin.sip.agg.AggHost.T0;
import static com.belrolin.sip.agg.AggHost.of;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belrolin.roe.PingRequestMessage;
import com.belrolin.roe.StocksMinuteOHLCMessage;
import com.belrolin.roe.Tape;
import com.belrolin.sip.feed.messages.ConnectorClockTickMessage;
import com.belrolin.sip.feed.messages.PolygonTradeMessage;
import com.belrolin.sip.feed.messages.TimestampUnit;
import com.neeve.rog.IRogMessage;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The feed and agg in one host: vendor trades and clock ticks given to the feed come out of agg as bars. */
class PipelineTest {
    private static final String FEED = "belrolin-sip-feed";

    /**
     * Timestamps are given in milliseconds and no sale conditions are set, so all three trades
     * count toward the bars.
     */
    private static PolygonTradeMessage trade(String symbol, double price, int size, long ts, Tape tape) {
        PolygonTradeMessage m = PolygonTradeMessage.create();
        m.setTimestampUnit(TimestampUnit.Millis);
        m.setSymbol(symbol);
        m.setSipTimestamp(ts);
        m.setExchangeTimestamp(ts);
        m.setTape(tape);
        m.setTradePrice(price);
        m.setTradeSize(size);
        return m;
    }

    @Test
    void feedTradesBecomeMinuteBars() throws Exception {
        // The app list overrides the agg-only default so that both apps start in the same host.
        try (AggHost agg = new AggHost("host.apps=" + FEED + "," + AggHost.AGG, "host.app." + FEED + ".main=" + com.belrolin.sip.feed.Main.class.getName())) {
            ConnectorClockTickMessage tick = ConnectorClockTickMessage.create();
            tick.setSourceTimestamp(T0 + MINUTE);
            tick.setSortByExchangeTs(false);
            for (IRogMessage m : new IRogMessage[] {trade("AAPL", 10, 100, T0 + 100, Tape.NYSE), trade("AAPL", 11, 200, T0 + 20_000, Tape.NYSE),
                                                    trade("IBM", 50, 100, T0 + 30_000, Tape.Nasdaq), tick})
                agg.host.submitRequest(FEED, m, r -> { });
            // The feed ping returns only after the feed has handled the submitted messages;
            // agg.send() with no arguments then just pings agg.
            agg.host.request(FEED, PingRequestMessage.create(), 10000);
            agg.send();

            List<String> bars = of(agg.published, StocksMinuteOHLCMessage.class).stream()
                .map(b -> b.getSymbolUnsafe() + " " + b.getTimestamp() + " " + b.getOpen() + " " + b.getHigh() + " " + b.getLow() + " " + b.getClose() + " " + b.getVolume())
                .collect(Collectors.toList());
            // AAPL trades 10/100 and 11/200 give O 10, H 11, L 10, C 11, V 300. IBM's single trade
            // forms its own bar, and AAPL's bar is expected first.
            assertEquals(List.of("AAPL " + T0 + " 10.0 11.0 10.0 11.0 300", "IBM " + T0 + " 50.0 50.0 50.0 50.0 100"), bars);
        }
    }
}
