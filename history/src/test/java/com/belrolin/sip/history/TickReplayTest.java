/*
 * Checks that ticks fetched by the history service can be replayed as trades by the feed's
 * connector running in the same host. The test writes vendor quote and trade files and starts the
 * stub server on them. It then starts both apps, with the history service's output location set as
 * the connector's input location. Next it runs the fetch from the console, waits for the connector
 * to be idle, and starts the replay. Trade messages from the feed are reduced to "id
 * symbol@timestamp" strings, and their order is checked.
 */
package com.belrolin.sip.history;

import com.belrolin.roe.SIPTradeMessage;
import com.belrolin.sip.polygon.stub.StubServer;
import com.neeve.server.host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.belrolin.sip.history.HistoryFetchTest.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A tick log the history service fetched from the vendor stand-in, replayed by the feed's connector in the same host.
 */
class TickReplayTest {
    /**
     * Serves as the feed app's name and as the prefix of its connector's name,
     * "belrolin-sip-feed-connector".
     */
    static final String FEED = "belrolin-sip-feed";

    @Test
    void fetchedTicksReplayAsSIPTrades(@TempDir File root) throws Exception {
        File data = new File(root, "vendor"), loc = new File(root, "history");
        // Only trades are collected below, so this quote never appears in the expected list.
        write(data, "quotes/AAA/2024-03-05.json", "[" + quote(OPEN + 10, 1) + "]");
        // Trades are written newest first (t2 at +25 before t1 at +5), so the expected list shows
        // that replay orders trades by time rather than by file position.
        write(data, "trades/AAA/2024-03-05.json", "[" + trade(OPEN + 25, "t2") + "," + trade(OPEN + 5, "t1") + "]");
        // BBB's t3 at +15 falls between AAA's two trades, so the expected order interleaves
        // symbols: t1, t3, t2.
        write(data, "trades/BBB/2024-03-05.json", "[" + trade(OPEN + 15, "t3") + "]");
        try (StubServer vendor = StubServer.start(data, 0)) {
            Properties settings = new Properties();
            settings.setProperty("host.apps", APP + "," + FEED);
            settings.setProperty("host.app." + APP + ".main", Main.class.getName());
            settings.setProperty("host.app." + FEED + ".main", com.belrolin.sip.feed.Main.class.getName());
            settings.setProperty("host.app." + FEED + ".connector." + FEED + "-connector", com.belrolin.sip.feed.connector.polygon.Main.class.getName());
            settings.setProperty("host.console.printMessages", "false");
            settings.setProperty("belrolin.trace.level", "WARNING");
            settings.setProperty("belrolin.polygon.baseurl", vendor.baseUrl());
            settings.setProperty("belrolin.polygon.apikey", "test");
            settings.setProperty("belrolin.deployment.symbols.sip", "AAA,BBB");
            settings.setProperty("belrolin.sip.history.location", loc.getPath());
            settings.setProperty("belrolin.sip.feed.connector.feed.type", "historical");
            // The same directory as the history location, so the connector reads exactly what the
            // fetch wrote.
            settings.setProperty("belrolin.sip.feed.connector.feed.history.location", loc.getPath());
            try (Host host = Host.start(settings)) {
                // A thread-safe list, because the listener and the final assertion may run on
                // different threads.
                List<String> trades = new CopyOnWriteArrayList<>();
                host.listen(FEED, m -> {
                    // For example, JSON holding "tradeID":"t1" and then
                    // "symbol":"AAA","sipTimestamp":105 becomes "t1 AAA@105". If the JSON does not
                    // match, the whole string is kept, and the assertion shows it.
                    if (m instanceof SIPTradeMessage) trades.add(((SIPTradeMessage)m).toJsonString().replaceAll(".*\"tradeID\":\"(\\w+)\".*\"symbol\":\"(\\w+)\",\"sipTimestamp\":(\\d+).*", "$1 $2@$3"));
                });
                assertEquals("Started tick history fetch", host.console(APP + " start_tick_history_fetch 2024-03-05 1 AAA,BBB"));
                // Waits until the fetch has finished, so the files exist before the replay starts.
                await(() -> "false".equals(host.console(APP + " is_tick_history_fetch_running")));
                // the connector takes a job only once its runner waits for one
                await(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getState() == Thread.State.WAITING
                        && Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("waitForJob"))));
                host.console(FEED + " start_historical_replay 2024-03-05 MultipleOfActual 100 now 9.5h 1s");
                await(() -> "false".equals(host.console(FEED + " is_historical_replay_running")));
                // Uses equals on the whole list, so an extra, missing or reordered trade fails the
                // test.
                assertEquals(Arrays.asList("t1 AAA@" + (OPEN + 5), "t3 BBB@" + (OPEN + 15), "t2 AAA@" + (OPEN + 25)), trades);
            }
        }
    }
}
