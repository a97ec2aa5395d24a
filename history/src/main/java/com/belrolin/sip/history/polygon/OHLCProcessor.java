/*
 * Downloads aggregate price bars for a date range and a set of symbols from an HTTP aggregates
 * endpoint and writes each bar as a typed OHLC message into message logs under an output
 * directory. run() works out the range, gathers symbols when none were given, and picks one log
 * for day or hour bars or one log per calendar day for second or minute bars. It then fetches
 * every page per symbol and routes each bar to a log by its timestamp. A volatile state field lets
 * another thread cancel the run between symbols and between page requests, and done() reports when
 * the run has ended.
 */
package com.belrolin.sip.history.polygon;

import com.belrolin.roe.Dataset;
import com.belrolin.roe.IStocksOHLCFieldsWithSymbol;
import com.belrolin.roe.OHLCFrequency;
import com.belrolin.roe.StocksDayOHLCMessage;
import com.belrolin.roe.StocksHourOHLCMessage;
import com.belrolin.roe.StocksMinuteOHLCMessage;
import com.belrolin.roe.StocksSecondOHLCMessage;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neeve.config.Config;
import com.neeve.lang.XLongLinkedHashMap;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.sma.MessageViewFactoryRegistry;
import com.neeve.trace.Tracer;
import com.neeve.util.UtlThrowable;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each instance runs once as a Runnable; cancel() and state() may be called from other threads
 * while run() is working.
 */
public final class OHLCProcessor implements java.lang.Runnable {

    /**
     * Chooses the message log a bar is written to from its timestamp and symbol; close() must be
     * called once writing has finished.
     */
    private abstract static class Logs {
        abstract RogMessageLog getLog(long ohlcTimestamp,String symbol);
        abstract void close();
    }

    /**
     * Wraps one log for the whole run, so getLog ignores both arguments and every bar lands in the
     * same log.
     */
    private static final class SingleLog extends Logs {
        private final RogMessageLog log;
        /**
         * The calendar's epoch millis at construction, used by MultipleLogs as this log's map key.
         */
        private final long logDateTimestamp;

        private SingleLog(PolygonFrequency frequency,GregorianCalendar date,File outputDir,boolean yearInOutputPath) throws Exception {
            logDateTimestamp = date.getTimeInMillis();
            log = createLog(frequency,date,outputDir,yearInOutputPath);
        }

        /**
         * Directory is outputDir/SIP/ohlc/<OHLCFrequency>, plus a year subdirectory such as
         * .../Minute/2024 when yearInOutputPath is set.
         */
        private final RogMessageLog createLog(PolygonFrequency frequency,GregorianCalendar date,File outputDir,boolean yearInOutputPath) throws Exception {
            return Utils.createLog(
                date,
                new File(
                    outputDir,
                    Dataset.SIP.toString()
                        + File.separator
                        + "ohlc"
                        + File.separator
                        + toOHLCFrequency(frequency)
                        + (yearInOutputPath ? File.separator + String.valueOf(date.get(GregorianCalendar.YEAR)) : "")
                )
            );
        }

        static final Logs create(PolygonFrequency frequency,GregorianCalendar date,File outputDir,boolean yearInOutputPath) throws Exception {
            return new SingleLog(frequency,date,outputDir,yearInOutputPath);
        }

        final long logDateTimestamp() {
            return logDateTimestamp;
        }

        @Override
        final RogMessageLog getLog(long ohlcTimestamp,String symbol) {
            return log;
        }

        @Override
        final void close() {
            log.close();
        }
    }

    /**
     * Holds one SingleLog per calendar day of the range, keyed by that day's timestamp, and sends
     * each bar to the log for the New York calendar day its timestamp falls on.
     */
    private static final class MultipleLogs extends Logs {
        private final DateFormat _dateFormat;
        /**
         * Reused on every getLog call to avoid allocation, so calls must not overlap; it carries
         * the America/New_York zone that defines day boundaries.
         */
        private final GregorianCalendar _startOfDayTimestampCalculator;
        private final XLongLinkedHashMap<SingleLog> _logs;
        private final Tracer _tracer;

        /**
         * Creates logs starting at startDate and walking backwards one day at a time, so with
         * startDate Mar 10 and numDays 3 it opens logs for Mar 10, Mar 9 and Mar 8.
         */
        private MultipleLogs(PolygonFrequency frequency,GregorianCalendar startDate,int numDays,File outputDir,boolean yearInOutputPath,Tracer tracer) throws Exception {
            _tracer = tracer;
            _dateFormat = Utils.createDateFormat();
            _startOfDayTimestampCalculator = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
            _logs = new XLongLinkedHashMap<>(numDays);
            if (_tracer.debug) {
                _tracer.log("Creating multiple logs for " + numDays + " logs starting on " + _dateFormat.format(startDate.getTimeInMillis()),Tracer.Level.DEBUG);
            }
            // Works on a fresh calendar so that stepping back does not change the caller's
            // startDate.
            GregorianCalendar current = Utils.createCalendar(startDate.get(GregorianCalendar.YEAR),startDate.get(GregorianCalendar.MONTH),startDate.get(GregorianCalendar.DAY_OF_MONTH));
            for (int i=0; i < numDays; ++i) {
                SingleLog log = new SingleLog(frequency,current,outputDir,yearInOutputPath);
                if (_tracer.debug) {
                    _tracer.log("Created log for " + _dateFormat.format(current.getTimeInMillis()) + " (key=" + _dateFormat.format(log.logDateTimestamp()) + ")",Tracer.Level.DEBUG);
                }
                // The key is the log's own timestamp, which getLog must reproduce exactly for a
                // lookup to succeed.
                _logs.put(log.logDateTimestamp(),log);
                current.add(GregorianCalendar.DAY_OF_MONTH,-1);
            }
        }

        static final Logs create(PolygonFrequency frequency,GregorianCalendar startDate,int numDays,File outputDir,boolean yearInOutputPath,Tracer tracer) throws Exception {
            return new MultipleLogs(frequency,startDate,numDays,outputDir,yearInOutputPath,tracer);
        }

        @Override
        final RogMessageLog getLog(long ohlcTimestamp,String symbol) {
            // Reduces the bar timestamp to midnight of its New York day: read year, month and day
            // in that zone, clear all fields, then set only those three; for a bar at 10:30 on Mar
            // 8 New York time the key becomes 00:00 Mar 8.
            _startOfDayTimestampCalculator.clear();
            _startOfDayTimestampCalculator.setTimeInMillis(ohlcTimestamp);
            int year = _startOfDayTimestampCalculator.get(GregorianCalendar.YEAR);
            int month = _startOfDayTimestampCalculator.get(GregorianCalendar.MONTH);
            int day = _startOfDayTimestampCalculator.get(GregorianCalendar.DAY_OF_MONTH);
            // The second clear drops hour, minute, second and millisecond while the calendar keeps
            // its time zone.
            _startOfDayTimestampCalculator.clear();
            _startOfDayTimestampCalculator.set(GregorianCalendar.YEAR,year);
            _startOfDayTimestampCalculator.set(GregorianCalendar.MONTH,month);
            _startOfDayTimestampCalculator.set(GregorianCalendar.DAY_OF_MONTH,day);
            long logDateTimestamp = _startOfDayTimestampCalculator.getTimeInMillis();
            if (_tracer.debug) {
                _tracer.log(symbol + ": Using " + logDateTimestamp + " (" + _dateFormat.format(logDateTimestamp) + ") for OHLC Timestamp = " + ohlcTimestamp + " (" + _dateFormat.format(ohlcTimestamp) + ")",Tracer.Level.DEBUG);
            }
            // Returns null when no log was created for that day, for example a bar dated outside
            // the range.
            SingleLog log = _logs.get(logDateTimestamp);
            RogMessageLog ret = log != null ? log.getLog(ohlcTimestamp,symbol) : null;
            if (_tracer.debug) {
                if (ret != null) {
                    _tracer.log(symbol + ": Found log '" + ret.getName() + "'",Tracer.Level.DEBUG);
                }
                else {
                    _tracer.log(symbol + ": Did not find log",Tracer.Level.DEBUG);
                }
            }
            return ret;
        }

        @Override
        final void close() {
            for (SingleLog log : _logs.values()) {
                log.close();
            }
        }
    }

    /**
     * Base of every first-page request; it comes from configuration, with the public default used
     * when the key is unset.
     */
    private static final String BASE_URL = Config.getValue("belrolin.polygon.baseurl", "https://api.polygon.io");
    /**
     * Constant names are used verbatim as the timespan segment of the request path, so renaming
     * them changes the URL.
     */
    public enum PolygonFrequency {
        second,
        minute,
        hour,
        day
    }
    private final PolygonFrequency _frequency;
    private final GregorianCalendar _startDate;
    private final int _numDays;
    /**
     * Null or empty means that run() collects the symbols itself.
     */
    private final Set<String> _symbols;
    private final boolean _adjusted;
    private final File _outputDir;
    private final OkHttpClient _client;
    private final ObjectMapper _objectMapper;
    private final Tracer _tracer;
    /**
     * Volatile so worker loops see a cancel() from another thread without locking; writes that
     * must not override a cancel are made under this object's lock.
     */
    private volatile State _state;

    /**
     * Records a symbol whose fetch failed, with a copy of the range's end date, for the end-of-run
     * report.
     */
    private final class Fail {
        final String symbol;
        final GregorianCalendar date;

        Fail(String symbol,GregorianCalendar date) {
            this.symbol = symbol;
            this.date = date;
        }
    }

    public OHLCProcessor(
            PolygonFrequency frequency,
            GregorianCalendar startDate,
            int numDays,
            Set<String> symbols,
            boolean adjusted,
            File outputDir,
            Tracer tracer
    ) throws Exception {
        _frequency = frequency;
        _startDate = startDate;
        _numDays = numDays;
        _symbols = symbols;
        _adjusted = adjusted;
        _outputDir = outputDir;
        _tracer = tracer;
        // A read timeout of 300 seconds allows for large single-page responses.
        _client = new OkHttpClient.Builder()
            .readTimeout(300,TimeUnit.SECONDS)
            .build();
        _objectMapper = new ObjectMapper();
        // Response fields that the response classes do not declare are ignored instead of failing
        // deserialization.
        _objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);

        MessageViewFactoryRegistry.getInstance().registerMessageViewFactory("com.belrolin.roe.MessageFactory");

        _state = State.Initialized;

        _tracer.log("Params {",Tracer.Level.INFO);
        _tracer.log("...StartDate: " + Utils.toYYYYMMDD(_startDate) + " (" + Utils.createDateFormat().format(_startDate.getTimeInMillis()) + ")",Tracer.Level.INFO);
        _tracer.log("...NumDays: " + numDays,Tracer.Level.INFO);
        // A null set prints "all", while an empty set prints "{}" even though run() treats both
        // the same way.
        StringBuilder sb = new StringBuilder("...Symbols: ");
        if (symbols != null) {
            sb.append("{");
            int i = 0;
            for (String symbol : symbols) {
                sb.append(symbol);
                // Appends a comma after every symbol except the last, so {A,B,C} has no trailing
                // comma.
                if (i++ < symbols.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("}");
        }
        else {
            sb.append("all");
        }
        _tracer.log(sb.toString(),Tracer.Level.INFO);
        // getCanonicalPath can throw an IOException, which makes the constructor fail.
        _tracer.log("...Output Directory: " + outputDir.getCanonicalPath(),Tracer.Level.INFO);
        _tracer.log("}",Tracer.Level.INFO);
    }

    /**
     * Maps the request frequency to the message-layer enum; its text becomes a directory name in
     * the log path.
     */
    private static final OHLCFrequency toOHLCFrequency(PolygonFrequency frequency) {
        switch (frequency) {
            case second: {
                return OHLCFrequency.Second;
            }
            case minute: {
                return OHLCFrequency.Minute;
            }
            case hour: {
                return OHLCFrequency.Hour;
            }
            case day: {
                return OHLCFrequency.Day;
            }
            default: {
                throw new IllegalArgumentException("unknown frequency '" + frequency + "'");
            }
        }
    }

    /**
     * Adds each ticker name from one response page to the given set; null results add nothing.
     */
    private final void process(TickersResponse tickersResponse,Set<String> tickers) {
        Ticker[] results = tickersResponse.getResults();
        if (results != null) {
            for (Ticker ticker : results) {
                tickers.add(ticker.getTicker());
            }
        }
    }

    /**
     * The concrete message type chosen here must match the casts in logMessage and disposeMessage,
     * so all three must be given the same frequency.
     */
    private final IStocksOHLCFieldsWithSymbol createMessage(PolygonFrequency frequency) {
        switch (frequency) {
            case second: {
                return StocksSecondOHLCMessage.create();
            }
            case minute: {
                return StocksMinuteOHLCMessage.create();
            }
            case hour: {
                return StocksHourOHLCMessage.create();
            }
            case day: {
                return StocksDayOHLCMessage.create();
            }
            default: {
                throw new IllegalArgumentException("unknown frequency '" + frequency + "'");
            }
        }
    }

    private final void logMessage(PolygonFrequency frequency,IStocksOHLCFieldsWithSymbol fields,RogMessageLog log) {
        switch (frequency) {
            case second: {
                log.log((StocksSecondOHLCMessage) fields,true,true);
                break;
            }
            case minute: {
                log.log((StocksMinuteOHLCMessage) fields,true,true);
                break;
            }
            case hour: {
                log.log((StocksHourOHLCMessage) fields,true,true);
                break;
            }
            case day: {
                log.log((StocksDayOHLCMessage) fields,true,true);
                break;
            }
            default: {
                throw new IllegalArgumentException("unknown frequency '" + frequency + "'");
            }
        }
    }

    private final void disposeMessage(PolygonFrequency frequency,IStocksOHLCFieldsWithSymbol fields) {
        switch (frequency) {
            case second: {
                ((StocksSecondOHLCMessage) fields).dispose();
                break;
            }
            case minute: {
                ((StocksMinuteOHLCMessage) fields).dispose();
                break;
            }
            case hour: {
                ((StocksHourOHLCMessage) fields).dispose();
                break;
            }
            case day: {
                ((StocksDayOHLCMessage) fields).dispose();
                break;
            }
            default: {
                throw new IllegalArgumentException("unknown frequency '" + frequency + "'");
            }
        }
    }

    /**
     * Turns each bar of one response page into a message, writes it to the log chosen by the bar's
     * timestamp and returns the number of bars handled.
     */
    private final int process(PolygonFrequency frequency,String symbol,OHLCResponse ohlcResponse,Logs logs) {
        int count = 0;
        OHLC[] results = ohlcResponse.getResults();
        if (results != null) {
            for (OHLC ohlc : results) {
                IStocksOHLCFieldsWithSymbol message = createMessage(frequency);
                try {
                    message.setSymbol(symbol);
                    message.setTimestamp(ohlc.getT());
                    message.setOpen(ohlc.getO());
                    message.setHigh(ohlc.getH());
                    message.setLow(ohlc.getL());
                    message.setClose(ohlc.getC());
                    message.setVolume(ohlc.getV());
                    logMessage(frequency,message,logs.getLog(ohlc.getT(),symbol));
                }
                finally {
                    ++count;
                    // Each message is disposed whether or not writing it threw.
                    disposeMessage(frequency,message);
                }
            }
        }
        return count;
    }

    /**
     * Fetches every page of bars for one symbol over date1 to date2 in ascending order and returns
     * the total written; an HTTP failure, a parse error or a cancel ends the call with an
     * exception.
     */
    private final int process(PolygonFrequency frequency,GregorianCalendar date1,GregorianCalendar date2,String symbol,boolean adjusted,Logs logs) throws Exception {
        int count = 0;
        // The path is /v2/aggs/ticker/<symbol>/range/1/<frequency>/<date1>/<date2>, so one bar
        // spans one unit of the chosen frequency.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(BASE_URL + "/v2/aggs/ticker/" + symbol + "/range/1/" + frequency + "/" + Utils.toYYYYMMDD(date1) + "/" + Utils.toYYYYMMDD(date2)).newBuilder();
        urlBuilder.addQueryParameter("adjusted",adjusted ? "true" : "false");
        urlBuilder.addQueryParameter("sort","asc");
        urlBuilder.addQueryParameter("limit","50000");
        urlBuilder.addQueryParameter("apiKey",Utils.apiKey());
        Request request = new Request.Builder()
            .url(urlBuilder.build().toString())
            .addHeader("Accept","application/json")
            .build();
        try {
            // Cancellation is checked before each request, so a cancel stops the fetch between
            // pages but not during a request.
            if (_state == State.Cancelled) {
                throw new IllegalStateException("run cancelled");
            }
            Response response = _client.newCall(request).execute();
            // The response is closed before throwing, because its body is never read on this path.
            if (!response.isSuccessful()) {
                response.close();
                throw new IllegalStateException("HTTP status " + response.code());
            }
            OHLCResponse ohlcResponse = _objectMapper.readValue(response.body().string(),OHLCResponse.class);
            count += process(frequency,symbol,ohlcResponse,logs);
            // follow pagination until the response has no next page
            while (ohlcResponse.getNext_url() != null) {
                urlBuilder = HttpUrl.parse(ohlcResponse.getNext_url()).newBuilder();
                urlBuilder.addQueryParameter("apiKey",Utils.apiKey());
                request = new Request.Builder()
                    .url(urlBuilder.build().toString())
                    .addHeader("Accept","application/json")
                    .build();
                if (_state == State.Cancelled) {
                    throw new IllegalStateException("run cancelled");
                }
                response = _client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IllegalStateException("HTTP status " + response.code());
                }
                ohlcResponse = _objectMapper.readValue(response.body().string(),OHLCResponse.class);
                count += process(frequency,symbol,ohlcResponse,logs);
            }
            return count;
        } catch (Exception e) {
            // A failure caused by cancelling is not logged; other failures are logged with the key
            // replaced by REDACTED, and the URL logged is the last one requested.
            if (_state != State.Cancelled) {
                String loggedUrl = request.url().newBuilder().setQueryParameter("apiKey","REDACTED").build().toString();
                _tracer.log("Failed to fetch data [URL=" + loggedUrl + ")\n" + UtlThrowable.prepareStackTrace(e),Tracer.Level.SEVERE);
            }
            throw e;
        }
    }

    /**
     * Fetches each symbol in turn and records, rather than propagates, any per-symbol failure, so
     * one bad symbol does not stop the rest.
     */
    private final void run(PolygonFrequency frequency,GregorianCalendar date1,GregorianCalendar date2,Set<String> symbols,boolean adjusted,File outputDir,Logs logs,List<Fail> fails) throws Exception {
        _tracer.log("Processing...",Tracer.Level.INFO);
        String yyyymmddDate1 = Utils.toYYYYMMDD(date1);
        String yyyymmddDate2 = Utils.toYYYYMMDD(date2);
        int j=0;
        long totalCount = 0;
        for (String symbol : symbols) {
            if (_state == State.Cancelled) {
                break;
            }
            try {
                int count = process(frequency,date1, date2,symbol,adjusted,logs);
                totalCount += count;
                // The percentage uses integer division, so after 1 of 3 symbols it shows 33.
                _tracer.log(yyyymmddDate1 + "-" + yyyymmddDate2 + ": " + symbol + "=" + count + " [" + totalCount + "] (" + (++j*100/symbols.size()) + "% complete)", Tracer.Level.INFO);
            } catch (Throwable ignore) {
                fails.add(new Fail(symbol,Utils.createCalendar(date2.get(GregorianCalendar.YEAR),date2.get(GregorianCalendar.MONTH),date2.get(GregorianCalendar.DAY_OF_MONTH))));
            }
        }
    }

    public enum State {
        Initialized,
        Running,
        Cancelled,
        Failed,
        Completed
    }

    public final State state() {
        return _state;
    }

    /**
     * Synchronized with the state changes in run(), so a cancel made before run() starts keeps
     * run() from starting, and one made near the end keeps the state from becoming Completed.
     */
    public final synchronized void cancel() {
        _state = State.Cancelled;
    }

    /**
     * True for Cancelled, Failed and Completed, false while Initialized or Running.
     */
    public final boolean done() {
        switch (_state) {
            case Initialized: {
                return false;
            }
            case Running: {
                return false;
            }
            case Cancelled: {
                return true;
            }
            case Failed: {
                return true;
            }
            case Completed: {
                return true;
            }
            default: {
                throw new IllegalStateException("unknown state '" + _state + "'");
            }
        }
    }

    @Override
    public final void run() {
        // The check and the move to Running happen under the lock, so they cannot interleave with
        // cancel().
        synchronized (this) {
            if (_state == State.Cancelled) {
                return;
            }
            _state = State.Running;
        }
        try {
            if (_numDays > 0) {
                GregorianCalendar date1 = Utils.createCalendar(_startDate.get(GregorianCalendar.YEAR),_startDate.get(GregorianCalendar.MONTH),_startDate.get(GregorianCalendar.DAY_OF_MONTH));
                // The range ends on the start date and reaches back numDays - 1 days; with a start
                // of Mar 10 and numDays 3, date1 is Mar 8 and date2 is Mar 10.
                date1.add(GregorianCalendar.DAY_OF_MONTH,-1 * (_numDays - 1));
                GregorianCalendar date2 = Utils.createCalendar(_startDate.get(GregorianCalendar.YEAR),_startDate.get(GregorianCalendar.MONTH),_startDate.get(GregorianCalendar.DAY_OF_MONTH));
                Set<String> symbols = _symbols;
                if (symbols == null || symbols.size() == 0) {
                    //
                    // No symbols given: collect them for each day of the range, walking back from the start date
                    //
                    GregorianCalendar date = Utils.createCalendar(_startDate.get(GregorianCalendar.YEAR),_startDate.get(GregorianCalendar.MONTH),_startDate.get(GregorianCalendar.DAY_OF_MONTH));
                    // getSymbols is called once per day with the current set, and its result
                    // becomes the set for the next day; the loop stops early if the run is
                    // cancelled.
                    for (int i=0; _state == State.Running && i < _numDays; ++i) {
                        symbols = Utils.getSymbols(date,symbols,_tracer);
                        date.add(GregorianCalendar.DAY_OF_MONTH,-1);
                    }
                }
                Logs logs = null;
                try {
                    List<Fail> fails = new ArrayList<>();
                    // Skips fetching when symbol collection was cancelled.
                    if (_state == State.Running) {
                        switch (_frequency) {
                            case day:
                            case hour: {
                                _tracer.log("Creating logs (count=1)...",Tracer.Level.INFO);
                                // Day and hour bars for the whole range go into one log named for
                                // the end date, with no year directory.
                                logs = SingleLog.create(_frequency, date2, _outputDir,false);
                                run(_frequency, date1, date2, symbols, _adjusted, _outputDir, logs, fails);
                                break;
                            }
                            case second:
                            case minute: {
                                _tracer.log("Creating logs (count=" + _numDays + ")...",Tracer.Level.INFO);
                                // Second and minute bars get one log per day of the range, each
                                // under a year directory.
                                logs = MultipleLogs.create(_frequency, date2, _numDays, _outputDir,true,_tracer);
                                run(_frequency, date1, date2, symbols, _adjusted, _outputDir, logs, fails);
                                break;
                            }
                            default: {
                                throw new IllegalArgumentException("invalid frequency '" + _frequency + "'");
                            }
                        }
                    }
                    if (_state != State.Cancelled) {
                        if (fails.size() > 0) {
                            _tracer.log("Dates failed to process {", Tracer.Level.INFO);
                            for (Fail f : fails) {
                                _tracer.log(" " + f.symbol + ": " + Utils.toYYYYMMDD(f.date), Tracer.Level.INFO);
                            }
                            _tracer.log("}", Tracer.Level.INFO);
                        }
                        else {
                            _tracer.log("All dates processed successfully.", Tracer.Level.INFO);
                        }
                        // State is checked again under the lock so that a cancel arriving after
                        // the earlier check is not overwritten by Completed.
                        synchronized (this) {
                            if (_state != State.Cancelled) {
                                _state = State.Completed;
                            }
                        }
                    }
                    else {
                        _tracer.log("Run cancelled.",Tracer.Level.INFO);
                    }
                }
                finally {
                    // Logs are closed even when fetching throws, so every file opened is released.
                    if (logs != null) {
                        logs.close();
                    }
                }
            }
            else {
                _tracer.log("No dates to process.",Tracer.Level.INFO);
                _state = State.Completed;
            }
        } catch (Throwable e) {
            // Only a Running run becomes Failed, so a Cancelled state is kept; checked exceptions
            // are wrapped because run() cannot throw them.
            if (_state == State.Running) {
                _state = State.Failed;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            else {
                throw new RuntimeException(e);
            }
        }
    }
}
