/*
 * Downloads several days of trade records from an HTTP trade API and writes each day to one output
 * file, as a binary message log, JSON lines or CSV. run() walks backward one day at a time from
 * the start date. For each day it writes a properties file and opens the writer, then fetches
 * every symbol's trades page by page. It keeps only the trades inside the date's 04:00 to 20:00
 * window, sorts them and writes them out. Sorting uses the exchange or the SIP timestamp and
 * happens either after each symbol or once per day. A volatile state field, changed under the
 * object lock by run() and cancel(), is polled between requests and writes so another thread can
 * stop the run.
 */
package com.belrolin.sip.history.polygon;

import com.belrolin.roe.Dataset;
import com.belrolin.roe.FileFormat;
import com.belrolin.roe.Tape;
import com.belrolin.sip.feed.messages.PolygonTradeMessage;
import com.belrolin.sip.feed.messages.TimestampUnit;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neeve.config.Config;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.sma.MessageViewFactoryRegistry;
import com.neeve.trace.Tracer;
import com.neeve.util.UtlThrowable;
import com.neeve.util.UtlUnit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TradeProcessor implements Runnable {
    /**
     * Root URL for the first request of each symbol, read from configuration with a default; later
     * pages use the ready-made next_url returned by the server.
     */
    private static final String BASE_URL = Config.getValue("belrolin.polygon.baseurl", "https://api.polygon.io");

    /**
     * Also used as the loop cursor in runOneFilePerDay, which steps this same object back a day at
     * a time, so after a run it no longer holds the start date.
     */
    private final GregorianCalendar _startDate;
    private final int _numDays;
    /**
     * Null or empty means all symbols that Utils.getSymbols lists for the day.
     */
    private final Set<String> _symbols;
    private final File _outputDir;
    private final FileFormat _outputFormat;
    /**
     * True sorts by participant (exchange) timestamp and false by SIP timestamp; the flag is
     * recorded in each day's properties file.
     */
    private final boolean _sortByExchangeTs;
    /**
     * True sorts and writes after each symbol, so the output is grouped by symbol; false sorts the
     * whole day's trades together before writing.
     */
    private final boolean _groupBySymbol;
    private final OkHttpClient _client;
    private final ObjectMapper _objectMapper;
    /**
     * Whole-number formatter for trade counts in the progress log.
     */
    private final NumberFormat _format;
    private final Tracer _tracer;
    /**
     * Volatile because cancel() runs on another thread while the fetch and write loops read this
     * field without taking the lock.
     */
    private volatile State _state;

    public static final String PROP_SORT_BY_EXCHANGE_TS = "SortByExchangeTs";
    public static final String PROP_GROUP_BY_SYMBOL = "GroupBySymbol";

    /**
     * Per-day accumulators for the trade count and for fetch, sort and write times in
     * milliseconds, created fresh each day and logged at its end.
     */
    private final class Stats {
        private long _numTrades;
        private long _fetchTime;
        private long _sortTime;
        private long _writeTime;

        final void
        addNumTrades(long val) {
            _numTrades += val;
        }

        final long
        numTrades() {
            return _numTrades;
        }

        final void
        addFetchTime(long val) {
            _fetchTime += val;
        }

        final long
        fetchTime() {
            return _fetchTime;
        }

        final void
        addSortTime(long val) {
            _sortTime += val;
        }

        final long
        sortTime() {
            return _sortTime;
        }

        final void
        addWriteTime(long val) {
            _writeTime += val;
        }

        final long
        writeTime() {
            return _writeTime;
        }
    }

    /**
     * A symbol and date whose fetch threw, collected over the whole run and listed when it
     * finishes.
     */
    final class Fail {
        final String symbol;
        final GregorianCalendar date;

        Fail(String symbol, GregorianCalendar date) {
            this.symbol = symbol;
            this.date = date;
        }
    }

    /**
     * Lifecycle: Initialized until run() starts, Running while it works, then one of the three
     * terminal states; run() checks for Cancelled before it records Completed after fetching or
     * Failed on an exception.
     */
    public enum State {
        Initialized,
        Running,
        Cancelled,
        Failed,
        Completed;
    }

    /**
     * Stores the parameters, builds the HTTP client and JSON mapper, and logs every setting; it
     * throws if the output directory's canonical path cannot be resolved.
     */
    public
    TradeProcessor(
        GregorianCalendar startDate,
        int numDays,
        Set<String> symbols,
        File outputDir,
        FileFormat outputFormat,
        boolean sortByExchangeTs,
        boolean groupBySymbol,
        Tracer tracer
    ) throws Exception {
        _startDate = startDate;
        _numDays = numDays;
        _symbols = symbols;
        _outputDir = outputDir;
        _outputFormat = outputFormat;
        _sortByExchangeTs = sortByExchangeTs;
        _groupBySymbol = groupBySymbol;
        _tracer = tracer;
        // Allows 300 seconds per read, because a page requested with limit 50000 can be large.
        _client =
            new OkHttpClient.Builder()
            .readTimeout(300L, TimeUnit.SECONDS)
            .build();
        _objectMapper = new ObjectMapper();
        // JSON fields that TradeResponse or Trade do not declare are skipped instead of failing
        // the parse.
        _objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Registers the trade message factory by class name with the shared registry before
        // writeTrades creates any PolygonTradeMessage.
        MessageViewFactoryRegistry.getInstance().registerMessageViewFactory(
            "com.belrolin.sip.feed.messages.MessageFactory"
        );
        _format = NumberFormat.getInstance();
        // Counts print without decimals and with the locale's grouping, e.g. 1234567 as 1,234,567
        // in an English locale.
        _format.setMaximumFractionDigits(0);
        _state = State.Initialized
        ;
        _tracer.log("Params {", Tracer.Level.INFO);
        _tracer.log(
            "..." + "StartDate: " + Utils.toYYYYMMDD(_startDate) +
            " (" + Utils.createDateFormat().format(_startDate.getTimeInMillis()) + ")",
            Tracer.Level.INFO
        );
        _tracer.log("..." + "NumDays: " + numDays, Tracer.Level.INFO);
        final StringBuilder sb = new StringBuilder("...Symbols: ");
        // Prints the symbols as {A,B,C}, or "all" for null; an empty set prints {} but is also
        // treated as all symbols once the run starts.
        if (symbols != null) {
            sb.append("{");
            int i = 0;
            for (String symbol : symbols) {
                sb.append(symbol);
                // Adds a comma after every symbol but the last: with 3 symbols the test passes for
                // i = 0 and 1 and fails for 2.
                if (i++ < symbols.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("}");
        } else {
            sb.append("all");
        }
        _tracer.log(sb.toString(), Tracer.Level.INFO);
        _tracer.log("..." + "Output Directory: " + _outputDir.getCanonicalPath(), Tracer.Level.INFO);
        _tracer.log("..." + "Output Format: " + _outputFormat, Tracer.Level.INFO);
        _tracer.log("..." + "Sort By Ts: " + (_sortByExchangeTs ? "Exchange" : "SIP"), Tracer.Level.INFO);
        _tracer.log("..." + "Group By Symbol: " + _groupBySymbol, Tracer.Level.INFO);
        _tracer.log("}", Tracer.Level.INFO);
    }

    /**
     * Shorter form that sorts by SIP timestamp and does not group by symbol, so each day gets one
     * sort over all of its trades.
     */
    public
    TradeProcessor(
        GregorianCalendar startDate,
        int numDays,
        Set<String> symbols,
        File outputDir,
        FileFormat outputFormat,
        Tracer tracer
    ) throws Exception {
        this(startDate, numDays, symbols, outputDir, outputFormat, false, false, tracer);
    }

    /**
     * Maps a trade's numeric tape to the Tape enum, accepting only 1, 2 and 3; any other value
     * throws out of writeTrades, and run() then records Failed.
     */
    private final Tape
    getTape(int tapeId) {
        switch (tapeId) {
            case 1: return Tape.NYSE;
            case 2: return Tape.AMEX;
            case 3: return Tape.Nasdaq;
            default: throw new IllegalArgumentException("unknown tape ID '" + tapeId + "'");
        }
    }

    /**
     * Returns outputDir/<Dataset.SIP>/tick/<year of date>, creating it if missing; every per-day
     * file goes here, so one directory holds a whole year.
     */
    private final File
    fullOutputDir(GregorianCalendar date, File outputDir) {
        final File dir =
            new File(
                outputDir,
                Dataset.SIP.toString() + File.separator + "tick" + File.separator + date.get(GregorianCalendar.YEAR)
            );
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes <yyyymmdd>.properties next to the day's data, holding the sort and grouping flags
     * used for that day's file.
     */
    private final void
    writeProps(GregorianCalendar date, File outputDir) throws Exception {
        final File propsFile = new File(fullOutputDir(date, outputDir), Utils.toYYYYMMDD(date) + ".properties");
        final Properties props = new Properties();
        props.setProperty(PROP_SORT_BY_EXCHANGE_TS, Boolean.toString(_sortByExchangeTs));
        props.setProperty(PROP_GROUP_BY_SYMBOL, Boolean.toString(_groupBySymbol));
        try (FileOutputStream out = new FileOutputStream(propsFile)) {
            props.store(out, "Quote Log Properties");
        }
    }

    private final RogMessageLog
    createLog(GregorianCalendar date, File outputDir) throws Exception {
        return Utils.createLog(date, fullOutputDir(date, outputDir));
    }

    /**
     * Opens <yyyymmdd>.json for one message JSON per line, replacing any existing file.
     */
    private final BufferedWriter
    createJsonFileWriter(GregorianCalendar date, File outputDir) throws Exception {
        return
            new BufferedWriter(
                new FileWriter(new File((fullOutputDir(date, outputDir)), Utils.toYYYYMMDD(date) + ".json"))
            );
    }

    /**
     * Opens <yyyymmdd>.csv and writes the header whose columns writeTrades fills in the same
     * order, replacing any existing file.
     */
    private final BufferedWriter
    createCsvFileWriter(GregorianCalendar date, File outputDir) throws Exception {
        final BufferedWriter writer =
            new BufferedWriter(
                new FileWriter(new File(fullOutputDir(date, outputDir), Utils.toYYYYMMDD(date) + ".csv"))
            );
        writer.write("Symbol,TimestampUnit,ExchangeTimestamp,SIPTimestamp,TRFTimestamp,Price,Size,Conditions");
        writer.newLine();
        return writer;
    }

    /**
     * Start of the filter window: 04:00 on the date's calendar day, turned from milliseconds into
     * nanoseconds by multiplying by 1000000. A millisecond value near 1.7e12 becomes about 1.7e18
     * ns, which still fits in a long.
     */
    private final long
    getExtendedMarketOpenTs(GregorianCalendar date) {
        final GregorianCalendar cal = 
            Utils.createCalendar(
                date.get(GregorianCalendar.YEAR), 
                date.get(GregorianCalendar.MONTH), 
                date.get(GregorianCalendar.DAY_OF_MONTH)
            );
        cal.set(GregorianCalendar.HOUR_OF_DAY, 4);
        return cal.getTimeInMillis() * 1000000;
    }

    /**
     * End of the window, 20:00 the same day in nanoseconds; process() keeps participant timestamps
     * from open to close, both ends included.
     */
    private final long
    getExtendedMarketCloseTs(GregorianCalendar date) {
        final GregorianCalendar cal = 
            Utils.createCalendar(
                date.get(GregorianCalendar.YEAR), 
                date.get(GregorianCalendar.MONTH), 
                date.get(GregorianCalendar.DAY_OF_MONTH)
            );
        cal.set(GregorianCalendar.HOUR_OF_DAY, 20);
        return cal.getTimeInMillis() * 1000000;
    }

    /**
     * Appends the page's trades whose participant timestamp lies inside the window and stamps each
     * with the requested symbol for later sorting and writing. Returns the page's full result
     * count, including the trades it filtered out, or 0 when results is null.
     */
    private final int
    process(String symbol, TradeResponse tradeResponse, List<Trade> trades, long extMarketOpenTs, long extMarketCloseTs) {
        final Trade[] results = tradeResponse.getResults();
        if (results != null) {
            for (Trade val : results) {
                if (val.getParticipant_timestamp() >= extMarketOpenTs &&
                    val.getParticipant_timestamp() <= extMarketCloseTs) {
                    val.setSymbol(symbol);
                    trades.add(val);
                }
            }
        }
        return results != null ? results.length : 0;
    }

    /**
     * Fetches all of one symbol's trades for one date. The first request carries the date, limit
     * 50000 and the key, then each response's next_url is followed until a page has none. Kept
     * trades from every page go into the list as soon as they arrive, so pages read before a
     * failure stay in it. Returns the sum of the raw page counts.
     */
    private final int
    process(
        GregorianCalendar date, long extMarketOpenTs, long extMarketCloseTs, String symbol, List<Trade> trades
    ) throws Exception {
        int count = 0;
        HttpUrl.Builder urlBuilder = HttpUrl.parse(BASE_URL + "/v3/trades/" + symbol).newBuilder();
        urlBuilder.addQueryParameter("timestamp", Utils.toYYYYMMDD(date));
        urlBuilder.addQueryParameter("limit", "50000");
        urlBuilder.addQueryParameter("apiKey", Utils.apiKey());
        Request request =
            new Request.Builder()
            .url(urlBuilder.build().toString())
            .addHeader("Accept", "application/json")
            .build();
        try {
            // Cancellation is checked before every request, so a cancelled run stops within one
            // page.
            if (_state == State.Cancelled) {
                throw new IllegalStateException("run cancelled");
            }
            Response response = _client.newCall(request).execute();
            if (!response.isSuccessful()) {
                // Closes the unread response to release its connection, then fails the whole
                // symbol.
                response.close();
                throw new IllegalStateException("HTTP status " + response.code());
            }
            // string() reads the whole body and closes it in one step.
            TradeResponse tradeResponse = _objectMapper.readValue(response.body().string(), TradeResponse.class);
            count += process(symbol, tradeResponse, trades, extMarketOpenTs, extMarketCloseTs);
            while (tradeResponse.getNext_url() != null) {
                urlBuilder = HttpUrl.parse(tradeResponse.getNext_url()).newBuilder();
                // The key is added again to each page URL, as on the first request.
                urlBuilder.addQueryParameter("apiKey", Utils.apiKey());
                request =
                    new Request.Builder()
                    .url(urlBuilder.build().toString())
                    .addHeader("Accept", "application/json")
                    .build();
                if (_state == State.Cancelled) {
                    throw new IllegalStateException("run cancelled");
                }
                response = _client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IllegalStateException("HTTP status " + response.code());
                }
                tradeResponse = _objectMapper.readValue(response.body().string(), TradeResponse.class);
                count += process(symbol, tradeResponse, trades, extMarketOpenTs, extMarketCloseTs);
            }
            return count;
        } catch (Exception e) {
            // Logs the failed URL unless the failure came from a cancel, then rethrows so
            // fetchTrades can record the symbol.
            if (_state != State.Cancelled) {
                // keep the API key out of the log
                _tracer.log(
                    "Failed to fetch data [URL=" + request.url().newBuilder().removeAllQueryParameters("apiKey").build().toString() + ")\n" + UtlThrowable.prepareStackTrace(e),
                    Tracer.Level.SEVERE
                );
            }
            throw e;
        }
    }

    /**
     * Runs the fetch for one symbol and turns any Throwable into a Fail entry, so one symbol's
     * error does not stop the rest of the day.
     */
    private final void
    fetchTrades(
        GregorianCalendar date, long extMarketOpenTs, long extMarketCloseTs,
        String symbol, List<Fail> fails, List<Trade> trades
    ) throws Exception {
        try {
            process(date, extMarketOpenTs, extMarketCloseTs, symbol, trades);
        } catch (Throwable e) {
            // The date is copied into a new calendar because the caller's calendar moves back a
            // day later. Cancellations also land here, but run() lists no failures after a cancel.
            fails.add(
                new Fail(
                    symbol,
                    Utils.createCalendar(
                        date.get(GregorianCalendar.YEAR),
                        date.get(GregorianCalendar.MONTH),
                        date.get(GregorianCalendar.DAY_OF_MONTH)
                    )
                )
            );
        }
    }

    /**
     * Orders by participant timestamp, ascending; Collections.sort is stable, so trades that
     * compare equal keep their fetch order.
     */
    private final void
    sortTradesByExchangeTs(List<Trade> trades) {
        // Trades of different symbols with equal timestamps are ordered by symbol. Within one
        // symbol, ties are broken by sequence number.
        Collections.sort(
            trades,
            new Comparator<Trade>() {
                @Override
                public final int
                compare(Trade t1, Trade t2) {
                    if (t1.getParticipant_timestamp() < t2.getParticipant_timestamp()) {
                        return -1;
                    } else if (t1.getParticipant_timestamp() > t2.getParticipant_timestamp()) {
                        return 1;
                    } else {
                        if (t1.getSymbol().equals(t2.getSymbol())) {
                            if (t1.getSequence_number() < t2.getSequence_number()) {
                                return -1;
                            } else if (t1.getSequence_number() > t2.getSequence_number()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } else {
                            return t1.getSymbol().compareTo(t2.getSymbol());
                        }
                    }
                }
            }
        );
    }

    /**
     * Same ordering as sortTradesByExchangeTs but on the SIP timestamp, with equal timestamps
     * ordered by symbol and then by sequence number. E.g. AAPL and MSFT both at 100 ns put AAPL
     * first; two AAPL trades at 100 ns put sequence 5 before 7.
     */
    private final void
    sortTradesBySipTs(List<Trade> trades) {
        Collections.sort(
            trades,
            new Comparator<Trade>() {
                @Override
                public final int
                compare(Trade t1, Trade t2) {
                    if (t1.getSip_timestamp() < t2.getSip_timestamp()) {
                        return -1;
                    } else if (t1.getSip_timestamp() > t2.getSip_timestamp()) {
                        return 1;
                    } else {
                        if (t1.getSymbol().equals(t2.getSymbol())) {
                            if (t1.getSequence_number() < t2.getSequence_number()) {
                                return -1;
                            } else if (t1.getSequence_number() > t2.getSequence_number()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } else {
                            return t1.getSymbol().compareTo(t2.getSymbol());
                        }
                    }
                }
            }
        );
    }

    /**
     * Fills the shared message from one trade with nanosecond units and returns it; the caller
     * reuses one instance, so the result holds only until the next clear.
     */
    private final PolygonTradeMessage
    populateBinaryMessage(Trade trade, PolygonTradeMessage message) {
        final PolygonTradeMessage.Serializer serializer = message.serializer();
        serializer
        .timestampUnit(TimestampUnit.Nanos)
        .sipTimestamp(trade.getSip_timestamp())
        .exchangeTimestamp(trade.getParticipant_timestamp())
        .symbol(trade.getSymbol())
        .exchangeID(trade.getExchange())
        .tradeID(trade.getId())
        .tape(getTape(trade.getTape()))
        .tradePrice(trade.getPrice())
        .tradeSize(trade.getSize())
        .sequenceNumber(trade.getSequence_number())
        .trfID(trade.getTrf_id())
        .trfTimestamp(trade.getTrf_timestamp())
        .conditions(trade.getConditions())
        .done()
        ;
        return message;
    }

    /**
     * Appends the conditions as a bracketed list, or [] when they are null or empty; e.g. {12, 37}
     * gives [12,37].
     */
    private final void
    appendConditionsToCsv(StringBuilder sb, int[] conditions) {
        sb.append("[");
        if (conditions != null) {
            for (int i = 0; i < conditions.length; i++) {
                sb.append(conditions[i]);
                if (i < conditions.length - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append("]");
    }

    /**
     * Writes each trade in the chosen format through one reused message object; on cancel it stops
     * early and leaves the remaining trades unwritten.
     */
    private final void
    writeTrades(
        FileFormat format, RogMessageLog log, BufferedWriter writer, List<Trade> trades
    ) throws Exception {
        final PolygonTradeMessage message = PolygonTradeMessage.create();
        for (Trade trade : trades) {
            if (_state == State.Cancelled) {
                break;
            }
            try {
                switch (format) {
                    case Binary:
                        log.log(populateBinaryMessage(trade, message));
                        break;
                    case Json:
                        // JSON is produced from the same message as the binary log, so both
                        // formats carry the same fields.
                        writer.write(populateBinaryMessage(trade, message).serializeToJson());
                        writer.newLine();
                        break;
                    case Csv:
                        // The CSV row is built straight from the trade in header order: symbol,
                        // the text of TimestampUnit.Nanos, exchange, SIP and TRF timestamps,
                        // price, size, then the bracketed conditions.
                        final StringBuilder sb = new StringBuilder();
                        sb
                        .append(trade.getSymbol()).append(",")
                        .append(TimestampUnit.Nanos).append(",")
                        .append(trade.getParticipant_timestamp()).append(",")
                        .append(trade.getSip_timestamp()).append(",")
                        .append(trade.getTrf_timestamp()).append(",")
                        .append(trade.getPrice()).append(",")
                        .append(trade.getSize()).append(",")
                        ;
                        appendConditionsToCsv(sb, trade.getConditions());
                        writer.write(sb.toString());
                        writer.newLine();
                        break;
                    default:
                        throw new IllegalArgumentException("unsupported output format '" + _outputFormat + "'");
                }                
            } finally {
                // Clearing after every trade, even when writing throws, readies the reused message
                // for the next one.
                message.clear(false);
            }
        }
        message.dispose();
    }

    /**
     * Sorts the pending trades, writes them, adds both durations to stats, then empties the list
     * so the next symbol or day starts from nothing.
     */
    private final void
    sortAndWrite(
        List<Trade> trades, RogMessageLog log, BufferedWriter writer, Stats stats
    ) throws Exception {
        final long ts1 = System.currentTimeMillis();
        if (_sortByExchangeTs) {
            sortTradesByExchangeTs(trades);
        } else {
            sortTradesBySipTs(trades);
        }
        final long ts2 = System.currentTimeMillis();
        stats.addSortTime(ts2 - ts1);
        writeTrades(_outputFormat, log, writer, trades);
        final long ts3 = System.currentTimeMillis();
        stats.addWriteTime(ts3 - ts2);
        trades.clear();
    }

    /**
     * Processes numDays days, starting at startDate and moving back one day after each, and writes
     * one set of files per day; every failed symbol fetch is appended to fails.
     */
    private final void
    runOneFilePerDay(
        GregorianCalendar startDate, int numDays, Set<String> symbols, File outputDir,
        List<Fail> fails
    ) throws Exception {
        final List<Trade> trades = new ArrayList<>();
        GregorianCalendar date = startDate;
        for (int i = 0; i < numDays && _state != State.Cancelled; i++) {
            final long extMarketOpenTs = getExtendedMarketOpenTs(date);
            final long extMarketCloseTs = getExtendedMarketCloseTs(date);
            final String yyyymmddDate = Utils.toYYYYMMDD(date);
            _tracer.log(
                yyyymmddDate + ": ExtMarketOpen=" + extMarketOpenTs + ", ExtMarketClose=" + extMarketCloseTs,
                Tracer.Level.INFO
            );
            // The properties file is written before the data file is opened.
            writeProps(date, outputDir);            
            RogMessageLog log = null;
            BufferedWriter writer = null;
            // Only the log or the writer is opened, matching the output format; the other stays
            // null.
            switch (_outputFormat) {
                case Binary: log = createLog(date, outputDir); break;
                case Json: writer = createJsonFileWriter(date, outputDir); break;
                case Csv: writer = createCsvFileWriter(date, outputDir); break;
                default: throw new IllegalArgumentException("unsupported output format '" + _outputFormat + "'");
            }
            try {
                // With no symbols given, the day's list is fetched. The parameter is reassigned,
                // so a non-empty list from the first day is reused for every later day.
                symbols = symbols != null && symbols.size() != 0 ? symbols : Utils.getSymbols(date, symbols, _tracer);
                final Stats stats = new Stats();
                int numSymbolsProcessed = 0;
                for (String symbol : symbols) {
                    if (_state == State.Cancelled) {
                        break;
                    }
                    // The count is the growth of the shared list, which holds only this symbol's
                    // trades when grouping and the whole day's trades so far otherwise.
                    final int numBefore = trades.size();
                    final long ts1 = System.currentTimeMillis();
                    if (_state != State.Cancelled) {
                        fetchTrades(date, extMarketOpenTs, extMarketCloseTs, symbol, fails, trades);
                    }
                    final long ts2 = System.currentTimeMillis();
                    stats.addNumTrades(trades.size() - numBefore);
                    stats.addFetchTime(ts2 - ts1);
                    // Integer percent of symbols done, e.g. the 3rd of 8 gives 300/8 = 37.
                    _tracer.log(
                        yyyymmddDate + ": " + symbol + "=" + _format.format(trades.size() - numBefore) +
                        " (" + ((++numSymbolsProcessed * 100) / symbols.size()) + "% complete)",
                        Tracer.Level.INFO
                    );
                    // With grouping, each symbol's trades are sorted and written at once, so the
                    // file runs symbol by symbol.
                    if (_state != State.Cancelled && _groupBySymbol) {
                        sortAndWrite(trades, log, writer, stats);
                    }
                }
                // Without grouping, a single sort over the whole day interleaves all symbols by
                // timestamp.
                if (_state != State.Cancelled && !_groupBySymbol) {
                    sortAndWrite(trades, log, writer, stats);
                }
                if (_state != State.Cancelled) {
                    _tracer.log(
                        "Total trades = " + _format.format(stats.numTrades()) + " {",
                        Tracer.Level.INFO
                    );
                    _tracer.log(
                        "..." + "fetch time = " + UtlUnit.formatDuration(stats.fetchTime(), TimeUnit.MILLISECONDS),
                        Tracer.Level.INFO);
                    _tracer.log(
                        "..." + "sort time = " + UtlUnit.formatDuration(stats.sortTime(), TimeUnit.MILLISECONDS),
                        Tracer.Level.INFO
                    );
                    _tracer.log(
                        "..." + "write time = " + UtlUnit.formatDuration(stats.writeTime(), TimeUnit.MILLISECONDS),
                        Tracer.Level.INFO
                    );
                    _tracer.log("}", Tracer.Level.INFO);
                }
            } finally {
                // Closed even when fetching or writing threw, so the day's file is flushed and
                // released.
                if (log != null) {
                    log.close();
                }
                if (writer != null) {
                    writer.close();
                }
            }
            // Moves to the previous calendar day, so days are handled newest first.
            date.add(GregorianCalendar.DAY_OF_MONTH, -1);
        }
    }

    public final State
    state() {
        return _state;
    }

    /**
     * Marks the run cancelled; the loops notice it at their next check, and a run() that has not
     * yet started returns at once.
     */
    public final synchronized void
    cancel() {
        _state = State.Cancelled;
    }

    /**
     * True once the run has reached Cancelled, Failed or Completed.
     */
    public final boolean
    done() {
        switch (_state) {
            case Initialized:
            case Running:
                return false;
            case Cancelled:
            case Failed:
            case Completed:
                return true;
            default:
                throw new IllegalStateException("unknown state '" + _state + "'");
        }
    }

    /**
     * Does the whole job on the calling thread. An exception marks the run Failed if it is still
     * Running and is rethrown, wrapped in a RuntimeException when it is checked.
     */
    @Override
    public final void
    run() {
        // Checked under the lock so a cancel() made before start wins over the move to Running.
        synchronized (this) {
            if (_state == State.Cancelled) {
                return;
            }
            _state = State.Running;
        }
        try {
            if (_numDays > 0) {
                final List<Fail> fails = new ArrayList<>();
                runOneFilePerDay(_startDate, _numDays, _symbols, _outputDir, fails);
                // After a cancel, failures are not listed and the state stays Cancelled.
                if (_state != State.Cancelled) {
                    if (fails.size() > 0) {
                        _tracer.log("Dates failed to process {", Tracer.Level.INFO);
                        for (Fail f : fails) {
                            _tracer.log(" " + f.symbol + ": " + Utils.toYYYYMMDD(f.date), Tracer.Level.INFO);
                        }
                        _tracer.log("}", Tracer.Level.INFO);
                    } else {
                        _tracer.log("All dates processed successfully.", Tracer.Level.INFO);
                    }
                    // Re-checked under the lock so a cancel() that arrives while the summary is
                    // logged is not overwritten by Completed.
                    synchronized (this) {
                        if (_state != State.Cancelled) {
                            _state = State.Completed;
                        }
                    }
                } else {
                    _tracer.log("Run cancelled.", Tracer.Level.INFO);
                }
            } else {
                // Zero or negative day counts finish at once without writing any file.
                _tracer.log("No dates to process.", Tracer.Level.INFO);
                _state = State.Completed;
            }
        } catch (Throwable e) {
            // Only a Running job becomes Failed; a cancelled one keeps Cancelled.
            if (_state == State.Running) {
                _state = State.Failed;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new RuntimeException(e);
            }
        }
    }
}
