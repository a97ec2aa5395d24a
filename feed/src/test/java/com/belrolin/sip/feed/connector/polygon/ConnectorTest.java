/*
 * Runs the feed with its connector in an embedded host against a vendor stub that reads files
 * written into a temporary folder, then checks what the feed publishes and prints. Settings are
 * passed as system properties recorded in keys so teardown can clear them. Standard output and
 * error are copied into console so tests can wait on printed text, and await polls until expected
 * messages or text appear.
 */
package com.belrolin.sip.feed.connector.polygon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrolin.roe.GetLiveTopOfBookStocksQuotesRequestMessage;
import com.belrolin.roe.Tape;
import com.belrolin.sip.feed.messages.PolygonQuoteMessage;
import com.belrolin.sip.feed.messages.PolygonTradeMessage;
import com.belrolin.sip.feed.messages.TimestampUnit;
import com.belrolin.sip.polygon.stub.StubServer;
import com.neeve.rog.IRogJsonizable;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.server.host.Host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The connector bound to the feed in the host, against the vendor stand-in. */
class ConnectorTest {
    private static final String FEED = "belrolin-sip-feed";
    /**
     * Epoch millis of 9:30 New York time, the instant every event and log entry is timed from.
     */
    private static final long T0 = ZonedDateTime.of(2024, 3, 5, 9, 30, 0, 0, ZoneId.of("America/New_York")).toInstant().toEpochMilli();

    @TempDir
    File dir;
    /**
     * Every system property key set by the test, cleared in stop.
     */
    private final List<String> keys = new ArrayList<>();
    private final List<String> sent = new CopyOnWriteArrayList<>();
    /** What the host and the apps print (standard output and error). */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /**
     * The original streams, restored in stop.
     */
    private final PrintStream stdOut = System.out, stdErr = System.err;
    private StubServer vendor;
    private Host host;

    private void start(String... settings) throws Exception {
        // Vendor stub rooted at the temp folder. The test's own settings are set after the
        // defaults below, so a repeated key such as the clock interval overrides them.
        vendor = StubServer.start(dir, 0);
        set("host.apps", FEED, "host.app.belrolin-sip-feed.main", "com.belrolin.sip.feed.Main",
            "host.app.belrolin-sip-feed.connector.belrolin-sip-feed-connector", Main.class.getName(),
            "belrolin.polygon.apikey", "local", "belrolin.polygon.baseurl", vendor.baseUrl(),
            "belrolin.polygon.socketurl", vendor.socketUrl(), "belrolin.sip.feed.connector.clock.interval.ms", "1000");
        set(settings);
        System.setOut(tee(stdOut));
        System.setErr(tee(stdErr));
        // With null settings, the host takes its configuration from the system properties set
        // above.
        host = Host.start(null);
        // Main-bus messages only, recorded as "Type json" without a bus prefix.
        host.listen(FEED, m -> sent.add(m.getClass().getSimpleName() + " " + ((IRogJsonizable)m).toJsonString()));
    }

    private PrintStream tee(PrintStream to) {
        // Each byte goes to the shared buffer under its lock and to the original stream; autoflush
        // keeps the original output prompt.
        return new PrintStream(new OutputStream() {
            @Override public void write(int b) {
                synchronized (console) { console.write(b); }
                to.write(b);
            }
        }, true);
    }

    private boolean printed(String text) {
        // Locked like the writes in tee, so the text is not read while another thread appends to
        // it.
        synchronized (console) { return console.toString().contains(text); }
    }

    private void set(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            // Remembered in keys so stop clears even properties a test overrides.
            System.setProperty(keyValues[i], keyValues[i + 1]);
            keys.add(keyValues[i]);
        }
    }

    @AfterEach
    void stop() throws Exception {
        if (host != null) host.close();
        if (vendor != null) vendor.close();
        System.setOut(stdOut);
        System.setErr(stdErr);
        keys.forEach(System::clearProperty);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms and fails once 10 s pass without the condition.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(50))
            assertTrue(System.currentTimeMillis() < end, "timed out");
    }

    private List<String> sent(String type) {
        // Type plus a space, so a type name that is a prefix of another does not match both.
        return sent.stream().filter(s -> s.startsWith(type + " ")).collect(Collectors.toList());
    }

    private String topOfBook(String symbol) {
        GetLiveTopOfBookStocksQuotesRequestMessage request = GetLiveTopOfBookStocksQuotesRequestMessage.create();
        request.serializer().symbols(symbol).done();
        return ((IRogJsonizable)host.request(FEED, request, 5000)).toJsonString();
    }

    private void write(String path, String text) throws Exception {
        File file = new File(dir, path);
        // Parent folders such as ws are created first.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    @Test
    void liveFeed() throws Exception {
        // 1001 conditions: two pages of the connector's 1000
        StringBuilder conditions = new StringBuilder("[");
        for (int id = 1; id <= 1001; id++)
            conditions.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"name\":\"c\",\"type\":\"sale_condition\",\"sip_mapping\":{\"CTA\":\"F\"}}");
        write("conditions.json", conditions.append("]").toString());
        // The AAPL trade carries condition 1001, the one only the second page holds; the MSFT
        // trade is outside the configured symbols.
        String events = "[{\"ev\":\"Q\",\"sym\":\"AAPL\",\"bx\":1,\"bp\":1.5,\"bs\":2,\"ax\":2,\"ap\":1.6,\"as\":3,\"t\":" + T0 + ",\"q\":1,\"z\":3},"
            + "{\"ev\":\"T\",\"sym\":\"AAPL\",\"x\":4,\"i\":\"7\",\"z\":3,\"p\":10.5,\"s\":100,\"c\":[1001],\"t\":" + T0 + ",\"q\":2},"
            + "{\"ev\":\"T\",\"sym\":\"MSFT\",\"x\":4,\"i\":\"8\",\"z\":3,\"p\":20,\"s\":5,\"t\":" + T0 + ",\"q\":3}";
        write("ws/events.json", events + "]");
        // Only AAPL is configured, and the clock interval drops to 100 ms so two ticks arrive
        // quickly.
        start("belrolin.deployment.symbols.sip", "AAPL", "belrolin.sip.feed.connector.clock.interval.ms", "100");

        // The MSFT trade is filtered out, leaving one SIP trade.
        await(() -> sent("SIPTradeMessage").size() == 1 && sent("ClockTickMessage").size() >= 2);
        assertTrue(sent("SIPTradeMessage").get(0).contains("\"symbol\":\"AAPL\""));
        // The mapping of condition 1001 produced IntermarketSweepOrder, which shows the second
        // page was read.
        assertTrue(sent("SIPTradeMessage").get(0).contains("IntermarketSweepOrder"), sent("SIPTradeMessage").get(0));
        assertTrue(topOfBook("AAPL").contains("\"bidPrice\":1.5"));
        // a bounce reconnects, and the new connection gets only the events the file gained since
        assertEquals("OK", host.console(FEED + " bounce_feed"));
        write("ws/events.json", events + ",{\"ev\":\"T\",\"sym\":\"AAPL\",\"x\":4,\"i\":\"9\",\"z\":3,\"p\":11,\"s\":1,\"t\":" + (T0 + 1) + ",\"q\":4}]");
        await(() -> sent("SIPTradeMessage").size() == 2);
        assertTrue(sent("SIPTradeMessage").get(1).contains("\"tradeID\":\"9\""), sent("SIPTradeMessage").get(1));
        // Waits a little longer to show that no earlier event is replayed after the new one.
        Thread.sleep(300);
        assertEquals(2, sent("SIPTradeMessage").size());
    }

    @Test
    void conditionsErrorStopsTheRun() throws Exception {
        // A blank API key makes the stub answer the conditions request with an error.
        start("belrolin.polygon.apikey", " ", "belrolin.sip.feed.connector.clock.interval.ms", "100");
        await(() -> printed("Failed to fetch conditions ['ERROR']"));
        Thread.sleep(300);
        // With the run stopped, no clock ticks start, even at a 100 ms interval.
        assertTrue(sent("ClockTickMessage").isEmpty());
    }

    private void writeLog(String date, boolean grouped, long... tradeOffsetsMs) throws Exception {
        // Logs live under SIP/tick/<year> of the temp folder, named by date.
        File folder = new File(dir, "SIP/tick/" + date.substring(0, 4));
        Properties props = new Properties();
        props.setProperty("storeRoot", folder.getPath());
        RogMessageLog log = RogMessageLog.create(date, props);
        log.open();
        PolygonQuoteMessage quote = PolygonQuoteMessage.create();
        // Quote at T0 + 200 ms, in nanoseconds; it updates the book but is not published on the
        // main bus.
        quote.serializer().timestampUnit(TimestampUnit.Nanos).symbol("AAPL").sipTimestamp((T0 + 200) * 1000000).bidPrice(1.5).tape(Tape.Nasdaq).done();
        log.log(quote);
        for (long offset : tradeOffsetsMs) {
            PolygonTradeMessage trade = PolygonTradeMessage.create();
            // Each trade is stamped T0 plus its offset, converted from millis to nanos by
            // multiplying by 1000000.
            trade.serializer().timestampUnit(TimestampUnit.Nanos).sipTimestamp((T0 + offset) * 1000000).symbol("AAPL")
                .tradeID("1").tape(Tape.Nasdaq).tradePrice(10).tradeSize(100).done();
            log.log(trade);
        }
        log.close();
        // The properties file beside the log tells the replay how the log was written; a grouped
        // log is refused.
        write("SIP/tick/" + date.substring(0, 4) + "/" + date + ".properties", "SortByExchangeTs=false\nGroupBySymbol=" + grouped + "\n");
    }

    private boolean replayRunning() {
        return host.console(FEED + " is_historical_replay_running").equals("true");
    }

    @Test
    void historicalReplay() throws Exception {
        // Trades at one minute before T0, at T0 + 700 ms and at T0 + 1500 ms.
        writeLog("2024-03-05", false, -60000, 700, 1500);
        start("belrolin.sip.feed.connector.feed.type", "historical", "belrolin.sip.feed.connector.feed.history.location", dir.getPath());
        await(() -> printed("Waiting on historical feed job"));
        // Arguments are date, rate type, rate 2, start now, start point 9.5h (9:30, that is T0)
        // and duration 1s, so only the +700 ms trade falls in the window from T0 to T0 + 1000.
        host.console(FEED + " start_historical_replay 2024-03-05 MultipleOfActual 2 now 9.5h 1s");
        long started = System.nanoTime();
        await(() -> !replayRunning());
        // 700 ms of log time at twice the pace is 350 ms.
        assertTrue(System.nanoTime() - started > 350_000_000L, "paced at twice the log's pace");
        assertEquals(List.of("ClockTickMessage", "SIPTradeMessage", "ClockTickMessage"),
                     sent.stream().map(s -> s.split(" ")[0]).collect(Collectors.toList()));
        // Ticks bracket the window, at T0 and T0 + 1000.
        assertTrue(sent.get(0).contains("\"sourceTimestamp\":" + T0) && sent.get(2).contains("\"sourceTimestamp\":" + (T0 + 1000)));
        assertTrue(topOfBook("AAPL").contains("\"bidPrice\":1.5"));

        // a stop after the last message ends the remaining hour of clock ticks
        sent.clear();
        host.console(FEED + " start_historical_replay 2024-03-05 MultipleOfActual 1 now 9.5h 1h");
        // With an hour's window, both the +700 and +1500 trades are replayed.
        await(() -> sent("SIPTradeMessage").size() == 2);
        host.console(FEED + " stop_historical_replay");
        // a start right after the stop replays anew once the stopped replay has ended
        host.console(FEED + " start_historical_replay 2024-03-05 MultipleOfActual 2 now 9.5h 1s");
        // The third SIP trade is the +700 ms one, replayed by the new one-second run.
        await(() -> sent("SIPTradeMessage").size() == 3);
        await(() -> !replayRunning());
    }

    @Test
    void replayOfMissingOrGroupedLogIsReported() throws Exception {
        // A grouped log with just a quote, for a date other than today.
        writeLog("2024-03-06", true);
        start("belrolin.sip.feed.connector.feed.type", "historical", "belrolin.sip.feed.connector.feed.history.location", dir.getPath());
        // the date defaults to today, which has no log
        await(() -> printed("Waiting on historical feed job"));
        host.console(FEED + " start_historical_replay");
        await(() -> !replayRunning() && printed("log file props not found"));
        host.console(FEED + " start_historical_replay 2024-03-06");
        await(() -> !replayRunning() && printed("grouped by symbol"));
        // Neither attempt published a trade.
        assertFalse(sent.stream().anyMatch(s -> s.startsWith("SIPTradeMessage")));
    }
}
