/*
 * Runs integration tests of the history app's OHLC fetch, index and tick fetch jobs inside a Host,
 * against a StubServer serving JSON files written into a temp directory. Setup writes ticker,
 * aggregate-bar, quote and trade files for AAA and BBB, then starts the stub and the host once for
 * all tests. Requests go through host.request, reply statuses are read by reflection, and console
 * commands go through host.console. Logs the jobs write are read back with RogMessageLog and
 * compared as symbol@time strings. The tests run in the numbered order and share one storage
 * folder; for example, indexOHLCHistory expects that no second-bar folder exists yet.
 */
package com.belrolin.sip.history;

import com.belrolin.roe.*;
import com.belrolin.sip.feed.messages.IPolygonQuoteMessage;
import com.belrolin.sip.feed.messages.IPolygonTradeMessage;
import com.belrolin.sip.history.messages.IndexMessage;
import com.belrolin.sip.history.polygon.Utils;
import com.belrolin.sip.polygon.stub.StubServer;
import com.neeve.rog.IRogMessage;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.server.host.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The history service's fetch and index jobs, run in the host against the vendor stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HistoryFetchTest {
    static final String APP = "belrolin-sip-history";
    /**
     * Milliseconds in a day. Times here are epoch milliseconds, except the vendor's quote and
     * trade timestamps, which are in nanoseconds.
     */
    static final long DAY = 86_400_000L;
    /** 2024-03-05 00:00 New York (EST) and 09:30 that day. */
    static final long D = 1709614800000L, OPEN = D + 34_200_000L;
    /**
     * Nanoseconds per millisecond, used to turn ms into the vendor's ns timestamps and back again.
     */
    static final long NS = 1_000_000L;

    @TempDir
    static File root;
    static File loc;
    static StubServer vendor;
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        loc = new File(root, "history");
        File data = new File(root, "vendor");
        write(data, "tickers/default.json", "[{\"ticker\":\"AAA\"},{\"ticker\":\"BBB\"}]");
        // per span: a bar on the day before and two on 2024-03-05, each symbol its own prices
        long[][] spans = {{OPEN, 1000}, {OPEN, 60_000}, {D + 36_000_000L, 3_600_000}, {D, DAY}};
        // Folder names under aggs, indexed in the same order as spans.
        String[] names = {"second", "minute", "hour", "day"};
        // spans[s] holds a bar time on the test day and the step to the next bar. Each symbol gets
        // three bars: one a day earlier at price p, one at the span time at p+1 and one a step
        // later at p+2. For example, second bars for AAA are OPEN-DAY at 10, OPEN at 11 and
        // OPEN+1000 at 12.
        for (int s = 0; s < 4; s++) {
            for (String sym : new String[] {"AAA", "BBB"}) {
                double p = sym.equals("AAA") ? 10 : 20;
                write(data, "aggs/" + names[s] + "/" + sym + ".json", "[" + bar(spans[s][0] - DAY, p) + "," + bar(spans[s][0], p + 1) + ","
                        + bar(spans[s][0] + spans[s][1], p + 2) + "]");
            }
        }
        // quotes/trades (ns); one AAA quote before 04:00 New York is outside the fetch window
        write(data, "quotes/AAA/2024-03-05.json", "[" + quote(OPEN + 30, 3) + "," + quote(OPEN + 10, 1) + "," + quote(D + 3_600_000, 1) + "]");
        // BBB's only quote falls between AAA's two in-window quotes, so a merged output
        // interleaves the symbols.
        write(data, "quotes/BBB/2024-03-05.json", "[" + quote(OPEN + 20, 2) + "]");
        // Trades are listed out of time order (t2 before t1) so that the fetch's ordering by SIP
        // time shows in tradeFetchWithoutFormat.
        write(data, "trades/AAA/2024-03-05.json", "[" + trade(OPEN + 25, "t2") + "," + trade(OPEN + 5, "t1") + "]");
        write(data, "trades/BBB/2024-03-05.json", "[" + trade(OPEN + 15, "t3") + "]");
        vendor = StubServer.start(data, 0);

        Properties settings = new Properties();
        settings.setProperty("host.apps", APP);
        settings.setProperty("host.app." + APP + ".main", Main.class.getName());
        settings.setProperty("host.console.printMessages", "false");
        settings.setProperty("belrolin.trace.level", "WARNING");
        // Points the app at the stub's base URL.
        settings.setProperty("belrolin.polygon.baseurl", vendor.baseUrl());
        settings.setProperty("belrolin.polygon.apikey", "test");
        settings.setProperty("belrolin.sip.history.location", loc.getPath());
        // The deployed symbol set. ohlcFetchStatusesAndCancel expects ZZZ, which is not listed, to
        // be refused.
        settings.setProperty("belrolin.deployment.symbols.sip", "AAA,BBB");
        // ohlcFetchStatusesAndCancel expects a second-bar fetch starting 19000 days before D to be
        // refused with an 'available from' status under this setting.
        settings.setProperty("belrolin.history.window.SIP.ohlc-1s", "18000");
        host = Host.start(settings);
    }

    @AfterAll
    static void stop() throws Exception {
        // Each is null-checked because start may fail before creating it.
        if (host != null) host.close();
        if (vendor != null) vendor.close();
    }

    static String bar(long t, double p) {
        // Open and close are p, high p+0.5, low p-0.5 and volume 100; for example, p=11 gives a
        // high of 11.5.
        return "{\"t\":" + t + ",\"o\":" + p + ",\"h\":" + (p + 0.5) + ",\"l\":" + (p - 0.5) + ",\"c\":" + p + ",\"v\":100}";
    }

    static String quote(long ms, int seq) {
        return "{\"bid_exchange\":1,\"bid_price\":9.9,\"bid_size\":1,\"ask_exchange\":2,\"ask_price\":10.1,\"ask_size\":2,\"conditions\":[1],"
                + "\"participant_timestamp\":" + (ms * NS - 500) + ",\"sip_timestamp\":" + ms * NS + ",\"sequence_number\":" + seq + ",\"tape\":3}";
    }

    static String trade(long ms, String id) {
        // The same timestamps as quote, with a fixed sequence number of 1 and the trade id carried
        // as "id".
        return "{\"id\":\"" + id + "\",\"exchange\":4,\"price\":10,\"size\":100,\"conditions\":[12,37],\"participant_timestamp\":" + (ms * NS - 500)
                + ",\"sip_timestamp\":" + ms * NS + ",\"sequence_number\":1,\"tape\":3}";
    }

    static void write(File dir, String path, String text) throws Exception {
        File f = new File(dir, path);
        // Creates the parent folders so nested paths such as aggs/second/AAA.json can be written.
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
    }

    @SuppressWarnings("unchecked")
    static <T extends IRogMessage> T request(IRogMessage request) {
        // Waits with a limit of 15000 passed to host.request, and fails naming the request type if
        // no reply comes.
        T reply = (T)host.request(APP, request, 15000);
        assertNotNull(reply, "no reply to " + request.getClass().getSimpleName());
        return reply;
    }

    /** The status of the reply to the request (null: accepted). */
    static String status(IRogMessage request) throws Exception {
        Object reply = request(request);
        // getStatus is found by reflection, so this works for any reply type that has that method;
        // one without it throws NoSuchMethodException.
        return (String)reply.getClass().getMethod("getStatus").invoke(reply);
    }

    static String console(String line) {
        // Console lines are addressed to the app by putting its name first.
        return host.console(APP + " " + line);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms until done returns true, and fails with "timed out" once 20 s have
        // passed.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
    }

    /** "SYM@ts" of every OHLC bar of a log, or the sip timestamp (ns) and kind of every tick. */
    static List<String> read(File dir, String name) {
        Properties props = new Properties();
        props.setProperty("storeRoot", dir.getPath());
        props.setProperty("logMode", "r");
        RogMessageLog log = RogMessageLog.create(name, props);
        log.open();
        List<String> out = new ArrayList<>();
        try {
            // A message that is neither a bar nor a quote is cast to a trade, so a log holding any
            // other type throws ClassCastException here.
            log.read(m -> {
                if (m instanceof IStocksOHLCFieldsWithSymbol) {
                    IStocksOHLCFieldsWithSymbol bar = (IStocksOHLCFieldsWithSymbol)m;
                    out.add(bar.getSymbolUnsafe() + "@" + bar.getTimestamp());
                }
                else if (m instanceof IPolygonQuoteMessage) {
                    // Quote and trade SIP times are divided by NS back to ms, so entries compare
                    // directly with OPEN-based values.
                    out.add("Q" + ((IPolygonQuoteMessage)m).getSymbol() + "@" + ((IPolygonQuoteMessage)m).getSipTimestamp() / NS);
                }
                else {
                    out.add("T" + ((IPolygonTradeMessage)m).getTradeID() + "@" + ((IPolygonTradeMessage)m).getSipTimestamp() / NS);
                }
            });
        }
        finally {
            // Closes in finally so the log is released even when the reader's cast throws.
            log.close();
        }
        return out;
    }

    /**
     * Asks for one symbol's bars between from and to, requires an accepted reply with a null
     * status, and returns the candle count.
     */
    static int candles(OHLCFrequency frequency, String symbol, long from, long to) {
        GetHistoricalStocksOHLCsRequestMessage get = GetHistoricalStocksOHLCsRequestMessage.create();
        get.setFrequency(frequency);
        get.setSymbol(symbol);
        get.setFromAsTimestamp(from);
        get.setToAsTimestamp(to);
        GetHistoricalStocksOHLCsResponseMessage reply = request(get);
        assertNull(reply.getStatus());
        return reply.getCandles().length;
    }

    static File tickDir() {
        return new File(loc, "SIP/tick/2024");
    }

    @Test
    @Order(1)
    void indexOHLCHistory() throws Exception {
        IndexOHLCHistoryRequestMessage index = IndexOHLCHistoryRequestMessage.create();
        index.setFrequency(OHLCFrequency.Second);
        // Before any second-bar folder exists, indexing Second is refused.
        assertEquals("no directory for frequency 'Second'", status(index));

        // a second log of 2024-03-03 written as the fetch writes it: symbol runs in time order
        File dir = new File(loc, "SIP/ohlc/Second/2024");
        Properties props = new Properties();
        props.setProperty("storeRoot", dir.getPath());
        // Written by hand under the name of the day two days before D, so indexing can be tested
        // without a fetch.
        RogMessageLog log = RogMessageLog.create("2024-03-03", props);
        log.open();
        for (String bar : new String[] {"AAA@1", "AAA@2", "BBB@1"}) {
            StocksSecondOHLCMessage m = StocksSecondOHLCMessage.create();
            m.setSymbol(bar.substring(0, 3));
            // Works out to OPEN - 2*DAY plus n seconds; for example, AAA@2 is two days before the
            // test day's open plus 2000 ms.
            m.setTimestamp(D - 2 * DAY + OPEN - D + Long.parseLong(bar.substring(4)) * 1000);
            log.log(m, true, true);
        }
        log.close();

        // The console reply is JSON, so it starts with "{".
        assertTrue(console("index_ohlc_history Second").startsWith("{"));
        RogMessageLog idx = Helper.openLog(dir.getPath(), "2024-03-03-idx");
        IndexMessage indexMessage = (IndexMessage)idx.readOne();
        idx.close();
        // One index entry per symbol run in the log. AAA's range must cover its bars, and BBB's
        // entry has equal start and end positions.
        assertEquals(2, indexMessage.getIndexCount());
        assertEquals("AAA", indexMessage.getIndexAt(0).getSymbol());
        assertTrue(indexMessage.getIndexAt(0).getLogEndPos() > indexMessage.getIndexAt(0).getLogStartPos());
        assertEquals(indexMessage.getIndexAt(1).getLogStartPos(), indexMessage.getIndexAt(1).getLogEndPos());
        // loaded: served from now on
        assertEquals(1, candles(OHLCFrequency.Second, "BBB", D - 2 * DAY, D - DAY - 1));
        assertEquals(2, candles(OHLCFrequency.Second, "AAA", D - 2 * DAY, D - DAY - 1));
    }

    @Test
    @Order(2)
    void ping() {
        assertInstanceOf(PingResponseMessage.class, request(PingRequestMessage.create()));
    }

    @ParameterizedTest
    @EnumSource(OHLCFrequency.class)
    @Order(3)
    void ohlcFetch(OHLCFrequency frequency) throws Exception {
        String f = frequency.toString().toLowerCase();
        // The arguments ask for 2 days from the test day for all symbols.
        assertEquals("Started " + f + " OHLC history fetch", console("start_" + f + "_ohlc_history_fetch 2024-03-05 2 all"));
        // Second and minute logs sit in a per-year folder, one log per day. Hour and day logs sit
        // directly in the frequency folder.
        boolean daily = frequency == OHLCFrequency.Second || frequency == OHLCFrequency.Minute;
        File dir = new File(loc, "SIP/ohlc/" + frequency + (daily ? "/2024" : ""));
        // Waits first for the test day's index file, then for the job to report that it has
        // stopped.
        await(() -> new File(dir, "2024-03-05-idx.log").exists());
        await(() -> "false".equals(console("is_" + f + "_ohlc_history_fetch_running")));

        // every bar of every symbol, grouped by symbol in time order; second/minute one log per day
        long[] t = {0, 0, 0};
        switch (frequency) {
            case Second: t = new long[] {OPEN - DAY, OPEN, OPEN + 1000}; break;
            case Minute: t = new long[] {OPEN - DAY, OPEN, OPEN + 60_000}; break;
            case Hour: t = new long[] {D + 36_000_000L - DAY, D + 36_000_000L, D + 39_600_000L}; break;
            case Day: t = new long[] {D - DAY, D, D + DAY}; break;
        }
        // For second and minute, the test day's log holds that day's two bars per symbol. For
        // hour, all three bars are in that log. For day, the bar a day after D is absent.
        List<String> expected = daily ? Arrays.asList("AAA@" + t[1], "AAA@" + t[2], "BBB@" + t[1], "BBB@" + t[2])
                : frequency == OHLCFrequency.Hour ? Arrays.asList("AAA@" + t[0], "AAA@" + t[1], "AAA@" + t[2], "BBB@" + t[0], "BBB@" + t[1], "BBB@" + t[2])
                : Arrays.asList("AAA@" + t[0], "AAA@" + t[1], "BBB@" + t[0], "BBB@" + t[1]);
        assertEquals(expected, read(dir, "2024-03-05"));
        if (daily) {
            // The earlier bar of second and minute data lands in the previous day's own log.
            assertEquals(Arrays.asList("AAA@" + t[0], "BBB@" + t[0]), read(dir, "2024-03-04"));
        }
        // indexed and loaded
        assertEquals(frequency == OHLCFrequency.Day ? 1 : 2, candles(frequency, "BBB", D, D + DAY - 1));
    }

    @Test
    @Order(4)
    void ohlcFetchStatusesAndCancel() throws Exception {
        StartStocksSecondOHLCHistoryFetchRequestMessage start = StartStocksSecondOHLCHistoryFetchRequestMessage.create();
        start.setNumDays(1);
        // With no start date set, the date reads as 0 and is refused first.
        assertEquals("invalid start date '0'", status(start));
        start.setStartDate(D);
        start.setNumDays(0);
        assertEquals("'numDays' must be greater than 0", status(start));
        start.setNumDays(1);
        start.addSymbols("ZZZ");
        assertEquals("symbol 'ZZZ' is not in the deployed symbol set", status(start));
        // Starts far enough back to fall outside the configured ohlc-1s window.
        start.setStartDate(D - 19000 * DAY);
        assertTrue(status(start).startsWith("'ohlc-1s' history is available from "));

        // No symbols are added, so this fetch covers the whole deployed set.
        StartStocksSecondOHLCHistoryFetchRequestMessage all = StartStocksSecondOHLCHistoryFetchRequestMessage.create();
        all.setStartDate(D - 5 * DAY);
        all.setNumDays(1);
        // holding the symbol lookup's lock keeps the fetch running until the cancel
        synchronized (Utils.class) {
            assertNull(status(all));
            // Waits until some thread is BLOCKED with getSymbols as its top frame, which shows the
            // fetch has started and is stuck on the monitor held here.
            await(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getState() == Thread.State.BLOCKED
                    && e.getValue().length > 0 && e.getValue()[0].getMethodName().equals("getSymbols")));
            assertTrue(((IsStocksSecondOHLCHistoryFetchRunningResponseMessage)request(IsStocksSecondOHLCHistoryFetchRunningRequestMessage.create())).getIsRunning());
            // A second start is refused while the first is still running.
            assertEquals("a second OHLC history fetch is already in progress", status(all));
            // Cancel is accepted while the fetch is still blocked, and the running flag drops at
            // once.
            assertNull(status(CancelStocksSecondOHLCHistoryFetchRequestMessage.create()));
            assertEquals("false", console("is_second_ohlc_history_fetch_running"));
        }
        // After the block ends, nothing is in progress, so the console cancel reports the
        // exception text.
        assertEquals("ERROR: java.lang.Exception: a second OHLC history fetch is not currently in progress", console("cancel_second_ohlc_history_fetch"));
        Thread.sleep(300);
        // The cancelled fetch must not have written a log for the day five days before D.
        assertFalse(new File(loc, "SIP/ohlc/Second/2024/2024-02-29.log").exists());
    }

    @Test
    @Order(5)
    void quoteFetch() throws Exception {
        StartStocksQuoteHistoryFetchRequestMessage start = StartStocksQuoteHistoryFetchRequestMessage.create();
        start.setStartDate(D);
        start.setNumDays(1);
        start.addSymbols("AAA");
        start.addSymbols("BBB");
        // Asks for Binary output, which the next lines read back as a message log.
        start.setFormat(FileFormat.Binary);
        assertNull(status(start));
        // Polls through the request API rather than the console until the job stops.
        await(() -> !((IsStocksQuoteHistoryFetchRunningResponseMessage)request(IsStocksQuoteHistoryFetchRunningRequestMessage.create())).getIsRunning());
        // in the 04:00-20:00 window only, by SIP time
        assertEquals(Arrays.asList("QAAA@" + (OPEN + 10), "QBBB@" + (OPEN + 20), "QAAA@" + (OPEN + 30)), read(tickDir(), "2024-03-05"));
        // The default binary fetch records GroupBySymbol=false in the day's properties file.
        assertTrue(Files.readString(new File(tickDir(), "2024-03-05.properties").toPath()).contains("GroupBySymbol=false"));

        // Json output with two boolean flags; the checks below expect output grouped by symbol and
        // SortByExchangeTs=true.
        assertEquals("Started quote history fetch", console("start_quote_history_fetch 2024-03-05 1 AAA,BBB Json true true"));
        await(() -> "false".equals(console("is_quote_history_fetch_running")));
        List<String> json = Files.readAllLines(new File(tickDir(), "2024-03-05.json").toPath());
        // Three lines, one per in-window quote. The quote at D+1h is outside the window.
        assertEquals(3, json.size());
        // With grouping, BBB's single quote comes after both of AAA's.
        assertTrue(json.get(2).contains("BBB"), "grouped by symbol");
        assertTrue(Files.readString(new File(tickDir(), "2024-03-05.properties").toPath()).contains("SortByExchangeTs=true"));

        console("start_quote_history_fetch 2024-03-05 1 AAA Csv");
        await(() -> "false".equals(console("is_quote_history_fetch_running")));
        List<String> csv = Files.readAllLines(new File(tickDir(), "2024-03-05.csv").toPath());
        assertEquals("Symbol,TimestampUnit,ExchangeTimestamp,SIPTimestamp,BidPrice,BidSize,AskPrice,AskSize,Condition", csv.get(0));
        // A header plus AAA's two in-window quotes makes 3 lines.
        assertEquals(3, csv.size());
    }

    @Test
    @Order(6)
    void tradeFetchWithoutFormat() throws Exception {
        StartStocksTradeHistoryFetchRequestMessage start = StartStocksTradeHistoryFetchRequestMessage.create();
        start.setStartDate(D);
        start.setNumDays(1);
        // Neither a format nor symbols is set, yet the request is accepted and the result reads
        // back as a message log.
        assertNull(status(start));
        await(() -> "false".equals(console("is_trade_history_fetch_running")));
        // Trades from both symbols are ordered by SIP time: t1 at +5, t3 at +15, t2 at +25.
        assertEquals(Arrays.asList("Tt1@" + (OPEN + 5), "Tt3@" + (OPEN + 15), "Tt2@" + (OPEN + 25)), read(tickDir(), "2024-03-05"));
    }

    @Test
    @Order(7)
    void tickFetchMergesQuotesAndTrades() throws Exception {
        StartStocksTickHistoryFetchRequestMessage start = StartStocksTickHistoryFetchRequestMessage.create();
        start.setStartDate(D);
        start.setNumDays(1);
        start.setNoQuotes(true);
        start.setNoTrades(true);
        // Turning off both quotes and trades is refused.
        assertEquals("'noTrades' and 'noQuotes' cannot both be true", status(start));
        start.setNoQuotes(false);
        start.setNoTrades(false);
        assertNull(status(start));
        await(() -> "false".equals(console("is_tick_history_fetch_running")));
        // Quotes and trades are merged into one log ordered by SIP time across both symbols.
        assertEquals(Arrays.asList("Tt1@" + (OPEN + 5), "QAAA@" + (OPEN + 10), "Tt3@" + (OPEN + 15), "QBBB@" + (OPEN + 20), "Tt2@" + (OPEN + 25),
                "QAAA@" + (OPEN + 30)), read(tickDir(), "2024-03-05"));
        assertTrue(Files.readString(new File(tickDir(), "2024-03-05.properties").toPath()).contains("GroupBySymbol=false"));
    }
}
