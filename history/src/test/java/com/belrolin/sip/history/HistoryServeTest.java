/*
 * Runs integration tests of the history app's query, publish, stream, top-gainer, end-of-day and
 * client paths inside a Host, against a StubServer, reusing HistoryFetchTest's constants and JSON
 * helpers. Setup writes day, minute and second bars for AAA, BBB and CCC and starts the host. A
 * listener records every message the app publishes, and day, minute and second bars are fetched so
 * that served data comes from indexed logs. The tests run in the numbered order and share the
 * host, its store and the logs: topGainers rewrites the day bars and clears the store, and eod
 * deletes and rebuilds an index file.
 */
package com.belrolin.sip.history;

import com.belrolin.roe.*;
import com.belrolin.sip.polygon.stub.StubServer;
import com.neeve.aep.annotations.EventHandler;
import com.neeve.rog.IRogMessage;
import com.neeve.server.host.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.belrolin.sip.history.HistoryFetchTest.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The history service's serving jobs (queries, publish, streams, top gainers, EOD) and its client,
 * in the host, on logs made by the OHLC fetch from the vendor stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HistoryServeTest {
    /** Second bars per symbol: AAA and BBB together pass the 57,600 candle limit of a reply. */
    static final int SECONDS = 28_800;

    @TempDir
    static File root;
    static File loc, data;
    static StubServer vendor;
    static Host server;
    /**
     * A CopyOnWriteArrayList, so the host's listener can add while a test iterates or clears it.
     */
    static final List<IRogMessage> published = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        loc = new File(root, "history");
        data = new File(root, "vendor");
        write(data, "tickers/default.json", "[{\"ticker\":\"AAA\"},{\"ticker\":\"BBB\"},{\"ticker\":\"CCC\"}]");
        // day highs over the previous close: AAA 15%, BBB 0.5%, CCC 30%
        days(19.6);
        write(data, "aggs/minute/AAA.json", "[" + bar(OPEN, 10) + "," + bar(OPEN + 60_000, 11) + "," + bar(OPEN + 120_000, 12) + "]");
        write(data, "aggs/minute/BBB.json", "[" + bar(OPEN, 20) + "," + bar(OPEN + 60_000, 21) + "]");
        // second bars from 04:00: AAA SECONDS + 1, BBB SECONDS, CCC 1
        for (String sym : new String[] {"AAA", "BBB", "CCC"}) {
            // AAA and BBB together reach 57,601 second bars, one more than a reply may hold. CCC
            // adds a single bar after them.
            int n = sym.equals("AAA") ? SECONDS + 1 : sym.equals("BBB") ? SECONDS : 1;
            StringBuilder bars = new StringBuilder();
            // Bars start at D + 14_400_000 ms and step by one second, all at price 1.
            for (int i = 0; i < n; i++) bars.append(i == 0 ? "[" : ",").append(bar(D + 14_400_000L + i * 1000L, 1));
            write(data, "aggs/second/" + sym + ".json", bars.append("]").toString());
        }
        vendor = StubServer.start(data, 0);

        Properties settings = new Properties();
        settings.setProperty("host.apps", APP);
        settings.setProperty("host.app." + APP + ".main", Main.class.getName());
        settings.setProperty("host.console.printMessages", "false");
        settings.setProperty("belrolin.trace.level", "WARNING");
        settings.setProperty("belrolin.polygon.baseurl", vendor.baseUrl());
        settings.setProperty("belrolin.polygon.apikey", "test");
        settings.setProperty("belrolin.sip.history.location", loc.getPath());
        // historicalOHLCs expects an hour query at OPEN to be refused as outside the available
        // history under this setting.
        settings.setProperty("belrolin.history.window.SIP.ohlc-1h", "30");
        server = Host.start(settings);
        // Records every message the app publishes, for publish to check.
        server.listen(APP, published::add);
        // Day bars are fetched for 2 days, minute and second for 1. Each call waits for the index
        // and for the job to stop.
        fetch("day", "2024-03-05 2");
        fetch("minute", "2024-03-05 1");
        fetch("second", "2024-03-05 1");
    }

    @AfterAll
    static void stop() throws Exception {
        if (server != null) server.close();
        if (vendor != null) vendor.close();
    }

    static void days(double bbb) throws Exception {
        // The bbb argument sets BBB's price on D. Since bar gives a high of p+0.5, BBB's gain over
        // the prior close of 20 is (bbb+0.5-20)/20, so 19.6 gives 0.5% and 24.5 gives 25%.
        write(data, "aggs/day/AAA.json", "[" + bar(D - 2 * DAY, 9) + "," + bar(D - DAY, 10) + "," + bar(D, 11) + "]");
        write(data, "aggs/day/BBB.json", "[" + bar(D - DAY, 20) + "," + bar(D, bbb) + "]");
        write(data, "aggs/day/CCC.json", "[" + bar(D - DAY, 10) + "," + bar(D, 12.5) + "]");
    }

    /** Fetches every symbol's bars of the days into logs and waits until they are indexed. */
    static void fetch(String frequency, String days) throws Exception {
        assertTrue(cmd("start_" + frequency + "_ohlc_history_fetch " + days + " all").startsWith("Started"));
        // Capitalises the frequency for the folder name and adds a per-year folder for second and
        // minute; for example, "minute" gives SIP/ohlc/Minute/2024/.
        String dir = "SIP/ohlc/" + Character.toUpperCase(frequency.charAt(0)) + frequency.substring(1) + ("second minute".contains(frequency) ? "/2024/" : "/");
        // The first ten characters of days are the start date, which names the index file.
        File idx = new File(loc, dir + days.substring(0, 10) + "-idx.log");
        await(idx::exists);
        await(() -> "false".equals(cmd("is_" + frequency + "_ohlc_history_fetch_running")));
    }

    static String cmd(String line) {
        return server.console(APP + " " + line);
    }

    @SuppressWarnings("unchecked")
    static <T> T ask(IRogMessage request) {
        T reply = (T)server.request(APP, request, 15000);
        assertNotNull(reply, "no reply to " + request.getClass().getSimpleName());
        return reply;
    }

    static GetHistoricalStocksOHLCsRequestMessage get(OHLCFrequency frequency, String symbol, long from, long to) {
        GetHistoricalStocksOHLCsRequestMessage get = GetHistoricalStocksOHLCsRequestMessage.create();
        // A null frequency or symbol is left unset so the validation statuses can be tested. A
        // from or to of 0 is passed through for the same reason.
        if (frequency != null) get.setFrequency(frequency);
        if (symbol != null) get.setSymbol(symbol);
        get.setFromAsTimestamp(from);
        get.setToAsTimestamp(to);
        return get;
    }

    static String status(GetHistoricalStocksOHLCsRequestMessage get) {
        return ((GetHistoricalStocksOHLCsResponseMessage)ask(get)).getStatus();
    }

    static GetHistoricalStocksOHLCsResponseMessage2 get2(OHLCFrequency frequency, long from, long to) {
        GetHistoricalStocksOHLCsRequestMessage2 get = GetHistoricalStocksOHLCsRequestMessage2.create();
        get.setFrequency(frequency);
        // Always asks for all three symbols in this order, which the reply's symbol order is
        // checked against.
        for (String sym : new String[] {"AAA", "BBB", "CCC"}) get.addSymbols(sym);
        get.setFromAsTimestamp(from);
        get.setToAsTimestamp(to);
        return ask(get);
    }

    @Test
    @Order(1)
    void historicalOHLCs() {
        GetHistoricalStocksOHLCsResponseMessage reply = ask(get(OHLCFrequency.Minute, "AAA", OPEN, OPEN + 60_000));
        assertNull(reply.getStatus());
        assertEquals("AAA", reply.getSymbol());
        StocksOHLCFields[] candles = reply.getCandles();
        // The range includes both ends, so bars at OPEN and OPEN+60_000 are both returned.
        assertEquals(2, candles.length);
        assertEquals(OPEN, candles[0].getTimestamp());
        // The second bar's price is 11, so its high is 11.5.
        assertEquals(11.5, candles[1].getHigh());
        assertEquals(OPEN + 60_000, candles[1].getTimestamp());

        GetHistoricalStocksOHLCsResponseMessage2 all = get2(OHLCFrequency.Minute, OPEN, OPEN + 120_000);
        assertNull(all.getStatus());
        StocksHistoricalOHLCSymbolData[] symbols = all.getSymbolData();
        assertEquals(3, symbols.length);
        assertEquals(Arrays.asList("AAA", "BBB", "CCC"), Arrays.asList(symbols[0].getSymbol(), symbols[1].getSymbol(), symbols[2].getSymbol()));
        // Over OPEN to OPEN+120_000, AAA has three bars, BBB two and CCC none, which shows up as
        // getEmpty.
        assertEquals(3, symbols[0].getCandles().length);
        assertEquals(21, symbols[1].getCandles()[1].getOpen());
        assertTrue(symbols[2].getEmpty());
        // AAA and BBB pass the limit while CCC remains
        GetHistoricalStocksOHLCsResponseMessage2 partial = get2(OHLCFrequency.Second, D, D + DAY - 1);
        // 28,801 AAA bars plus 28,800 BBB bars is 57,601. The reply stops after BBB with two
        // symbols and AAA complete, and CCC's bar is left out.
        assertEquals("partial response (max candle count reached)", partial.getStatus());
        assertEquals(2, partial.getSymbolData().length);
        assertEquals(SECONDS + 1, partial.getSymbolData()[0].getCandles().length);

        assertEquals("'from' is required", status(get(OHLCFrequency.Minute, "AAA", 0, OPEN)));
        assertEquals("'to' is required", status(get(OHLCFrequency.Minute, "AAA", OPEN, 0)));
        assertEquals("frequency needs to be specified", status(get(null, "AAA", OPEN, OPEN)));
        assertEquals("symbol needs to be specified", status(get(OHLCFrequency.Minute, null, OPEN, OPEN)));
        // OPEN to OPEN+DAY crosses midnight, which is refused for second bars.
        assertEquals("from and to cannot span across days for second and minute frequencies", status(get(OHLCFrequency.Second, "AAA", OPEN, OPEN + DAY)));
        assertTrue(status(get(OHLCFrequency.Hour, "AAA", OPEN, OPEN)).startsWith("'ohlc-1h' history is available from "));
    }

    @Test
    @Order(2)
    void publish() {
        PublishHistoricalStocksOHLCsRequestMessage request = PublishHistoricalStocksOHLCsRequestMessage.create();
        // Fills the request through its serializer builder instead of setters.
        request.serializer().frequency(OHLCFrequency.Minute).symbol("AAA").from(OPEN).to(OPEN + 60_000).done();
        // Clears earlier messages so only this publish is compared.
        published.clear();
        assertEquals(2, ((PublishHistoricalStocksOHLCsResponseMessage)ask(request)).getCount());
        assertEquals(Arrays.asList("AAA@" + OPEN, "AAA@" + (OPEN + 60_000)), bars(published));

        published.clear();
        // The console form takes New York local times, so 09:30 to 09:35 covers BBB's bars at OPEN
        // and OPEN+60_000.
        assertTrue(cmd("publish_ohlcs SIP Minute BBB 2024-03-05T09:30:00 2024-03-05T09:35:00").contains("\"count\" : 2"));
        assertEquals(Arrays.asList("BBB@" + OPEN, "BBB@" + (OPEN + 60_000)), bars(published));
    }

    /**
     * Renders minute bars and stream start and end messages as strings and drops any other
     * message.
     */
    static List<String> bars(List<?> messages) {
        List<String> out = new ArrayList<>();
        for (Object m : messages) {
            if (m instanceof StocksMinuteOHLCMessage) out.add(((StocksMinuteOHLCMessage)m).getSymbolUnsafe() + "@" + ((StocksMinuteOHLCMessage)m).getTimestamp());
            else if (m instanceof HistoricalOHLCStreamStartMessage) out.add("start " + ((HistoricalOHLCStreamStartMessage)m).getStreamId());
            else if (m instanceof HistoricalOHLCStreamEndMessage) out.add("end " + ((HistoricalOHLCStreamEndMessage)m).getCount());
        }
        return out;
    }

    /** What a stream delivers to its caller's handlers. */
    public static final class Received {
        /**
         * Filled by the stream's handlers; a CopyOnWriteArrayList so the test thread can poll it
         * while they add.
         */
        final List<Object> messages = new CopyOnWriteArrayList<>();

        @EventHandler
        public void onStart(HistoricalOHLCStreamStartMessage m) {
            messages.add(m);
        }

        @EventHandler
        public void onBar(StocksMinuteOHLCMessage m) {
            messages.add(m);
        }

        @EventHandler
        public void onEnd(HistoricalOHLCStreamEndMessage m) {
            messages.add(m);
        }
    }

    /** Connects to the opened stream, starts it and returns what it delivered once it closed. */
    static List<String> stream(Client client, OpenHistoricalStocksOHLCStreamResponseMessage opened) throws Exception {
        assertNull(opened.getStatus());
        Received received = new Received();
        // Connects with the id and descriptor from the open reply, routing delivered messages to
        // received's handlers.
        Client.Stream stream = client.openStream(opened.getStreamId(), opened.getStreamConnectionDescriptor(), received);
        stream.start(100);
        // Waits for the end message first, then for the stream to reach Closed, before reading
        // what was delivered.
        await(() -> bars(received.messages).stream().anyMatch(m -> m.startsWith("end")));
        await(() -> stream.state() == Client.Stream.State.Closed);
        return bars(received.messages);
    }

    @Test
    @Order(3)
    void stream() throws Exception {
        Client client = new Client("test", "1");
        OpenHistoricalStocksOHLCStreamRequestMessage open = OpenHistoricalStocksOHLCStreamRequestMessage.create();
        open.setFrequency(OHLCFrequency.Minute);
        open.setFromAsTimestamp(OPEN);
        open.setToAsTimestamp(OPEN + 60_000);
        // A minute stream with no symbol set; the expected output below covers every symbol with
        // bars in the window.
        OpenHistoricalStocksOHLCStreamResponseMessage opened = client.openHistoricalOHLCStream(open);
        long id = opened.getStreamId();
        // every symbol's bars in the window, in log order
        assertEquals(Arrays.asList("start " + id, "AAA@" + OPEN, "AAA@" + (OPEN + 60_000), "BBB@" + OPEN, "BBB@" + (OPEN + 60_000), "end 4"),
                stream(client, opened));

        // the one streamer is taken until the stream opened here expires unstarted
        open.setStartExpiryTime(300);
        // The next open gets the next id, id+1, and takes the only streamer.
        assertEquals(id + 1, client.openHistoricalOHLCStream(open).getStreamId());
        assertEquals("no streamers available", client.openHistoricalOHLCStream(open).getStatus());
        // a day without a log streams nothing
        open.setFromAsTimestamp(OPEN - DAY);
        open.setToAsTimestamp(OPEN - DAY);
        OpenHistoricalStocksOHLCStreamResponseMessage[] reopened = {null};
        // Retries until the unstarted stream expires and frees the streamer. The id then becomes
        // id+2, and the day before has no log, so the count is 0.
        await(() -> (reopened[0] = client.openHistoricalOHLCStream(open)).getStatus() == null);
        assertEquals(Arrays.asList("start " + (id + 2), "end 0"), stream(client, reopened[0]));

        // a start with another stream's id ends the stream, whose expiry then leaves the next one alone
        open.setFromAsTimestamp(OPEN);
        open.setToAsTimestamp(OPEN + 60_000);
        open.setStartExpiryTime(500);
        OpenHistoricalStocksOHLCStreamResponseMessage ended = client.openHistoricalOHLCStream(open);
        // Starting with id+1, which is not this stream's id, ends the stream that was opened.
        client.openStream(ended.getStreamId() + 1, ended.getStreamConnectionDescriptor(), new Received()).start(100);
        open.setStartExpiryTime(5000);
        // Opens with a longer expiry, retrying until the ended stream has released the streamer.
        await(() -> (reopened[0] = client.openHistoricalOHLCStream(open)).getStatus() == null);
        // Waits past the ended stream's 500 expiry, so its expiry must not disturb the stream
        // opened here.
        Thread.sleep(700);
        long next = reopened[0].getStreamId();
        assertEquals(Arrays.asList("start " + next, "AAA@" + OPEN, "AAA@" + (OPEN + 60_000), "BBB@" + OPEN, "BBB@" + (OPEN + 60_000), "end 4"),
                stream(client, reopened[0]));
    }

    static List<String> gainers(long date, double threshold, int maxCount) {
        GetTopGainerStocksRequestMessage request = GetTopGainerStocksRequestMessage.create();
        // A date of 0 leaves the date unset to test the missing-date status.
        if (date != 0) request.setDateAsTimestamp(date);
        request.setGainThreshold(threshold);
        request.setMaxCount(maxCount);
        GetTopGainerStocksResponseMessage reply = ask(request);
        // A refused request comes back as a one-element list holding the status.
        if (reply.getStatus() != null) return Arrays.asList(reply.getStatus());
        List<String> out = new ArrayList<>();
        // Gains are rounded to whole percent, so 15.0 becomes "AAA 15".
        for (SymbolDayGain gain : reply.getTopGainers()) out.add(gain.getSymbolUnsafe() + " " + Math.round(gain.getPercentageGain()));
        return out;
    }

    @Test
    @Order(4)
    void topGainers() throws Exception {
        // A threshold of 1 and max count 0 return CCC 30 and AAA 15, highest first; BBB's 0.5%
        // falls below the threshold.
        assertEquals(Arrays.asList("CCC 30", "AAA 15"), gainers(D, 1, 0));
        assertEquals(Arrays.asList("CCC 30"), gainers(D, 20, 0));
        assertEquals(Arrays.asList("CCC 30"), gainers(D, 1, 1));
        assertEquals(Arrays.asList("date needs to be specified"), gainers(0, 1, 0));
        // 0.5 is below the minimum threshold of 1.0, so it is refused.
        assertEquals(Arrays.asList("gain threshold must be >= minimum threshold of 1.0% (configurable)"), gainers(D, 0.5, 0));

        // a newer day log where BBB gained 25%: the date's gains stay cached until the store is cleared
        days(24.5);
        // Fetches 3 days from the day after D with BBB's price at 24.5 on D, so BBB now gains 25%.
        fetch("day", "2024-03-06 3");
        assertEquals(Arrays.asList("CCC 30", "AAA 15"), gainers(D, 1, 0));
        // Clears the store, which drops the cached gains. The reply is ignored.
        server.submitRequest(APP, ClearStoreRequestMessage.create(), r -> { });
        assertEquals(Arrays.asList("CCC 30", "BBB 25", "AAA 15"), gainers(D, 1, 0));
    }

    static EODState eodState() {
        return ((GetLastRunEODStateResponseMessage)ask(GetLastRunEODStateRequestMessage.create())).getState();
    }

    @Test
    @Order(5)
    void eod() {
        assertEquals(EODState.NotRun, eodState());
        assertEquals("false", cmd("is_eod_running"));
        File idx = new File(loc, "SIP/ohlc/Minute/2024/2024-03-05-idx.log");
        // Deletes the minute index so that run_eod's rebuild of it can be observed.
        assertTrue(idx.delete());
        assertEquals("Complete", cmd("run_eod"));
        assertTrue(idx.exists());
        assertEquals(EODState.Complete, eodState());
        assertEquals("false", cmd("is_eod_running"));
        server.submitRequest(APP, ClearStoreRequestMessage.create(), r -> { });
        // Clearing the store resets the recorded state to NotRun.
        assertEquals(EODState.NotRun, eodState());
    }

    /** Reaches the base client's wait for the reply of an async call. */
    static final class TestClient extends Client {
        TestClient() {
            super("test", "2");
        }

        Object reply(long id) {
            // Exposes the base client's wait for an async reply; 15000 is passed as its limit.
            return waitForResponse(id, 15000);
        }
    }

    @Test
    @Order(6)
    void clientCalls() throws Exception {
        TestClient client = new TestClient();
        int calls = 0;
        // Calls every public method declared on AbstractClient with a fresh request from that
        // type's static create. The first parameter must be the request type, and two-parameter
        // methods get 15000 as their second argument.
        for (Method m : AbstractClient.class.getDeclaredMethods()) {
            if (!Modifier.isPublic(m.getModifiers())) continue;
            Class<?> type = m.getParameterTypes()[0];
            Object request = type.getMethod("create").invoke(null);
            Object reply = m.getParameterCount() == 2 ? m.invoke(client, request, 15000) : m.invoke(client, request);
            // Async methods return an id, which is exchanged for the reply here.
            if (m.getName().endsWith("Async")) reply = client.reply((Long)reply);
            assertNotNull(reply, m.getName());
            // The reply's class name must be the request's name with Request replaced by Response.
            assertEquals(type.getSimpleName().replace("Request", "Response"), reply.getClass().getSimpleName(), m.getName());
            calls++;
        }
        // Pins the number of public methods on AbstractClient at 87 (29 * 3), so adding or
        // removing one fails here.
        assertEquals(29 * 3, calls);
    }
}
