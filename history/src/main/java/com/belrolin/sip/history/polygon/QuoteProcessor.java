/*
 * Downloads historical quote ticks from a REST quotes endpoint for a run of days and writes each
 * day to its own file, as a binary message log, JSON lines or CSV. run drives the work, counting
 * back one day at a time from the start date. For each day it writes a properties file, opens the
 * writer for the chosen format, pages through each symbol's quotes and keeps those whose
 * participant timestamp falls between 04:00 and 20:00; it then sorts and writes them. The volatile
 * state field is shared with cancel, state and done, which other threads can call, and the loops
 * and request steps check it so that a cancel stops the run early. Symbol and day pairs whose
 * download threw are collected and logged at the end rather than stopping the run.
 */
package com.belrolin.sip.history.polygon;

import com.belrolin.roe.Dataset;
import com.belrolin.roe.FileFormat;
import com.belrolin.roe.Tape;
import com.belrolin.sip.feed.messages.PolygonQuoteMessage;
import com.belrolin.sip.feed.messages.TimestampUnit;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neeve.config.Config;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.sma.MessageViewFactoryRegistry;
import com.neeve.trace.Tracer;
import com.neeve.trace.Tracer.Level;
import com.neeve.util.UtlThrowable;
import com.neeve.util.UtlUnit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

/*
 * Processes PolygonQuote ticks from REST endpoint
 */
public class QuoteProcessor implements Runnable {

    /**
     * Prefix of every first-page request URL, read once at class load from configuration, with the
     * public endpoint as the default.
     */
    private static final String BASE_URL = Config.getValue("belrolin.polygon.baseurl", "https://api.polygon.io");
    
    /**
     * Per-day counters. runOneFilePerDay makes a fresh instance for each day, so the totals it
     * logs cover only that day. Times are wall-clock milliseconds.
     */
    private final class Stats {
        // Number of messages
        private long _numQuotes;

        // Time to do stuff
        private long _fetchTime;
        private long _sortTime;
        private long _writeTime;
        
        /**
         * The quote count added here is how much the shared list grew, so it counts only quotes
         * kept by the time-window filter, not the raw page sizes.
         */
        final void addNumQuotes(long val) { _numQuotes += val; }
        final long numQuotes() { return _numQuotes; }
        final void addFetchTime(long val) { _fetchTime += val; }
        final long fetchTime() { return _fetchTime; }
        final void addSortTime(long val) { _sortTime += val; }
        final long sortTime() { return _sortTime; }
        final void addWriteTime(long val) { _writeTime += val; }
        final long writeTime() { return _writeTime; }
   }
    
    /**
     * One symbol and day whose download threw. The date is stored as its own calendar, so moving
     * the loop's calendar back a day later does not change it.
     */
    final class Fail {

        final String symbol;
        final GregorianCalendar date;
        
        Fail(String symbol,
             GregorianCalendar date) {
            
            this.symbol = symbol;
            this.date = date;
        }
    }
    
    /**
     * Initialized until run starts, Running while it works, then Completed or Failed. cancel can
     * set Cancelled at any point, and run only moves to Failed from Running.
     */
    public enum State {
        Initialized,
        Running,
        Cancelled,
        Failed,
        Completed
    }
    
    // Start date and num day to process
    private final GregorianCalendar _startDate;
    /**
     * Number of days to walk backwards from _startDate, one output file per day. Zero or less
     * makes run log and complete at once.
     */
    private final int _numDays;

    // Symbols to process
    private final Set<String> _symbols;
    
    // Output
    private final File _outputDir;
    private final FileFormat _outputFormat;
    
    // Whether or not to sort exchange-timestamp
    private final boolean _sortByExchangeTs;
    
    // Whether or not to group by symbol
    private final boolean _groupBySymbol;
    
    // Client to use for REST calls
    private final OkHttpClient _client;
    
    // JSON object mapper for REST calls
    private final ObjectMapper _objectMapper;

    /**
     * Formats counts for the log with the default locale's grouping and no fraction digits, e.g.
     * 1234567 shows as "1,234,567" in an English locale.
     */
    private final NumberFormat _format;
    
    // Tracer
    private final Tracer _tracer;
    
    // Current status
    private volatile State _state;
    
    /**
     * Property keys written into each day's .properties file. They record the two ordering flags
     * as "true" or "false" next to that day's data.
     */
    public final static String PROP_SORT_BY_EXCHANGE_TS = "SortByExchangeTs";
    public final static String PROP_GROUP_BY_SYMBOL = "GroupBySymbol";
    
    /**
     * Constructor.
     * @param startDate start date to process
     * @param numDays Number of days back to load starting from the start date
     * @param symbols Symbols to process
     * @param outputDir output directory
     * @param outputFormat output file format
     * @param sortByExchangeTs true sort output by participant timestamp, false for SIP
     * @param groupBySymbol true to group output by symbol, false otherwise
     * @param tracer Tracer to use
     * @throws Exception
     */
    public QuoteProcessor(GregorianCalendar startDate, 
                          int numDays,
                          Set<String> symbols,
                          File outputDir,
                          FileFormat outputFormat,
                          boolean sortByExchangeTs,
                          boolean groupBySymbol,
                          Tracer tracer) throws Exception {
        
        _startDate = startDate;
        _numDays = numDays;
        
        _symbols = symbols;
        
        _outputDir = outputDir;
        _outputFormat = outputFormat;
        
        _sortByExchangeTs = sortByExchangeTs;
        _groupBySymbol = groupBySymbol;
        
        _tracer = tracer;
        
        // Read timeout is 300 seconds per read. Connect and write timeouts keep OkHttp's defaults.
        _client = new OkHttpClient.Builder().readTimeout(300, TimeUnit.SECONDS).build();
        _objectMapper = new ObjectMapper();
        // Unknown JSON fields are ignored, so responses carrying fields not declared on
        // QuoteResponse or Quote still parse.
        _objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Registers the feed message factory with the process-wide registry by class name, before
        // any PolygonQuoteMessage is created in writeQuotes.
        MessageViewFactoryRegistry.getInstance().registerMessageViewFactory("com.belrolin.sip.feed.messages.MessageFactory");
        
        _format = NumberFormat.getInstance();
        _format.setMaximumFractionDigits(0);
        
        _state = State.Initialized;
        
        _tracer.log("Params {", Level.INFO);
        _tracer.log("...StartDate: " + Utils.toYYYYMMDD(_startDate) + " (" + Utils.createDateFormat().format(_startDate.getTimeInMillis()) + ")", Level.INFO);
        _tracer.log("...NumDays: " + numDays, Level.INFO);
        
        // Builds e.g. "...Symbols: {A,B,C}", and a null set logs "all". An empty set prints "{}"
        // but is also treated as all symbols by runOneFilePerDay.
        StringBuilder sb = new StringBuilder("...Symbols: ");
        if (symbols != null) {
            sb.append("{");
            int i =0;
            for (String symbol : symbols) {sb.append(symbol);
                // i counts the symbols already appended, so no comma follows the last one. With 3
                // symbols, commas follow only when i is 0 and 1.
                if (i++ < symbols.size()-1) {
                    sb.append(",");
                }
            }
            sb.append("}");
        } else {
            sb.append("all");
        }
        _tracer.log(sb.toString(), Level.INFO);
        
        // getCanonicalPath can throw IOException, one reason the constructor declares Exception.
        _tracer.log("...Output Directory: " + _outputDir.getCanonicalPath(), Level.INFO);
        _tracer.log("...Output Format: " + _outputFormat, Level.INFO);
        _tracer.log("...Sort By Ts: " + (_sortByExchangeTs ? "Exchange" : "SIP"), Level.INFO);
        _tracer.log("...Group By Symbol: " + _groupBySymbol, Level.INFO);
        _tracer.log("}", Level.INFO);
    }
    
    /**
     * Constructor.
     * @param startDate start date to process
     * @param numDays Number of days back to load starting from the start date
     * @param symbols Symbols to process
     * @param outputDir output directory
     * @param outputFormat output file format
     * @param tracer tracer
     * @throws Exception
     */
    public QuoteProcessor(GregorianCalendar startDate, 
                          int numDays,
                          Set<String> symbols,
                          File outputDir,
                          FileFormat outputFormat,
                          Tracer tracer) throws Exception {
    	// Defaults to ordering by SIP timestamp and to writing all of a day's symbols as one
    	// sorted batch.
    	this(startDate, numDays, symbols, outputDir, outputFormat, false, false, tracer);
    }
    
    /**
     * Maps a quote's numeric tape field: 1 to NYSE, 2 to AMEX, 3 to Nasdaq. Any other value
     * throws, which ends the write and, through run, marks the run Failed. Only Binary and Json
     * output call it; CSV rows never read the tape.
     */
    private final Tape getTape(int tapeId) {
    	switch(tapeId) {
    	case 1: return Tape.NYSE;
    	case 2: return Tape.AMEX;
    	case 3: return Tape.Nasdaq;
    	default: throw new IllegalArgumentException("unknown tape ID '" + tapeId + "'");
    	}
    }
    
    // The full output directory
    private final File fullOutputDir(GregorianCalendar date,
                                     File outputDir) {
        
        // Layout is outputDir/<Dataset.SIP>/tick/<year>, so every day of one year shares a
        // directory and the days differ only by their yyyymmdd file names.
        File dir = new File(outputDir,
                            Dataset.SIP.toString() + File.separator + "tick" + File.separator +
                            date.get(Calendar.YEAR));
        
        // Runs for every file created; mkdirs does nothing when the directory exists. Its boolean
        // result is not checked, so a failure only shows when the file is opened.
        dir.mkdirs();
        return dir;
    }
    
    // Writes the quote log properties
    private final void writeProps(GregorianCalendar date, File outputDir) throws Exception {
        // Written before any data for the day, replacing an existing properties file of the same
        // name.
        File propsFile = new File(fullOutputDir(date, outputDir), Utils.toYYYYMMDD(date) + ".properties");
        
        Properties props = new Properties();
        props.setProperty(PROP_SORT_BY_EXCHANGE_TS, Boolean.toString(_sortByExchangeTs));
        props.setProperty(PROP_GROUP_BY_SYMBOL, Boolean.toString(_groupBySymbol));
        
        try (FileOutputStream out = new FileOutputStream(propsFile)) {
            props.store(out, "Quote Log Properties");
        }
    }
    
    // Creates a rog message log for the given date / output directory
    private final RogMessageLog createLog(GregorianCalendar date,
                                          File outputDir) throws Exception {
        return Utils.createLog(date,
                               fullOutputDir(date, outputDir));
    }
    
    // Creates a JSON file writer for the given date / output directory
    private final BufferedWriter createJsonFileWriter(GregorianCalendar date,
                                                      File outputDir) throws Exception {
        // FileWriter truncates an existing file for the same day and uses the platform default
        // charset.
        return new BufferedWriter(new FileWriter(new File(fullOutputDir(date, outputDir), Utils.toYYYYMMDD(date) + ".json")));
    }
    
    // Creates a CSV file writer for the given date / output directory
    private final BufferedWriter createCsvFileWriter(GregorianCalendar date,
                                                     File outputDir) throws Exception {
        // Truncates an existing CSV for the same day; the header is written again on each run.
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File(fullOutputDir(date, outputDir), Utils.toYYYYMMDD(date) + ".csv")));
        
        // write header
        StringBuilder sb = new StringBuilder();
        // Nine columns whose order must match the row built in the Csv branch of writeQuotes.
        sb.append("Symbol").append(",")
          .append("TimestampUnit").append(",")
          .append("ExchangeTimestamp").append(",")
          .append("SIPTimestamp").append(",")
          .append("BidPrice").append(",")
          .append("BidSize").append(",")
          .append("AskPrice").append(",")
          .append("AskSize").append(",")
          .append("Condition");
        bw.write(sb.toString());
        bw.newLine();
        
        return bw;
    }
    
    // Generates a market open timestamp for the given date
    private final long getExtendedMarketOpenTs(GregorianCalendar date) {
        // Builds a new calendar for the same day, so the caller's calendar is left untouched, then
        // sets hour 4.
        GregorianCalendar cal = Utils.createCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 4);
        // Milliseconds times 1,000,000 gives nanoseconds, the unit the output labels as
        // TimestampUnit.Nanos; e.g. 1,000 ms becomes 1,000,000,000 ns.
        return cal.getTimeInMillis() * 1000000L;
    }

    // Generates a market close timestamp for the given date
    private final long getExtendedMarketCloseTs(GregorianCalendar date) {
        GregorianCalendar cal = Utils.createCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Hour 20 of the same day. process treats this bound as inclusive.
        cal.set(Calendar.HOUR_OF_DAY, 20);
        return cal.getTimeInMillis() * 1000000L;
    }
    
    // Process a quote response from REST call
    private final int process(String symbol,
                              QuoteResponse quoteResponse,
                              List<Quote> quotes,
                              long extMarketOpenTs,
                              long extMarketCloseTs) {
        
        // A page without a results field parses to null and counts as zero results.
        Quote[] results = quoteResponse.getResults();
        if (results != null) {
            for (Quote val : results) {
            	// Filters on the participant (exchange) timestamp with both bounds inclusive,
            	// whichever timestamp the output is later sorted by.
            	if (val.getParticipant_timestamp() >= extMarketOpenTs && val.getParticipant_timestamp() <= extMarketCloseTs) {
                    // The comparators and the writers read the symbol from each quote, so it must
                    // be set before the quote enters the shared list.
                    val.setSymbol(symbol);
                	quotes.add(val);
            	}
            }
        }
        
        // Returns the raw page size, including quotes the window dropped. A page of 50,000 with
        // 200 outside the window returns 50,000 but adds 49,800.
        return (results != null) ? results.length : 0;
    }
    
    // Loads the quotes for the given symbol/date from REST
    private final int process(GregorianCalendar date,
                              long extMarketOpenTs,
                              long extMarketCloseTs,
                              String symbol,
                              List<Quote> quotes) throws Exception {
        // Sum of raw page sizes over all pages. fetchQuotes ignores it; the day loop measures list
        // growth instead.
        int count = 0;
        
        // First page: the symbol's quotes for the day, with limit asking for at most 50,000 quotes
        // per page.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(BASE_URL + "/v3/quotes" + "/" + symbol).newBuilder();
        urlBuilder.addQueryParameter("timestamp", Utils.toYYYYMMDD(date));
        urlBuilder.addQueryParameter("limit", "50000");
        urlBuilder.addQueryParameter("apiKey", Utils.apiKey());
        
        Request request = new Request.Builder().url(urlBuilder.build().toString()).addHeader("Accept", "application/json").build();
        try {
            // Cancellation is checked before each request. The exception it throws reaches
            // fetchQuotes, which records the symbol as a Fail.
            if (_state == State.Cancelled) throw new IllegalStateException("run cancelled");
            
            // On success the response is released by body().string(), which reads the body fully
            // and closes it.
            Response response = _client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IllegalStateException("HTTP status " + response.code());
            }
            
            // Process the result
            QuoteResponse quoteResponse = _objectMapper.readValue(response.body().string(), QuoteResponse.class);
            count += process(symbol, quoteResponse, quotes, extMarketOpenTs, extMarketCloseTs);
            
            // Follows next_url page by page until a page has none, appending every page's kept
            // quotes to the same list.
            while (quoteResponse.getNext_url() != null) {
                urlBuilder = HttpUrl.parse(quoteResponse.getNext_url()).newBuilder();
                // The API key is appended again to each next_url before it is requested.
                urlBuilder.addQueryParameter("apiKey", Utils.apiKey());
                
                request = new Request.Builder().url(urlBuilder.build().toString()).addHeader("Accept", "application/json").build();
                
                if (_state == State.Cancelled) throw new IllegalStateException("run cancelled");
                response = _client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IllegalStateException("HTTP status " + response.code());
                }
                quoteResponse = _objectMapper.readValue(response.body().string(), QuoteResponse.class);
                count += process(symbol, quoteResponse, quotes, extMarketOpenTs, extMarketCloseTs);
            }
            
            return count;
        } catch (Exception e) {
            // A cancelled run logs nothing here. Other failures log the URL with apiKey replaced,
            // and the exception is rethrown either way. Quotes from pages already read stay in the
            // list.
            if (_state != State.Cancelled) {
                // keep the API key out of the log
                String safeUrl = request.url().newBuilder().setQueryParameter("apiKey", "<redacted>").build().toString();
                _tracer.log("Failed to fetch data [URL=" + safeUrl + ")\n" + UtlThrowable.prepareStackTrace(e), Level.SEVERE);
            }
            throw e;
        }
    }

    // Fetches quotes for the given symbol/date from REST
    private final void fetchQuotes(GregorianCalendar date,
                                   long extMarketOpenTs,
                                   long extMarketCloseTs,
                                   String symbol,
                                   List<Fail> fails,
                                   List<Quote> quotes) throws Exception {
        
        try {
            // Any Throwable, errors included, becomes a Fail entry so that one bad symbol does not
            // stop the day. Quotes appended before the failure remain in the list and are written
            // with the rest.
            process(date,
                    extMarketOpenTs,
                    extMarketCloseTs,
                    symbol,
                    quotes);
        } catch (Throwable t) {
            // A copy of the date, because the loop's calendar is moved back one day after each
            // day.
            fails.add(new Fail(symbol, Utils.createCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))));
        }
    }
    
    // Sorts quotes by exchange timestamp
    private final void sortQuotesByExchangeTs(List<Quote> quotes) {
        // Ties on timestamp within one symbol are ordered by sequence number. Ties across symbols
        // are ordered by symbol name.
        Collections.sort(quotes, new Comparator<Quote>() {

            // Collections.sort is a stable merge sort, so quotes equal on timestamp, symbol and
            // sequence number keep their fetch order. Example: (A,100,seq 5), (B,100), (A,100,seq
            // 2) sorts to A seq 2, A seq 5, B.
            public final int compare(Quote t1, Quote t2) {
                if (t1.getParticipant_timestamp() < t2.getParticipant_timestamp()) {
                    return -1;
                } else if (t1.getParticipant_timestamp() > t2.getParticipant_timestamp()) {
                    return 1;
                } else {
                	if (t1.getSymbol().equals(t2.getSymbol())) {
                		// they are the same symbol and ts, order by sequence number
                        if (t1.getSequence_number() < t2.getSequence_number()) {
                            return -1;
                        } else if (t1.getSequence_number() > t2.getSequence_number()) {
                            return 1;
                        } else {
                            return 0;
                        }
                	} else {
                		// they are different symbols, order by symbol name
                        return t1.getSymbol().compareTo(t2.getSymbol());
                	}
                }
            }
        });
    }

    // Sorts quotes by SIP timestamp
    private final void sortQuotesBySipTs(List<Quote> quotes) {
        Collections.sort(quotes, new Comparator<Quote>() {

            // Same tie rules as the exchange sort, keyed on SIP timestamp. Example: (B,200),
            // (A,200), (A,150) sorts to (A,150), (A,200), (B,200).
            public final int compare(Quote t1, Quote t2) {
                if (t1.getSip_timestamp() < t2.getSip_timestamp()) {
                    return -1;
                } else if (t1.getSip_timestamp() > t2.getSip_timestamp()) {
                    return 1;
                } else {
                	if (t1.getSymbol().equals(t2.getSymbol())) {
                		// they are the same symbol and ts, order by sequence number
                        if (t1.getSequence_number() < t2.getSequence_number()) {
                            return -1;
                        } else if (t1.getSequence_number() > t2.getSequence_number()) {
                            return 1;
                        } else {
                            return 0;
                        }
                	} else {
                		// they are different symbols, order by symbol name
                        return t1.getSymbol().compareTo(t2.getSymbol());
                	}
                }
            }
        });
    }
    
    /**
     * Fills the one message that writeQuotes reuses. Only the first condition is written, and the
     * condition field is left unset when there are none. Timestamps are labelled as nanoseconds.
     */
    private final PolygonQuoteMessage populateBinaryMessage(Quote quote, PolygonQuoteMessage msg) {
    	PolygonQuoteMessage.Serializer mser = msg.serializer();
    	mser.
    		timestampUnit(TimestampUnit.Nanos).
    		symbol(quote.getSymbol()).
    		sipTimestamp(quote.getSip_timestamp()).
    		exchangeTimestamp(quote.getParticipant_timestamp()).
    		bidExchangeID(quote.getBid_exchange()).
    		bidPrice(quote.getBid_price()).
    		bidSize(quote.getBid_size()).
    		askExchangeID(quote.getAsk_exchange()).
    		askPrice(quote.getAsk_price()).
    		askSize(quote.getAsk_size()).
    		sequenceNumber(quote.getSequence_number()).
    		tape(getTape(quote.getTape()));

    	if (quote.getConditions() != null && quote.getConditions().length > 0) {
    		mser.condition(quote.getConditions()[0]);
    	}

    	mser.done();
    	return msg;
    }

    // Writes the given quotes
    private final void writeQuotes(FileFormat format,
    		                       RogMessageLog log,
                                   BufferedWriter bw,
                                   List<Quote> quotes) throws Exception {
        // One message object serves every quote: it is cleared in the finally after each write and
        // disposed once after the loop.
        PolygonQuoteMessage msg = PolygonQuoteMessage.create();
        for (Quote quote : quotes) {
        	// A cancel stops writing mid-batch. The quotes not yet written are left out of the
        	// file, and sortAndWrite then clears the list.
        	if (_state ==  State.Cancelled) break;
            try {
                System.nanoTime();
                
                switch (format) {
                case Binary:
                	// For Binary, bw is null; for Csv and Json, log is null. The switch relies on
                	// the pairing that runOneFilePerDay sets up for the same format.
                	log.log(populateBinaryMessage(quote, msg));
                	break;
                case Json:
                	bw.write(populateBinaryMessage(quote, msg).serializeToJson());
                	bw.newLine();
                	break;
                case Csv:
                	StringBuilder sb = new StringBuilder();
                	// The condition column holds the first condition, or 0 when there are none.
                	// Prices and sizes use Java's default number-to-text conversion.
                	sb.
                		append(quote.getSymbol()).append(",").
                		append(TimestampUnit.Nanos).append(",").
                		append(quote.getParticipant_timestamp()).append(",").
                		append(quote.getSip_timestamp()).append(",").
                		append(quote.getBid_price()).append(",").
                		append(quote.getBid_size()).append(",").
                		append(quote.getAsk_price()).append(",").
                		append(quote.getAsk_size()).append(",").
                		append((quote.getConditions() != null && quote.getConditions().length > 0) ? quote.getConditions()[0] : 0);
                	bw.write(sb.toString());
                	bw.newLine();
                	break;
                default:
                	throw new IllegalArgumentException("unsupported output format '" + _outputFormat + "'");
                }
            } finally {
            	// Resets the message for the next quote even when the write threw.
            	msg.clear(false);
            }
        }
        msg.dispose();
    }
    
    // Write out a batch of sorted quotes for a date
    private final void sortAndWrite(List<Quote> quotes,
    		                        RogMessageLog log,
                                    BufferedWriter bw,
                                    Stats stats) throws Exception {
    	
        // Sort and write durations go into the day's stats. Afterwards the list is emptied so the
        // same list can collect the next symbol or day.
        long ts1 = System.currentTimeMillis();
        
        // Sort
        if (_sortByExchangeTs) {
            sortQuotesByExchangeTs(quotes);
        } else {
            sortQuotesBySipTs(quotes);
        }
        
        long ts2 = System.currentTimeMillis();
        stats.addSortTime(ts2 - ts1);

        // Write out
        writeQuotes(_outputFormat, log, bw, quotes);
        
        long ts3 = System.currentTimeMillis();
        stats.addWriteTime(ts3 - ts2);
        
        // Clear it
        quotes.clear();
    }
    
    // Runs multiple days
    private final void runOneFilePerDay(GregorianCalendar startDate,
                                        int numDays,
                                        Set<String> symbols,
                                        File outputDir,
                                        List<Fail> fails) throws Exception {
        // One list shared by all days and symbols. sortAndWrite empties it after each batch.
        List<Quote> quotes = new ArrayList<Quote>();
        
        // For each day
        GregorianCalendar date = startDate;
        // Stops after numDays or on cancel. date is the same calendar object as startDate and is
        // moved back one day per pass.
        for (int i=0; i < numDays && _state != State.Cancelled; i++) {
            long extMarketOpenTs = getExtendedMarketOpenTs(date);
            long extMarketCloseTs = getExtendedMarketCloseTs(date);
            String yyyymmddDate = Utils.toYYYYMMDD(date);
            
            _tracer.log(yyyymmddDate + ": ExtMarketOpen=" + extMarketOpenTs + ", ExtMarketClose=" + extMarketCloseTs, Level.INFO);
            
            // Each day gets a properties file, then exactly one writer chosen by format. The
            // finally below closes whichever writer was opened.
            writeProps(date, outputDir);
            BufferedWriter bw = null;
            RogMessageLog log = null;
            switch(_outputFormat) {
            case Binary:
            	log = createLog(date, outputDir); 
            	break;
            case Csv:
            	bw = createCsvFileWriter(date, outputDir);
            	break;
            case Json:
            	bw = createJsonFileWriter(date, outputDir);
            	break;
            default:
            	throw new IllegalArgumentException("unsupported output format '" + _outputFormat + "'");
            }

            try {
                // With no symbols given, the day's list comes from Utils.getSymbols. The result is
                // assigned back to symbols, so a non-empty list is reused for all later days.
                symbols = (symbols == null || symbols.size() == 0) ? Utils.getSymbols(date, symbols, _tracer) : symbols;
                
                Stats stats = new Stats();
                    
                int numSymbolsProcessed = 0;
                for (String symbol : symbols) {
                    if (_state == State.Cancelled) break;
                    
                    // The list may still hold earlier symbols' quotes when grouping is off, so the
                    // count for this symbol is the growth in size.
                    int sizeBefore = quotes.size();
                    long ts1 = System.currentTimeMillis();
                    if (_state != State.Cancelled) {
                        fetchQuotes(date,
                                    extMarketOpenTs,
                                    extMarketCloseTs,
                                    symbol,
                                    fails,
                                    quotes);
                    }
                    long ts2 = System.currentTimeMillis();

                    int numFetched = quotes.size() - sizeBefore;
                    stats.addNumQuotes(numFetched);
                    stats.addFetchTime(ts2 - ts1);
                    
                    // Progress uses integer division. For the 3rd of 8 symbols, (2+1)*100/8 logs
                    // 37%.
                    _tracer.log(yyyymmddDate + ": " + symbol + "=" + _format.format(numFetched) + " (" + ((numSymbolsProcessed+1)*100/symbols.size()) + "% complete)", Level.INFO);
                    
                    // Sort and Write
                    if (_state != State.Cancelled && _groupBySymbol) {
                        // With grouping, each symbol is sorted and written alone, so the file
                        // holds one sorted block per symbol, in the set's iteration order.
                        sortAndWrite(quotes, log, bw, stats);
                    }
                    ++numSymbolsProcessed;
                }
                
                // Sort and Write
                if (_state != State.Cancelled && !_groupBySymbol) {
                    // Without grouping, the whole day is sorted once, interleaving symbols by
                    // timestamp.
                    sortAndWrite(quotes, log, bw, stats);
                }
                
                if (_state != State.Cancelled) {
                    _tracer.log("Total quotes = " + _format.format(stats.numQuotes()) + " {", Level.INFO);
                    _tracer.log("...fetch time = " + UtlUnit.formatDuration(stats.fetchTime(), TimeUnit.MILLISECONDS), Level.INFO);
                    _tracer.log("...sort time = " + UtlUnit.formatDuration(stats.sortTime(), TimeUnit.MILLISECONDS), Level.INFO);
                    _tracer.log("...write time = " + UtlUnit.formatDuration(stats.writeTime(), TimeUnit.MILLISECONDS), Level.INFO);
                    _tracer.log("}", Level.INFO);
                }
                
            } finally {
                // Runs even when a fetch or write throws. The log is closed before the text
                // writer.
                if (log != null) log.close();
                if (bw != null) bw.close();
            }
            
            // Decrement date
            date.add(Calendar.DAY_OF_MONTH, -1);
        }
    }
    
    /**
     * Can be read from any thread without locking, because _state is volatile.
     */
    public final State state() {
        return _state;
    }
    
    /**
     * Synchronized with the start and completion blocks in run. A cancel before start keeps run
     * from doing any work, and a cancel during the day loop is not replaced by Completed.
     */
    public final synchronized void cancel() {
        _state = State.Cancelled;
    }
    
    /**
     * Cancelled counts as done as soon as it is set, even while run may still be finishing a
     * request or write.
     */
    public final boolean done() {
        switch(_state) {
        case Initialized: 
        case Running: 
            return false;
        case Cancelled: 
        case Failed: 
        case Completed: 
            return true;
            default: throw new IllegalStateException("unknown state '" + _state + "'");
        }
    }
    
    @Override
    public final void run() {
        // Check and set under the lock, so a cancel that arrives first wins and run returns
        // without touching the state.
        synchronized (this) {
            if (_state == State.Cancelled) {
                return;
            }
            _state = State.Running;
        }
        try {
            // Zero or negative numDays go straight to Completed without touching the output
            // directory.
            if (_numDays > 0) {
                List<Fail> fails = new ArrayList<Fail>();
                runOneFilePerDay(_startDate, _numDays, _symbols, _outputDir, fails);
                if (_state != State.Cancelled) {
                    // Failures are reported only for runs that were not cancelled; a cancelled run
                    // just logs that it was cancelled.
                    if (fails.size() > 0) {
                        _tracer.log("Dates failed to process {", Level.INFO);
                        for (Fail f : fails) {
                            _tracer.log(" " + f.symbol + ": " + Utils.toYYYYMMDD(f.date), Level.INFO);
                        }
                        _tracer.log("}", Level.INFO);
                    } else {
                        _tracer.log("All dates processed successfully.", Level.INFO);
                    }
                    synchronized (this) {
                        if (_state != State.Cancelled) {
                            _state = State.Completed;
                        }
                    }
                } else {
                    _tracer.log("Run cancelled.", Level.INFO);
                }
            } else {
                _tracer.log("No dates to process.", Level.INFO);
                _state = State.Completed;
            }
            
        } catch (Throwable t) {
            // Only Running becomes Failed, so an exception that follows a cancel leaves Cancelled
            // in place. The throwable is rethrown unchecked because run cannot declare checked
            // exceptions.
            if (_state == State.Running) _state = State.Failed;
            
            if (t instanceof RuntimeException) throw (RuntimeException)t;
            throw new RuntimeException(t);
        }
    }
}
