// Stands in for the market-data vendor's REST service: tickers, conditions, aggregates, quotes and trades.
package com.belrolin.sip.polygon.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Answers the REST calls from the data folder. Each endpoint reads a plain JSON array of result
 * objects, filters and sorts it by the query, and returns one page of at most {@code limit}
 * results. When more remain, {@code next_url} points back here with a {@code cursor} that carries
 * the query and the next offset, so a caller only adds its apiKey.
 */
final class RestEndpoints {
    private static final ZoneId NEW_YORK = ZoneId.of("America/New_York");
    private static final String DATE = "\\d{4}-\\d{2}-\\d{2}";

    private final File _dataDir;
    private final ObjectMapper _mapper = new ObjectMapper();

    RestEndpoints(File dataDir) {
        _dataDir = dataDir;
    }

    MockResponse answer(RecordedRequest request) {
        final HttpUrl url = request.getRequestUrl();
        final String apiKey = url.queryParameter("apiKey");
        // The service also accepts the key in an Authorization Bearer header; this stub reads only
        // the apiKey query parameter and answers 401 without it.
        if (apiKey == null || apiKey.isBlank())
            return error(401, "ERROR", "API Key was not provided");
        try {
            final Map<String, String> query = query(url);
            final List<String> path = url.pathSegments();
            final String next = "http://" + hostOf(request, url) + url.encodedPath();
            if (path.equals(List.of("v3", "reference", "tickers")))
                return ok(tickers(query, next));
            if (path.equals(List.of("v3", "reference", "conditions")))
                return ok(conditions(query, next));
            if (path.size() == 3 && path.get(0).equals("v3") && (path.get(1).equals("quotes") || path.get(1).equals("trades")))
                return ok(ticks(path.get(1), path.get(2), query, next));
            if (path.size() == 9 && path.get(0).equals("v2") && path.get(1).equals("aggs") && path.get(2).equals("ticker")
                    && path.get(4).equals("range"))
                return ok(aggs(path.get(3), path.get(5), path.get(6), path.get(7), path.get(8), query, next));
            return error(404, "NOT_FOUND", "Route not found: " + url.encodedPath());
        } catch (IllegalArgumentException | DateTimeException e) {
            return error(400, "ERROR", e.getMessage());
        } catch (Exception e) {
            return error(500, "ERROR", e.toString());
        }
    }

    /** GET /v3/reference/tickers: the list of the date (the latest dated list on or before it), else default.json. */
    private ObjectNode tickers(Map<String, String> query, String next) throws IOException {
        // Only market, active, date, sort, order, limit and offset are read here; the service's
        // other ticker filters, such as ticker, type, exchange or search, are ignored, so they do
        // not narrow the list.
        final String market = query.get("market");
        final String active = query.get("active");
        List<JsonNode> results = read(tickersFile(query.get("date")));
        results = filter(results, t -> market == null || !t.has("market") || market.equals(t.get("market").asText()));
        // With no active parameter every ticker is kept here, inactive ones too, whereas the
        // service treats a missing active as true.
        results = filter(results, t -> active == null || Boolean.parseBoolean(active) == t.path("active").asBoolean(true));
        sort(results, query.getOrDefault("sort", "ticker"), query.get("order"));
        return page(results, query, 100, 1000, next);
    }

    private File tickersFile(String date) {
        final File dir = new File(_dataDir, "tickers");
        if (date == null)
            return new File(dir, "default.json");
        LocalDate.parse(date);
        final String[] names = dir.list((d, name) -> name.matches(DATE + "\\.json") && name.compareTo(date + ".json") <= 0);
        if (names == null || names.length == 0)
            return new File(dir, "default.json");
        Arrays.sort(names);
        return new File(dir, names[names.length - 1]);
    }

    /** GET /v3/reference/conditions: conditions.json, filtered by asset_class and data_type. */
    private ObjectNode conditions(Map<String, String> query, String next) throws IOException {
        // The service also filters conditions by id and sip; those parameters are ignored here.
        final String assetClass = query.get("asset_class");
        final String dataType = query.get("data_type");
        List<JsonNode> results = read(new File(_dataDir, "conditions.json"));
        results = filter(results, c -> assetClass == null || !c.has("asset_class") || assetClass.equals(c.get("asset_class").asText()));
        results = filter(results, c -> {
            if (dataType == null || !c.has("data_types"))
                return true;
            for (JsonNode type : c.get("data_types"))
                if (dataType.equals(type.asText()))
                    return true;
            return false;
        });
        sort(results, query.getOrDefault("sort", "id"), query.get("order"));
        return page(results, query, 10, 1000, next);
    }

    /**
     * GET /v2/aggs/ticker/{sym}/range/1/{span}/{from}/{to}: bars of aggs/{span}/{sym}.json (or of
     * aggs/{span}/unadjusted/{sym}.json when adjusted=false and that file exists) whose t lies in
     * [from, to]. A date bound covers its whole New York day; a number is taken as ms.
     */
    private ObjectNode aggs(String symbol, String multiplier, String span, String from, String to,
                            Map<String, String> query, String next) throws IOException {
        // The service accepts any positive multiplier, such as 5 for five-minute bars; this stub
        // answers 400 for anything but 1.
        if (!multiplier.equals("1"))
            throw new IllegalArgumentException("Only multiplier 1 is served, not '" + multiplier + "'");
        // The service also serves week, month, quarter and year spans; here they give 400.
        if (!List.of("second", "minute", "hour", "day").contains(span))
            throw new IllegalArgumentException("Unknown timespan '" + span + "'");
        final boolean adjusted = !"false".equals(query.get("adjusted"));
        File file = new File(_dataDir, "aggs/" + span + "/unadjusted/" + symbol + ".json");
        if (adjusted || !file.exists())
            file = new File(_dataDir, "aggs/" + span + "/" + symbol + ".json");
        final long start = toMillis(from, false), end = toMillis(to, true);
        final List<JsonNode> bars = filter(read(file), b -> b.path("t").asLong() >= start && b.path("t").asLong() <= end);
        sort(bars, "t", query.get("sort"));
        final ObjectNode page = page(bars, query, 5000, 50000, next);
        final ObjectNode answer = _mapper.createObjectNode();
        answer.put("ticker", symbol);
        answer.put("queryCount", bars.size());
        answer.put("resultsCount", page.get("results").size());
        answer.put("adjusted", adjusted);
        answer.setAll(page);
        return answer;
    }

    private static long toMillis(String bound, boolean endOfDay) {
        if (bound.matches("\\d+"))
            return Long.parseLong(bound);
        final LocalDate day = LocalDate.parse(bound);
        return endOfDay
            ? day.plusDays(1).atStartOfDay(NEW_YORK).toInstant().toEpochMilli() - 1
            : day.atStartOfDay(NEW_YORK).toInstant().toEpochMilli();
    }

    /**
     * GET /v3/quotes/{sym} and /v3/trades/{sym}: {kind}/{sym}/{timestamp}.json for
     * timestamp=YYYY-MM-DD, or all of the symbol's days without it. sort=timestamp (the default)
     * orders by sip_timestamp; order is asc (default) or desc.
     */
    private ObjectNode ticks(String kind, String symbol, Map<String, String> query, String next) throws IOException {
        final File dir = new File(_dataDir, kind + "/" + symbol);
        final String date = query.get("timestamp");
        final List<JsonNode> results = new ArrayList<>();
        if (date != null) {
            // The service also takes a nanosecond timestamp and the timestamp.gte, gt, lte and lt
            // bounds; here only a whole date is served, and those bound parameters are read by
            // nothing, so they neither narrow nor fail the query.
            if (!date.matches(DATE))
                throw new IllegalArgumentException("timestamp must be YYYY-MM-DD, not '" + date + "'");
            LocalDate.parse(date);
            results.addAll(read(new File(dir, date + ".json")));
        } else {
            final String[] names = dir.list((d, name) -> name.matches(DATE + "\\.json"));
            if (names != null) {
                Arrays.sort(names);
                for (String name : names)
                    results.addAll(read(new File(dir, name)));
            }
        }
        final String sort = query.getOrDefault("sort", "timestamp");
        sort(results, sort.equals("timestamp") ? "sip_timestamp" : sort, query.get("order"));
        return page(results, query, 1000, 50000, next);
    }

    private ObjectNode page(List<JsonNode> all, Map<String, String> query, int defaultLimit, int maxLimit, String next) {
        final int limit = Math.min(maxLimit, Integer.parseInt(query.getOrDefault("limit", String.valueOf(defaultLimit))));
        final int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        if (limit < 1 || offset < 0)
            throw new IllegalArgumentException("limit must be positive and offset not negative");
        final ObjectNode answer = _mapper.createObjectNode();
        final ArrayNode results = answer.putArray("results");
        for (int i = offset; i < all.size() && i < offset + limit; ++i)
            results.add(all.get(i));
        answer.put("status", "OK");
        answer.put("request_id", UUID.randomUUID().toString().replace("-", ""));
        answer.put("count", results.size());
        if (offset + limit < all.size()) {
            final Map<String, String> rest = new LinkedHashMap<>(query);
            rest.put("offset", String.valueOf(offset + limit));
            answer.put("next_url", next + "?cursor=" + cursor(rest));
        }
        return answer;
    }

    /** The query parameters (first value of each, apiKey left out), expanded from a cursor when one is given. */
    private static Map<String, String> query(HttpUrl url) {
        final String cursor = url.queryParameter("cursor");
        if (cursor != null) {
            final String decoded = new String(Base64.getUrlDecoder().decode(cursor), StandardCharsets.UTF_8);
            url = HttpUrl.get("http://localhost/?" + decoded);
        }
        final Map<String, String> query = new LinkedHashMap<>();
        for (String name : url.queryParameterNames())
            if (!name.equals("apiKey") && !name.equals("cursor"))
                query.put(name, url.queryParameter(name));
        return query;
    }

    private static String cursor(Map<String, String> query) {
        final HttpUrl.Builder builder = new HttpUrl.Builder().scheme("http").host("localhost");
        query.forEach(builder::addQueryParameter);
        return Base64.getUrlEncoder().withoutPadding()
                     .encodeToString(builder.build().encodedQuery().getBytes(StandardCharsets.UTF_8));
    }

    private static String hostOf(RecordedRequest request, HttpUrl url) {
        final String host = request.getHeader("Host");
        return host != null ? host : url.host() + ":" + url.port();
    }

    /** A missing file is an empty list; anything but a JSON array is an error. */
    private List<JsonNode> read(File file) throws IOException {
        final List<JsonNode> list = new ArrayList<>();
        if (!file.isFile())
            return list;
        final JsonNode array = _mapper.readTree(file);
        if (!array.isArray())
            throw new IOException(file + " does not hold a JSON array");
        array.forEach(list::add);
        return list;
    }

    private static List<JsonNode> filter(List<JsonNode> list, Predicate<JsonNode> keep) {
        final List<JsonNode> kept = new ArrayList<>();
        for (JsonNode node : list)
            if (keep.test(node))
                kept.add(node);
        return kept;
    }

    /** Stable sort by a field: numbers by value, else by text; "desc" reverses. */
    private static void sort(List<JsonNode> list, String field, String order) {
        Comparator<JsonNode> byField = (a, b) -> {
            final JsonNode x = a.path(field), y = b.path(field);
            if (x.isIntegralNumber() && y.isIntegralNumber())
                return Long.compare(x.asLong(), y.asLong());
            if (x.isNumber() && y.isNumber())
                return Double.compare(x.asDouble(), y.asDouble());
            return x.asText().compareTo(y.asText());
        };
        if ("desc".equalsIgnoreCase(order))
            byField = byField.reversed();
        list.sort(byField);
    }

    private MockResponse ok(ObjectNode answer) throws IOException {
        return json(200, answer);
    }

    private MockResponse error(int code, String status, String message) {
        final ObjectNode answer = _mapper.createObjectNode();
        answer.put("status", status);
        answer.put("request_id", UUID.randomUUID().toString().replace("-", ""));
        answer.put("error", message);
        try {
            return json(code, answer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse json(int code, ObjectNode answer) throws IOException {
        return new MockResponse().setResponseCode(code)
                                 .setHeader("Content-Type", "application/json")
                                 .setBody(_mapper.writeValueAsString(answer));
    }
}
