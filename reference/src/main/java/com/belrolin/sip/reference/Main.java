/*
 * Serves ping, clear-store and security-master requests as an event-driven app whose state is
 * replicated. For a security-master request, it turns the optional timestamp into an Eastern-time
 * date string and builds an optional exchange filter. It then fetches active stock tickers from
 * the HTTP reference endpoint page by page and writes each matching ticker into the reply through
 * one shared serializer. Any failure during fetching becomes the reply's status text instead of an
 * exception. Handlers reply through the injected message sender, so injection must happen before
 * any message arrives.
 */
package com.belrolin.sip.reference;

import com.belrolin.roe.ClearStoreRequestMessage;
import com.belrolin.roe.GetStocksSecurityMasterRequestMessage;
import com.belrolin.roe.GetStocksSecurityMasterResponseMessage;
import com.belrolin.roe.PingRequestMessage;
import com.belrolin.roe.PingResponseMessage;
import com.belrolin.roe.StocksSecurity;
import com.belrolin.sip.reference.state.Repository;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neeve.aep.AepEngine;
import com.neeve.aep.AepMessageSender;
import com.neeve.aep.IAepApplicationStateFactory;
import com.neeve.aep.annotations.EventHandler;
import com.neeve.config.Config;
import com.neeve.server.app.annotations.AppHAPolicy;
import com.neeve.server.app.annotations.AppInjectionPoint;
import com.neeve.server.app.annotations.AppStateFactoryAccessor;
import com.neeve.sma.MessageView;
import com.neeve.trace.Tracer;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A Polygon implementation of the SIP.
 */
@AppHAPolicy(AepEngine.HAPolicy.StateReplication)
public class Main {

        /**
         * Config can override this; otherwise the public API host is used, and the tickers path is
         * appended to it.
         */
        private static final String POLYGON_BASE_URL = Config.getValue("belrolin.polygon.baseurl", "https://api.polygon.io");
        /**
         * Read once per instance and added as a query parameter to the first request and to every
         * pagination request.
         */
        private final String _polygonAPIKey = Config.getValue("belrolin.polygon.apikey");

        /**
         * A single read can wait up to 300 seconds; a timeout raises an exception that ends up as
         * the reply's status.
         */
        private final OkHttpClient _client = new OkHttpClient.Builder()
                                   .readTimeout(300, TimeUnit.SECONDS)
                                   .build();

        private final ObjectMapper _objectMapper = new ObjectMapper();
        private final Tracer _tracer;
        private AepMessageSender _messageSender;

        public Main() {
            super();
            // The ticker classes declare only a few fields, so unknown JSON properties must be
            // ignored or parsing would throw.
            _objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            _tracer = Tracer.get("belrolin.sip.reference");
        }

        /**
         * Formats a millisecond timestamp as year-month-day with two-digit month and day; a month
         * index of 0 plus one prints as 01.
         */
        private final String toYYYYMMDD(long dateAsTimestamp) {
            // Bucketing in Eastern time means a timestamp shortly after midnight UTC still maps to
            // the previous calendar day.
            GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("America/New_York")); // Eastern time zone to bucket by day
            date.clear();
            date.setTimeInMillis(dateAsTimestamp);
            return String.format("%d-%02d-%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE));
        }

        /**
         * Rejects a page whose status is present and not "ok" in any case; a missing status
         * passes. A null exchange set means no filter. Returns how many rows were written.
         */
        private final int process(SIPTickersResponse response, Set<String> exchanges, GetStocksSecurityMasterResponseMessage.Serializer serializer) throws Exception {
            if (response.getStatus() != null && !response.getStatus().equalsIgnoreCase("ok")) {
                throw new RuntimeException(response.getStatus());
            }
            int count = 0;
            for (SIPTicker ticker : response.getResults()) {
                String exchange = ticker.getPrimary_exchange();
                if (exchanges == null || exchanges.contains(exchange)) {
                    // Each ticker opens its own nested security entry on the response serializer.
                    final StocksSecurity.Serializer securitySerializer = serializer.securities();
                    try {
                        securitySerializer.symbol(ticker.getTicker())
                                          .name(ticker.getName().getBytes("UTF-8"))
                                          .primaryExchange(exchange);
                    }
                    finally {
                        // Closing the entry in finally keeps the serializer consistent even if
                        // writing a field throws.
                        securitySerializer.done();
                    }
                    count++;
                }
            }
            return count;
        }

        /**
         * Fetches up to 1000 tickers per page and keeps following next_url until it is null. The
         * counts from all pages are summed; for example, 400 matches on the first page and 250 on
         * the second return 650.
         */
        private final int prepareSecurityMasterResponseForSIP(String date, Set<String> exchanges, GetStocksSecurityMasterResponseMessage.Serializer serializer) throws Exception {
            int count = 0;
            HttpUrl.Builder urlBuilder = HttpUrl.parse(POLYGON_BASE_URL + "/v3/reference/tickers").newBuilder();
            urlBuilder.addQueryParameter("market", "stocks");
            // Without a date the endpoint gets no date filter.
            if (date != null)
                urlBuilder.addQueryParameter("date", date);
            urlBuilder.addQueryParameter("active", "true");
            urlBuilder.addQueryParameter("limit", "1000");
            urlBuilder.addQueryParameter("apiKey", _polygonAPIKey);

            Request request = new Request.Builder()
                                         .url(urlBuilder.build().toString())
                                         .addHeader("Accept", "application/json")
                                         .build();

            // A non-200 status closes the response and throws, so later pages are skipped, but
            // rows from earlier pages are already serialized.
            Response response = _client.newCall(request).execute();
            if (response.code() != 200) {
                response.close();
                throw new Exception("HTTP Error: " + response.code());
            }

            SIPTickersResponse tickersResponse = _objectMapper.readValue(response.body().string(), SIPTickersResponse.class);
            count += process(tickersResponse, exchanges, serializer);
            // follow pagination links until the last page
            while (tickersResponse.getNext_url() != null) {
                // The next link is used as given; only the key is appended, so the original
                // filters are not added again.
                urlBuilder = HttpUrl.parse(tickersResponse.getNext_url()).newBuilder();
                urlBuilder.addQueryParameter("apiKey", _polygonAPIKey);
                request = new Request.Builder()
                                     .url(urlBuilder.build().toString())
                                     .addHeader("Accept", "application/json")
                                     .build();

                response = _client.newCall(request).execute();
                if (response.code() != 200) {
                    response.close();
                    throw new Exception("HTTP Error: " + response.code());
                }

                tickersResponse = _objectMapper.readValue(response.body().string(), SIPTickersResponse.class);
                count += process(tickersResponse, exchanges, serializer);
            }
            return count;
        }

        /**
         * Supplies a new Repository each time the engine asks for state; the handlers receive it
         * as their second argument.
         */
        @AppStateFactoryAccessor
        public IAepApplicationStateFactory getStateFactory() {
            return new IAepApplicationStateFactory() {

                @Override
                public final Repository createState(MessageView view) {
                    return Repository.create();
                }
            };
        }

        /**
         * The engine injects the sender here; every handler that replies dereferences it.
         */
        @AppInjectionPoint
        public void setMessageSender(AepMessageSender messageSender) {
            _messageSender = messageSender;
        }

        @EventHandler
        public final void onPingRequest(PingRequestMessage request, Repository repository) {
            // Replies with an empty ping response and does not touch the repository.
            _messageSender.sendReply(request, PingResponseMessage.create());
        }

        @EventHandler
        public final void onClearStoreRequest(ClearStoreRequestMessage request, Repository repository) {
            // Only logs; it sends no reply and does not change the repository.
            _tracer.log(
                "<-- [ClearStoreRequestMessage] clearing store",
                Tracer.Level.INFO
            );
            _tracer.log(
                "Cleared store (no-op).",
                Tracer.Level.INFO
            );
        }

        @EventHandler
        public final void onGetSecurityMasterRequest(GetStocksSecurityMasterRequestMessage request, Repository repository) {
            _tracer.log(
                "<-- [GetStocksSecurityMasterRequestMessage] " + request.toJsonString(),
                Tracer.Level.INFO
            );
            // A missing timestamp gives a null date, which leaves out the date parameter.
            String date = request.hasDateAsTimestamp() ? toYYYYMMDD(request.getDateAsTimestamp()) : null;
            String[] exchangeArray = request.getExchanges();
            String error = null;
            Set<String> exchanges = null;
            // A null or empty exchange array leaves the set null, so tickers from every exchange
            // are kept.
            if (exchangeArray != null && exchangeArray.length > 0) {
                exchanges = new HashSet<>();
                for (String s : exchangeArray) {
                    exchanges.add(s);
                }
            }
            GetStocksSecurityMasterResponseMessage response = GetStocksSecurityMasterResponseMessage.create();
            // The reply is built in place; every page writes its securities into this same
            // serializer.
            final GetStocksSecurityMasterResponseMessage.Serializer serializer = response.serializer(100 * 1024);
            // Stays -1 in the log when fetching throws before a count is returned.
            int count = -1;
            if (error == null) {
                try {
                    count = prepareSecurityMasterResponseForSIP(date, exchanges, serializer);
                }
                catch (Throwable ex) {
                    // Catching Throwable turns HTTP, JSON and status errors alike into a status
                    // string for the caller.
                    error = ex.toString();
                }
            }
            if (error != null) {
                if (_tracer.verbose)
                    _tracer.log("Error [" + error + "}", Tracer.Level.VERBOSE);
                serializer.status(error);
            }
            // Finishing the serializer returns the encoded length, which is logged with the count.
            int len = serializer.done();
            _tracer.log(
                "--> [GetStocksSecurityMasterResponseMessage] (count=" + count + ", len=" + len +")",
                Tracer.Level.INFO
            );
            // A reply is sent on both success and failure; on failure its status carries the
            // error.
            _messageSender.sendReply(request, response);
        }
}
