/*
 * Runs the feed service inside an embedded host and drives it end to end. Each test submits
 * messages built reflectively from JSON, waits on a ping round trip, then checks what the app
 * published on its three buses and what its query requests return. Every message on any of the
 * buses is recorded as "bus Type json" in sent, which post clears first. The feed list keeps the
 * raw messages from the main bus for decoding, and each test starts and closes its own host.
 */
package com.belrolin.sip.feed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrolin.roe.CTSSaleCondition;
import com.belrolin.roe.PingRequestMessage;
import com.belrolin.roe.PingResponseMessage;
import com.belrolin.roe.SIPSaleCondition;
import com.belrolin.roe.SIPTradeMessage;
import com.belrolin.roe.UTPSaleCondition;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neeve.lang.XString;
import com.neeve.lang.XStringDeserializer;
import com.neeve.rog.IRogMessage;
import com.neeve.server.host.Host;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The feed service in the host: messages go in as the connector and clients send them (built from
 * JSON like the console's send), what it publishes is caught on its buses.
 */
class MainTest {
    private static final String APP = "belrolin-sip-feed";
    private static final ObjectMapper JSON = new ObjectMapper();

    private Host host;
    /** "bus Type json" of every message the app sends. */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    /**
     * Raw messages published on the main bus; never cleared, so an index counts everything
     * published since the host started.
     */
    private final List<IRogMessage> feed = new CopyOnWriteArrayList<>();

    @BeforeEach
    void start() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("host.apps", APP);
        settings.setProperty("host.app." + APP + ".main", Main.class.getName());
        settings.setProperty("host.console.printMessages", "false");
        host = Host.start(settings);
        // Listens on the main, stream and connector buses; the connector bus is where requests
        // bound for the connector show up.
        for (String bus : new String[] {"belrolin-sip-feed", "belrolin-sip-feed-stream", "belrolin-sip-feed-connector"})
            host.listen(bus, m -> sent.add(bus + " " + m.getClass().getSimpleName() + " " + ((com.neeve.rog.IRogJsonizable)m).toJsonString()));
        host.listen("belrolin-sip-feed", feed::add);
    }

    @AfterEach
    void stop() {
        host.close();
    }

    /** A message of the feed's or roe's package made from JSON, as the console does. */
    private static IRogMessage msg(String type, String json) throws Exception {
        Class<?> c;
        try {
            // Message types are looked up in the roe package first and in the feed's own messages
            // package second; a name in neither throws ClassNotFoundException from the second
            // lookup.
            c = Class.forName("com.belrolin.roe." + type);
        } catch (ClassNotFoundException e) {
            c = Class.forName("com.belrolin.sip.feed.messages." + type);
        }
        // Each message type is expected to offer a static create() and a
        // deserializeFromJson(String), both called reflectively.
        IRogMessage m = (IRogMessage)c.getMethod("create").invoke(null);
        c.getMethod("deserializeFromJson", String.class).invoke(m, json);
        return m;
    }

    /** Delivers the messages, then waits until the app has handled them; returns what it sent meanwhile. */
    private List<String> post(String... typeAndJson) throws Exception {
        // Clearing first makes the result hold only output caused by these messages.
        sent.clear();
        // Arguments come in type and JSON pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException; submissions are fire and forget, and their replies are
        // discarded.
        for (int i = 0; i < typeAndJson.length; i += 2) host.submitRequest(APP, msg(typeAndJson[i], typeAndJson[i + 1]), r -> {});
        // The blocking ping acts as the barrier: the tests take its reply to mean every message
        // submitted before it has been handled.
        request("PingRequestMessage", "{}");
        return new ArrayList<>(sent);
    }

    private JsonNode request(String type, String json) throws Exception {
        // Waits up to 5000 ms for the reply and returns its JSON as a tree.
        IRogMessage reply = host.request(APP, msg(type, json), 5000);
        return JSON.readTree(((com.neeve.rog.IRogJsonizable)reply).toJsonString());
    }

    private static JsonNode json(String sentLine) throws Exception {
        // Drops the "bus Type " prefix by starting at the first brace.
        return JSON.readTree(sentLine.substring(sentLine.indexOf('{')));
    }

    /**
     * All three timestamps get the same ts in the given unit; more is spliced in before the
     * closing brace, so it must start with a comma or be empty.
     */
    private static String trade(String symbol, String unit, long ts, String more) {
        return "{\"timestampUnit\":\"" + unit + "\",\"symbol\":\"" + symbol + "\",\"tradePrice\":10.5,\"tradeSize\":200,\"tradeID\":\"t1\",\"tape\":\"NYSE\","
                + "\"sipTimestamp\":" + ts + ",\"exchangeTimestamp\":" + ts + ",\"trfTimestamp\":" + ts + more + "}";
    }

    /**
     * A quote with fixed prices and sizes; askSize 300 is what a later assertion checks.
     */
    private static String quote(String symbol, String unit, long ts) {
        return "{\"timestampUnit\":\"" + unit + "\",\"symbol\":\"" + symbol + "\",\"bidPrice\":1.5,\"bidSize\":100,\"askPrice\":1.6,\"askSize\":300,\"exchangeTimestamp\":" + ts + "}";
    }

    @Test
    void ping() {
        assertInstanceOf(PingResponseMessage.class, host.request(APP, PingRequestMessage.create(), 5000));
    }

    @Test
    void conditionsBecomeSaleConditionsOfSipTrades() throws Exception {
        post("PolygonConditionsMessage", "{\"conditions\":[{\"id\":12,\"name\":\"Average Price Trade\",\"ctsSaleCondition\":\"CashTrade\"},"
                + "{\"id\":12,\"ctsSaleCondition\":\"AveragePriceTrade\",\"utpSaleCondition\":\"AveragePriceTrade\"},{\"id\":7,\"utpSaleCondition\":\"Seller\"}]}");
        // feed.get(0) is this trade's SIP message, which holds only if the conditions post
        // published nothing on the main bus.
        post("PolygonTradeMessage", trade("AAPL", "Millis", 1_700_000_000_123L, ",\"conditions\":[7,99,12]"));
        // read as the agg service reads it: unknown 99 skipped, the last mapping of 12 wins, inbound order kept
        List<String> conditions = new ArrayList<>();
        XString symbol = XString.create();
        ((SIPTradeMessage)feed.get(0)).deserializer().run(new SIPTradeMessage.Deserializer.AbstractCallbackImpl() {
            @Override
            public void handleSymbol(XStringDeserializer val) {
                val.getTo(symbol);
            }

            @Override
            public void handleSaleConditions(SIPSaleCondition.Deserializer val) {
                val.run(new SIPSaleCondition.Deserializer.AbstractCallbackImpl() {
                    @Override
                    public void handleCts(CTSSaleCondition val) {
                        conditions.add("cts:" + val);
                    }

                    @Override
                    public void handleUtp(UTPSaleCondition val) {
                        conditions.add("utp:" + val);
                    }
                });
            }
        });
        assertEquals("AAPL", symbol.toString());
        // Traced: 7 gives utp:Seller, 99 gives nothing, and 12 gives the cts and utp values of its
        // second mapping, so CashTrade from the first mapping is absent.
        assertEquals(List.of("utp:Seller", "cts:AveragePriceTrade", "utp:AveragePriceTrade"), conditions);
    }

    @Test
    void quotesUpdateTopOfBookAndStreamAfterResume() throws Exception {
        post("PolygonQuoteMessage", quote("MSFT", "Micros", 1_700_000_000_123_456L));
        // Micros are cut to millis: 1_700_000_000_123_456 / 1000 = 1_700_000_000_123.
        assertEquals(1_700_000_000_123L, request("GetLiveTopOfBookStocksQuotesRequestMessage", "{\"symbols\":[\"MSFT\"]}").at("/quotes/0/exchangeTimestamp").asLong());
        // Subscribes to AAPL, then halts it, so the next AAPL quote is preceded by a resume on the
        // stream.
        post("SubscribeLiveTopOfBookStocksQuotesRequestMessage", "{\"symbols\":[\"AAPL\"]}", "StocksTradeHaltMessage", "{\"symbol\":\"AAPL\",\"dataset\":\"SIP\"}");
        // Nanos truncate the same way, 1_700_000_000_123_456_789 / 1_000_000 giving
        // 1_700_000_000_123, while the Millis quote passes 1_700_000_000_124 through unchanged.
        List<String> out = post("PolygonQuoteMessage", quote("AAPL", "Nanos", 1_700_000_000_123_456_789L),
                "PolygonQuoteMessage", quote("AAPL", "Millis", 1_700_000_000_124L));
        // A resume, then one data message per quote; the resume goes out only before the first.
        assertEquals(3, out.size());
        assertTrue(out.get(0).startsWith("belrolin-sip-feed-stream LiveTopOfBookStocksQuoteResumeMessage"));
        JsonNode data = json(out.get(1));
        assertEquals(1_700_000_000_123L, data.get("exchangeTimestamp").asLong());
        assertEquals("AAPL", data.get("symbol").asText());
        assertEquals(300, data.get("askSize").asInt());
        // Dataset SIP appears although the quote JSON has none.
        assertEquals("SIP", data.get("dataset").asText());
        assertEquals(1_700_000_000_124L, json(out.get(2)).get("exchangeTimestamp").asLong());
    }

    @Test
    void quoteWithoutSymbolOnlyCountsAsReceived() throws Exception {
        post("SubscribeLiveTopOfBookStocksQuotesRequestMessage", "{\"symbols\":[\"AAPL\"]}");
        // Without a symbol nothing is published to the AAPL subscriber, yet the receipt time below
        // is still stamped.
        assertEquals(List.of(), post("PolygonQuoteMessage", "{\"timestampUnit\":\"Millis\",\"bidPrice\":1.5}"));
        assertTrue(request("GetLatestLiveStocksQuoteReceiptTimeRequestMessage", "{}").get("latestQuoteReceiptTime").asLong() > 0);
    }

    @Test
    void tradesBecomeSipTradesLastTradesAndLiveStream() throws Exception {
        // A trade with no subscriber yields only the SIP trade on the main bus.
        List<String> out = post("PolygonTradeMessage", trade("IBM", "Nanos", 1_700_000_000_123_456_789L, ""));
        assertEquals(1, out.size());
        JsonNode sip = json(out.get(0));
        assertTrue(out.get(0).startsWith("belrolin-sip-feed SIPTradeMessage"));
        // 1_700_000_000_123_456_789 ns truncates to 1_700_000_000_123 ms.
        assertEquals(1_700_000_000_123L, sip.get("sipTimestamp").asLong());
        assertEquals("NYSE", sip.get("tape").asText());
        // No conditions in the input means the field is absent rather than an empty list.
        assertNull(sip.get("saleConditions"));
        JsonNode last = request("GetLiveLastStocksTradesRequestMessage", "{\"symbols\":[\"IBM\"]}");
        assertEquals(200, last.at("/trades/0/tradeSize").asInt());
        assertEquals(1_700_000_000_123L, last.at("/trades/0/trfTimestamp").asLong());

        // The subscribe response lands on the stream here, but the next post clears it before
        // anything is checked.
        post("SubscribeLiveStocksTradesRequestMessage", "{\"symbols\":[\"IBM\"],\"requestId\":\"r1\"}");
        // Micros 1_700_000_000_125_456 becomes millis 1_700_000_000_125 in every timestamp of the
        // live message.
        out = post("PolygonTradeMessage", trade("IBM", "Micros", 1_700_000_000_125_456L, ""));
        JsonNode live = json(out.get(0));
        assertTrue(out.get(0).startsWith("belrolin-sip-feed-stream LiveStocksTradeDataMessage"));
        assertEquals(1_700_000_000_125L, live.get("exchangeTimestamp").asLong());
        assertEquals(1_700_000_000_125L, live.get("trfTimestamp").asLong());
        assertEquals("t1", live.get("tradeID").asText());
        // The live stream message is published before the SIP trade.
        assertTrue(out.get(1).startsWith("belrolin-sip-feed SIPTradeMessage"));
    }

    @Test
    void haltIsSentToSubscribersOnce() throws Exception {
        // Both quote and trade subscriptions on AAPL, so one halt fans out to two streams.
        post("SubscribeLiveTopOfBookStocksQuotesRequestMessage", "{\"symbols\":[\"AAPL\"]}", "SubscribeLiveStocksTradesRequestMessage", "{\"symbols\":[\"AAPL\"]}");
        String halt = "{\"symbol\":\"AAPL\",\"dataset\":\"SIP\",\"reason\":\"LULD\",\"timestamp\":5,\"price\":1.5,\"volume\":7}";
        // The same halt twice produces each stream message once; the second is ignored while AAPL
        // is already halted.
        List<String> out = post("StocksTradeHaltMessage", halt, "StocksTradeHaltMessage", halt);
        // The quote halt carries only dataset and symbol; the trade halt also copies reason,
        // timestamp, price and volume.
        assertEquals(List.of("belrolin-sip-feed-stream LiveTopOfBookStocksQuoteHaltMessage {\"dataset\":\"SIP\",\"symbol\":\"AAPL\"}",
                "belrolin-sip-feed-stream LiveStocksTradeHaltMessage {\"dataset\":\"SIP\",\"symbol\":\"AAPL\",\"reason\":\"LULD\",\"timestamp\":5,\"price\":1.5,\"volume\":7}"), out);
        // The next AAPL trade resumes the trade stream before anything else goes out.
        out = post("PolygonTradeMessage", trade("AAPL", "Millis", 1, ""));
        assertTrue(out.get(0).startsWith("belrolin-sip-feed-stream LiveStocksTradeResumeMessage"));
    }

    @Test
    void clockTicksAreRepublished() throws Exception {
        List<String> out = post("ConnectorClockTickMessage", "{\"sourceTimestamp\":1700000001000,\"sortByExchangeTs\":true}");
        // Republished on the main bus with dataset SIP added between the two inbound fields.
        assertEquals(List.of("belrolin-sip-feed ClockTickMessage {\"sourceTimestamp\":1700000001000,\"dataset\":\"SIP\",\"sortByExchangeTs\":true}"), out);
    }

    @Test
    void queriesReportReceiptTimesAndKnownSymbolsWithHaltedFlags() throws Exception {
        // Zero before any trade arrives.
        assertEquals(0, request("GetLatestLiveStocksTradeReceiptTimeRequestMessage", "{}").get("latestTradeReceiptTime").asLong());
        long before = System.currentTimeMillis();
        // A and C get quotes, C is halted and then trades; B never appears.
        post("PolygonQuoteMessage", quote("A", "Millis", 1), "PolygonQuoteMessage", quote("C", "Millis", 3),
                "StocksTradeHaltMessage", "{\"symbol\":\"C\"}", "PolygonTradeMessage", trade("C", "Millis", 3, ""));
        assertTrue(request("GetLatestLiveStocksTradeReceiptTimeRequestMessage", "{}").get("latestTradeReceiptTime").asLong() >= before);
        JsonNode quotes = request("GetLiveTopOfBookStocksQuotesRequestMessage", "{\"symbols\":[\"A\",\"B\",\"C\"]}");
        // Unknown B is left out, so the list holds A then C.
        assertEquals(2, quotes.get("quotes").size());
        assertEquals("C", quotes.at("/quotes/1/symbol").asText());
        // halted is a byte array (base64 in JSON) aligned with quotes: A gives 0 and C gives 1, so
        // C stays halted for quotes although its trade came after the halt.
        assertEquals("[0, 1]", java.util.Arrays.toString(Base64.getDecoder().decode(quotes.get("halted").asText())));
        JsonNode trades = request("GetLiveLastStocksTradesRequestMessage", "{\"symbols\":[\"A\",\"C\"]}");
        // Only C has traded, and its trade flag is 0 because that trade followed the halt.
        assertEquals(1, trades.get("trades").size());
        assertEquals("[0]", java.util.Arrays.toString(Base64.getDecoder().decode(trades.get("halted").asText())));
    }

    @Test
    void subscriptionsAreAcknowledgedOnTheStreamAndWildcardUnsubscribes() throws Exception {
        // B is halted before anyone subscribes.
        post("StocksTradeHaltMessage", "{\"symbol\":\"B\"}");
        List<String> out = post("SubscribeLiveTopOfBookStocksQuotesRequestMessage", "{\"symbols\":[\"A\",\"B\"],\"requestId\":\"r1\"}",
                "SubscribeLiveStocksTradesRequestMessage", "{\"symbols\":[\"A\",\"B\"],\"requestId\":\"r2\"}");
        // A new quote subscriber to halted B gets the halt right after the response; a trade
        // subscriber gets only the response.
        assertEquals(List.of("belrolin-sip-feed-stream SubscribeLiveTopOfBookStocksQuotesResponseMessage {\"requestId\":\"r1\"}",
                "belrolin-sip-feed-stream LiveTopOfBookStocksQuoteHaltMessage {\"dataset\":\"SIP\",\"symbol\":\"B\"}",
                "belrolin-sip-feed-stream SubscribeLiveStocksTradesResponseMessage {\"requestId\":\"r2\"}"), out);
        // "*" drops every quote subscription; unsubscribing B and X leaves the trade subscription
        // to A, and X was never subscribed.
        out = post("UnsubscribeLiveTopOfBookStocksQuotesRequestMessage", "{\"symbols\":[\"*\"],\"requestId\":\"r3\"}",
                "UnsubscribeLiveStocksTradesRequestMessage", "{\"symbols\":[\"B\",\"X\"],\"requestId\":\"r4\"}",
                "PolygonQuoteMessage", quote("A", "Millis", 1), "PolygonTradeMessage", trade("A", "Millis", 1, ""), "PolygonTradeMessage", trade("B", "Millis", 1, ""));
        // Quote A reaches nobody; trade A gives live data plus a SIP trade, and trade B gives only
        // a SIP trade.
        assertEquals(List.of("UnsubscribeLiveTopOfBookStocksQuotesResponseMessage", "UnsubscribeLiveStocksTradesResponseMessage",
                "LiveStocksTradeDataMessage", "SIPTradeMessage", "SIPTradeMessage"), out.stream().map(s -> s.split(" ")[1]).toList());
    }

    @Test
    void replayRequestsAreCheckedAndForwardedToTheConnector() throws Exception {
        String ok = "{\"date\":\"2024-01-05\",\"rateType\":\"Exact\",\"rate\":2,\"startTime\":\"09:30\",\"startPoint\":\"9.5h\",\"duration\":\"10m\"}";
        // request does not clear sent, so it is cleared by hand.
        sent.clear();
        // A missing status means the request was accepted.
        assertNull(request("StartHistoricalStocksTickReplayRequestMessage", ok).get("status"));
        // Forwarded to the connector bus with its JSON unchanged.
        assertEquals(List.of("belrolin-sip-feed-connector StartHistoricalStocksTickReplayRequestMessage " + ok), sent);
        assertEquals("true", host.console(APP + " is_historical_replay_running"));
        sent.clear();
        assertEquals("OK", host.console(APP + " stop_historical_replay"));
        assertEquals("OK", host.console(APP + " bounce_feed"));
        // Each console command forwards a message to the connector, in call order.
        assertEquals(List.of("belrolin-sip-feed-connector StopHistoricalStocksTickReplayRequestMessage {}", "belrolin-sip-feed-connector BounceFeedMessage {}"), sent);
        post("HistoricalTicksReplayCompleteMessage", "{}");
        // The completion message from the connector ends the running state.
        assertEquals("false", host.console(APP + " is_historical_replay_running"));
    }

    @Test
    void invalidReplayRequestsGetTheirErrorAsStatus() throws Exception {
        // Each case overrides one field of a valid base request; a null message means only that
        // the status must quote the bad value.
        String[][] cases = {
            {"\"date\":\"\"", "'date' is required"},
            {"\"rateType\":null", "'rateType' is required"},
            {"\"rate\":0", "'rate' must be greater than 0"},
            {"\"startTime\":\"9:30\"", "invalid startTime, expected format: hh:mm (e.g. '09:30') or 'now'"},
            {"\"startPoint\":\"\"", "'startPoint' is required"},
            {"\"duration\":\"soon\"", null},
        };
        for (String[] c : cases) {
            // The field name is the text between the first two quotes of the override.
            String field = c[0].substring(1, c[0].indexOf('"', 1));
            // setAll below replaces the base field, or adds one the base lacks, such as startTime.
            JsonNode request = JSON.readTree("{\"date\":\"2024-01-05\",\"rateType\":\"Exact\",\"rate\":1,\"startPoint\":\"9.5h\",\"duration\":\"1h\"}");
            ((com.fasterxml.jackson.databind.node.ObjectNode)request).setAll((com.fasterxml.jackson.databind.node.ObjectNode)JSON.readTree("{" + c[0] + "}"));
            sent.clear();
            JsonNode status = request("StartHistoricalStocksTickReplayRequestMessage", request.toString()).get("status");
            assertTrue(c[1] == null ? status.asText().contains("soon") : c[1].equals(status.asText()), field + ": " + status);
            // A rejected request is never forwarded to the connector.
            assertEquals(List.of(), sent);
        }
        // None of the rejected requests started a replay.
        assertEquals("false", host.console(APP + " is_historical_replay_running"));
    }

    @Test
    void eodClearsBookAndTradesAndClearStoreResetsEverything() throws Exception {
        assertEquals("NotRun", request("GetLastRunEODStateRequestMessage", "{}").get("state").asText());
        post("SubscribeLiveStocksTradesRequestMessage", "{\"symbols\":[\"A\"]}", "PolygonQuoteMessage", quote("A", "Millis", 1), "PolygonTradeMessage", trade("A", "Millis", 1, ""));
        // run_eod answers with the final state, which the request below checks again.
        assertEquals("Complete", host.console(APP + " run_eod"));
        assertEquals("false", host.console(APP + " is_eod_running"));
        assertEquals("Complete", request("GetLastRunEODStateRequestMessage", "{}").get("state").asText());
        // Cleared maps answer with the list fields absent.
        assertNull(request("GetLiveTopOfBookStocksQuotesRequestMessage", "{\"symbols\":[\"A\"]}").get("quotes"));
        assertNull(request("GetLiveLastStocksTradesRequestMessage", "{\"symbols\":[\"A\"]}").get("trades"));
        // Two messages, live data and a SIP trade, show that the trade subscription outlived EOD.
        assertEquals(2, post("PolygonTradeMessage", trade("A", "Millis", 2, "")).size(), "subscriptions survive EOD");

        // Clearing the store publishes nothing, and it resets the EOD state and the receipt times.
        assertEquals(List.of(), post("ClearStoreRequestMessage", "{}"));
        assertEquals("NotRun", request("GetLastRunEODStateRequestMessage", "{}").get("state").asText());
        assertEquals(0, request("GetLatestLiveStocksQuoteReceiptTimeRequestMessage", "{}").get("latestQuoteReceiptTime").asLong());
        // One message, the SIP trade alone, since subscriptions are gone.
        assertEquals(1, post("PolygonTradeMessage", trade("A", "Millis", 3, "")).size(), "subscriptions cleared");
        // The trade just posted was recorded again after the clear.
        assertFalse(request("GetLiveLastStocksTradesRequestMessage", "{\"symbols\":[\"A\"]}").get("trades").isEmpty());
    }
}
