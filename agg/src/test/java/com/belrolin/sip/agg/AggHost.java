package com.belrolin.sip.agg;

import com.belrolin.roe.ClockTickMessage;
import com.belrolin.roe.PingRequestMessage;
import com.belrolin.roe.RoeObject;
import com.belrolin.roe.SIPTradeMessage;
import com.neeve.rog.IRogMessage;
import com.neeve.server.host.Host;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The host started in-process with agg (and the apps named in the settings); records what agg
 * publishes on its bus and streams on the stream bus.
 */
final class AggHost implements AutoCloseable {
    static final String AGG = "belrolin-sip-agg";
    /** An hour boundary (2023-11-14 22:00 UTC). */
    static final long T0 = 1_699_999_200_000L;
    static final long MINUTE = 60_000L;

    final Host host;
    final List<IRogMessage> published = new CopyOnWriteArrayList<>();
    final List<IRogMessage> streamed = new CopyOnWriteArrayList<>();

    /** settings: key=value pairs over the agg defaults (settings stay loaded between hosts). */
    AggHost(String... settings) throws Exception {
        Properties p = new Properties();
        p.setProperty("host.apps", AGG);
        p.setProperty("host.app." + AGG + ".main", Main.class.getName());
        p.setProperty("host.console.printMessages", "false");
        for (String f : new String[] {"second", "minute", "hour"}) {
            String k = "belrolin.sip.agg." + f;
            p.setProperty(k + ".ohlc.publish", String.valueOf(!f.equals("second")));
            p.setProperty(k + ".ohlc.store", String.valueOf(!f.equals("second")));
            p.setProperty(k + ".ohlc.allSymbols", "true");
            p.setProperty(k + ".ohlc.emptybar", "2");
            p.setProperty(k + ".sma.process", "false");
            p.setProperty(k + ".ema.process", "false");
        }
        for (String s : settings) {
            String[] kv = s.split("=", 2);
            p.setProperty(kv[0], kv[1]);
        }
        host = Host.start(p);
        host.listen(AGG, published::add);
        host.listen(AGG + "-stream", streamed::add);
    }

    @SuppressWarnings("unchecked")
    <T> T request(IRogMessage request) {
        return (T)host.request(AGG, request, 10000);
    }

    /** Delivers messages that get no reply to agg, then waits until agg has handled them. */
    void send(IRogMessage... messages) {
        for (IRogMessage m : messages) host.submitRequest(AGG, m, r -> { });
        request(PingRequestMessage.create());
    }

    static <T> List<T> of(List<IRogMessage> messages, Class<T> type) {
        return messages.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    static <T extends RoeObject> T json(T message, String json) {
        return message.deserializeFromJson(json);
    }

    /** A SIP trade; conditions are JSON objects such as {"cts":"CashTrade"}. */
    static SIPTradeMessage trade(String symbol, double price, int size, long ts, String tape, String... conditions) {
        return json(SIPTradeMessage.create(), "{\"symbol\":\"" + symbol + "\",\"tradePrice\":" + price + ",\"tradeSize\":" + size
            + ",\"sipTimestamp\":" + ts + ",\"exchangeTimestamp\":" + ts + ",\"tape\":\"" + tape
            + "\",\"saleConditions\":[" + String.join(",", conditions) + "]}");
    }

    static ClockTickMessage tick(long ts) {
        return json(ClockTickMessage.create(), "{\"sourceTimestamp\":" + ts + ",\"dataset\":\"SIP\",\"sortByExchangeTs\":false}");
    }

    void clear() {
        published.clear();
        streamed.clear();
    }

    @Override
    public void close() {
        host.close();
    }
}
