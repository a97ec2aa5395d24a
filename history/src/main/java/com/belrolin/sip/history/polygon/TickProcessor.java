/*
 * Downloads historical quotes and trades from the Polygon REST API and writes them as serialized
 * tick messages, with one log per day. run drives runOneFilePerDay, which pages through
 * fetchQuotes and fetchTrades for each day and symbol and keeps only ticks inside the
 * extended-hours window. It then sorts the ticks by exchange or SIP timestamp and writes them with
 * writeTicks, plus a properties file for that day. The volatile _state is shared with cancel(),
 * which may be called from another thread; the day loop, the symbol loop, every HTTP request and
 * the write loop all check it. Days are walked backwards from the start date.
 */
package com.belrolin.sip.history.polygon;

import static com.belrolin.sip.history.polygon.Utils.apiKey;
import static com.belrolin.sip.history.polygon.Utils.createCalendar;
import static com.belrolin.sip.history.polygon.Utils.createDateFormat;
import static com.belrolin.sip.history.polygon.Utils.getSymbols;
import static com.belrolin.sip.history.polygon.Utils.toYYYYMMDD;

import com.belrolin.roe.Dataset;
import com.belrolin.roe.FileFormat;
import com.belrolin.roe.Tape;
import com.belrolin.sip.feed.messages.PolygonQuoteMessage;
import com.belrolin.sip.feed.messages.PolygonTradeMessage;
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

import java.io.File;
import java.io.FileOutputStream;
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

public class TickProcessor implements Runnable {
  /**
   * Read from configuration, falling back to the public Polygon endpoint; fetchQuotes and
   * fetchTrades append the /v3 paths to it.
   */
  private static final String BASE_URL = Config.getValue("belrolin.polygon.baseurl", "https://api.polygon.io");

  /**
   * Keys written by writeProps into each day's .properties file, so readers of a log know how its
   * ticks were ordered.
   */
  public static final String PROP_SORT_BY_EXCHANGE_TS = "SortByExchangeTs";
  public static final String PROP_GROUP_BY_SYMBOL = "GroupBySymbol";

  /**
   * Tick entry. This combines quotes and trades into one entity for sorting and
   * serialization.
   */
  private static final class TickEntry {
    /**
     * The timestamps are copied out of the quote or trade so sortTicks can compare entries of
     * either kind without checking which one is set.
     */
    final long exchangeTimestamp;
    final long sipTimestamp;
    /**
     * Exactly one of quote and trade is non-null; writeTicks chooses the message type by whether
     * quote is non-null.
     */
    final Quote quote;
    final Trade trade;

    TickEntry(Quote quote) {
      this.exchangeTimestamp = quote.getParticipant_timestamp();
      this.sipTimestamp = quote.getSip_timestamp();
      this.quote = quote;
      this.trade = null;
    }

    TickEntry(Trade trade) {
      this.exchangeTimestamp = trade.getParticipant_timestamp();
      this.sipTimestamp = trade.getSip_timestamp();
      this.quote = null;
      this.trade = trade;
    }
  }

  /*
   * A (symbol:date) pair that couldn't be processed.
   */
  final class Fail {
    final String symbol;
    final GregorianCalendar date;

    /**
     * Callers pass a freshly built calendar rather than the loop's date, because runOneFilePerDay
     * keeps moving that date back a day.
     */
    Fail(String symbol, GregorianCalendar date) {
      this.symbol = symbol;
      this.date = date;
    }
  }

  /**
   * run moves Initialized to Running and then to Completed or Failed; cancel() can set Cancelled
   * at any point.
   */
  public enum State {
    Initialized, Running, Cancelled, Failed, Completed
  }

  // runtime params
  private final GregorianCalendar _startDate;
  private final int _numDays;
  private final Set<String> _symbols;
  private final File _outputDir;
  private final FileFormat _outputFormat;
  /**
   * When true, ticks are sorted by participant (exchange) timestamp; when false, by SIP timestamp.
   */
  private final boolean _sortByExchangeTs;
  /**
   * _noTrades and _noQuotes skip the matching fetch for every symbol.
   */
  private final boolean _noTrades;
  private final boolean _noQuotes;

  // Polygon
  private final OkHttpClient _client;
  private final ObjectMapper _objectMapper;

  // stats
  private final NumberFormat _format;

  // logging
  private final Tracer _tracer;

  // state
  private volatile State _state;

  public TickProcessor(GregorianCalendar startDate, int numDays, Set<String> symbols, File outputDir,
      FileFormat outputFormat, boolean sortByExchangeTs, boolean noTrades, boolean noQuotes, Tracer tracer)
      throws Exception {
    // Params
    _startDate = startDate;
    _numDays = numDays;
    _symbols = symbols;
    _outputDir = outputDir;
    _outputFormat = outputFormat;
    _sortByExchangeTs = sortByExchangeTs;
    _noTrades = noTrades;
    _noQuotes = noQuotes;
    _tracer = tracer;

    // Polygon
    _client = new OkHttpClient.Builder().readTimeout(300, TimeUnit.SECONDS).build();
    _objectMapper = new ObjectMapper();
    // Unknown JSON fields are ignored so that extra properties in Polygon responses don't make
    // readValue throw.
    _objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // Belrolin
    MessageViewFactoryRegistry.getInstance().registerMessageViewFactory("com.belrolin.sip.feed.messages.MessageFactory");

    // Stats
    _format = NumberFormat.getInstance();
    // Whole numbers only; used to print tick counts.
    _format.setMaximumFractionDigits(0);

    // State
    _state = State.Initialized;

    // Log
    _tracer.log("Params {", Level.INFO);
    _tracer.log("...StartDate: " + toYYYYMMDD(_startDate) + " ("
        + createDateFormat().format(_startDate.getTimeInMillis()) + ")", Level.INFO);
    _tracer.log("...NumDays: " + numDays, Level.INFO);
    StringBuilder sb = new StringBuilder();
    sb.append("...Symbols: ");
    // A null set means symbols are looked up per day through getSymbols, hence "all"; an empty set
    // prints as {} but is also looked up.
    if (symbols != null) {
      sb.append("{");
      int i = 0;
      for (String symbol : symbols) {
        sb.append(symbol);
        // Puts a comma after every symbol but the last: with 3 symbols, i takes the values 0, 1
        // and 2, and only 0 and 1 are below size-1 = 2.
        if (i++ < (symbols.size() - 1)) {
          sb.append(",");
        }
      }
      sb.append("}");
    } else {
      sb.append("all");
    }
    _tracer.log(sb.toString(), Level.INFO);
    _tracer.log("...Output Directory: " + _outputDir.getCanonicalPath(), Level.INFO);
    _tracer.log("...Output Format: " + _outputFormat, Level.INFO);
    _tracer.log("...Sort By Ts: " + (_sortByExchangeTs ? "Exchange" : "SIP"), Level.INFO);
    _tracer.log("...No Trades: " + _noTrades, Level.INFO);
    _tracer.log("...No Quotes: " + _noQuotes, Level.INFO);
    _tracer.log("}", Level.INFO);
  }

  /**
   * Maps Polygon's numeric tape ID to the Tape enum; any other value throws, and writeTicks
   * doesn't catch it, so the exception ends the run.
   */
  private final Tape getTape(int tapeId) {
    switch (tapeId) {
    case 1:
      return Tape.NYSE;
    case 2:
      return Tape.AMEX;
    case 3:
      return Tape.Nasdaq;
    default:
      throw new IllegalArgumentException("unknown tape ID '" + tapeId + "'");
    }
  }

  /**
   * Builds outputDir/<dataset>/tick/<year> and creates any missing directories, so all days of one
   * year share a directory.
   */
  private final File fullOutputDir(GregorianCalendar date, File outputDir) {
    File dir = new File(outputDir,
        Dataset.SIP.toString() + File.separator + "tick" + File.separator + String.valueOf(date.get(Calendar.YEAR)));
    dir.mkdirs();
    return dir;
  }

  private final RogMessageLog createLog(GregorianCalendar date, File outputDir) throws Exception {
    return Utils.createLog(date, fullOutputDir(date, outputDir));
  }

  /**
   * Writes <yyyymmdd>.properties into the day's directory. Group-by-symbol is always false because
   * sortTicks orders the ticks of all symbols together by time.
   */
  private final void writeProps(GregorianCalendar date, File outputDir) throws Exception {
    File propsFile = new File(fullOutputDir(date, outputDir), toYYYYMMDD(date) + ".properties");
    Properties props = new Properties();
    props.setProperty(PROP_SORT_BY_EXCHANGE_TS, Boolean.toString(_sortByExchangeTs));
    props.setProperty(PROP_GROUP_BY_SYMBOL, Boolean.toString(false));
    try (FileOutputStream out = new FileOutputStream(propsFile)) {
      props.store(out, "Tick Log Properties");
    }
  }

  /**
   * Get extended market open timestamp (in nanos).
   * 
   * @param date
   * @return extended market open timestamp
   */
  private final long getExtendedMarketOpenTs(GregorianCalendar date) {
    // Rebuilds the same day through createCalendar, which supplies the time zone and the remaining
    // fields, then sets hour 4. Millis times 1,000,000 gives nanos, the unit writeTicks declares
    // for tick timestamps: 1,000 ms becomes 1,000,000,000 ns.
    GregorianCalendar cal = createCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
        date.get(Calendar.DAY_OF_MONTH));
    cal.set(Calendar.HOUR_OF_DAY, 4);
    return (cal.getTimeInMillis() * 1000000L);
  }

  /**
   * Get extended market close timestamp (in nanos).
   * 
   * @param date
   * @return extended market close timestamp
   */
  private final long getExtendedMarketCloseTs(GregorianCalendar date) {
    GregorianCalendar cal = createCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
        date.get(Calendar.DAY_OF_MONTH));
    // Hour 20; addQuotes and addTrades keep ticks whose participant timestamp lies between the
    // open and this value, both ends included.
    cal.set(Calendar.HOUR_OF_DAY, 20);
    return (cal.getTimeInMillis() * 1000000L);
  }

  /**
   * On a non-2xx code the response is closed before throwing, so it isn't left open; a successful
   * response is left for the caller to read.
   */
  private static void checkResponse(Response response, String symbol) throws Exception {
    if (!response.isSuccessful()) {
      int code = response.code();
      response.close();
      throw new IllegalStateException("request for symbol '" + symbol + "' returned HTTP " + code);
    }
  }

  private final void fetchQuotes(GregorianCalendar date, long extMarketOpenTs, long extMarketCloseTs, String symbol,
      List<TickEntry> ticks) throws Exception {
    // First page: the day is given as yyyymmdd, with up to 50,000 results per page.
    HttpUrl.Builder urlBuilder = HttpUrl.parse(BASE_URL + "/v3/quotes/" + symbol).newBuilder();
    urlBuilder.addQueryParameter("timestamp", toYYYYMMDD(date));
    urlBuilder.addQueryParameter("limit", "50000");
    urlBuilder.addQueryParameter("apiKey", apiKey());
    Request request = new Request.Builder().url(urlBuilder.build().toString()).addHeader("Accept", "application/json")
        .build();
    // Cancellation is checked before every request. The exception is caught per symbol in
    // runOneFilePerDay, which then sees Cancelled and stops.
    if (_state == State.Cancelled) {
      throw new IllegalStateException("run cancelled");
    }
    Response response = _client.newCall(request).execute();
    checkResponse(response, symbol);
    // Each page is filtered and appended to the shared ticks list before the next page is
    // requested.
    QuoteResponse quoteResponse = _objectMapper.readValue(response.body().string(), QuoteResponse.class);
    addQuotes(symbol, quoteResponse, ticks, extMarketOpenTs, extMarketCloseTs);
    // Follows next_url until a response omits it; the API key is appended to each follow-up URL,
    // and its other parameters are used as given.
    while (quoteResponse.getNext_url() != null) {
      urlBuilder = HttpUrl.parse(quoteResponse.getNext_url()).newBuilder();
      urlBuilder.addQueryParameter("apiKey", apiKey());
      request = new Request.Builder().url(urlBuilder.build().toString()).addHeader("Accept", "application/json")
          .build();
      if (_state == State.Cancelled) {
        throw new IllegalStateException("run cancelled");
      }
      response = _client.newCall(request).execute();
      checkResponse(response, symbol);
      quoteResponse = _objectMapper.readValue(response.body().string(), QuoteResponse.class);
      addQuotes(symbol, quoteResponse, ticks, extMarketOpenTs, extMarketCloseTs);
    }
  }

  private final void addQuotes(String symbol, QuoteResponse quoteResponse, List<TickEntry> ticks, long extMarketOpenTs,
      long extMarketCloseTs) {
    // A page with no results array adds nothing.
    Quote[] results = quoteResponse.getResults();
    if (results != null) {
      for (Quote val : results) {
        if ((val.getParticipant_timestamp() >= extMarketOpenTs)
            && (val.getParticipant_timestamp() <= extMarketCloseTs)) {
          // The symbol is stamped on each kept quote because writeTicks reads it from the quote.
          val.setSymbol(symbol);
          ticks.add(new TickEntry(val));
        }
      }
    }
  }

  private final void fetchTrades(GregorianCalendar date, long extMarketOpenTs, long extMarketCloseTs, String symbol,
      List<TickEntry> ticks) throws Exception {
    // Same paging and cancellation pattern as fetchQuotes, against the trades endpoint.
    HttpUrl.Builder urlBuilder = HttpUrl.parse(BASE_URL + "/v3/trades/" + symbol).newBuilder();
    urlBuilder.addQueryParameter("timestamp", toYYYYMMDD(date));
    urlBuilder.addQueryParameter("limit", "50000");
    urlBuilder.addQueryParameter("apiKey", apiKey());
    Request request = new Request.Builder().url(urlBuilder.build().toString()).addHeader("Accept", "application/json")
        .build();
    if (_state == State.Cancelled) {
      throw new IllegalStateException("run cancelled");
    }
    Response response = _client.newCall(request).execute();
    checkResponse(response, symbol);
    TradeResponse tradeResponse = _objectMapper.readValue(response.body().string(), TradeResponse.class);
    addTrades(symbol, tradeResponse, ticks, extMarketOpenTs, extMarketCloseTs);
    while (tradeResponse.getNext_url() != null) {
      urlBuilder = HttpUrl.parse(tradeResponse.getNext_url()).newBuilder();
      urlBuilder.addQueryParameter("apiKey", apiKey());
      request = new Request.Builder().url(urlBuilder.build().toString()).addHeader("Accept", "application/json")
          .build();
      if (_state == State.Cancelled) {
        throw new IllegalStateException("run cancelled");
      }
      response = _client.newCall(request).execute();
      checkResponse(response, symbol);
      tradeResponse = _objectMapper.readValue(response.body().string(), TradeResponse.class);
      addTrades(symbol, tradeResponse, ticks, extMarketOpenTs, extMarketCloseTs);
    }
  }

  private final void addTrades(String symbol, TradeResponse tradeResponse, List<TickEntry> ticks, long extMarketOpenTs,
      long extMarketCloseTs) {
    Trade[] results = tradeResponse.getResults();
    if (results != null) {
      for (Trade val : results) {
        // Filtered on participant timestamp, inclusive, just like quotes.
        if ((val.getParticipant_timestamp() >= extMarketOpenTs)
            && (val.getParticipant_timestamp() <= extMarketCloseTs)) {
          val.setSymbol(symbol);
          ticks.add(new TickEntry(val));
        }
      }
    }
  }

  /**
   * Collections.sort is stable, so ticks with equal timestamps keep fetch order: a symbol's quotes
   * come before its trades, and symbols follow the set's iteration order.
   */
  private final void sortTicks(List<TickEntry> ticks) {
    Collections.sort(ticks, new Comparator<TickEntry>() {
      @Override
      public final int compare(TickEntry t1, TickEntry t2) {
        long ts1 = _sortByExchangeTs ? t1.exchangeTimestamp : t1.sipTimestamp;
        long ts2 = _sortByExchangeTs ? t2.exchangeTimestamp : t2.sipTimestamp;
        // Uses explicit comparisons because subtracting the longs could overflow or lose bits when
        // narrowed to an int.
        if (ts1 < ts2) {
          return -1;
        } else if (ts1 > ts2) {
          return 1;
        } else {
          return 0;
        }
      }
    });
  }

  private final void writeTicks(List<TickEntry> ticks, RogMessageLog log) throws Exception {
    // Reuses one message object per type for every tick, clearing it after each log call; both are
    // disposed in the finally block even if serialization throws.
    PolygonQuoteMessage quoteMessage = PolygonQuoteMessage.create();
    PolygonTradeMessage tradeMessage = PolygonTradeMessage.create();
    try {
      for (TickEntry tick : ticks) {
        // On cancellation the loop stops, and whatever was already logged stays in the file.
        if (_state == State.Cancelled) {
          break;
        } else if (tick.quote != null) {
          PolygonQuoteMessage.Serializer serializer = quoteMessage.serializer();
          serializer.timestampUnit(TimestampUnit.Nanos).symbol(tick.quote.getSymbol())
              .sipTimestamp(tick.quote.getSip_timestamp()).exchangeTimestamp(tick.quote.getParticipant_timestamp())
              .bidExchangeID(tick.quote.getBid_exchange()).bidPrice(tick.quote.getBid_price())
              .bidSize(tick.quote.getBid_size()).askExchangeID(tick.quote.getAsk_exchange())
              .askPrice(tick.quote.getAsk_price()).askSize(tick.quote.getAsk_size())
              .sequenceNumber(tick.quote.getSequence_number()).tape(getTape(tick.quote.getTape()));
          // Only the first quote condition is written; a null or empty array writes none.
          if ((tick.quote.getConditions() != null) && (tick.quote.getConditions().length > 0)) {
            serializer.condition(tick.quote.getConditions()[0]);

          }
          serializer.done();
          log.log(quoteMessage);
          quoteMessage.clear(false);
        } else {
          PolygonTradeMessage.Serializer serializer = tradeMessage.serializer();
          // Trades carry their whole conditions array, plus the TRF ID and TRF timestamp.
          serializer.timestampUnit(TimestampUnit.Nanos).sipTimestamp(tick.trade.getSip_timestamp())
              .exchangeTimestamp(tick.trade.getParticipant_timestamp()).symbol(tick.trade.getSymbol())
              .exchangeID(tick.trade.getExchange()).tradeID(tick.trade.getId()).tape(getTape(tick.trade.getTape()))
              .tradePrice(tick.trade.getPrice()).tradeSize(tick.trade.getSize())
              .sequenceNumber(tick.trade.getSequence_number()).trfID(tick.trade.getTrf_id())
              .trfTimestamp(tick.trade.getTrf_timestamp()).conditions(tick.trade.getConditions()).done();
          log.log(tradeMessage);
          tradeMessage.clear(false);
        }
      }
    } finally {
      quoteMessage.dispose();
      tradeMessage.dispose();
    }
  }

  /**
   * Processes numDays days, starting at startDate and going backwards. Because date is the same
   * object as startDate, the processor's own start date moves back one day per iteration. Each day
   * gets its own log, which is opened before fetching and closed in finally even when nothing is
   * written.
   */
  private final void runOneFilePerDay(GregorianCalendar startDate, int numDays, Set<String> symbols, File outputDir,
      List<Fail> fails) throws Exception {
    GregorianCalendar date = startDate;
    for (int i = 0; i < numDays; ++i) {
      if (_state == State.Cancelled) {
        break;
      }
      long extMarketOpenTs = getExtendedMarketOpenTs(date);
      long extMarketCloseTs = getExtendedMarketCloseTs(date);
      String yyyymmddDate = toYYYYMMDD(date);
      _tracer.log(yyyymmddDate + ": ExtMarketOpen=" + extMarketOpenTs + ", ExtMarketClose=" + extMarketCloseTs,
          Level.INFO);
      RogMessageLog log = createLog(date, outputDir);
      try {
        // A null or empty set is replaced by getSymbols for this date. After the first day the
        // parameter holds that result, so later days reuse it unless it came back empty.
        symbols = (symbols != null) && (symbols.size() != 0) ? (symbols)
            : (getSymbols(date, symbols, _tracer));
        // One list gathers every symbol's ticks for the day so they can be sorted together.
        List<TickEntry> ticks = new ArrayList<TickEntry>();
        int numSymbolsProcessed = 0;
        for (String symbol : symbols) {
          if (_state == State.Cancelled) {
            break;
          }
          long ts1 = System.currentTimeMillis();
          try {
            if (!_noQuotes) {
              fetchQuotes(date, extMarketOpenTs, extMarketCloseTs, symbol, ticks);
            }
            if (!_noTrades) {
              fetchTrades(date, extMarketOpenTs, extMarketCloseTs, symbol, ticks);
            }
          } catch (Throwable e) {
            // Any failure for a symbol, including cancellation, is logged and recorded as a Fail,
            // and the loop moves on. Ticks already appended from earlier pages of that symbol stay
            // in the list.
            _tracer.log("Failed to fetch ticks for symbol '" + symbol + "' on " + yyyymmddDate + "\n"
                + UtlThrowable.prepareStackTrace(e), Level.SEVERE);
            fails.add(new Fail(symbol, createCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH))));
          }
          long ts2 = System.currentTimeMillis();
          // The count is the day's running total across symbols, not this symbol's. Progress uses
          // integer division, so 3 of 8 symbols shows 300/8 = 37%.
          _tracer.log(yyyymmddDate + ": " + symbol + "=" + _format.format(ticks.size()) + " ticks" + " ("
              + ((++numSymbolsProcessed * 100) / symbols.size()) + "% complete" + ", fetchTime="
              + UtlUnit.formatDuration(ts2 - ts1, TimeUnit.MILLISECONDS) + ")", Level.INFO);
        }
        // Nothing is sorted or written when the run was cancelled or no ticks were kept, so the
        // properties file exists only for days with data.
        if ((_state != State.Cancelled) && (ticks.size() > 0)) {
          long ts1 = System.currentTimeMillis();
          sortTicks(ticks);
          long ts2 = System.currentTimeMillis();
          writeTicks(ticks, log);
          long ts3 = System.currentTimeMillis();
          writeProps(date, outputDir);
          _tracer.log("Total ticks = " + _format.format(ticks.size()) + " {", Level.INFO);
          _tracer.log("...sort time = " + UtlUnit.formatDuration(ts2 - ts1, TimeUnit.MILLISECONDS), Level.INFO);
          _tracer.log("...write time = " + UtlUnit.formatDuration(ts3 - ts2, TimeUnit.MILLISECONDS), Level.INFO);
          _tracer.log("}", Level.INFO);
        }
      } finally {
        log.close();
      }
      // Steps back one day for the next iteration.
      date.add(Calendar.DAY_OF_MONTH, -1);
    }
  }

  public final State state() {
    return _state;
  }

  /**
   * Synchronized with run's locked blocks, so a cancel can't land between a state check there and
   * the update that follows it.
   */
  public final synchronized void cancel() {
    _state = State.Cancelled;
  }

  /**
   * Cancelled counts as done as soon as cancel() returns, even while run may still be unwinding.
   */
  public final boolean done() {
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

  @Override
  public final void run() {
    // A cancel that arrives before run starts makes run return without doing anything.
    synchronized (this) {
      if (_state == State.Cancelled) {
        return;
      }
      _state = State.Running;
    }
    try {
      if (_numDays > 0) {
        List<Fail> fails = new ArrayList<Fail>();
        runOneFilePerDay(_startDate, _numDays, _symbols, _outputDir, fails);
        if (_state != State.Cancelled) {
          if (fails.size() > 0) {
            _tracer.log("Dates failed to process {", Level.INFO);
            for (Fail f : fails) {
              _tracer.log(" " + f.symbol + ": " + toYYYYMMDD(f.date), Level.INFO);
            }
            _tracer.log("}", Level.INFO);
          } else {
            _tracer.log("All dates processed successfully.", Level.INFO);
          }
          // Cancel may arrive after the day loop ends; re-checking under the lock keeps Completed
          // from replacing Cancelled.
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
        // A numDays of zero or less completes immediately.
        _state = State.Completed;
      }
    } catch (Throwable e) {
      // Only a running processor becomes Failed, so a cancellation that surfaced as an exception
      // stays Cancelled. The error is then rethrown, wrapped if it is checked.
      if (_state == State.Running) {
        _state = State.Failed;
      }
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
      throw new RuntimeException(e);
    }
  }
}
