/*
 * Runs the reference service in one host against one stub vendor, and both are shared by every
 * test in the class. Setup writes three ticker files before the stub starts. Each test then sends
 * requests through the host's console, its request call or a client, and checks the reply's status
 * and securities. The tests cover ping, clear store, pagination, exchange filtering, New York date
 * bucketing and vendor errors.
 */
package com.belrolin.sip.reference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrolin.roe.ClearStoreRequestMessage;
import com.belrolin.roe.GetStocksSecurityMasterRequestMessage;
import com.belrolin.roe.GetStocksSecurityMasterResponseMessage;
import com.belrolin.roe.PingRequestMessage;
import com.belrolin.roe.PingResponseMessage;
import com.belrolin.roe.StocksSecurity;
import com.belrolin.sip.polygon.stub.StubServer;
import com.neeve.rog.IRogMessage;
import com.neeve.server.host.Host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reference service in the host, against the vendor stand-in serving tickers written here:
 * 1201 on the default list (XNAS every third), 2 on 2024-03-01 and a broken list on 2024-03-02.
 */
class MainTest {
    private static final String APP = "belrolin-sip-reference";
    /**
     * 1201 is more than the limit of 1000 the service asks for per page, so getting every ticker
     * depends on following next_url.
     */
    private static final int TICKERS = 1201;

    @TempDir
    static Path data;
    private static StubServer vendor;
    private static Host host;

    @BeforeAll
    static void start() throws Exception {
        File tickers = data.resolve("tickers").toFile();
        tickers.mkdirs();
        StringBuilder all = new StringBuilder("[");
        for (int i = 0; i < TICKERS; i++)
            all.append(i == 0 ? "" : ",").append(ticker(String.format("T%04d", i), i % 3 == 0 ? "XNAS" : "XNYS"));
        Files.writeString(new File(tickers, "default.json").toPath(), all.append("]"));
        Files.writeString(new File(tickers, "2024-03-01.json").toPath(), "[" + ticker("OLD1", "XNYS") + "," + ticker("OLD2", "XNAS") + "]");
        // Not a list, and the error test below expects the vendor to answer HTTP 500 for this
        // date.
        Files.writeString(new File(tickers, "2024-03-02.json").toPath(), "{}");
        vendor = StubServer.start(data.toFile(), 0);
        Properties settings = new Properties();
        settings.setProperty("host.apps", APP);
        settings.setProperty("host.app." + APP + ".main", Main.class.getName());
        settings.setProperty("host.console.printMessages", "false");
        settings.setProperty("belrolin.polygon.baseurl", vendor.baseUrl());
        settings.setProperty("belrolin.polygon.apikey", "test");
        host = Host.start(settings);
    }

    private static String ticker(String symbol, String exchange) {
        // The "é" in the name checks that the name bytes the service writes as UTF-8 decode back
        // to the same text.
        return "{\"ticker\":\"" + symbol + "\",\"name\":\"Société " + symbol + "\",\"primary_exchange\":\"" + exchange + "\",\"active\":true}";
    }

    @AfterAll
    static void stop() throws Exception {
        host.close();
        vendor.close();
    }

    private static GetStocksSecurityMasterResponseMessage securityMaster(GetStocksSecurityMasterRequestMessage request) {
        return (GetStocksSecurityMasterResponseMessage)host.request(APP, request, 30000);
    }

    private static List<String> symbols(GetStocksSecurityMasterResponseMessage response) {
        return response.getSecurities().stream().map(StocksSecurity::getSymbol).collect(Collectors.toList());
    }

    @Test
    void pingFromTheConsole() {
        assertTrue(host.console(APP + " send PingRequestMessage {}").startsWith("reply PingResponseMessage"));
    }

    @Test
    void clearStoreIsHandledWithoutReply() {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Tracer output goes to standard out, so it is captured here to check the log line. The
        // finally block restores the stream even if an assertion throws.
        System.setOut(new PrintStream(log, true));
        try {
            // The handler sends no reply, so this request yields null once the short wait ends.
            assertNull(host.request(APP, ClearStoreRequestMessage.create(), 300));
            host.request(APP, PingRequestMessage.create(), 5000); // queued behind the clear store
        } finally {
            System.setOut(out);
        }
        // Matches the "Cleared store (no-op)." line the handler logs at INFO.
        assertTrue(log.toString().contains("Cleared store"));
    }

    @Test
    void securityMasterHasEveryTickerAcrossPages() {
        GetStocksSecurityMasterResponseMessage response = securityMaster(GetStocksSecurityMasterRequestMessage.create());
        // A successful fetch never sets the status, so it stays null.
        assertNull(response.getStatus());
        assertEquals(TICKERS, response.getSecurities().size());
        // Index 1200 is the last ticker of the second page. T1200 is XNAS because 1200 % 3 == 0,
        // which shows that later pages are appended in order.
        StocksSecurity last = response.getSecurities().get(TICKERS - 1);
        assertEquals("T1200", last.getSymbol());
        assertEquals("XNAS", last.getPrimaryExchange());
        assertEquals("Société T1200", new String(last.getName(), StandardCharsets.UTF_8));
    }

    @Test
    void securityMasterOfAnExchange() {
        GetStocksSecurityMasterRequestMessage request = GetStocksSecurityMasterRequestMessage.create();
        request.serializer().exchanges("XNAS").done();
        GetStocksSecurityMasterResponseMessage response = securityMaster(request);
        // (1201 + 2) / 3 = 401, the count of XNAS tickers written in setup.
        assertEquals((TICKERS + 2) / 3, response.getSecurities().size());
        assertTrue(response.getSecurities().stream().allMatch(s -> s.getPrimaryExchange().equals("XNAS")));
    }

    @Test
    void securityMasterOfTheNewYorkDay() {
        GetStocksSecurityMasterRequestMessage request = GetStocksSecurityMasterRequestMessage.create();
        // 22:00 on March 1st in New York, already March 2nd in UTC
        request.serializer().dateAsTimestamp(Instant.parse("2024-03-02T03:00:00Z").toEpochMilli()).done();
        // The date maps to the 2024-03-01 file, and with no exchange filter both symbols come back
        // in file order.
        assertEquals(List.of("OLD1", "OLD2"), symbols(securityMaster(request)));
    }

    @Test
    void vendorErrorGivesStatusAndNoSecurities() {
        GetStocksSecurityMasterRequestMessage request = GetStocksSecurityMasterRequestMessage.create();
        // 17:00 UTC is 12:00 in New York, still 2024-03-02, so the service asks for the broken
        // list.
        request.serializer().dateAsTimestamp(Instant.parse("2024-03-02T17:00:00Z").toEpochMilli()).done();
        GetStocksSecurityMasterResponseMessage response = securityMaster(request);
        // The status is the caught exception's toString, so the class name prefixes "HTTP Error:
        // 500".
        assertEquals("java.lang.Exception: HTTP Error: 500", response.getStatus());
        // The error comes before any page is processed, so no security was serialized.
        assertTrue(response.getSecurities().isEmpty());
    }

    @Test
    void clientBlockingAndAsync() {
        Client client = new Client("test", "1");
        assertTrue(client.ping(PingRequestMessage.create()) instanceof PingResponseMessage);
        assertEquals(TICKERS, client.getSecurityMaster(GetStocksSecurityMasterRequestMessage.create()).getSecurities().size());
        AsyncClient async = new AsyncClient();
        // Both async requests are sent before either reply is read, so two requests are
        // outstanding at once and each reply is matched by its own id.
        long ping = async.pingAsync(PingRequestMessage.create());
        long securities = async.getSecurityMasterAsync(GetStocksSecurityMasterRequestMessage.create());
        assertTrue(async.reply(ping) instanceof PingResponseMessage);
        assertEquals(TICKERS, ((GetStocksSecurityMasterResponseMessage)async.reply(securities)).getSecurities().size());
    }

    /** A caller of the async forms collects the replies by correlation id. */
    private static final class AsyncClient extends Client {
        AsyncClient() {
            super("test", "2");
        }

        IRogMessage reply(long correlationId) {
            return waitForResponse(correlationId, 30000);
        }
    }
}
