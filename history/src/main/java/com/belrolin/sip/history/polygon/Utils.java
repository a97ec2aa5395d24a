/*
 * Static helpers for the history tools: build New York–zoned calendars set to midnight, convert
 * them to and from YYYY-MM-DD strings, open a message log for one day named by that string, and
 * fetch the active stock tickers for a day from the Polygon REST API. The static initializer must
 * succeed before any method runs, because it loads the API key and builds the one HTTP client and
 * JSON mapper that every getSymbols call shares. getSymbols reads the first ticker page, then
 * follows each reported next URL, and process adds each page's tickers to one set.
 */
package com.belrolin.sip.history.polygon;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neeve.config.Config;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.trace.Tracer;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class Utils
{
    private static final String BASE_URL = Config.getValue("belrolin.polygon.baseurl", "https://api.polygon.io");
    private static final String _apiKey;
    private static final OkHttpClient _client;
    private static final ObjectMapper _objectMapper;
    private static final NumberFormat _format;

    static
    {
        // Any failure here is rethrown unchecked, so the class fails to initialize and every later
        // use of Utils fails too.
        try
        {
            _apiKey = Config.getValue("belrolin.polygon.apikey");
            _client = new OkHttpClient.Builder()
                    .readTimeout(300, TimeUnit.SECONDS)
                    .build();

            _objectMapper = new ObjectMapper();
            // Fields in the API JSON that TickersResponse does not map are skipped instead of
            // failing the read.
            _objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            _format = NumberFormat.getInstance();
            _format.setMaximumFractionDigits(0);
        }
        catch(Throwable ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Adds each ticker symbol of one page to the caller's set. A page with no results array adds
     * nothing, and a symbol that is already present is kept only once because the target is a Set.
     */
    private static final void process(final TickersResponse tickersResponse, final Set<String> tickers)
    {
        Ticker[] results = tickersResponse.getResults();
        if(results != null)
        {
            for(Ticker ticker : results)
            {
                tickers.add(ticker.getTicker());
            }
        }
    }

    static final String apiKey()
    {
        return _apiKey;
    }

    /**
     * Creates logDir if needed and opens the log for one day, named by the day's YYYY-MM-DD
     * string, so each date gets its own log. With append false, any existing log of that name is
     * deleted before open, so writing starts on an empty log. With append true, existing entries
     * are kept.
     */
    static final RogMessageLog createLog(GregorianCalendar date, File logDir, boolean append) throws Exception
    {
        logDir.mkdirs();

        String logName = toYYYYMMDD(date);

        Properties props = new Properties();
        props.setProperty("storeRoot", logDir.getCanonicalPath());
        props.setProperty("initialLogLength", "0");
        props.setProperty("flushOnCommit", "false");

        RogMessageLog log = RogMessageLog.create(logName, props);
        if(!append)
        {
            log.delete();
        }
        log.open();

        return log;
    }

    static final RogMessageLog createLog(GregorianCalendar date, File logDir) throws Exception
    {
        return createLog(date, logDir, false);
    }

    /**
     * Static synchronized, so concurrent callers take turns on the Utils class lock. A null
     * symbols argument gets a new insertion-ordered set; otherwise tickers go into the caller's
     * set and that same object is returned. A non-2xx reply on any page closes the response and
     * throws IOException, and the set keeps the pages already read.
     */
    static final synchronized Set<String> getSymbols(GregorianCalendar date, Set<String> symbols, Tracer tracer) throws Exception
    {
        tracer.log("Getting symbols for '"+toYYYYMMDD(date)+"'...", Tracer.Level.INFO);

        Set<String> ret = (symbols == null ? new LinkedHashSet<>() : symbols);

        HttpUrl.Builder urlBuilder = HttpUrl.parse(BASE_URL + "/v3/reference/tickers").newBuilder();
        urlBuilder.addQueryParameter("market", "stocks");
        urlBuilder.addQueryParameter("date", toYYYYMMDD(date));
        urlBuilder.addQueryParameter("active", "true");
        urlBuilder.addQueryParameter("limit", "1000");
        urlBuilder.addQueryParameter("apiKey", _apiKey);

        Request request = new Request.Builder().url(urlBuilder.build().toString())
                        .addHeader("Accept", "application/json")
                        .build();

        Response response = _client.newCall(request).execute();
        if(!response.isSuccessful())
        {
            response.close();
            throw new IOException("Ticker request failed with HTTP status " + response.code());
        }
        TickersResponse tickersResponse = _objectMapper.readValue(response.body().string(), TickersResponse.class);

        process(tickersResponse, ret);

        // Follow pagination until no next page is reported
        while(tickersResponse.getNext_url() != null)
        {
            urlBuilder = HttpUrl.parse(tickersResponse.getNext_url()).newBuilder();
            // The next URL is used as returned, with the API key added to it as a query parameter.
            urlBuilder.addQueryParameter("apiKey", _apiKey);

            request = new Request.Builder().url(urlBuilder.build().toString())
                    .addHeader("Accept", "application/json")
                    .build();

            response = _client.newCall(request).execute();
            if(!response.isSuccessful())
            {
                response.close();
                throw new IOException("Ticker request failed with HTTP status " + response.code());
            }
            tickersResponse = _objectMapper.readValue(response.body().string(), TickersResponse.class);
            process(tickersResponse, ret);
        }

        tracer.log("Symbols Count: "+ret.size(), Tracer.Level.INFO);

        return ret;
    }

    public final static DateFormat createDateFormat()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        return dateFormat;
    }

    /**
     * The month is zero-based as in Calendar, so 0 is January. clear() zeroes every time field
     * first, so the result is midnight New York time on that day.
     */
    public final static GregorianCalendar createCalendar(int year, int month, int day)
    {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /**
     * Truncates an epoch-millisecond instant to midnight of its day in New York. For example, an
     * instant at 23:30 New York time maps to 00:00 of that same local day, not to the next UTC
     * day.
     */
    public final static GregorianCalendar createCalendar(long ts)
    {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
        calendar.setTimeInMillis(ts);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public final static GregorianCalendar today()
    {
        return createCalendar(System.currentTimeMillis());
    }

    /**
     * Requires exactly three dash-separated parts of lengths 4, 2 and 2; any other shape throws
     * IllegalArgumentException. A part with non-digits throws NumberFormatException from parseInt.
     * The month is shifted to zero-based, so 03 becomes index 2.
     */
    public final static GregorianCalendar fromYYYYMMDD(String dateString)
    {
        String[] split = dateString.split("-");
        if(split.length == 3 && split[0].length() == 4 && split[1].length() == 2 && split[2].length() == 2)
        {
            return createCalendar(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        }
        throw new IllegalArgumentException("date needs to be in YYYY-MM-DD format.");
    }

    public final static String toYYYYMMDD(GregorianCalendar date)
    {
        // The month field is zero-based and is printed plus one, with month and day padded to two
        // digits: a MONTH of 2 and a day of 5 print as -03-05. All fields are read in the
        // calendar's own time zone.
        return String.format("%d-%02d-%02d",
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH));
    }
}
