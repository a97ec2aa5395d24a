/*
 * Runs as an engine-hosted history service for SIP stock data. It starts background fetches of
 * OHLC bars at second, minute, hour and day frequency, and of quotes, trades and ticks, and it
 * serves stored OHLC history back to clients. Fetch requests are checked in engine handlers and
 * passed to per-kind runners, each with one worker thread. A completed OHLC fetch injects an index
 * request, whose handler runs the indexer and reloads that frequency's logs into an in-memory map
 * keyed by dataset, frequency and New York midnight of each log's date. Read requests pick one log
 * from that map and then write its candles into the reply, republish them as messages, or give the
 * range to a free streamer from a fixed pool. Day gains, stream ids and end-of-day status live in
 * the Repository; calendars, scratch strings and listener objects are shared fields that assume
 * handlers run one at a time, and admin commands only inject request messages and wait for the
 * handler's reply.
 */
package com.belrolin.sip.history;

import com.belrolin.roe.CancelStocksDayOHLCHistoryFetchRequestMessage;
import com.belrolin.roe.CancelStocksDayOHLCHistoryFetchResponseMessage;
import com.belrolin.roe.CancelStocksHourOHLCHistoryFetchRequestMessage;
import com.belrolin.roe.CancelStocksHourOHLCHistoryFetchResponseMessage;
import com.belrolin.roe.CancelStocksMinuteOHLCHistoryFetchRequestMessage;
import com.belrolin.roe.CancelStocksMinuteOHLCHistoryFetchResponseMessage;
import com.belrolin.roe.CancelStocksQuoteHistoryFetchRequestMessage;
import com.belrolin.roe.CancelStocksQuoteHistoryFetchResponseMessage;
import com.belrolin.roe.CancelStocksSecondOHLCHistoryFetchRequestMessage;
import com.belrolin.roe.CancelStocksSecondOHLCHistoryFetchResponseMessage;
import com.belrolin.roe.CancelStocksTickHistoryFetchRequestMessage;
import com.belrolin.roe.CancelStocksTickHistoryFetchResponseMessage;
import com.belrolin.roe.CancelStocksTradeHistoryFetchRequestMessage;
import com.belrolin.roe.CancelStocksTradeHistoryFetchResponseMessage;
import com.belrolin.roe.ClearStoreRequestMessage;
import com.belrolin.roe.Dataset;
import com.belrolin.roe.EODState;
import com.belrolin.roe.EmptyMessage;
import com.belrolin.roe.FileFormat;
import com.belrolin.roe.GetHistoricalStocksOHLCsRequestMessage;
import com.belrolin.roe.GetHistoricalStocksOHLCsRequestMessage2;
import com.belrolin.roe.GetHistoricalStocksOHLCsResponseMessage;
import com.belrolin.roe.GetHistoricalStocksOHLCsResponseMessage2;
import com.belrolin.roe.GetLastRunEODStateRequestMessage;
import com.belrolin.roe.GetLastRunEODStateResponseMessage;
import com.belrolin.roe.GetTopGainerStocksRequestMessage;
import com.belrolin.roe.GetTopGainerStocksResponseMessage;
import com.belrolin.roe.IStocksOHLCFieldsWithSymbol;
import com.belrolin.roe.IndexOHLCHistoryRequestMessage;
import com.belrolin.roe.IndexOHLCHistoryResponseMessage;
import com.belrolin.roe.IsStocksDayOHLCHistoryFetchRunningRequestMessage;
import com.belrolin.roe.IsStocksDayOHLCHistoryFetchRunningResponseMessage;
import com.belrolin.roe.IsStocksHourOHLCHistoryFetchRunningRequestMessage;
import com.belrolin.roe.IsStocksHourOHLCHistoryFetchRunningResponseMessage;
import com.belrolin.roe.IsStocksMinuteOHLCHistoryFetchRunningRequestMessage;
import com.belrolin.roe.IsStocksMinuteOHLCHistoryFetchRunningResponseMessage;
import com.belrolin.roe.IsStocksQuoteHistoryFetchRunningRequestMessage;
import com.belrolin.roe.IsStocksQuoteHistoryFetchRunningResponseMessage;
import com.belrolin.roe.IsStocksSecondOHLCHistoryFetchRunningRequestMessage;
import com.belrolin.roe.IsStocksSecondOHLCHistoryFetchRunningResponseMessage;
import com.belrolin.roe.IsStocksTickHistoryFetchRunningRequestMessage;
import com.belrolin.roe.IsStocksTickHistoryFetchRunningResponseMessage;
import com.belrolin.roe.IsStocksTradeHistoryFetchRunningRequestMessage;
import com.belrolin.roe.IsStocksTradeHistoryFetchRunningResponseMessage;
import com.belrolin.roe.OHLCFrequency;
import com.belrolin.roe.OpenHistoricalStocksOHLCStreamRequestMessage;
import com.belrolin.roe.OpenHistoricalStocksOHLCStreamResponseMessage;
import com.belrolin.roe.PingRequestMessage;
import com.belrolin.roe.PingResponseMessage;
import com.belrolin.roe.PublishHistoricalStocksOHLCsRequestMessage;
import com.belrolin.roe.PublishHistoricalStocksOHLCsResponseMessage;
import com.belrolin.roe.RunEODRequestMessage;
import com.belrolin.roe.RunEODResponseMessage;
import com.belrolin.roe.StartStocksDayOHLCHistoryFetchRequestMessage;
import com.belrolin.roe.StartStocksDayOHLCHistoryFetchResponseMessage;
import com.belrolin.roe.StartStocksHourOHLCHistoryFetchRequestMessage;
import com.belrolin.roe.StartStocksHourOHLCHistoryFetchResponseMessage;
import com.belrolin.roe.StartStocksMinuteOHLCHistoryFetchRequestMessage;
import com.belrolin.roe.StartStocksMinuteOHLCHistoryFetchResponseMessage;
import com.belrolin.roe.StartStocksQuoteHistoryFetchRequestMessage;
import com.belrolin.roe.StartStocksQuoteHistoryFetchResponseMessage;
import com.belrolin.roe.StartStocksSecondOHLCHistoryFetchRequestMessage;
import com.belrolin.roe.StartStocksSecondOHLCHistoryFetchResponseMessage;
import com.belrolin.roe.StartStocksTickHistoryFetchRequestMessage;
import com.belrolin.roe.StartStocksTickHistoryFetchResponseMessage;
import com.belrolin.roe.StartStocksTradeHistoryFetchRequestMessage;
import com.belrolin.roe.StartStocksTradeHistoryFetchResponseMessage;
import com.belrolin.roe.StocksHistoricalOHLCSymbolData;
import com.belrolin.roe.StocksOHLCFields;
import com.belrolin.roe.SymbolDayGain;
import com.belrolin.sip.history.polygon.OHLCProcessor;
import com.belrolin.sip.history.polygon.QuoteProcessor;
import com.belrolin.sip.history.polygon.TickProcessor;
import com.belrolin.sip.history.polygon.TradeProcessor;
import com.belrolin.sip.history.polygon.Utils;
import com.belrolin.sip.history.state.DayGainsForDate;
import com.belrolin.sip.history.state.EODStatus;
import com.belrolin.sip.history.state.Repository;
import com.belrolin.utils.HistoryWindowPolicy;
import com.belrolin.utils.HistoryWindowUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neeve.aep.AepEngine;
import com.neeve.aep.AepMessageSender;
import com.neeve.aep.IAepApplicationStateFactory;
import com.neeve.aep.annotations.EventHandler;
import com.neeve.aep.event.AepMessagingPrestartEvent;
import com.neeve.cli.annotations.Argument;
import com.neeve.cli.annotations.Command;
import com.neeve.config.Config;
import com.neeve.lang.XIterator;
import com.neeve.lang.XLinkedHashMap;
import com.neeve.lang.XLongLinkedHashMap;
import com.neeve.lang.XString;
import com.neeve.lang.XStringIterator;
import com.neeve.rog.IRogMessage;
import com.neeve.server.app.annotations.AppHAPolicy;
import com.neeve.server.app.annotations.AppInjectionPoint;
import com.neeve.server.app.annotations.AppStateFactoryAccessor;
import com.neeve.sma.CopyableMessageView;
import com.neeve.sma.MessageView;
import com.neeve.trace.Tracer;
import com.neeve.trace.Tracer.Level;
import com.neeve.util.UtlThrowable;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Selects the engine's state-replication HA policy. The state it governs is the Repository built
 * by the state factory below, so stream ids, cached day gains and EOD status are kept there rather
 * than in this class's fields.
 */
@AppHAPolicy(AepEngine.HAPolicy.StateReplication)
public class Main
{
	/**
	 * All output goes through this tracer, including the CONFIG dump in the constructor and every
	 * handler's INFO, VERBOSE and SEVERE lines. The debug and verbose flags tested throughout the
	 * handlers also come from it.
	 */
	private final Tracer _tracer;
    private final double _topGainerGainThreshold;
    /**
     * Root of the on-disk history tree. OHLC logs are looked up under <root>/SIP/ohlc/<Frequency>,
     * and the same directory is handed to every fetch processor as a constructor argument.
     */
    private final File _historicalLogLocationRoot;
    /**
     * Maps dataset to frequency to a table keyed by the New York midnight timestamp of each log's
     * date; for example, the key for 2024-03-15 points at the context opened from 2024-03-15.log.
     * getOHLCLogContextTable creates levels on demand, so an absent dataset or frequency appears
     * as an empty table rather than null. After loading, Hour and Day tables hold at most one
     * context.
     */
    private final XLinkedHashMap<Dataset, XLinkedHashMap<OHLCFrequency, XLongLinkedHashMap<LogContext>>> _ohlcLogs;
    private final GregorianCalendar _calendar1;
    private final GregorianCalendar _calendar2;
    private final SimpleDateFormat _dateFormat_yyyyMMddHHmmss;
    private final long _startOfTodayTimestamp;
    /**
     * The three listener fields are single instances reused by every request. Each handler rebinds
     * one with init just before passing it to the log reader, so a listener writes to the reply or
     * sender of the request currently being handled.
     */
    private final LogToGetHistoricalOHLCsResponseMessageSerializer _logToGetHistoricalOHLCsResponseMessageSerializer;
    private final LogToHistoricalOHLCSymbolDataSerializer _logToHistoricalOHLCSymbolDataSerializer;
    private final LogToPublishHistoricalOHLCs _logToPublishHistoricalOHLCs;
    /**
     * Reads the candles for one symbol and time range from a log context and reports them one by
     * one to a listener. The single-symbol get, multi-symbol get and publish handlers all share
     * this one instance.
     */
    private final LogReader _logReader;
    /**
     * Fills a list of symbol day gains from a Day log for a date and threshold. It is reached only
     * through getDayGains, when the top-gainer cache has no entry for the requested date.
     */
    private final DayGainsPreparer _dayGainsPreparer;
    /**
     * Fixed pool of streamers that serve opened OHLC streams. Its size and ports come from the
     * streaming settings read in the constructor.
     */
    private final Streamers _streamers;
    /**
     * Scratch buffer that the multi-symbol OHLC handler copies each requested symbol into. Its
     * contents are replaced for every symbol and carry no meaning between requests.
     */
    private final XString _tempString;
    /**
     * Used only by toPrettyJson, to re-indent the JSON replies returned by the publish and index
     * commands.
     */
    private final ObjectMapper _prettyJsonFormatter;
    /**
     * One runner per history kind. Each has its own lock and worker thread, so a running minute
     * fetch does not block the start of a day fetch, but a second start of the same kind is
     * refused until the first has finished.
     */
    private final SecondOHLCFetchRunner _secondOHLCFetchRunner;
    private final MinuteOHLCFetchRunner _minuteOHLCFetchRunner;
    private final DayOHLCFetchRunner _dayOHLCFetchRunner;
	private final HourOHLCFetchRunner _hourOHLCFetchRunner;
    private final QuoteFetchRunner _quoteFetchRunner;
    private final TradeFetchRunner _tradeFetchRunner;
    private final TickFetchRunner _tickFetchRunner;
    /**
     * Window policies parsed for the SIP dataset and looked up by schema name. The fetch handlers
     * use "ohlc-1s", "ohlc-1m", "ohlc-1h", "ohlc-1d", "quotes" and "trades", and the OHLC read
     * handlers derive the same OHLC names from the frequency.
     */
    private final Map<String, HistoryWindowPolicy> _windowPolicies;
    /**
     * Set of symbols this deployment may fetch, or null when any symbol is allowed. Every fetch
     * handler checks it through validateDeployedSymbols.
     */
    private final Set<String> _deployedSymbols;
    /**
     * Set by setEngine before messaging starts. Runners use it to inject index requests from their
     * worker threads, and every admin command uses it to inject its request and wait for the
     * reply.
     */
    private AepEngine _engine;
    /**
     * Set by setMessageSender. Handlers send their replies through it, and the publish listener is
     * bound to it to resend stored candles.
     */
    private AepMessageSender _messageSender;
    
    /**
     * No check is made when there is no restriction or the request lists no symbols, so an empty
     * list passes even under a restriction. Throws on the first symbol outside the set. Matching
     * is exact and case-sensitive.
     */
    private void validateDeployedSymbols(String[] symbols) {
    	if (_deployedSymbols == null || symbols == null || symbols.length == 0) return;
    	for (String symbol : symbols) {
    		if (!_deployedSymbols.contains(symbol)) {
    			// The message becomes the status text of the fetch reply, because each fetch
    			// handler calls this check inside its try block, after the window-policy check.
    			throw new IllegalArgumentException("symbol '" + symbol + "' is not in the deployed symbol set");
    		}
    	}
    }
    
    /**
     * Each runner owns a one-thread executor, so each runner runs at most one job at a time.
     * Different runners (second, minute, hour, day, quote, trade and tick) can run concurrently
     * with each other.
     */
    private abstract class FetchRunner
	{
		/**
		 * A runner submits exactly one task per successful run call. Run refuses a new start while
		 * the previous processor is not done. For OHLC runners, a task submitted right after
		 * done() turns true can still wait on this one thread while the previous task finishes its
		 * index request.
		 */
		protected final ExecutorService _fetchExecutor;
		
		/**
		 * Each subclass constructor calls this through super(), so the executor is created when
		 * Main's constructor builds the runner.
		 */
		FetchRunner()
		{
			// newFixedThreadPool with a size of one keeps a single worker and an unbounded task
			// queue. The factory below only chooses the thread's name.
			_fetchExecutor = Executors.newFixedThreadPool(1, new FetchExecutorThreadFactory());
		}
		
		private final class FetchExecutorThreadFactory implements ThreadFactory
		{
			/**
			 * Counts the threads this factory has created. The pool asks for a new thread only
			 * when it needs a worker, which for a one-thread pool is the first submit or after the
			 * worker has ended.
			 */
			private int num;

			@Override
			public final Thread newThread(Runnable r)
			{
				// new Thread(r) takes its daemon status and priority from the thread that calls
				// newThread, which is whichever thread first submits work to this pool.
				Thread thread = new Thread(r);
				// The counter belongs to each factory instance, so every runner names its first
				// thread "FetchExecutor-1". A thread name does not identify its runner.
				thread.setName("FetchExecutor-" + (++num));
				return thread;
			}
		}
	}
    
    /**
     * Keeps the last processor it started. A finished processor stays referenced, and isRunning
     * reports false once its done() is true, which allows the next run.
     */
    private final class SecondOHLCFetchRunner extends FetchRunner
    {
    	/**
    	 * The processor from the most recent successful run, or null before the first one. It is
    	 * read and written only while this runner's monitor is held, so run, isRunning and cancel
    	 * see a consistent value.
    	 */
    	private OHLCProcessor _secondOHLCFetchProcessor;
    	
    	SecondOHLCFetchRunner()
    	{
    		super();
    	}
    	
    	/**
    	 * Validates the processor, then, under the lock, refuses to start while the previous one
    	 * is still running, records the new one and submits it. It returns as soon as the task is
    	 * queued. A fetch failure shows only in the processor's state, never as an exception from
    	 * this method.
    	 */
    	final void run(OHLCProcessor secondProcessor)
    	{
    		if (secondProcessor == null)
    		{
    			throw new IllegalArgumentException("supplied processor cannot be null");
    		}
    		
    		synchronized (this)
    		{
        		// This is the check that actually prevents overlap. It runs under the same lock as
        		// the assignment below, so two concurrent starts cannot both pass. The handler's
        		// earlier isRunning check only produces the error sooner. The monitor is
        		// reentrant, so isRunning taking the same lock does not block here.
        		if (isRunning())
        		{
        			throw new IllegalStateException("a second OHLC history fetch is already in progress");
        		}
        		
        		// Recorded before the submit, so isRunning follows this processor from this point
        		// on, even before the worker thread picks up the task.
        		_secondOHLCFetchProcessor = secondProcessor;
        		
        		// Copied into a final local so the task keeps the processor it was started with,
        		// even if a later run replaces the field.
        		final OHLCProcessor processor = _secondOHLCFetchProcessor;
        		// Runs on this runner's single fetch thread. Only a processor that ends in
        		// Completed triggers indexing. The index request is injected into the engine, so
        		// indexing and the log-map reload happen in the engine's handler rather than on
        		// this thread. It waits up to 30 s and discards the reply; a null reply means the
        		// wait timed out. A cancelled or failed fetch leaves its files unindexed until an
        		// index_ohlc_history command or EOD indexes them.
        		_fetchExecutor.submit(() ->
        		{
        			// Executes the whole fetch on the worker thread. The state check below runs
        			// only after run returns, so indexing never overlaps the fetch that produced
        			// the files.
        			processor.run();
        			if (processor.state() == OHLCProcessor.State.Completed)
        			{
	        			// A fresh request is built for each completion and injected into the
	        			// engine, which hands it to onIndexOHLCHistoryRequest like any other
	        			// inbound request.
	        			IndexOHLCHistoryRequestMessage request = IndexOHLCHistoryRequestMessage.create();
	        			// Second frequency selects <root>/SIP/ohlc/Second for indexing. When the
	        			// indexer reports new logs, the reload adds only dates that are not loaded
	        			// yet.
	        			request.setFrequency(OHLCFrequency.Second);
	        			IndexOHLCHistoryResponseMessage response = 
	        					(IndexOHLCHistoryResponseMessage)_engine.injectRequestAndWaitForReply(request, 30000);
	        			// The reply is disposed without reading its status. An index failure shows
	        			// only in the handler's SEVERE log entry.
	        			if (response != null)
	        			{
	            			response.dispose();	        				
	        			}
        			}
        		});
    		}
    	}
    	
    	/**
    	 * False before the first run, and false once the recorded processor reports done, however
    	 * it finished. True only while a started processor has not finished.
    	 */
    	final boolean isRunning()
    	{
    		synchronized (this)
    		{
    			return _secondOHLCFetchProcessor != null && !_secondOHLCFetchProcessor.done();
    		}
    	}
    	
    	/**
    	 * Does nothing when no processor is running. Otherwise it asks the processor to stop and
    	 * returns only once done() is true, so the caller can start the next fetch of this kind
    	 * right away.
    	 */
    	final void cancel()
    	{
    		synchronized (this)
    		{
    			if (_secondOHLCFetchProcessor != null && !_secondOHLCFetchProcessor.done())
    			{
    				_secondOHLCFetchProcessor.cancel();
    				// The lock is held while polling every 100 ms until done() is true. Until the
    				// processor stops, run and isRunning on this runner block, and so does the
    				// engine handler that asked for the cancel. Interrupts are swallowed and
    				// polling goes on.
    				while (!_secondOHLCFetchProcessor.done())
    				{
    					try
    					{
    						Thread.sleep(100);
    					}
    					catch (InterruptedException e)
    					{
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Same start, check and cancel rules as SecondOHLCFetchRunner. A Completed run asks for Minute
     * indexing.
     */
    private final class MinuteOHLCFetchRunner extends FetchRunner
    {
    	/**
    	 * Holds the minute processor under the same locking rule as the second runner's field.
    	 */
    	private OHLCProcessor _minuteOHLCFetchProcessor;
    	
    	MinuteOHLCFetchRunner()
    	{
    		super();
    	}
    	
    	final void run(OHLCProcessor minuteProcessor)
    	{
    		if (minuteProcessor == null)
    		{
    			throw new IllegalArgumentException("supplied processor cannot be null");
    		}
    		
    		synchronized (this)
    		{
        		if (isRunning())
        		{
        			throw new IllegalStateException("a minute OHLC history fetch is already in progress");
        		}
        		
        		_minuteOHLCFetchProcessor = minuteProcessor;
        		
        		final OHLCProcessor processor = _minuteOHLCFetchProcessor;
        		_fetchExecutor.submit(() ->
        		{
        			processor.run();
        			if (processor.state() == OHLCProcessor.State.Completed)
        			{
	        			IndexOHLCHistoryRequestMessage request = IndexOHLCHistoryRequestMessage.create();
	        			// Minute completions index <root>/SIP/ohlc/Minute. As with Second, the
	        			// reload adds only dates that are not loaded yet, so minute contexts that
	        			// are already loaded stay open.
	        			request.setFrequency(OHLCFrequency.Minute);
	        			IndexOHLCHistoryResponseMessage response = 
	        					(IndexOHLCHistoryResponseMessage)_engine.injectRequestAndWaitForReply(request, 30000);
	        			if (response != null)
	        			{
	            			response.dispose();	        				
	        			}
        			}
        		});
    		}
    	}
    	
    	final boolean isRunning()
    	{
    		synchronized (this)
    		{
    			return _minuteOHLCFetchProcessor != null && !_minuteOHLCFetchProcessor.done();
    		}
    	}
    	
    	final void cancel()
    	{
    		synchronized (this)
    		{
    			if (_minuteOHLCFetchProcessor != null && !_minuteOHLCFetchProcessor.done())
    			{
    				_minuteOHLCFetchProcessor.cancel();
    				while (!_minuteOHLCFetchProcessor.done())
    				{
    					try
    					{
    						Thread.sleep(100);
    					}
    					catch (InterruptedException e)
    					{
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Same rules as SecondOHLCFetchRunner. A Completed run asks for Day indexing.
     */
    private final class DayOHLCFetchRunner extends FetchRunner
    {
    	private OHLCProcessor _dayOHLCFetchProcessor;
    	
    	DayOHLCFetchRunner()
    	{
    		super();
    	}
    	
    	final void run(OHLCProcessor dayProcessor)
    	{
    		if (dayProcessor == null)
    		{
    			throw new IllegalArgumentException("supplied processor cannot be null");
    		}
    		
    		synchronized (this)
    		{
        		if (isRunning())
        		{
        			throw new IllegalStateException("a day OHLC history fetch is already in progress");
        		}
        		
        		_dayOHLCFetchProcessor = dayProcessor;
        		
        		final OHLCProcessor processor = _dayOHLCFetchProcessor;
        		_fetchExecutor.submit(() ->
        		{
        			processor.run();
        			if (processor.state() == OHLCProcessor.State.Completed)
        			{
	        			IndexOHLCHistoryRequestMessage request = IndexOHLCHistoryRequestMessage.create();
	        			// Day completions index <root>/SIP/ohlc/Day. When the indexer reports new
	        			// logs, the reload closes the loaded Day log, deletes every older Day file
	        			// and loads the newest date, which is also the log that top-gainer
	        			// requests read.
	        			request.setFrequency(OHLCFrequency.Day);
	        			IndexOHLCHistoryResponseMessage response = 
	        					(IndexOHLCHistoryResponseMessage)_engine.injectRequestAndWaitForReply(request, 30000);
	        			if (response != null)
	        			{
	            			response.dispose();	        				
	        			}
        			}
        		});
    		}
    	}
    	
    	final boolean isRunning()
    	{
    		synchronized (this)
    		{
    			return _dayOHLCFetchProcessor != null && !_dayOHLCFetchProcessor.done();
    		}
    	}
    	
    	final void cancel()
    	{
    		synchronized (this)
    		{
    			if (_dayOHLCFetchProcessor != null && !_dayOHLCFetchProcessor.done())
    			{
    				_dayOHLCFetchProcessor.cancel();
    				while (!_dayOHLCFetchProcessor.done())
    				{
    					try
    					{
    						Thread.sleep(100);
    					}
    					catch (InterruptedException e)
    					{
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Same rules as SecondOHLCFetchRunner. A Completed run asks for Hour indexing.
     */
    private final class HourOHLCFetchRunner extends FetchRunner
	{
		private OHLCProcessor _hourOHLCFetchProcessor;
		
		HourOHLCFetchRunner()
		{
			super();
		}
		
		final void run(OHLCProcessor hourProcessor)
		{
			if (hourProcessor == null)
			{
				throw new IllegalArgumentException("supplied processor cannot be null");
			}
			
			synchronized (this)
			{
	    		if (isRunning())
	    		{
	    			throw new IllegalStateException("an hour OHLC history fetch is already in progress");
	    		}
	    		
	    		_hourOHLCFetchProcessor = hourProcessor;
	    		
				final OHLCProcessor processor = _hourOHLCFetchProcessor;
				_fetchExecutor.submit(() ->
				{
					processor.run();
					if (processor.state() == OHLCProcessor.State.Completed)
					{
	        			IndexOHLCHistoryRequestMessage request = IndexOHLCHistoryRequestMessage.create();
	        			// Hour completions index <root>/SIP/ohlc/Hour. A reload after new logs
	        			// prunes older Hour files as it does for Day, leaving one log to serve
	        			// hour requests.
	        			request.setFrequency(OHLCFrequency.Hour);
	        			IndexOHLCHistoryResponseMessage response = 
	        					(IndexOHLCHistoryResponseMessage)_engine.injectRequestAndWaitForReply(request, 30000);
	        			if (response != null)
	        			{
	            			response.dispose();	        				
	        			}
					}
				});
			}
		}
		
		final boolean isRunning()
		{
			synchronized (this)
			{
				return _hourOHLCFetchProcessor != null && !_hourOHLCFetchProcessor.done();
			}
		}
		
		final void cancel()
		{
			synchronized (this)
			{
				if (_hourOHLCFetchProcessor != null && !_hourOHLCFetchProcessor.done())
				{
					_hourOHLCFetchProcessor.cancel();
					while (!_hourOHLCFetchProcessor.done())
					{
						try
						{
							Thread.sleep(100);
						}
						catch (InterruptedException e)
						{
						}
					}
				}
			}
		}
	}
    
    /**
     * Submits the processor itself. Unlike the OHLC runners, nothing is indexed when a quote fetch
     * finishes.
     */
    private final class QuoteFetchRunner extends FetchRunner
    {
    	/**
    	 * Runner for quote fetches. The field follows the same monitor rule as in the OHLC
    	 * runners.
    	 */
    	private QuoteProcessor _quoteFetchProcessor;
    	
    	QuoteFetchRunner()
    	{
    		super();
    	}
    	
    	final void run(QuoteProcessor quoteProcessor)
    	{
    		if (quoteProcessor == null)
    		{
    			throw new IllegalArgumentException("supplied processor cannot be null");
    		}
    		
    		synchronized (this)
    		{
        		if (isRunning())
        		{
        			throw new IllegalStateException("a quote history fetch is already in progress");
        		}
        		
        		_quoteFetchProcessor = quoteProcessor;
        		
        		// The processor is submitted as the task itself, so the worker thread executes it
        		// with no follow-up step afterwards.
        		_fetchExecutor.submit(_quoteFetchProcessor);        			
    		}
    	}
    	
    	final boolean isRunning()
    	{
    		synchronized (this)
    		{
    			return _quoteFetchProcessor != null && !_quoteFetchProcessor.done();
    		}
    	}
    	
    	final void cancel()
    	{
    		synchronized (this)
    		{
    			if (_quoteFetchProcessor != null && !_quoteFetchProcessor.done())
    			{
    				_quoteFetchProcessor.cancel();
    				while (!_quoteFetchProcessor.done())
    				{
    					try
    					{
    						Thread.sleep(100);
    					}
    					catch (InterruptedException e)
    					{
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Same rules as QuoteFetchRunner. Nothing is indexed when a trade fetch finishes.
     */
    private final class TradeFetchRunner extends FetchRunner
    {
    	private TradeProcessor _tradeFetchProcessor;
    	
    	TradeFetchRunner()
    	{
    		super();
    	}
    	
    	final void run(TradeProcessor tradeProcessor)
    	{
    		if (tradeProcessor == null)
    		{
    			throw new IllegalArgumentException("supplied processor cannot be null");
    		}
    		
    		synchronized (this)
    		{
        		if (isRunning())
        		{
        			throw new IllegalStateException("a trade history fetch is already in progress");
        		}
        		
        		_tradeFetchProcessor = tradeProcessor;
        		
        		_fetchExecutor.submit(_tradeFetchProcessor);        			
    		}
    	}
    	
    	final boolean isRunning()
    	{
    		synchronized (this)
    		{
    			return _tradeFetchProcessor != null && !_tradeFetchProcessor.done();
    		}
    	}
    	
    	final void cancel()
    	{
    		synchronized (this)
    		{
    			if (_tradeFetchProcessor != null && !_tradeFetchProcessor.done())
    			{
    				_tradeFetchProcessor.cancel();
    				while (!_tradeFetchProcessor.done())
    				{
    					try
    					{
    						Thread.sleep(100);
    					}
    					catch (InterruptedException e)
    					{
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Same rules as QuoteFetchRunner. Nothing is indexed when a tick fetch finishes.
     */
    private final class TickFetchRunner extends FetchRunner
    {
    	private TickProcessor _tickFetchProcessor;
    	
    	TickFetchRunner()
    	{
    		super();
    	}
    	
    	final void run(TickProcessor tickProcessor)
    	{
    		if (tickProcessor == null)
    		{
    			throw new IllegalArgumentException("supplied processor cannot be null");
    		}
    		
    		synchronized (this)
    		{
        		if (isRunning())
        		{
        			throw new IllegalStateException("a tick history fetch is already in progress");
        		}
        		
        		_tickFetchProcessor = tickProcessor;
        		
        		_fetchExecutor.submit(_tickFetchProcessor);        			
    		}
    	}
    	
    	final boolean isRunning()
    	{
    		synchronized (this)
    		{
    			return _tickFetchProcessor != null && !_tickFetchProcessor.done();
    		}
    	}
    	
    	final void cancel()
    	{
    		synchronized (this)
    		{
    			if (_tickFetchProcessor != null && !_tickFetchProcessor.done())
    			{
    				_tickFetchProcessor.cancel();
    				while (!_tickFetchProcessor.done())
    				{
    					try
    					{
    						Thread.sleep(100);
    					}
    					catch (InterruptedException e)
    					{
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * A single instance is shared across requests. init rebinds the target serializer and returns
     * this so it can be passed inline. Every message is cast to IStocksOHLCFieldsWithSymbol, so
     * the reader must deliver only OHLC messages. The symbol is written once by the caller, not
     * per candle.
     */
    private final static class LogToGetHistoricalOHLCsResponseMessageSerializer implements LogReader.MessageListener
    {
    	/**
    	 * The reply serializer of the request being handled. init replaces it on every use, and it
    	 * keeps pointing at the last reply afterwards, so it must be rebound before each read.
    	 */
    	private GetHistoricalStocksOHLCsResponseMessage.Serializer _serializer;
    	
    	final LogToGetHistoricalOHLCsResponseMessageSerializer init(GetHistoricalStocksOHLCsResponseMessage.Serializer serializer)
    	{
    		_serializer = serializer;
    		return this;
    	}
    	
		@Override
		public final void onMessage(IRogMessage message)
		{
			IStocksOHLCFieldsWithSymbol ohlcFields = (IStocksOHLCFieldsWithSymbol)message;
			// candles() is called once per message and closed with done(), so each message the
			// reader delivers becomes one candle entry, in the order the reader delivers them.
			StocksOHLCFields.Serializer ohlcSerializer = _serializer.candles();
			ohlcSerializer
				.timestamp(ohlcFields.getTimestamp())
				.open(ohlcFields.getOpen())
				.high(ohlcFields.getHigh())
				.low(ohlcFields.getLow())
				.close(ohlcFields.getClose())
				.volume(ohlcFields.getVolume())
				.done();
		}
    }

    /**
     * Same rules as the single-symbol listener, but it writes into one symbol's section of the
     * multi-symbol reply.
     */
    private final static class LogToHistoricalOHLCSymbolDataSerializer implements LogReader.MessageListener
    {
    	/**
    	 * Points at one symbol's section of the multi-symbol reply. The multi-symbol handler
    	 * rebinds it for each symbol before reading that symbol's candles.
    	 */
    	private StocksHistoricalOHLCSymbolData.Serializer _serializer;
    	
    	final LogToHistoricalOHLCSymbolDataSerializer init(StocksHistoricalOHLCSymbolData.Serializer serializer)
    	{
    		_serializer = serializer;
    		return this;
    	}
    	
		@Override
		public final void onMessage(IRogMessage message)
		{
			IStocksOHLCFieldsWithSymbol ohlcFields = (IStocksOHLCFieldsWithSymbol)message;
			StocksOHLCFields.Serializer ohlcSerializer = _serializer.candles();
			ohlcSerializer
				.timestamp(ohlcFields.getTimestamp())
				.open(ohlcFields.getOpen())
				.high(ohlcFields.getHigh())
				.low(ohlcFields.getLow())
				.close(ohlcFields.getClose())
				.volume(ohlcFields.getVolume())
				.done();
		}
    }
    
    /**
     * One shared instance; init rebinds the sender for each request.
     */
    private final static class LogToPublishHistoricalOHLCs implements LogReader.MessageListener
    {
    	/**
    	 * Sender used to publish the copies. The publish handler rebinds it to the engine's sender
    	 * before each read.
    	 */
    	private AepMessageSender _messageSender;
    	
    	final LogToPublishHistoricalOHLCs init(AepMessageSender messageSender)
    	{
    		_messageSender = messageSender;
    		return this;
    	}
    	
		@Override
		public final void onMessage(IRogMessage message)
		{
			// Sends a copy, so the instance the reader passed in is never handed to the sender.
			_messageSender.sendMessage((IRogMessage)((CopyableMessageView)message).copy());
		}
    }
    
    /**
     * Three arrays indexed by streamer id. Each streamer sits in exactly one of them, and the
     * other two hold null at that index. A streamer is free when it is in the inactive array and
     * busy when it is in the active array. The failed array is only ever filled, never emptied.
     */
    private final class Streamers implements Streamer.DeactivateNotifySink
    {
    	private final Streamer[] _inactiveStreamers;
    	private final Streamer[] _activeStreamers;
    	private final Streamer[] _failedStreamers;
    	
    	/**
    	 * Sets the length of all three arrays and the port range. Streamers take ports basePort
    	 * through basePort + maxStreamers - 1, so the default of one streamer uses only 44444.
    	 */
    	final int _maxStreamers;
    	private final String _ifaddr;
    	private final int _basePort;
    	/**
    	 * Default run expiry given to a streamer when an open-stream request supplies none. It is
    	 * also echoed to clients as startExpiryTime.
    	 */
    	private final int _defaultRunExpiryTime;
    	
    	/**
    	 * Streamers get the tracer passed in, and activate logs through Main's.
    	 */
    	Streamers(int maxStreamers, String ifaddr, int basePort, int defaultRunExpiryTime, Tracer tracer) throws Exception
    	{
    		_inactiveStreamers = new Streamer[maxStreamers];
    		_activeStreamers = new Streamer[maxStreamers];
    		_failedStreamers = new Streamer[maxStreamers];
    		_maxStreamers = maxStreamers;
    		_ifaddr = ifaddr;
    		_basePort = basePort;
    		_defaultRunExpiryTime = defaultRunExpiryTime;
    		
			for (int i = 0; i < _inactiveStreamers.length; i++)
			{
				// Streamer i gets id i and listens on basePort + i. With basePort 44444 and three
				// streamers, the ports are 44444, 44445 and 44446. The id must equal the array
				// index, because move and onDeactivate use it as one.
				_inactiveStreamers[i] = new Streamer(i, "ether://.&ifaddr=" + ifaddr + "&port=" + (basePort + i), this, tracer);
			}
    	}
    	
    	/**
    	 * Moves a streamer by index and returns it. The source slot must be occupied, or the
    	 * destination receives null.
    	 */
    	private final Streamer move(Streamer[] source, Streamer[] dest, int index)
    	{
    		dest[index] = source[index];
    		source[index] = null;
    		return dest[index];
    	}
    	
    	/**
    	 * These accessors expose the pool's settings for the constructor's CONFIG dump; the
    	 * open-stream handler also reads defaultRunExpiryTime.
    	 */
    	final int maxStreamers()
    	{
    		return _maxStreamers;
    	}
    	
    	final String ifaddr()
    	{
    		return _ifaddr;
    	}
    	
    	final int basePort()
    	{
    		return _basePort;
    	}
    	
    	final int defaultRunExpiryTime()
    	{
    		return _defaultRunExpiryTime;
    	}
    	
    	/**
    	 * Called once, from onFirstMessage. Each streamer is started on its own, so the loop goes
    	 * on past one that fails. Afterwards the inactive array holds only streamers whose startup
    	 * returned normally.
    	 */
    	final void startup()
    	{
			for (int i = 0; i < _inactiveStreamers.length; i++)
			{
				try
				{
					_inactiveStreamers[i].startup();
				}
				catch (Throwable e)
				{
					// A streamer whose startup throws stays in the failed array, and activate
					// never offers it.
					Main.this._tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
					move(_inactiveStreamers, _failedStreamers, i);
				}
			}
    	}
    	
    	/**
    	 * Takes the first free streamer in index order. If activating one throws, the error is
    	 * logged and the next is tried. Returns null when none is free or every attempt failed.
    	 */
    	final Streamer activate(long streamId, LogContext logContext, XString symbol, long from, long to, int runExpiryTime)
    	{
    		// Scans slots in index order, so the lowest free slot is picked first. With three
    		// streamers and slot 0 busy, a new stream goes to slot 1 and port basePort + 1.
    		for (int i = 0; i < _inactiveStreamers.length; i++)
    		{
    			if (_inactiveStreamers[i] != null)
    			{
    				try
    				{
    					// activate is called before the move. A streamer that throws therefore
    					// stays in the inactive array and is tried again by the next request; only
    					// a streamer that accepted the stream is marked busy.
    					_inactiveStreamers[i].activate(streamId, logContext, symbol, from, to, runExpiryTime);
    					return move(_inactiveStreamers, _activeStreamers, i);
    				}
    				catch (Throwable e)
    				{
    					Main.this._tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
    				}
    			}
    		}
    		
    		return null;
    	}

		/**
		 * Called through the DeactivateNotifySink interface by a streamer that has been
		 * deactivated. It returns the streamer to the free array so activate can offer it again.
		 */
		@Override
		public final void onDeactivate(Streamer streamer)
		{
			// Relies on id() being the streamer's slot index.
			move(_activeStreamers, _inactiveStreamers, streamer.id());
		}
    }
    
	/**
	 * Reads every setting once and builds all helpers. Logs are not loaded here, and streamers are
	 * only constructed, not started; both happen on the first message. Any exception, such as a
	 * missing history location or a streamer that cannot be built, aborts construction.
	 */
	public Main() throws Exception
	{
		_tracer = Tracer.get("belrolin.sip.history");
        // Minimum top-gainer threshold in percent, defaulting to 1.0. It also sets what the
        // day-gains cache is prepared with.
        _topGainerGainThreshold = Config.getValue("belrolin.sip.history.history.topGainerGainThreshold", 1.0);
        // Throws if the location setting is absent, cannot be created or names a file, so the
        // service refuses to start without a usable history root.
        _historicalLogLocationRoot = resolveHistoryLocationRoot();
        // Starts empty. initializeOHLCLogMap fills it on the first message, and the index handler
        // refreshes single frequencies afterwards.
        _ohlcLogs = new XLinkedHashMap<>();
        // Two calendars so that `from` and `to` can be validated side by side, both in New York
        // time.
        _calendar1 = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
        _calendar2 = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
        
        // Command-line date-times are parsed in New York time, the same zone as the calendars.
        _dateFormat_yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        _dateFormat_yyyyMMddHHmmss.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        
        // Taken once at construction and never refreshed afterwards.
        _startOfTodayTimestamp = getStartOfTodayTimestamp();
        // Clears the fields that getStartOfTodayTimestamp left in the shared calendar. Every later
        // user sets its own time before reading from it.
        _calendar1.clear();
        
        _logToGetHistoricalOHLCsResponseMessageSerializer = new LogToGetHistoricalOHLCsResponseMessageSerializer();
        _logToHistoricalOHLCSymbolDataSerializer = new LogToHistoricalOHLCSymbolDataSerializer();
        
        _logToPublishHistoricalOHLCs = new LogToPublishHistoricalOHLCs();
        
        _logReader = new LogReader();
        _dayGainsPreparer = new DayGainsPreparer();
        _streamers = new Streamers(
                Config.getValue("belrolin.sip.history.streaming.maxStreamers", 1),
                Config.getValue("belrolin.sip.history.streaming.ifaddr", "0.0.0.0"),
                Config.getValue("belrolin.sip.history.streaming.basePort", 44444),
                Config.getValue("belrolin.sip.history.streaming.startExpiryTime", 5000),
                _tracer);
        _tempString = XString.create(256);
        _prettyJsonFormatter = new ObjectMapper();
        // Each runner creates its one-thread executor here. The executor starts the worker thread
        // itself when the first task is submitted.
        _secondOHLCFetchRunner = new SecondOHLCFetchRunner();
        _minuteOHLCFetchRunner = new MinuteOHLCFetchRunner();
        _dayOHLCFetchRunner = new DayOHLCFetchRunner();
        _hourOHLCFetchRunner = new HourOHLCFetchRunner();
        _quoteFetchRunner = new QuoteFetchRunner();
        _tradeFetchRunner = new TradeFetchRunner();
        _tickFetchRunner = new TickFetchRunner();
        // Policies are parsed for the "SIP" dataset. Handlers later pass schema names and the
        // requested window to validateWindowPolicy.
        _windowPolicies = HistoryWindowUtils.parseWindowPolicies("SIP", _tracer);
        
        // "*" or an empty value means no restriction and is stored as null. Entries are trimmed,
        // so "ABC, DEF" yields {"ABC", "DEF"}.
        String deployedSymbolsStr = Config.getValue("belrolin.deployment.symbols.sip", "*");
        if ("*".equals(deployedSymbolsStr) || deployedSymbolsStr.isEmpty()) {
        	_deployedSymbols = null;
        } else {
        	_deployedSymbols = new HashSet<>();
        	// split(",") keeps the spaces around each name, and trim removes them before the name
        	// is stored.
        	for (String s : deployedSymbolsStr.split(",")) {
        		_deployedSymbols.add(s.trim());
        	}
        }
        
		// Logs the history location and the streaming settings at CONFIG level, only after
		// construction got this far without throwing.
		_tracer.log("Configuration {", Level.CONFIG);
		_tracer.log("...historicalLogLocation=" + _historicalLogLocationRoot, Level.CONFIG);
		_tracer.log("...streaming {", Level.CONFIG);
		_tracer.log("......maxStreamers=" + _streamers.maxStreamers(), Level.CONFIG);
		_tracer.log("......ifaddr=" + _streamers.ifaddr(), Level.CONFIG);
		_tracer.log("......basePort=" + _streamers.basePort(), Level.CONFIG);
		_tracer.log("......defaultStartExpiryTime=" + _streamers.defaultRunExpiryTime(), Level.CONFIG);
		_tracer.log("...}", Level.CONFIG);
		_tracer.log("}", Level.CONFIG);
	}
	
	/**
	 * Reads the history location from configuration. There is no default, so a missing value
	 * throws instead of falling back to some directory.
	 */
	private final File resolveHistoryLocationRoot()
	{
		String str = Config.getValue("belrolin.sip.history.location");
		if (str == null)
		{
			throw new IllegalArgumentException("history location needs to be specified");
		}
		
		// A relative path resolves against the process's working directory, as java.io.File does.
		File ret = new File(str);
		// An existing directory is used as is. A missing one is created with its parents, and a
		// failure to create it throws.
		if (!ret.exists() && !ret.mkdirs())
		{
			throw new IllegalArgumentException("failed to create history location '" + str + "'");
		}
		
		// A path that already exists as a file skips mkdirs and is rejected here.
		if (ret.isFile())
		{
			throw new IllegalArgumentException("configured history location '" + str + "' is a file");
		}

		return ret;
	}
	
	/**
	 * Parses the JSON text into a tree and prints it indented. Text that is not valid JSON makes
	 * readTree throw, and the calling command passes the exception on.
	 */
	private final String toPrettyJson(String json) throws Exception
	{
		return _prettyJsonFormatter.readTree(json).toPrettyString();
	}
	
	/**
	 * Uses the shared _calendar1, as do the other date helpers and the request handlers. None of
	 * these may run concurrently with another.
	 */
	private final long getStartOfTodayTimestamp()
	{
		_calendar1.setTimeInMillis(System.currentTimeMillis());
		// Setting hour, minute and second leaves the milliseconds untouched, so they are zeroed on
		// the next line. Without that step the result would carry the current millisecond.
		_calendar1.set(_calendar1.get(Calendar.YEAR), _calendar1.get(Calendar.MONTH), _calendar1.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		_calendar1.set(Calendar.MILLISECOND, 0);
		return _calendar1.getTimeInMillis();
	}
	
	/**
	 * Returns New York midnight of the day that contains ts. For example, a ts of 2024-03-15T14:30
	 * New York time gives the millis for 2024-03-15T00:00 in that zone, and a ts already at
	 * midnight returns itself.
	 */
	private final long getStartOfDayContainingMillisTimestamp(long ts)
	{
		_calendar1.clear();
		_calendar1.setTimeInMillis(ts);
		_calendar1.set(_calendar1.get(Calendar.YEAR), _calendar1.get(Calendar.MONTH), _calendar1.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		_calendar1.set(Calendar.MILLISECOND, 0);
		return _calendar1.getTimeInMillis();
	}
	
	/**
	 * Builds the midnight timestamp in New York time for a "YYYY-MM-DD" string. The month is
	 * reduced by one because Calendar months count from 0: "2024-03-15" becomes set(2024, 2, 15).
	 * clear() first zeroes the milliseconds, so equal dates always give equal keys. A part that is
	 * not a number throws NumberFormatException, and a string without exactly three dash-separated
	 * parts throws IllegalArgumentException.
	 */
	private final long toTimestampFromYYYYMMdd(String s)
	{
		// A value such as "2024-3-5" also passes this check and becomes 2024, March 5, because
		// only the count of parts and their numeric values matter.
		String[] split = s.split("-");
		if (split.length != 3)
		{
			throw new IllegalArgumentException("date need to be in YYYY-MM-DD format");
		}
		_calendar1.clear();
		_calendar1.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]), 0, 0, 0);
		return _calendar1.getTimeInMillis();
	}
	
	/**
	 * Synchronized because SimpleDateFormat keeps parse state. Input such as "2024-03-15T09:30:00"
	 * is read as New York time.
	 */
	private final long toTimestampFromYYYYMMddHHmmss(String s) throws Exception
	{
		synchronized (_dateFormat_yyyyMMddHHmmss)
		{
			return _dateFormat_yyyyMMddHHmmss.parse(s).getTime();
		}
	}
	
	/**
	 * Returns the per-date table for one dataset and frequency, creating any missing level on the
	 * way. Because even a lookup creates tables, asking for a frequency with no logs leaves an
	 * empty entry that dumpOHLCMap would list with a count of 0.
	 */
	private final XLongLinkedHashMap<LogContext> getOHLCLogContextTable(Dataset dataset, OHLCFrequency frequency)
	{
		XLinkedHashMap<OHLCFrequency, XLongLinkedHashMap<LogContext>> datasetTable = _ohlcLogs.get(dataset);
		if (datasetTable == null)
		{
			_ohlcLogs.put(dataset, (datasetTable = new XLinkedHashMap<>()));
		}
		XLongLinkedHashMap<LogContext> datasetFrequencyTable = datasetTable.get(frequency);
		if (datasetFrequencyTable == null)
		{
			datasetTable.put(frequency, (datasetFrequencyTable = new XLongLinkedHashMap<>()));
		}
		return datasetFrequencyTable;
	}
	
	/**
	 * Returns true only when a new log context was added. It skips directories, files not ending
	 * in ".log", index files, logs without a companion index, and dates already loaded. Running it
	 * again over the same directory therefore opens only new days. The name must be a date:
	 * "2024-03-15.log" pairs with "2024-03-15-idx.log" and is keyed by midnight New York time on
	 * that date. Other names make toTimestampFromYYYYMMdd throw.
	 */
	private final boolean checkAndloadOHLCLogIndex(Dataset dataset, OHLCFrequency frequency, File file) throws Exception
	{
		if (file.isDirectory()) return false;
		String fileName = file.getName();
		if (!fileName.endsWith(".log") || fileName.contains("-idx")) return false; // ignore non-log and index files
		// Strips the extension at the last dot: "2024-03-15.log" becomes "2024-03-15". That stem
		// serves as the log name, the start of the index name and the source of the date key.
		String fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf('.'));
		File idxFile = new File(file.getParent(), fileNameWithoutExtension + "-idx.log");
		if (!idxFile.exists()) 
		{
			if (_tracer.debug) _tracer.log("Skipping '" + fileName + "' (no index file)", Tracer.Level.DEBUG);
			return false;
		}
		
		// A stem that is not a YYYY-MM-DD date throws here, after the index check. A stray file
		// that has an index partner therefore aborts the whole load rather than being skipped.
		long key = toTimestampFromYYYYMMdd(fileNameWithoutExtension);
		XLongLinkedHashMap<LogContext> table = getOHLCLogContextTable(dataset, frequency);
		// An already loaded date is left untouched, so reloading second or minute logs only adds
		// days.
		if (table.containsKey(key)) return false;
		
		// Both the data log and its index are opened here, with names given without the .log
		// extension. From then on the table holds the open logs, and reloadSingleFileOHLCLogIndex
		// closes the data logs before it clears the Hour and Day tables.
		table.put(key, 
			new LogContext(
				file.getParent(), 
				fileNameWithoutExtension, 
				Helper.openLog(file.getParent(), fileNameWithoutExtension), 
				Helper.openLog(file.getParent(), fileNameWithoutExtension + "-idx"),
				_tracer));
		
		return true;
	}
	
	/**
	 * Expected layout is <root>/SIP/ohlc/<Frequency>/<year>/<date>.log for Second and Minute, and
	 * <root>/SIP/ohlc/<Frequency>/<date>.log for Hour and Day. Each frequency directory name must
	 * equal an OHLCFrequency constant exactly. Any other subdirectory makes valueOf throw, which
	 * aborts first-message handling.
	 */
	private final void initializeOHLCLogMap() throws Exception
	{
		_tracer.log("Initializing OHLC log map...", Level.INFO);
		
		Dataset dataset = Dataset.SIP;
		// Only the SIP dataset is loaded.
		File baseDir = new File(_historicalLogLocationRoot, dataset.toString() + File.separator + "ohlc");
		// Without a base directory the map stays empty, every lookup finds no log, and get and
		// publish requests reply with no candles.
		if (baseDir.exists())
		{
			// listFiles gives no guaranteed order, so frequencies and dates are loaded in whatever
			// order the file system lists them.
			for (File frequencyDir : baseDir.listFiles())
			{
				// Plain files in the ohlc directory are skipped; only subdirectories are read as
				// frequencies.
				if (!frequencyDir.isDirectory()) continue;
				
				// valueOf is case-sensitive, so a directory named "minute" throws rather than
				// loading Minute logs.
				OHLCFrequency frequency = OHLCFrequency.valueOf(frequencyDir.getName());
				// Only the four OHLC frequencies have cases. A directory named after another
				// OHLCFrequency constant passes valueOf but loads nothing.
				switch (frequency)
				{
					case Second:
					case Minute:
						// Second and Minute logs sit one level deeper, in a directory per year.
						// Files placed directly in the frequency directory are not loaded.
						for (File yearDir : frequencyDir.listFiles())
						{
							if (yearDir.isDirectory())
							{
								String year = yearDir.getName();
								
								_tracer.log("Processing [dataset=" + dataset + ", frequency=" + frequency + ", year=" + year + "]...", Level.INFO);
								for (File file : yearDir.listFiles())
								{
									// The result is ignored: new dates are added and already
									// loaded dates skipped, with no effect on the loop.
									checkAndloadOHLCLogIndex(dataset, frequency, file);
								}
							}
						}
						break;
					case Hour:
					case Day:
						// For Hour and Day, logs without an index are deleted first, then every
						// date except the newest. At most one pair should remain when loading
						// starts.
						cleanupUnindexedFiles(frequencyDir);
						// deleteOldOHLCSingleFiles builds its own path from the frequency, which
						// names the same directory as frequencyDir here.
						deleteOldOHLCSingleFiles(frequency);
						
						_tracer.log("Processing [dataset=" + dataset + ", frequency=" + frequency + "]...", Level.INFO);
						{
							// Counts only logs that were actually added, so skipped files and
							// already loaded dates do not trip the single-log check below.
							int count = 0;
							// Loads from the frequency directory itself, because Hour and Day logs
							// sit there without year subdirectories.
							for (File file : frequencyDir.listFiles())
							{
								if (checkAndloadOHLCLogIndex(dataset, frequency, file))
								{
									// Finding a second loadable Hour or Day log throws, because
									// lookups for these frequencies serve from a single log.
									if (++count > 1) throw new IllegalStateException("Found more than one log/idx file for '" + frequency + "' frequency");									
								}
							}
						}
						break;
				}
			}
		}
	}
	
	/**
	 * Writes one INFO entry with the number of loaded logs per dataset and frequency and the
	 * total. For example, Minute with 250 logs and Day with 1 prints "250 logs" and "1 log", with
	 * a total of 251.
	 */
	private final void dumpOHLCMap()
	{
		int total = 0;
		StringBuilder sb = new StringBuilder("\nOHLC index initialization complete {\n");
		for (Iterator<Dataset> datasetIterator = _ohlcLogs.keySet().iterator(); datasetIterator.hasNext(); /* nop */)
		{
			Dataset dataset = datasetIterator.next();
			
			sb.append("...").append(dataset).append(" {\n");
			for (Iterator<OHLCFrequency> frequencyIterator = _ohlcLogs.get(dataset).keySet().iterator(); frequencyIterator.hasNext(); /* nop */)
			{
				OHLCFrequency frequency = frequencyIterator.next();
				
				int count = _ohlcLogs.get(dataset).get(frequency).size();
				sb.append("......").append(frequency).append(": ").append(count).append(" log").append(count == 1 ? "" : "s").append("\n");
				total += count;
			}
			sb.append("...}\n");
		}
		
		sb.append("} (total=").append(total).append(")\n");
		_tracer.log(sb.toString(), Level.INFO);
	}
	
	/**
	 * Returns null when the request passes, or the first problem as text. The calendars must
	 * already hold `from` and `to`, and this method only reads them. symbolCanBeAbsent lets the
	 * stream handler accept an empty symbol; the other handlers pass false.
	 */
	private final String validateGetStreamOrPublishHistoricalOHLCsRequest(Dataset dataset, OHLCFrequency frequency, boolean hasSymbol, GregorianCalendar from, GregorianCalendar to, boolean symbolCanBeAbsent)
	{
		String error = null;
		// Only the first missing item is reported, checked in this order: dataset, frequency,
		// symbol.
		if (dataset == null || frequency == null || (!symbolCanBeAbsent && !hasSymbol))
		{
			if (dataset == null)
			{
				error = "dataset needs to be specified";
			}
			else if (frequency == null)
			{
				error = "frequency needs to be specified";
			}
			else
			{
				error = "symbol needs to be specified";
			}
		}
		else
		{
			switch (frequency)
			{
				case Second:
				case Minute:
					// Second and minute history is kept as one log per New York calendar day, so
					// `from` and `to` must share year, month and day. For example,
					// 2024-03-15T23:00 to 2024-03-16T01:00 is rejected. Both calendars are in New
					// York time, so the comparison uses that zone.
					if (from.get(Calendar.DAY_OF_MONTH) != to.get(Calendar.DAY_OF_MONTH) ||
						from.get(Calendar.MONTH) != to.get(Calendar.MONTH) ||
						from.get(Calendar.YEAR) != to.get(Calendar.YEAR))
					{
						error = "from and to cannot span across days for second and minute frequencies";
					}
					break;
				case Hour:
				case Day:
					break;
				// Any other frequency is rejected here, before the log lookup's switch, which
				// handles only these four.
				default:
					error = "unsupported frequency '" + frequency + "'";
			}
		}
		
		return error;
	}
	
	/**
	 * Picks the one log that can serve the request's `from` date, or null when none is loaded. It
	 * expects a request the validator accepted: frequency is one of the four handled below and,
	 * for Second and Minute, `from` and `to` fall on the same day.
	 */
	private final LogContext getLogContextForGetStreamOrPublishHistoricalOHLCsRequest(Dataset dataset, OHLCFrequency frequency, GregorianCalendar from, GregorianCalendar to)
	{
		// Creates the table if it is missing. That only adds an empty level, and the lookup then
		// yields null.
		XLongLinkedHashMap<LogContext> logContextTable = getOHLCLogContextTable(dataset, frequency);
		
		LogContext logContext = null;
		
		switch (frequency)
		{
			case Second:
			case Minute:
				// For second and minute frequencies the caller's `to` calendar is reused as
				// scratch space to build the log key: midnight, New York time, of the `from` date.
				// After this call the calendar no longer holds the requested end time, so readers
				// must use the long `to` value. The key equals the one toTimestampFromYYYYMMdd
				// makes from a file name. For example, a `from` of 2024-03-15T10:05 selects the
				// log loaded from "2024-03-15.log".
				to.clear();
				to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
				if (_tracer.debug) _tracer.log("Using key=" + to.getTimeInMillis() + " as the log key", Level.DEBUG);
	
				// A date with no loaded log yields null here.
				logContext = logContextTable.get(to.getTimeInMillis());
				break;
				
			case Hour:
			case Day:
				// Hour and Day keep at most one log: startup throws if it finds more, and pruning
				// leaves only the newest date. The first entry is therefore the only one. An empty
				// table gives null, and callers then answer with zero candles.
				logContext = logContextTable.size() > 0 ? logContextTable.values().iterator().next() : null;
				break;
		}
		
		if (_tracer.verbose)
		{
			if (logContext != null)
			{
				if (_tracer.verbose) _tracer.log("Identified log '" + logContext.log().getName() + "' as the log to serve the response from", Level.VERBOSE);
			}
			else
			{
				if (_tracer.verbose) _tracer.log("No log identified as the log to serve the response from", Level.VERBOSE);
			}
		}
		
		return logContext;
	}
	
	/**
	 * Reads gains only from the single loaded Day log, for any requested date, and passes the date
	 * and threshold to the preparer; with no Day log it returns an empty list. The list is sorted
	 * from highest to lowest percentage gain, so gains of 5.2, 1.1 and 3.0 come out as 5.2, 3.0,
	 * 1.1.
	 */
	private final List<SymbolDayGain> getDayGains(Dataset dataset, long date, double gainThreshold)
	{
		List<SymbolDayGain> dayGains = new ArrayList<>();
		XLongLinkedHashMap<LogContext> dayLogContextTable = getOHLCLogContextTable(dataset, OHLCFrequency.Day);
		LogContext logContext = dayLogContextTable.size() > 0 ? dayLogContextTable.values().iterator().next() : null;
		if (logContext != null)
		{
			_dayGainsPreparer.run(logContext, dayGains, date, gainThreshold, _tracer);
			
			// Descending by percentage gain. Collections.sort is stable, so equal gains keep the
			// preparer's order.
			Collections.sort(dayGains, new Comparator<SymbolDayGain>()
			{
				@Override
				public int compare(SymbolDayGain g1, SymbolDayGain g2)
				{
					if (g1.getPercentageGain() > g2.getPercentageGain())
						return -1;
					else if (g1.getPercentageGain() < g2.getPercentageGain())
						return 1;
					else
						return 0;
				}
			});
		}
		
		return dayGains;
	}
	
	/**
	 * Creates and stores a NotRun status on first access, so callers never receive null.
	 */
	private final EODStatus getLastRunEODStatus(Repository repository)
	{
		EODStatus lastRunEODStatus = repository.getLastRunEODStatus();
		if (lastRunEODStatus == null)
		{
			lastRunEODStatus = EODStatus.create();
			lastRunEODStatus.setState(EODState.NotRun);
			repository.setLastRunEODStatus(lastRunEODStatus);
		}
		return lastRunEODStatus;
	}
	
	/**
	 * A status stamped before today's New York midnight is reset to NotRun with no status text, so
	 * each day starts unrun. A timestamp of 0 means never run or already reset and is left alone.
	 * The change is stored by handing the repository a fresh copy.
	 */
	private final void checkAndResetLastRunEODStatus(Repository repository)
	{
		EODStatus lastRunEODStatus = getLastRunEODStatus(repository);
		// Example: a run stamped yesterday at 17:00 New York time is older than today's midnight
		// and is reset, while one stamped today at 00:05 is kept.
		if (lastRunEODStatus.getTimestamp() > 0 &&
			getStartOfTodayTimestamp() > lastRunEODStatus.getTimestamp())
		{
			lastRunEODStatus.setTimestamp(0);
			lastRunEODStatus.setState(EODState.NotRun);
			lastRunEODStatus.clearStatus();
			
			EODStatus updated = EODStatus.create();
			lastRunEODStatus.copyInto(updated);
			repository.setLastRunEODStatus(updated);
		}
	}
	
	/**
	 * Each removed entry is disposed once it is out of the cache.
	 */
	private final void clearStore(Repository repository)
	{
		DayGainsForDate dayGains;
		int dayGainsCount = 0;
		Iterator<DayGainsForDate> iterator;
		// a fresh iterator is taken after each removal from the cache
		while ((iterator = repository.getDayGainsCache().values().iterator()).hasNext())
		{
			dayGains = iterator.next();
			// Removal uses the entry's own date timestamp, which is the key onGetTopGainersRequest
			// stored it under. The loop ends only when the cache is empty.
			repository.getDayGainsCache().remove(dayGains.getDateAsTimestamp());
			dayGains.dispose();
			dayGainsCount++;
		}
		_tracer.log("Cleared store (dayGains=" + dayGainsCount + ").", Level.INFO);
	}
	
	/**
	 * A data log without its "-idx.log" companion is deleted together with its ".metadata" file.
	 * An index file with no data log is left in place.
	 */
	private final void cleanupUnindexedFiles(File dir)
	{
		// A missing directory is left alone, so a frequency that was never fetched does not fail
		// startup.
		if (!dir.exists()) return;

		// Selects data logs with the same rule as the loader: names ending in ".log" that do not
		// contain "-idx".
		File[] dataLogs = dir.listFiles((d, name) -> name.endsWith(".log") && !name.contains("-idx"));
		if (dataLogs == null) return;

		for (File f : dataLogs)
		{
			String nameNoExt = f.getName().substring(0, f.getName().lastIndexOf('.'));
			File idxFile = new File(dir, nameNoExt + "-idx.log");
			if (!idxFile.exists())
			{
				f.delete();
				// The metadata file shares the data log's stem, for example 2024-03-15.metadata
				// next to 2024-03-15.log.
				new File(dir, nameNoExt + ".metadata").delete();
				_tracer.log("Removed unindexed file: " + f.getName(), Level.INFO);
			}
		}
	}

	/**
	 * Every open log is closed and the table cleared before old files are deleted and the rest
	 * reloaded. No log deleted here is still held open by this map.
	 */
	private final void reloadSingleFileOHLCLogIndex(OHLCFrequency frequency, File freqDir) throws Exception
	{
		// Used for Hour and Day only, where a new log replaces the loaded one rather than joining
		// it.
		XLongLinkedHashMap<LogContext> table = getOHLCLogContextTable(Dataset.SIP, frequency);

		Iterator<LogContext> iter = table.values().iterator();
		while (iter.hasNext())
		{
			iter.next().log().close();
		}
		table.clear();

		deleteOldOHLCSingleFiles(frequency);

		// Loads whatever indexed data logs remain after pruning. Unlike initializeOHLCLogMap, no
		// count check is applied here.
		for (File f : freqDir.listFiles())
		{
			checkAndloadOHLCLogIndex(Dataset.SIP, frequency, f);
		}
	}

	/**
	 * Called from the index handler after the indexer reported new logs. It refreshes one
	 * frequency of the SIP dataset and leaves the other frequencies as they are.
	 */
	private final void reloadOHLCLogsForFrequency(OHLCFrequency frequency) throws Exception
	{
		_tracer.log("Reloading " + frequency + " OHLC logs...", Level.INFO);

		File freqDir = new File(_historicalLogLocationRoot,
				Dataset.SIP.toString() + File.separator + "ohlc" + File.separator + frequency);
		// When the frequency directory is absent, the map for that frequency is left as it was.
		if (!freqDir.exists()) return;

		switch (frequency)
		{
			case Second:
			case Minute:
				// For Second and Minute only new dates are added, so logs already open stay open
				// and keep serving requests during the reload.
				for (File yearDir : freqDir.listFiles())
				{
					if (!yearDir.isDirectory()) continue;
					for (File file : yearDir.listFiles())
					{
						checkAndloadOHLCLogIndex(Dataset.SIP, frequency, file);
					}
				}
				break;
			case Hour:
			case Day:
				reloadSingleFileOHLCLogIndex(frequency, freqDir);
				break;
		}

		// The logged count includes dates loaded earlier, not only those this reload added.
		XLongLinkedHashMap<LogContext> table = getOHLCLogContextTable(Dataset.SIP, frequency);
		_tracer.log("Reloaded " + frequency + " OHLC logs (count=" + table.size() + ")", Level.INFO);
	}

	/**
	 * Keeps only the newest dated log and its companions. Every file in the directory whose name
	 * does not contain the kept date is deleted, including older index and metadata files and any
	 * unrelated file. For example, with 2024-03-14 and 2024-03-15 present, 2024-03-14.log and
	 * 2024-03-14-idx.log are removed, while 2024-03-15-idx.log and 2024-03-15.metadata stay. A
	 * missing or empty directory only logs that there are no files.
	 */
	private final void deleteOldOHLCSingleFiles(OHLCFrequency frequency) throws Exception
	{
		_tracer.log("Deleting old '" + frequency + "' files...", Level.INFO);
		
		File freqDir = new File(_historicalLogLocationRoot,
				Dataset.SIP.toString() + File.separator + "ohlc" + File.separator + frequency);
		
		// Only data logs take part in choosing the newest date. Index, metadata and any other
		// files are judged by name in the second listing below.
		File[] files = freqDir.listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				return name.endsWith(".log") && !name.contains("-idx");
			}
		});
		
		// listFiles returns null when the directory does not exist, so a missing directory ends up
		// in the no-files branch.
		if (files != null && files.length > 0)
		{
			if (_tracer.verbose)
			{
				StringBuilder sb = new StringBuilder("...existing log files { ");
				for (File f : files)
				{
					sb.append(f.getName()).append(" ");
				}
				sb.append("}");
				_tracer.log(sb.toString(), Level.VERBOSE);
			}
			
			// Sorted by the date parsed from each name, oldest first, so the last entry is the
			// newest date.
			Arrays.sort(files, new Comparator<File>()
			{
				@Override
				public int compare(File f1, File f2)
				{
					String s1 = f1.getName();
					s1 = s1.substring(0, s1.lastIndexOf('.'));
					String s2 = f2.getName();
					s2 = s2.substring(0, s2.lastIndexOf('.'));
					// A data log whose stem is not a date makes toTimestampFromYYYYMMdd throw from
					// inside the sort, which stops the whole deletion.
					long t1 = toTimestampFromYYYYMMdd(s1);
					long t2 = toTimestampFromYYYYMMdd(s2);
					if (t1 < t2)
						return -1;
					else if (t1 > t2)
						return 1;
					else
						return 0;
				}
			});
			
			if (_tracer.verbose)
			{
				StringBuilder sb = new StringBuilder("...sorted log files { ");
				for (File f : files)
				{
					sb.append(f.getName()).append(" ");
				}
				sb.append("}");
				_tracer.log(sb.toString(), Level.VERBOSE);
			}
			
			// After the ascending sort, the last element is the newest. With files for 2024-03-13,
			// 2024-03-14 and 2024-03-15, the kept stem is "2024-03-15".
			File fileToKeep = files[files.length - 1];
			String fileNameToKeep = fileToKeep.getName();
			String fileNameToKeepNoExt = fileNameToKeep.substring(0, fileNameToKeep.lastIndexOf('.'));
			
			if (_tracer.verbose)
			{
				_tracer.log("...date to keep [" + fileNameToKeepNoExt + "]", Level.VERBOSE);
			}
			
			// This second listing covers every file in the directory, not only data logs, and
			// filters it by whether the name contains the kept stem.
			File[] filesToDelete = freqDir.listFiles(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					return !name.contains(fileNameToKeepNoExt);
				}
			});
			
			_tracer.log("...deleting '" + frequency + "' files...", Level.INFO);
			if (filesToDelete.length > 0)
			{
				for (File f : filesToDelete)
				{					
					f.delete();
					_tracer.log("......'" + f.getName() + "'.", Level.INFO);
				}
			}
			else
			{
				_tracer.log("......<no files to delete>", Level.INFO);
			}
		}
		else
		{
			_tracer.log("...no '" + frequency + "' files...", Level.INFO);
		}
	}

	/**
	 * Old Hour and Day files are pruned before indexing, so the indexer walks a tree holding only
	 * the newest single-file logs.
	 */
	private final void rollOHLCHistoryDB() throws Exception
	{
		deleteOldOHLCSingleFiles(OHLCFrequency.Hour);
		deleteOldOHLCSingleFiles(OHLCFrequency.Day);
		_tracer.log("Updating index...", Level.INFO);
		// The indexer walks the whole <root>/SIP/ohlc tree and returns how many logs it indexed.
		// The in-memory map is not reloaded at this step.
		int count = new Indexer(_tracer).run(new File(_historicalLogLocationRoot, Dataset.SIP.toString() + File.separator + "ohlc"));
		_tracer.log("Indexed " + count + " logs", Level.INFO);
	}
	
	/**
	 * End-of-day work consists of this single roll step. Its exceptions propagate to
	 * onRunEODRequest, which records them as status text.
	 */
	private final void rollCurrentDayOHLCsIntoOHLCHistory() throws Exception
	{
		rollOHLCHistoryDB();
	}
	
	/**
	 * The Repository made here is the state the engine passes to every handler. Stream ids, day
	 * gains and EOD status live there. The log map, runners and streamers are fields of this
	 * instance.
	 */
	@AppStateFactoryAccessor
	public IAepApplicationStateFactory getStateFactory()
	{
	    // The engine calls createState with the message that needs state, and each call returns a
	    // new, empty Repository.
	    return new IAepApplicationStateFactory() {
          @Override
          public final Repository createState(MessageView view) {return Repository.create(); }
	    };
	}
	
	@AppInjectionPoint
	public void setEngine(AepEngine engine)
	{
		// Injected before messaging starts. Runners and admin commands need it to inject requests.
		_engine = engine;
	}
	
	@AppInjectionPoint
	public void setMessageSender(AepMessageSender messageSender)
	{
		// Injected by the server. Every reply and every republished candle copy goes out through
		// this sender.
		_messageSender = messageSender;
	}
	
	/**
	 * The empty message set here is dispatched to onFirstMessage once messaging starts.
	 */
	@EventHandler
	public final void onMessagingPrestart(AepMessagingPrestartEvent event)
	{
		event.setFirstMessage(EmptyMessage.create());
	}
	
	/**
	 * Logs are loaded and streamers started on the first message, after the engine is running,
	 * rather than in the constructor. Streamers start last, so a stream opened afterwards finds
	 * the log map already filled.
	 */
	@EventHandler
	public final void onFirstMessage(EmptyMessage message, Repository repository) throws Exception
	{
		initializeOHLCLogMap();
		dumpOHLCMap();
		_streamers.startup();
	}
	
	@EventHandler
	public final void onPingRequest(PingRequestMessage request, Repository repository)
	{
		// Answers with an empty response, so a caller can confirm that messages reach the
		// handlers.
		_messageSender.sendReply(request, PingResponseMessage.create());
	}
	
	/**
	 * Validates the request, starts a second-bar fetch and replies at once. The reply's status is
	 * empty when the fetch was started and holds the error text otherwise. The fetch runs later on
	 * the runner's thread, so an empty status does not mean the fetch succeeded.
	 */
	@EventHandler
	public final void onStartSecondOHLCHistoryFetchRequest(StartStocksSecondOHLCHistoryFetchRequestMessage request, Repository repository)
	{
		// The full request is logged as JSON at INFO before any check runs.
		_tracer.log("<-- [StartStocksSecondOHLCHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		
		long startDate = request.getStartDate();
		int numDays = request.getNumDays();
		// An absent symbol list becomes an empty array, and the processor then receives an empty
		// set.
		String[] symbols = request.getSymbolsEmptyIfNull();
		boolean adjusted = request.getAdjusted();
		
		StartStocksSecondOHLCHistoryFetchResponseMessage response = StartStocksSecondOHLCHistoryFetchResponseMessage.create();
		StartStocksSecondOHLCHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			// Checks run in this order, and only the first failure is reported: start date, day
			// count, already running, window policy, deployed symbols, then the runner's own start
			// check.
			if (startDate <= 0)
			{
				throw new IllegalArgumentException("invalid start date '" + startDate + "'");
			}
			else if (numDays <= 0)
			{
				throw new IllegalArgumentException("'numDays' must be greater than 0");
			}
			else if (_secondOHLCFetchRunner.isRunning())
			{
				throw new IllegalStateException("a second OHLC history fetch is already in progress");
			}
			
			// Checks the ohlc-1s window policy against startDate and numDays. A violation throws
			// and is reported through the catch below.
			HistoryWindowUtils.validateWindowPolicy(_windowPolicies, "ohlc-1s", startDate, numDays);
			validateDeployedSymbols(symbols);
			
			// Symbols are copied into a LinkedHashSet, which drops duplicates and keeps first-seen
			// order, so ["B", "A", "B"] reaches the processor as {B, A}. The calendar from
			// Utils.createCalendar and the request's adjusted flag are passed along unchanged.
			_secondOHLCFetchRunner.run
			(
				new OHLCProcessor
				(
					OHLCProcessor.PolygonFrequency.second,
					Utils.createCalendar(startDate),
					numDays,
					new LinkedHashSet<>(Arrays.asList(symbols)),
					adjusted,
					_historicalLogLocationRoot, 
					_tracer
				)
			);
		}
		catch (Throwable e)
		{
			// The exception's message becomes the status, with toString as the fallback, so an
			// exception without a message still yields a non-empty status.
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		// done is called whether or not a status was set, and the reply is sent in both cases.
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onIsSecondOHLCHistoryFetchRunningRequest(IsStocksSecondOHLCHistoryFetchRunningRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [IsStocksSecondOHLCHistoryFetchRunningRequestMessage] " + request.toJsonString(), Level.INFO);
		IsStocksSecondOHLCHistoryFetchRunningResponseMessage response = IsStocksSecondOHLCHistoryFetchRunningResponseMessage.create();
		IsStocksSecondOHLCHistoryFetchRunningResponseMessage.Serializer responseSerializer = response.serializer();
		// Reports the runner's state at the moment the request is handled, so a fetch that
		// finished between two queries shows false.
		responseSerializer.isRunning(_secondOHLCFetchRunner.isRunning());
		responseSerializer.done();
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onCancelSecondOHLCHistoryFetchRequest(CancelStocksSecondOHLCHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [CancelStocksSecondOHLCHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		CancelStocksSecondOHLCHistoryFetchResponseMessage response = CancelStocksSecondOHLCHistoryFetchResponseMessage.create();
		CancelStocksSecondOHLCHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			// A cancel while nothing is running comes back as an error status rather than a silent
			// success.
			if (!_secondOHLCFetchRunner.isRunning())
			{
				throw new IllegalStateException("a second OHLC history fetch is not currently in progress");
			}
			// Blocks this handler until the processor has stopped, so the reply is sent only after
			// cancellation is complete.
			_secondOHLCFetchRunner.cancel();
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	/**
	 * Same flow as the second-bar handler, with the minute runner and the ohlc-1m window policy.
	 */
	@EventHandler
	public final void onStartMinuteOHLCHistoryFetchRequest(StartStocksMinuteOHLCHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [StartStocksMinuteOHLCHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		
		long startDate = request.getStartDate();
		int numDays = request.getNumDays();
		String[] symbols = request.getSymbolsEmptyIfNull();
		boolean adjusted = request.getAdjusted();
		
		StartStocksMinuteOHLCHistoryFetchResponseMessage response = StartStocksMinuteOHLCHistoryFetchResponseMessage.create();
		StartStocksMinuteOHLCHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (startDate <= 0)
			{
				throw new IllegalArgumentException("invalid start date '" + startDate + "'");
			}
			else if (numDays <= 0)
			{
				throw new IllegalArgumentException("'numDays' must be greater than 0");
			}
			else if (_minuteOHLCFetchRunner.isRunning())
			{
				throw new IllegalStateException("a minute OHLC history fetch is already in progress");
			}
			
			// Minute fetches are checked against ohlc-1m, the same schema name the OHLC read
			// handlers derive from Minute.
			HistoryWindowUtils.validateWindowPolicy(_windowPolicies, "ohlc-1m", startDate, numDays);
			validateDeployedSymbols(symbols);
			
			// The adjusted flag comes from the request; the start_minute_ohlc_history_fetch
			// command always sends false.
			_minuteOHLCFetchRunner.run
			(
				new OHLCProcessor
				(
					OHLCProcessor.PolygonFrequency.minute,
					Utils.createCalendar(startDate),
					numDays,
					new LinkedHashSet<>(Arrays.asList(symbols)),
					adjusted,
					_historicalLogLocationRoot, 
					_tracer
				)
			);
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onIsMinuteOHLCHistoryFetchRunningRequest(IsStocksMinuteOHLCHistoryFetchRunningRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [IsStocksMinuteOHLCHistoryFetchRunningRequestMessage] " + request.toJsonString(), Level.INFO);
		IsStocksMinuteOHLCHistoryFetchRunningResponseMessage response = IsStocksMinuteOHLCHistoryFetchRunningResponseMessage.create();
		IsStocksMinuteOHLCHistoryFetchRunningResponseMessage.Serializer responseSerializer = response.serializer();
		responseSerializer.isRunning(_minuteOHLCFetchRunner.isRunning());
		responseSerializer.done();
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onCancelMinuteOHLCHistoryFetchRequest(CancelStocksMinuteOHLCHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [CancelStocksMinuteOHLCHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		CancelStocksMinuteOHLCHistoryFetchResponseMessage response = CancelStocksMinuteOHLCHistoryFetchResponseMessage.create();
		CancelStocksMinuteOHLCHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (!_minuteOHLCFetchRunner.isRunning())
			{
				throw new IllegalStateException("a minute OHLC history fetch is not currently in progress");
			}
			_minuteOHLCFetchRunner.cancel();
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	/**
	 * Same flow for day bars, with the day runner and the ohlc-1d window policy.
	 */
	@EventHandler
	public final void onStartDayOHLCHistoryFetchRequest(StartStocksDayOHLCHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [StartStocksDayOHLCHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		
		long startDate = request.getStartDate();
		int numDays = request.getNumDays();
		String[] symbols = request.getSymbolsEmptyIfNull();
		boolean adjusted = request.getAdjusted();
		
		StartStocksDayOHLCHistoryFetchResponseMessage response = StartStocksDayOHLCHistoryFetchResponseMessage.create();
		StartStocksDayOHLCHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (startDate <= 0)
			{
				throw new IllegalArgumentException("invalid start date '" + startDate + "'");
			}
			else if (numDays <= 0)
			{
				throw new IllegalArgumentException("'numDays' must be greater than 0");
			}
			else if (_dayOHLCFetchRunner.isRunning())
			{
				throw new IllegalStateException("a day OHLC history fetch is already in progress");
			}
			
			HistoryWindowUtils.validateWindowPolicy(_windowPolicies, "ohlc-1d", startDate, numDays);
			validateDeployedSymbols(symbols);
			
			// A completed day fetch is followed by Day indexing on the runner's thread, as set up
			// in DayOHLCFetchRunner.
			_dayOHLCFetchRunner.run
			(
				new OHLCProcessor
				(
					OHLCProcessor.PolygonFrequency.day,
					Utils.createCalendar(startDate),
					numDays,
					new LinkedHashSet<>(Arrays.asList(symbols)),
					adjusted,
					_historicalLogLocationRoot, 
					_tracer
				)
			);
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onIsDayOHLCHistoryFetchRunningRequest(IsStocksDayOHLCHistoryFetchRunningRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [IsStocksDayOHLCHistoryFetchRunningRequestMessage] " + request.toJsonString(), Level.INFO);
		IsStocksDayOHLCHistoryFetchRunningResponseMessage response = IsStocksDayOHLCHistoryFetchRunningResponseMessage.create();
		IsStocksDayOHLCHistoryFetchRunningResponseMessage.Serializer responseSerializer = response.serializer();
		responseSerializer.isRunning(_dayOHLCFetchRunner.isRunning());
		responseSerializer.done();
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onCancelDayOHLCHistoryFetchRequest(CancelStocksDayOHLCHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [CancelStocksDayOHLCHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		CancelStocksDayOHLCHistoryFetchResponseMessage response = CancelStocksDayOHLCHistoryFetchResponseMessage.create();
		CancelStocksDayOHLCHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (!_dayOHLCFetchRunner.isRunning())
			{
				throw new IllegalStateException("a day OHLC history fetch is not currently in progress");
			}
			// Returns only after the day processor reports done, polling inside the runner, so the
			// reply follows the stop.
			_dayOHLCFetchRunner.cancel();
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	/**
	 * Same flow for hour bars, with the hour runner and the ohlc-1h window policy.
	 */
	@EventHandler
	public final void onStartHourOHLCHistoryFetchRequest(StartStocksHourOHLCHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [StartStocksHourOHLCHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		
		long startDate = request.getStartDate();
		int numDays = request.getNumDays();
		String[] symbols = request.getSymbolsEmptyIfNull();
		boolean adjusted = request.getAdjusted();
		
		StartStocksHourOHLCHistoryFetchResponseMessage response = StartStocksHourOHLCHistoryFetchResponseMessage.create();
		StartStocksHourOHLCHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (startDate <= 0)
			{
				throw new IllegalArgumentException("invalid start date '" + startDate + "'");
			}
			else if (numDays <= 0)
			{
				throw new IllegalArgumentException("'numDays' must be greater than 0");
			}
			else if (_hourOHLCFetchRunner.isRunning())
			{
				throw new IllegalStateException("an hour OHLC history fetch is already in progress");
			}
			
			HistoryWindowUtils.validateWindowPolicy(_windowPolicies, "ohlc-1h", startDate, numDays);
			validateDeployedSymbols(symbols);
			
			_hourOHLCFetchRunner.run
			(
				new OHLCProcessor
				(
					OHLCProcessor.PolygonFrequency.hour,
					Utils.createCalendar(startDate),
					numDays,
					new LinkedHashSet<>(Arrays.asList(symbols)),
					adjusted,
					_historicalLogLocationRoot,
					_tracer
				)
			);
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();

		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onIsHourOHLCHistoryFetchRunningRequest(IsStocksHourOHLCHistoryFetchRunningRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [IsStocksHourOHLCHistoryFetchRunningRequestMessage] " + request.toJsonString(), Level.INFO);
		IsStocksHourOHLCHistoryFetchRunningResponseMessage response = IsStocksHourOHLCHistoryFetchRunningResponseMessage.create();
		IsStocksHourOHLCHistoryFetchRunningResponseMessage.Serializer responseSerializer = response.serializer();
		responseSerializer.isRunning(_hourOHLCFetchRunner.isRunning());
		responseSerializer.done();
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onCancelHourOHLCHistoryFetchRequest(CancelStocksHourOHLCHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [CancelStocksHourOHLCHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		CancelStocksHourOHLCHistoryFetchResponseMessage response = CancelStocksHourOHLCHistoryFetchResponseMessage.create();
		CancelStocksHourOHLCHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (!_hourOHLCFetchRunner.isRunning())
			{
				throw new IllegalStateException("an hour OHLC history fetch is not currently in progress");
			}
			_hourOHLCFetchRunner.cancel();
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}

    /**
     * Runs the indexer over one frequency directory and reloads that frequency's logs when
     * anything new was indexed. It is reached from the runners after a completed OHLC fetch and
     * from the index_ohlc_history command, and it replies with an empty status on success.
     */
    @EventHandler
    public final void onIndexOHLCHistoryRequest(IndexOHLCHistoryRequestMessage request, Repository repository)
    {
        _tracer.log("<-- [IndexOHLCHistoryRequestMessage] frequency=" + request.getFrequency(), Level.INFO);

        OHLCFrequency frequency = request.getFrequency();

        IndexOHLCHistoryResponseMessage response = IndexOHLCHistoryResponseMessage.create();
        IndexOHLCHistoryResponseMessage.Serializer responseSerializer = response.serializer();
        try
        {
            // For example, Minute resolves to <root>/SIP/ohlc/Minute, and only that frequency's
            // tree is indexed.
            File freqDir = new File(_historicalLogLocationRoot,
                    Dataset.SIP.toString() + File.separator + "ohlc" + File.separator + frequency);
            // A frequency with no directory is reported through the reply status.
            if (!freqDir.exists()) throw new IllegalArgumentException("no directory for frequency '" + frequency + "'");

            // A new Indexer is built per request. Its return value is the number of logs it
            // indexed in that directory.
            int indexed = new Indexer(_tracer).run(freqDir);
            _tracer.log("Indexed " + indexed + " " + frequency + " OHLC logs", Level.INFO);
            // The in-memory map is reloaded only when the indexer reports new logs. A count of 0
            // keeps the current map.
            if (indexed > 0) reloadOHLCLogsForFrequency(frequency);
        }
        catch (Throwable e)
        {
            responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
            _tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
        }
        responseSerializer.done();

        _messageSender.sendReply(request, response);
    }

    /**
     * Same start flow as the OHLC handlers, for quotes. It uses the quotes window policy and
     * passes output format, sorting and grouping choices to the processor.
     */
    @EventHandler
	public final void onStartQuoteHistoryFetchRequest(StartStocksQuoteHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [StartStocksQuoteHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		
		long startDate = request.getStartDate();
		int numDays = request.getNumDays();
		String[] symbols = request.getSymbolsEmptyIfNull();
		FileFormat outputFormat = request.getFormat();
		boolean sortByExchangeTs = request.getSortByExchangeTs();
		boolean groupBySymbol = request.getGroupBySymbol();
		
		StartStocksQuoteHistoryFetchResponseMessage response = StartStocksQuoteHistoryFetchResponseMessage.create();
		StartStocksQuoteHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (startDate <= 0)
			{
				throw new IllegalArgumentException("invalid start date '" + startDate + "'");
			}
			else if (numDays <= 0)
			{
				throw new IllegalArgumentException("'numDays' must be greater than 0");
			}
			else if (_quoteFetchRunner.isRunning())
			{
				throw new IllegalStateException("a quote history fetch is already in progress");
			}
			
			HistoryWindowUtils.validateWindowPolicy(_windowPolicies, "quotes", startDate, numDays);
			validateDeployedSymbols(symbols);
			
			// A missing format falls back to Binary, so the processor never receives null for it.
			_quoteFetchRunner.run
			(
				new QuoteProcessor
				(
					Utils.createCalendar(startDate),
					numDays,
					new LinkedHashSet<>(Arrays.asList(symbols)),
					_historicalLogLocationRoot, 
					outputFormat == null ? FileFormat.Binary : outputFormat,
					sortByExchangeTs,
					groupBySymbol,
					_tracer
				)
			);
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onIsQuoteHistoryFetchRunningRequest(IsStocksQuoteHistoryFetchRunningRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [IsStocksQuoteHistoryFetchRunningRequestMessage] " + request.toJsonString(), Level.INFO);
		IsStocksQuoteHistoryFetchRunningResponseMessage response = IsStocksQuoteHistoryFetchRunningResponseMessage.create();
		IsStocksQuoteHistoryFetchRunningResponseMessage.Serializer responseSerializer = response.serializer();
		responseSerializer.isRunning(_quoteFetchRunner.isRunning());
		responseSerializer.done();
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onCancelQuoteHistoryFetchRequest(CancelStocksQuoteHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [CancelStocksQuoteHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		CancelStocksQuoteHistoryFetchResponseMessage response = CancelStocksQuoteHistoryFetchResponseMessage.create();
		CancelStocksQuoteHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (!_quoteFetchRunner.isRunning())
			{
				throw new IllegalStateException("a quote history fetch is not currently in progress");
			}
			// Returns only after the quote processor has stopped, polled every 100 ms inside the
			// runner.
			_quoteFetchRunner.cancel();
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}

    /**
     * Trade counterpart of the quote handler, checked against the trades window policy.
     */
    @EventHandler
	public final void onStartTradeHistoryFetchRequest(StartStocksTradeHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [StartStocksTradeHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		
		long startDate = request.getStartDate();
		int numDays = request.getNumDays();
		String[] symbols = request.getSymbolsEmptyIfNull();
		FileFormat outputFormat = request.getFormat();
		boolean sortByExchangeTs = request.getSortByExchangeTs();
		boolean groupBySymbol = request.getGroupBySymbol();
		
		StartStocksTradeHistoryFetchResponseMessage response = StartStocksTradeHistoryFetchResponseMessage.create();
		StartStocksTradeHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (startDate <= 0)
			{
				throw new IllegalArgumentException("invalid start date '" + startDate + "'");
			}
			else if (numDays <= 0)
			{
				throw new IllegalArgumentException("'numDays' must be greater than 0");
			}
			else if (_tradeFetchRunner.isRunning())
			{
				throw new IllegalStateException("a trade history fetch is already in progress");
			}
			
			HistoryWindowUtils.validateWindowPolicy(_windowPolicies, "trades", startDate, numDays);
			validateDeployedSymbols(symbols);
			
			_tradeFetchRunner.run
			(
				new TradeProcessor
				(
					Utils.createCalendar(startDate),
					numDays,
					new LinkedHashSet<>(Arrays.asList(symbols)),
					_historicalLogLocationRoot, 
					outputFormat == null ? FileFormat.Binary : outputFormat,
					sortByExchangeTs,
					groupBySymbol,
					_tracer
				)
			);
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onIsTradeHistoryFetchRunningRequest(IsStocksTradeHistoryFetchRunningRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [IsStocksTradeHistoryFetchRunningRequestMessage] " + request.toJsonString(), Level.INFO);
		IsStocksTradeHistoryFetchRunningResponseMessage response = IsStocksTradeHistoryFetchRunningResponseMessage.create();
		IsStocksTradeHistoryFetchRunningResponseMessage.Serializer responseSerializer = response.serializer();
		responseSerializer.isRunning(_tradeFetchRunner.isRunning());
		responseSerializer.done();
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onCancelTradeHistoryFetchRequest(CancelStocksTradeHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [CancelStocksTradeHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		CancelStocksTradeHistoryFetchResponseMessage response = CancelStocksTradeHistoryFetchResponseMessage.create();
		CancelStocksTradeHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (!_tradeFetchRunner.isRunning())
			{
				throw new IllegalStateException("a trade history fetch is not currently in progress");
			}
			_tradeFetchRunner.cancel();
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}

    /**
     * Tick fetches cover trades and quotes together. noTrades and noQuotes each exclude one side,
     * and setting both is rejected as an argument error before the running check.
     */
    @EventHandler
	public final void onStartTickHistoryFetchRequest(StartStocksTickHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [StartStocksTickHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		
		long startDate = request.getStartDate();
		int numDays = request.getNumDays();
		String[] symbols = request.getSymbolsEmptyIfNull();
		FileFormat format = request.getFormat();
		boolean sortByExchangeTs = request.getSortByExchangeTs();
		boolean noTrades = request.getNoTrades();
		boolean noQuotes = request.getNoQuotes();
		
		StartStocksTickHistoryFetchResponseMessage response = StartStocksTickHistoryFetchResponseMessage.create();
		StartStocksTickHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (startDate <= 0)
			{
				throw new IllegalArgumentException("invalid start date '" + startDate + "'");
			}
			else if (numDays <= 0)
			{
				throw new IllegalArgumentException("'numDays' must be greater than 0");
			}
			else if (noTrades && noQuotes)
			{
				throw new IllegalArgumentException("'noTrades' and 'noQuotes' cannot both be true");
			}
			else if (_tickFetchRunner.isRunning())
			{
				throw new IllegalStateException("a tick history fetch is already in progress");
			}
			
			// Both the trades and quotes windows are validated, even when one of them is excluded.
			HistoryWindowUtils.validateWindowPolicy(_windowPolicies, "trades", startDate, numDays);
			HistoryWindowUtils.validateWindowPolicy(_windowPolicies, "quotes", startDate, numDays);
			validateDeployedSymbols(symbols);
			
			// Unlike the quote and trade processors, the tick processor receives no grouping
			// option, only the two exclusion flags.
			_tickFetchRunner.run
			(
				new TickProcessor
				(
					Utils.createCalendar(startDate),
					numDays,
					new LinkedHashSet<>(Arrays.asList(symbols)),
					_historicalLogLocationRoot,
					format != null ? format : FileFormat.Binary,
					sortByExchangeTs,
					noTrades,
					noQuotes,
					_tracer
				)
			);
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onIsTickHistoryFetchRunningRequest(IsStocksTickHistoryFetchRunningRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [IsStocksTickHistoryFetchRunningRequestMessage] " + request.toJsonString(), Level.INFO);
		IsStocksTickHistoryFetchRunningResponseMessage response = IsStocksTickHistoryFetchRunningResponseMessage.create();
		IsStocksTickHistoryFetchRunningResponseMessage.Serializer responseSerializer = response.serializer();
		responseSerializer.isRunning(_tickFetchRunner.isRunning());
		responseSerializer.done();
		_messageSender.sendReply(request, response);
	}
	
	@EventHandler
	public final void onCancelTickHistoryFetchRequest(CancelStocksTickHistoryFetchRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [CancelStocksTickHistoryFetchRequestMessage] " + request.toJsonString(), Level.INFO);
		CancelStocksTickHistoryFetchResponseMessage response = CancelStocksTickHistoryFetchResponseMessage.create();
		CancelStocksTickHistoryFetchResponseMessage.Serializer responseSerializer = response.serializer();
		try
		{
			if (!_tickFetchRunner.isRunning())
			{
				throw new IllegalStateException("a tick history fetch is not currently in progress");
			}
			_tickFetchRunner.cancel();
		}
		catch (Throwable e)
		{
			responseSerializer.status(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	/**
	 * Serves the candles for one symbol and range from one stored log in the reply. It requires
	 * positive `from` and `to`, a valid frequency and a symbol. Any error goes into the reply
	 * status, and then no candles are written.
	 */
	@EventHandler
	public final void onGetHistoricalOHLCsRequest(GetHistoricalStocksOHLCsRequestMessage request, Repository repository)
	{
		if (_tracer.verbose)
		{
			if (_tracer.verbose) _tracer.log("<-- [GetHistoricalStocksOHLCsRequestMessage] " + request.toJsonString(), Level.VERBOSE);
		}

		Dataset dataset = Dataset.SIP;
		OHLCFrequency frequency = request.getFrequency();
		XString symbol = request.getSymbolUnsafe();
		// Both bounds are epoch milliseconds; zero or a negative value counts as absent.
		long from = request.getFromAsTimestamp();
		long to = request.getToAsTimestamp();
		
		String error = null;
		if (from <= 0)
		{
			error = "'from' is required";
		}
		else if (to <= 0)
		{
			error = "'to' is required";
		}
		else
		{
			// The calendars are set only after both bounds are known to be positive. The
			// validation and the log lookup below read them.
			_calendar1.setTimeInMillis(from);
			_calendar2.setTimeInMillis(to);
			error = validateGetStreamOrPublishHistoricalOHLCsRequest(dataset, frequency, (symbol != null && !symbol.isEmpty()), _calendar1, _calendar2, false);
		}
		
		// Window checks run only when basic validation passed, so a basic error is reported ahead
		// of any policy error.
		if (error == null && frequency != null)
		{
			try
			{
				// Builds the schema name from the frequency's first letter, lower-cased: Second
				// gives "ohlc-1s", Minute "ohlc-1m", Hour "ohlc-1h" and Day "ohlc-1d". These match
				// the names the fetch handlers validate against. A frequency whose name begins
				// with an existing letter would map onto that schema.
				String schema = "ohlc-1" + frequency.toString().substring(0, 1).toLowerCase();
				// `from` is checked with a day count of 1 and `to` with 0, in the same argument
				// position the fetch handlers use for numDays. Only an IllegalArgumentException
				// becomes the reply status; any other exception leaves the handler.
				HistoryWindowUtils.validateWindowPolicy(_windowPolicies, schema, from, 1);
				HistoryWindowUtils.validateWindowPolicy(_windowPolicies, schema, to, 0);
			}
			catch (IllegalArgumentException e)
			{
				error = e.getMessage();
			}
		}
		
		GetHistoricalStocksOHLCsResponseMessage response = GetHistoricalStocksOHLCsResponseMessage.create();
		GetHistoricalStocksOHLCsResponseMessage.Serializer responseSerializer = response.serializer(100 * 1024);
		if (error == null)
		{
			// This call overwrites _calendar2 with the log key; from here on only the long `to`
			// carries the end time.
			LogContext logContext = getLogContextForGetStreamOrPublishHistoricalOHLCsRequest(dataset, frequency, _calendar1, _calendar2);
			
			responseSerializer.symbol(symbol);
			
			// The shared listener is rebound to this reply before the read, and the reader's
			// return value is the number of candles written.
			int candleCount = logContext != null ?
					_logReader.run
					(
						logContext, 
						symbol, 
						from, 
						to, 
						_logToGetHistoricalOHLCsResponseMessageSerializer.init(responseSerializer), 
						_tracer
					) : 0;
			
			// Empty is true whenever no candle was written, including when no log exists for the
			// requested date.
			responseSerializer.empty(candleCount == 0);
		}
		else
		{
			if (_tracer.verbose) _tracer.log("Error [" + error + "}", Level.VERBOSE);
			responseSerializer.status(error);
		}
		
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	/**
	 * Multi-symbol variant. One log, chosen from the `from` date, serves every requested symbol in
	 * order, each in its own section of the reply, until the candle cap below stops the loop.
	 */
	@EventHandler
	public final void onGetHistoricalOHLCsRequest2(GetHistoricalStocksOHLCsRequestMessage2 request, Repository repository)
	{
		if (_tracer.verbose)
		{
			if (_tracer.verbose) _tracer.log("<-- [GetHistoricalStocksOHLCsRequestMessage2] " + request.toJsonString(), Level.VERBOSE);
		}

		Dataset dataset = Dataset.SIP;
		OHLCFrequency frequency = request.getFrequency();
		// During validation the iterator is only asked hasNext, which consumes nothing, so the
		// loop below still starts at the first symbol.
		XStringIterator symbolsIterator = request.getSymbolsIterator();
		long from = request.getFromAsTimestamp();
		long to = request.getToAsTimestamp();
		
		String error = null;
		if (from <= 0)
		{
			error = "'from' is required";
		}
		else if (to <= 0)
		{
			error = "'to' is required";
		}
		else
		{
			_calendar1.setTimeInMillis(from);
			_calendar2.setTimeInMillis(to);
			// hasNext stands in for the single-symbol check, so an empty symbol list fails with
			// "symbol needs to be specified".
			error = validateGetStreamOrPublishHistoricalOHLCsRequest(dataset, frequency, symbolsIterator.hasNext(), _calendar1, _calendar2, false);
		}
		
		if (error == null && frequency != null)
		{
			try
			{
				String schema = "ohlc-1" + frequency.toString().substring(0, 1).toLowerCase();
				HistoryWindowUtils.validateWindowPolicy(_windowPolicies, schema, from, 1);
				HistoryWindowUtils.validateWindowPolicy(_windowPolicies, schema, to, 0);
			}
			catch (IllegalArgumentException e)
			{
				error = e.getMessage();
			}
		}
		
		GetHistoricalStocksOHLCsResponseMessage2 response = GetHistoricalStocksOHLCsResponseMessage2.create();
		GetHistoricalStocksOHLCsResponseMessage2.Serializer responseSerializer = response.serializer(100 * 1024);
		if (error == null)
		{
			// One log serves every symbol, because all symbols share the same `from` date.
			LogContext logContext = getLogContextForGetStreamOrPublishHistoricalOHLCsRequest(dataset, frequency, _calendar1, _calendar2);
			
			int candleCount;
			int totalCandleCount = 0;
			// Symbols are served in request order. A symbol without data still gets a section,
			// with empty set to true.
			while (symbolsIterator.hasNext())
			{
				// Each symbol is copied into the reused _tempString before being serialized.
				symbolsIterator.nextInto(_tempString);
				
				// Each symbol opens a new section, which is closed with done before the next
				// symbol starts.
				StocksHistoricalOHLCSymbolData.Serializer symbolDataSerializer = responseSerializer.symbolData();
				
				symbolDataSerializer.symbol(_tempString);
				
				// The listener is rebound to this symbol's section before each read, so candles
				// never land in an earlier symbol's section.
				candleCount = logContext != null ?
						_logReader.run
						(
							logContext, 
							_tempString, 
							from, 
							to, 
							_logToHistoricalOHLCSymbolDataSerializer.init(symbolDataSerializer), 
							_tracer
						) : 0;
				
				symbolDataSerializer.empty(candleCount == 0);
				symbolDataSerializer.done();
				
				// Example: three symbols returning 30,000, 28,000 and 5,000 candles. After the
				// second the total is 58,000, above 57,600, so the third symbol is not read and
				// the reply is marked partial.
				totalCandleCount += candleCount;				
				
				// Caps the combined reply at 57,600 candles (60 * 16 * 60). The check runs only
				// after a whole symbol has been written, so the total can go past the cap by up to
				// one symbol's candles. It also stops only when more symbols remain, so a reply
				// whose last symbol crosses the cap is still not marked partial.
				if (totalCandleCount > (60 * 16 * 60) && symbolsIterator.hasNext())
				{
					error = "partial response (max candle count reached)";
					break;
				}
			}
		}
		
		if (error != null)
		{
			if (_tracer.verbose) _tracer.log("Error [" + error + "}", Level.VERBOSE);
			responseSerializer.status(error);
		}
		
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	/**
	 * Instead of writing candles into the reply, this resends each stored candle as its own
	 * message through the sender and replies only with how many were sent.
	 */
	@EventHandler
	public final void onPublishHistoricalOHLCsRequest(PublishHistoricalStocksOHLCsRequestMessage request, Repository repository)
	{
		if (_tracer.verbose)
		{
			if (_tracer.verbose) _tracer.log("<-- [PublishHistoricalStocksOHLCsRequestMessage] " + request.toJsonString(), Level.VERBOSE);
		}

		Dataset dataset = Dataset.SIP;
		OHLCFrequency frequency = request.getFrequency();
		XString symbol = request.getSymbolUnsafe();
		long from = request.getFromAsTimestamp();
		long to = request.getToAsTimestamp();
		
		String error = null;
		if (from <= 0)
		{
			error = "'from' is required";
		}
		else if (to <= 0)
		{
			error = "'to' is required";
		}
		else
		{
			_calendar1.setTimeInMillis(from);
			_calendar2.setTimeInMillis(to);
			error = validateGetStreamOrPublishHistoricalOHLCsRequest(dataset, frequency, (symbol != null && !symbol.isEmpty()), _calendar1, _calendar2, false);
		}
		
		if (error == null && frequency != null)
		{
			try
			{
				String schema = "ohlc-1" + frequency.toString().substring(0, 1).toLowerCase();
				HistoryWindowUtils.validateWindowPolicy(_windowPolicies, schema, from, 1);
				HistoryWindowUtils.validateWindowPolicy(_windowPolicies, schema, to, 0);
			}
			catch (IllegalArgumentException e)
			{
				error = e.getMessage();
			}
		}
		
		PublishHistoricalStocksOHLCsResponseMessage response = PublishHistoricalStocksOHLCsResponseMessage.create();
		PublishHistoricalStocksOHLCsResponseMessage.Serializer responseSerializer = response.serializer(100 * 1024);
		if (error == null)
		{
			LogContext logContext = getLogContextForGetStreamOrPublishHistoricalOHLCsRequest(dataset, frequency, _calendar1, _calendar2);
			
			// Count is the number of messages the reader sent for the range, or 0 when no log
			// exists for the date.
			int count = logContext != null ?
					_logReader.run
					(
						logContext, 
						symbol, 
						from, 
						to, 
						_logToPublishHistoricalOHLCs.init(_messageSender), 
						_tracer
					) : 0;
		
			// Only the count is reported. The candles were handed to the sender during the read,
			// before this reply is sent.
			responseSerializer.count(count);
		}
		else
		{
			if (_tracer.verbose) _tracer.log("Error [" + error + "}", Level.VERBOSE);
			responseSerializer.status(error);
		}

		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	/**
	 * Assigns a free streamer to serve a symbol and range from one stored log, and returns how to
	 * connect to it. The symbol may be empty here. The stream id comes from the Repository and
	 * advances only on success.
	 */
	@EventHandler
	public final void onOpenHistoricalOHLCStreamRequest(OpenHistoricalStocksOHLCStreamRequestMessage request, Repository repository)
	{
		if (_tracer.verbose)
		{
			if (_tracer.verbose) _tracer.log("<-- [OpenHistoricalStocksOHLCStreamRequestMessage] " + request.toJsonString(), Level.VERBOSE);
		}

		Dataset dataset = Dataset.SIP;
		OHLCFrequency frequency = request.getFrequency();
		XString symbol = request.getSymbolUnsafe();
		long from = request.getFromAsTimestamp();
		long to = request.getToAsTimestamp();
		// Uses the request's start expiry when positive. Otherwise it falls back to the configured
		// default (5000 unless configured).
		int runExpiryTime = request.getStartExpiryTime() > 0 ? request.getStartExpiryTime() : _streamers.defaultRunExpiryTime();
		
		String error = null;
		if (from <= 0)
		{
			error = "'from' is required";
		}
		else if (to <= 0)
		{
			error = "'to' is required";
		}
		else
		{
			_calendar1.setTimeInMillis(from);
			_calendar2.setTimeInMillis(to);
			// Opening a stream is the only OHLC request that may leave the symbol empty.
			error = validateGetStreamOrPublishHistoricalOHLCsRequest(dataset, frequency, (symbol != null && !symbol.isEmpty()), _calendar1, _calendar2, true);
		}
		
		if (error == null && frequency != null)
		{
			try
			{
				String schema = "ohlc-1" + frequency.toString().substring(0, 1).toLowerCase();
				HistoryWindowUtils.validateWindowPolicy(_windowPolicies, schema, from, 1);
				HistoryWindowUtils.validateWindowPolicy(_windowPolicies, schema, to, 0);
			}
			catch (IllegalArgumentException e)
			{
				error = e.getMessage();
			}
		}
		
		OpenHistoricalStocksOHLCStreamResponseMessage response = OpenHistoricalStocksOHLCStreamResponseMessage.create();
		OpenHistoricalStocksOHLCStreamResponseMessage.Serializer serializer = response.serializer(100 * 1024);
		if (error == null)
		{
			// A null context, meaning no log is loaded for the date, is still passed on to the
			// streamer.
			LogContext logContext = getLogContextForGetStreamOrPublishHistoricalOHLCsRequest(dataset, frequency, _calendar1, _calendar2);
			
			// The stream id comes from repository state. It is advanced only when a streamer
			// accepted the stream, so a failed open does not use up an id.
			long streamId = repository.getNextStreamId();
			
			if (_tracer.verbose) _tracer.log("Activating next available streamer...", Level.VERBOSE);
			// Returns null when no streamer is free, for example when all are busy or failed to
			// start, or when each free one threw during activation.
			Streamer streamer = _streamers.activate(streamId, logContext, symbol, from, to, runExpiryTime);
			if (streamer != null)
			{
				// Stored only after a streamer accepted the stream, so a retry after "no streamers
				// available" gets the same id.
				repository.setNextStreamId(streamId + 1);
				if (_tracer.verbose) _tracer.log("Set stream id to " + streamId + " serviced by streamer '" + streamer.id() + "'.", Level.VERBOSE);
				
				serializer.streamId(streamId);
				// The client gets the streamer's descriptor with "&client=true" appended.
				serializer.streamConnectionDescriptor(streamer.connectionDescriptor() + "&client=true");
				// Echoes the expiry actually used, so a client that sent none learns the
				// configured default.
				serializer.startExpiryTime(runExpiryTime);
				
				if (_tracer.verbose) _tracer.log("Streamer successfully activated.", Level.VERBOSE);
			}
			else
			{
				error = "no streamers available";
			}
		}
		
		if (error != null)
		{
			if (_tracer.verbose) _tracer.log("Error [" + error + "}", Level.VERBOSE);
			serializer.status(error);
		}
		
		serializer.done();

		_messageSender.sendReply(request, response);
	}
	
	/**
	 * Returns the symbols whose day gain meets the request's threshold for one date, limited by
	 * maxCount. The first request for a date timestamp prepares the list and caches it in the
	 * Repository; later requests with the same timestamp read the cache.
	 */
	@EventHandler
	public final void onGetTopGainersRequest(GetTopGainerStocksRequestMessage request, Repository repository)
	{
		if (_tracer.verbose)
		{
			if (_tracer.verbose) _tracer.log("<-- [GetTopGainerStocksRequestMessage] " + request.toJsonString(), Level.VERBOSE);
		}
		
		long date = request.getDateAsTimestamp();
		// The threshold is a percentage, like the configured minimum; 2.5 selects gains of 2.5% or
		// more.
		double gainThreshold = request.getGainThreshold();
		
		String error = null;
		
		if (!request.hasDate())
		{
			error = "date needs to be specified";
		}
		
		// The request threshold must be at least the configured minimum because the cached list
		// only holds what was prepared at that minimum. When the date is also missing, this
		// message replaces the date error.
		if (gainThreshold < _topGainerGainThreshold)
		{
			// Example: with the default minimum of 1.0, a request for 0.5 is refused and a request
			// for 1.0 is accepted.
			error = "gain threshold must be >= minimum threshold of " + _topGainerGainThreshold + "% (configurable)";
		}
		
		GetTopGainerStocksResponseMessage response = GetTopGainerStocksResponseMessage.create();
		GetTopGainerStocksResponseMessage.Serializer serializer = response.serializer();
		
		if (error == null) 
		{
			if (_tracer.verbose) _tracer.log("Getting stored day gains for '" + date + "'...", Level.VERBOSE);
			// The cache key is the exact timestamp sent. Two different timestamps on the same day
			// are prepared and cached separately. Entries live in the repository until clearStore
			// removes them.
			DayGainsForDate dayGainsForDate = repository.getDayGainsCache().get(date);
			if (dayGainsForDate == null)
			{
				// A new cache entry records the requested timestamp, which is also echoed as the
				// reply's date.
				dayGainsForDate = DayGainsForDate.create();
				dayGainsForDate.setDateAsTimestamp(date);
				
				// The cached list is prepared with the configured minimum threshold, not the
				// caller's. That way its contents do not depend on which request arrived first.
				// The caller's own threshold is applied while reading the list below.
				for (SymbolDayGain dayGain : getDayGains(Dataset.SIP, date, _topGainerGainThreshold))
				{
					dayGainsForDate.addDayGains(dayGain);
				}
				
				// Cached even when empty, so a date with no qualifying gains is not prepared again
				// until clearStore runs.
				repository.getDayGainsCache().put(date, dayGainsForDate);
				if (_tracer.verbose) _tracer.log("...first time access. prepared fresh (" + dayGainsForDate.getDayGainsCount() + " symbols).", Level.VERBOSE);
			}
			else
			{
				if (_tracer.verbose) _tracer.log("...found cached (" + dayGainsForDate.getDayGainsCount() + " symbols).", Level.VERBOSE);
			}
			
			int count = 0;
			// A maxCount of 0 or less means no limit.
			int maxCount = request.getMaxCount() <= 0 ? Integer.MAX_VALUE : request.getMaxCount();
			
			// The reply's date is the cached entry's timestamp, which equals the requested one.
			serializer.date(dayGainsForDate.getDateAsTimestamp());
			
			XIterator dayGainsIterator = dayGainsForDate.getDayGainsIterator();
			SymbolDayGain dayGain; 
			// Example: with cached gains iterated as 6.0, 4.0, 2.0 and 1.5, a threshold of 3.0 and
			// maxCount 1 return only 6.0; with maxCount 0, both 6.0 and 4.0 are returned.
			while (maxCount > 0 && dayGainsIterator.hasNext())
			{
				dayGain = (SymbolDayGain)dayGainsIterator.next();
				// Only entries at or above the caller's threshold are returned and counted against
				// maxCount.
				if (dayGain.getPercentageGain() >= gainThreshold)
				{
					if (_tracer.debug) _tracer.log("..." + dayGain.toString(), Level.DEBUG);
					
					dayGain.sync();
					serializer.topGainers(dayGain.deserializer());
					
					maxCount--;
					count++;
				}
			}
			
			if (_tracer.verbose) _tracer.log("..." + count + " entries returned that met supplied criteria [gainThreshold=" + gainThreshold + "%, maxCount=" + request.getMaxCount() + "].", Level.VERBOSE);
		}
		else
		{
			if (_tracer.verbose) _tracer.log("Error [" + error + "}", Level.VERBOSE);
			serializer.status(error);
		}
		
		serializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	/**
	 * Empties the day-gains cache and resets the EOD status to NotRun. This handler sends no reply
	 * message.
	 */
	@EventHandler
	public final void onClearStoreRequest(ClearStoreRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [ClearStoreRequestMessage] clearing store", Level.INFO);
		clearStore(repository);
		
		// The status is read directly, so a repository that never had one is left without one
		// rather than getting a new one here.
		EODStatus eodStatus = repository.getLastRunEODStatus();
		if (eodStatus != null)
		{
			// The timestamp is set to 0 so the next daily check does not reset the status again.
			eodStatus.setTimestamp(0);
			eodStatus.setState(EODState.NotRun);
			eodStatus.clearStatus();
			EODStatus updated = EODStatus.create();
			eodStatus.copyInto(updated);
			repository.setLastRunEODStatus(updated);
		}
	}
	
	/**
	 * Resets a previous day's status, rolls the OHLC history, records the outcome in the
	 * Repository and replies with the state and status.
	 */
	@EventHandler
	public final void onRunEODRequest(RunEODRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [RunEODRequestMessage] " + request.toJsonString(), Level.INFO);
		// The reset runs first so a previous day's result is neither reported nor carried into
		// today's run.
		checkAndResetLastRunEODStatus(repository);
		
		RunEODResponseMessage response = RunEODResponseMessage.create();
		RunEODResponseMessage.Serializer responseSerializer = response.serializer();
		
		long eodStart = System.currentTimeMillis();
		// Not null here, because checkAndResetLastRunEODStatus has just created and stored a
		// status if none existed.
		EODStatus eodStatus = repository.getLastRunEODStatus();
		try
		{
			rollCurrentDayOHLCsIntoOHLCHistory();
			// A successful roll clears any error text left by an earlier run the same day.
			eodStatus.clearStatus();
		}
		catch (Throwable e)
		{
			eodStatus.setStatus(e.getMessage() != null ? e.getMessage() : e.toString());
			_tracer.log(UtlThrowable.prepareStackTrace(e), Level.SEVERE);
		}
		finally
		{
			// Complete is set even when rolling failed; the failure appears only in the status
			// text. The timestamp recorded is when the run started, not when it ended.
			eodStatus.setTimestamp(eodStart);
			eodStatus.setState(EODState.Complete);
			
			EODStatus updated = EODStatus.create();
			eodStatus.copyInto(updated);
			repository.setLastRunEODStatus(updated);
			
			// The reply carries the same state and status just stored, so the run_eod command can
			// show the error text when rolling failed.
			responseSerializer
				.state(eodStatus.getState())
				.status(eodStatus.getStatus());
		}

		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
	
	/**
	 * Applies the daily reset before answering, so a status from an earlier day reads as NotRun.
	 */
	@EventHandler
	public final void onGetLastRunEODStateRequest(GetLastRunEODStateRequestMessage request, Repository repository)
	{
		_tracer.log("<-- [GetLastRunEODStateRequestMessage] " + request.toJsonString(), Level.INFO);
		checkAndResetLastRunEODStatus(repository);
		
		GetLastRunEODStateResponseMessage response = GetLastRunEODStateResponseMessage.create();
		GetLastRunEODStateResponseMessage.Serializer responseSerializer = response.serializer();
		
		responseSerializer.state(repository.getLastRunEODStatus().getState());
		responseSerializer.done();
		
		_messageSender.sendReply(request, response);
	}
    
	/**
	 * Builds a start request from the command arguments and injects it into the engine, so
	 * validation and start happen in the same handler as for remote requests. Returns the reply's
	 * status text, or a confirmation when the status is empty.
	 */
	@Command
	(
		name = "start_second_ohlc_history_fetch", 
		displayName = "Start Fetch Of Second OHLC History", 
		description = "Instructs the service to start the fetch of second OHLC history"
	)
	public final String fetchSecondOHLCHistory
	(
		@Argument
		(
			name = "date", 
			position = 1,
			required = true,
			defaultValue = "today",
			description = "The start date to fetch history for (\"today\" for today or date in YYYY-MM-DD format"
		)
		String dateStr,
		@Argument
		(
			name = "numDays", 
			position = 2,
			required = true,
			defaultValue = "1",
			description = "The number of days, starting backward from the start date, to fetch history for"
		)
		int numDays, 
		@Argument
		(
			name = "symbols", 
			position = 3,
			required = true,
			defaultValue = "all",
			description = "The comma delimited set of symbols to fetch history for"
		)
		String commaDelimitedSymbols
	) throws Exception
	{
		_tracer.log("Submitting second OHLC history fetch request [date=" + dateStr + ", numDays=" + numDays + ", symbols=" + commaDelimitedSymbols + "]", Level.INFO);
		
		StartStocksSecondOHLCHistoryFetchRequestMessage request = StartStocksSecondOHLCHistoryFetchRequestMessage.create();
		GregorianCalendar date;
		// "today" matches without regard to case. Any other value goes to Utils.fromYYYYMMDD, so
		// "2024-03-15" starts the fetch on that date.
		if (dateStr.equalsIgnoreCase("today"))
		{
			date = Utils.today();
		}
		else
		{
			date = Utils.fromYYYYMMDD(dateStr);
		}
		// The handler rejects a start date of 0 or less, so the calendar must resolve to a
		// positive millisecond time.
		request.setStartDate(date.getTimeInMillis());
		request.setNumDays(numDays);
		// "all", a blank value or null adds no symbols, and the empty list is how "all" reaches
		// the handler. Each listed symbol is trimmed.
		if (commaDelimitedSymbols != null && commaDelimitedSymbols.trim().length() > 0 && !commaDelimitedSymbols.equalsIgnoreCase("all"))
		{
			// Example: "AAPL, MSFT" gives the symbols "AAPL" and "MSFT" after trimming.
			String[] symbols = commaDelimitedSymbols.split(",");
			for (String symbol : symbols)
			{
				request.addSymbols(symbol.trim());
			}
		}
		// Second and minute fetches from this command always request unadjusted data.
		request.setAdjusted(false);
		
		// Waits up to 10 s for the handler's reply.
		StartStocksSecondOHLCHistoryFetchResponseMessage response = 
				(StartStocksSecondOHLCHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			// A null status means the handler started the fetch. Otherwise the error text is
			// returned as the command result rather than thrown.
			String status = response.getStatus();
			if (status == null)
			{
				return "Started second OHLC history fetch";
			}
			else
			{
				return status.toString();
			}			
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "is_second_ohlc_history_fetch_running", 
		displayName = "Check If Second OHLC History Fetch Is Running", 
		description = "Checks whether a fetch of second OHLC history is currently running"
	)
	public final boolean isSecondOHLCHistoryFetchRunning()
	{
		// Injects the query and returns the handler's answer, waiting at most 10 s.
		IsStocksSecondOHLCHistoryFetchRunningRequestMessage request = IsStocksSecondOHLCHistoryFetchRunningRequestMessage.create();
		IsStocksSecondOHLCHistoryFetchRunningResponseMessage response = 
				(IsStocksSecondOHLCHistoryFetchRunningResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			return response.getIsRunning();
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "cancel_second_ohlc_history_fetch", 
		displayName = "Cancel Second OHLC History Fetch", 
		description = "Cancels the fetch of second OHLC history if a fetch is currently running"
	)
	public final void cancelSecondOHLCHistoryFetch() throws Exception
	{
		// An error from the handler, such as no fetch running, is rethrown as an Exception
		// carrying the status text, so the command fails rather than reporting success.
		CancelStocksSecondOHLCHistoryFetchRequestMessage request = CancelStocksSecondOHLCHistoryFetchRequestMessage.create();
		CancelStocksSecondOHLCHistoryFetchResponseMessage response = 
				(CancelStocksSecondOHLCHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			String status = response.getStatus();
			if (status != null)
			{
				throw new Exception(status.toString());
			}			
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "start_minute_ohlc_history_fetch", 
		displayName = "Start Fetch Of Minute OHLC History", 
		description = "Instructs the service to start the fetch of minute OHLC history"
	)
	public final String fetchMinuteOHLCHistory
	(
		@Argument
		(
			name = "date", 
			position = 1,
			required = true,
			defaultValue = "today",
			description = "The start date to fetch history for (\"today\" for today or date in YYYY-MM-DD format"
		)
		String dateStr,
		@Argument
		(
			name = "numDays", 
			position = 2,
			required = true,
			defaultValue = "1",
			description = "The number of days, starting backward from the start date, to fetch history for"
		)
		int numDays, 
		@Argument
		(
			name = "symbols", 
			position = 3,
			required = true,
			defaultValue = "all",
			description = "The comma delimited set of symbols to fetch history for"
		)
		String commaDelimitedSymbols
	) throws Exception
	{
		_tracer.log("Submitting minute OHLC history fetch request [date=" + dateStr + ", numDays=" + numDays + ", symbols=" + commaDelimitedSymbols + "]", Level.INFO);
		StartStocksMinuteOHLCHistoryFetchRequestMessage request = StartStocksMinuteOHLCHistoryFetchRequestMessage.create();
		GregorianCalendar date;
		if (dateStr.equalsIgnoreCase("today"))
		{
			date = Utils.today();
		}
		else
		{
			date = Utils.fromYYYYMMDD(dateStr);
		}
		request.setStartDate(date.getTimeInMillis());
		request.setNumDays(numDays);
		if (commaDelimitedSymbols != null && commaDelimitedSymbols.trim().length() > 0 && !commaDelimitedSymbols.equalsIgnoreCase("all"))
		{
			String[] symbols = commaDelimitedSymbols.split(",");
			for (String symbol : symbols)
			{
				request.addSymbols(symbol.trim());
			}
		}
		request.setAdjusted(false);
		
		StartStocksMinuteOHLCHistoryFetchResponseMessage response = 
				(StartStocksMinuteOHLCHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			String status = response.getStatus();
			if (status == null)
			{
				return "Started minute OHLC history fetch";
			}
			else
			{
				return status.toString();
			}			
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "is_minute_ohlc_history_fetch_running", 
		displayName = "Check If Minute OHLC History Fetch Is Running", 
		description = "Checks whether a fetch of minute OHLC history is currently running"
	)
	public final boolean isMinuteOHLCHistoryFetchRunning()
	{
		IsStocksMinuteOHLCHistoryFetchRunningRequestMessage request = IsStocksMinuteOHLCHistoryFetchRunningRequestMessage.create();
		IsStocksMinuteOHLCHistoryFetchRunningResponseMessage response = 
				(IsStocksMinuteOHLCHistoryFetchRunningResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			return response.getIsRunning();
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "cancel_minute_ohlc_history_fetch", 
		displayName = "Cancel Minute OHLC History Fetch", 
		description = "Cancels the fetch of minute OHLC history if a fetch is currently running"
	)
	public final void cancelMinuteOHLCHistoryFetch() throws Exception
	{
		CancelStocksMinuteOHLCHistoryFetchRequestMessage request = CancelStocksMinuteOHLCHistoryFetchRequestMessage.create();
		CancelStocksMinuteOHLCHistoryFetchResponseMessage response = 
				(CancelStocksMinuteOHLCHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			String status = response.getStatus();
			if (status != null)
			{
				throw new Exception(status.toString());
			}			
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	/**
	 * Day counterpart of the second-bar start command. Only the request type, the confirmation
	 * text and the adjusted flag differ.
	 */
	@Command
	(
		name = "start_day_ohlc_history_fetch", 
		displayName = "Start Fetch Of Day OHLC History", 
		description = "Instructs the service to start the fetch of day OHLC history"
	)
	public final String fetchDayOHLCHistory
	(
		@Argument
		(
			name = "date", 
			position = 1,
			required = true,
			defaultValue = "today",
			description = "The start date to fetch history for (\"today\" for today or date in YYYY-MM-DD format"
		)
		String dateStr,
		@Argument
		(
			name = "numDays", 
			position = 2,
			required = true,
			defaultValue = "1",
			description = "The number of days, starting backward from the start date, to fetch history for"
		)
		int numDays, 
		@Argument
		(
			name = "symbols", 
			position = 3,
			required = true,
			defaultValue = "all",
			description = "The comma delimited set of symbols to fetch history for"
		)
		String commaDelimitedSymbols
	) throws Exception
	{
		_tracer.log("Submitting day OHLC history fetch request [date=" + dateStr + ", numDays=" + numDays + ", symbols=" + commaDelimitedSymbols + "]", Level.INFO);
		StartStocksDayOHLCHistoryFetchRequestMessage request = StartStocksDayOHLCHistoryFetchRequestMessage.create();
		GregorianCalendar date;
		if (dateStr.equalsIgnoreCase("today"))
		{
			date = Utils.today();
		}
		else
		{
			date = Utils.fromYYYYMMDD(dateStr);
		}
		request.setStartDate(date.getTimeInMillis());
		request.setNumDays(numDays);
		if (commaDelimitedSymbols != null && commaDelimitedSymbols.trim().length() > 0 && !commaDelimitedSymbols.equalsIgnoreCase("all"))
		{
			String[] symbols = commaDelimitedSymbols.split(",");
			for (String symbol : symbols)
			{
				request.addSymbols(symbol.trim());
			}
		}
		// Day fetches from this command always request adjusted data.
		request.setAdjusted(true);
		
		StartStocksDayOHLCHistoryFetchResponseMessage response = 
				(StartStocksDayOHLCHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			String status = response.getStatus();
			if (status == null)
			{
				return "Started day OHLC history fetch";
			}
			else
			{
				return status.toString();
			}
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "is_day_ohlc_history_fetch_running", 
		displayName = "Check If Day OHLC History Fetch Is Running", 
		description = "Checks whether a fetch of day OHLC history is currently running"
	)
	public final boolean isDayOHLCHistoryFetchRunning()
	{
		IsStocksDayOHLCHistoryFetchRunningRequestMessage request = IsStocksDayOHLCHistoryFetchRunningRequestMessage.create();
		IsStocksDayOHLCHistoryFetchRunningResponseMessage response = 
				(IsStocksDayOHLCHistoryFetchRunningResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			return response.getIsRunning();
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "cancel_day_ohlc_history_fetch", 
		displayName = "Cancel Day OHLC History Fetch", 
		description = "Cancels the fetch of day OHLC history if a fetch is currently running"
	)
	public final void cancelDayOHLCHistoryFetch() throws Exception
	{
		CancelStocksDayOHLCHistoryFetchRequestMessage request = CancelStocksDayOHLCHistoryFetchRequestMessage.create();
		CancelStocksDayOHLCHistoryFetchResponseMessage response = 
				(CancelStocksDayOHLCHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			String status = response.getStatus();
			if (status != null)
			{
				throw new Exception(status.toString());
			}			
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	/**
	 * Hour counterpart of the start commands. The request asks for adjusted data, and the reply's
	 * status is returned as the result.
	 */
	@Command
	(
		name = "start_hour_ohlc_history_fetch", 
		displayName = "Start Fetch Of Hour OHLC History", 
		description = "Instructs the service to start the fetch of hour OHLC history"
	)
	public final String fetchHourOHLCHistory
	(
		@Argument
		(
			name = "date", 
			position = 1,
			required = true,
			defaultValue = "today",
			description = "The start date to fetch history for (\"today\" for today or date in YYYY-MM-DD format"
		)
		String dateStr,
		@Argument
		(
			name = "numDays", 
			position = 2,
			required = true,
			defaultValue = "1",
			description = "The number of days, starting backward from the start date, to fetch history for"
		)
		int numDays, 
		@Argument
		(
			name = "symbols", 
			position = 3,
			required = true,
			defaultValue = "all",
			description = "The comma delimited set of symbols to fetch history for"
		)
		String commaDelimitedSymbols
	) throws Exception
	{
		_tracer.log("Submitting hour OHLC history fetch request [date=" + dateStr + ", numDays=" + numDays + ", symbols=" + commaDelimitedSymbols + "]", Level.INFO);
		StartStocksHourOHLCHistoryFetchRequestMessage request = StartStocksHourOHLCHistoryFetchRequestMessage.create();
		GregorianCalendar date;
		if (dateStr.equalsIgnoreCase("today"))
		{
			date = Utils.today();
		}
		else
		{
			date = Utils.fromYYYYMMDD(dateStr);
		}
		request.setStartDate(date.getTimeInMillis());
		request.setNumDays(numDays);
		if (commaDelimitedSymbols != null && commaDelimitedSymbols.trim().length() > 0 && !commaDelimitedSymbols.equalsIgnoreCase("all"))
		{
			String[] symbols = commaDelimitedSymbols.split(",");
			for (String symbol : symbols)
			{
				request.addSymbols(symbol.trim());
			}
		}
		// Hour fetches from this command always request adjusted data.
		request.setAdjusted(true);
		
		StartStocksHourOHLCHistoryFetchResponseMessage response = 
				(StartStocksHourOHLCHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			String status = response.getStatus();
			if (status == null)
			{
				return "Started hour OHLC history fetch";
			}
			else
			{
				return status.toString();
			}
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "is_hour_ohlc_history_fetch_running", 
		displayName = "Check If Hour OHLC History Fetch Is Running", 
		description = "Checks whether a fetch of hour OHLC history is currently running"
	)
	public final boolean isHourOHLCHistoryFetchRunning()
	{
		IsStocksHourOHLCHistoryFetchRunningRequestMessage request = IsStocksHourOHLCHistoryFetchRunningRequestMessage.create();
		IsStocksHourOHLCHistoryFetchRunningResponseMessage response = 
				(IsStocksHourOHLCHistoryFetchRunningResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			return response.getIsRunning();
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "cancel_hour_ohlc_history_fetch", 
		displayName = "Cancel Hour OHLC History Fetch", 
		description = "Cancels the fetch of hour OHLC history if a fetch is currently running"
	)
	public final void cancelHourOHLCHistoryFetch() throws Exception
	{
		CancelStocksHourOHLCHistoryFetchRequestMessage request = CancelStocksHourOHLCHistoryFetchRequestMessage.create();
		CancelStocksHourOHLCHistoryFetchResponseMessage response = 
				(CancelStocksHourOHLCHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			String status = response.getStatus();
			if (status != null)
			{
				throw new Exception(status.toString());
			}			
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}

	/**
	 * Start command for quotes. Besides date, day count and symbols, it forwards the output
	 * format, sorting and grouping choices.
	 */
	@Command
	(
		name = "start_quote_history_fetch", 
		displayName = "Start Fetch Of Quote History", 
		description = "Instructs the service to start the fetch of quote history"
	)
	public final String fetchQuoteHistory
	(
		@Argument
		(
			name = "Start Date", 
			position = 1,
			required = true,
			defaultValue = "today",
			description = "The start date to fetch history for (\"today\" for today or date in YYYY-MM-DD format"
		)
		String dateStr,
		@Argument
		(
			name = "Num Days", 
			position = 2,
			required = true,
			defaultValue = "1",
			description = "The number of days, starting backward from the start date, to fetch history for"
		)
		int numDays, 
		@Argument
		(
			name = "Symbols", 
			position = 3,
			required = true,
			defaultValue = "all",
			description = "The comma delimited set of symbols to fetch history for"
		)
		String commaDelimitedSymbols,
		@Argument
		(
			name = "Format", 
			position = 5,
			required = true,
			defaultValue = "Binary",
			description = "What format to output the fetched quotes"
		)
		FileFormat format,
		@Argument
		(
			name = "Sort By ExchangeTs", 
			position = 6,
			required = true,
			defaultValue = "false",
			description = "Whether to sort by exhange timestamp"
		)
		boolean sortByExchangeTs,
		@Argument
		(
			name = "Group By Symbol", 
			position = 7,
			required = true,
			defaultValue = "false",
			description = "Whether to group by symbol"
		)
		boolean groupBySymbol
	) throws Exception
	{
		_tracer.log
		(
			"Submitting quote history fetch request [date=" + dateStr + 
			", numDays=" + numDays + 
			", symbols=" + commaDelimitedSymbols + 
			", format=" + format +
			", sortByExchangeTs=" + sortByExchangeTs +
			", groupBySymbol=" + groupBySymbol +
			"]", 
			Level.INFO
		);
		
		StartStocksQuoteHistoryFetchRequestMessage request = StartStocksQuoteHistoryFetchRequestMessage.create();
		GregorianCalendar date;
		if (dateStr.equalsIgnoreCase("today"))
		{
			date = Utils.today();
		}
		else
		{
			date = Utils.fromYYYYMMDD(dateStr);
		}
		request.setStartDate(date.getTimeInMillis());
		request.setNumDays(numDays);
		
		if (commaDelimitedSymbols != null && commaDelimitedSymbols.trim().length() > 0 && !commaDelimitedSymbols.equalsIgnoreCase("all"))
		{
			String[] symbols = commaDelimitedSymbols.split(",");
			for (String symbol : symbols)
			{
				request.addSymbols(symbol.trim());
			}
		}
		// The format is passed as parsed from the argument, and the handler substitutes Binary if
		// it arrives null.
		request.setFormat(format);
		request.setSortByExchangeTs(sortByExchangeTs);
		request.setGroupBySymbol(groupBySymbol);
		
		StartStocksQuoteHistoryFetchResponseMessage response = 
				(StartStocksQuoteHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			String status = response.getStatus();
			if (status == null)
			{
				return "Started quote history fetch";
			}
			else
			{
				return status.toString();
			}
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "is_quote_history_fetch_running", 
		displayName = "Check If Quote History Fetch Is Running", 
		description = "Checks whether a fetch of quote history is currently running"
	)
	public final boolean isQuoteHistoryFetchRunning()
	{
		IsStocksQuoteHistoryFetchRunningRequestMessage request = IsStocksQuoteHistoryFetchRunningRequestMessage.create();
		IsStocksQuoteHistoryFetchRunningResponseMessage response = 
				(IsStocksQuoteHistoryFetchRunningResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			return response.getIsRunning();
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "cancel_quote_history_fetch", 
		displayName = "Cancel Quote History Fetch", 
		description = "Cancels the fetch of quote history if a fetch is currently running"
	)
	public final void cancelQuoteHistoryFetch() throws Exception
	{
		CancelStocksQuoteHistoryFetchRequestMessage request = CancelStocksQuoteHistoryFetchRequestMessage.create();
		CancelStocksQuoteHistoryFetchResponseMessage response = 
				(CancelStocksQuoteHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			String status = response.getStatus();
			if (status != null)
			{
				throw new Exception(status.toString());
			}			
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	/**
	 * Trade counterpart of the quote command, with the same options.
	 */
	@Command
	(
		name = "start_trade_history_fetch", 
		displayName = "Start Fetch Of Trade History", 
		description = "Instructs the service to start the fetch of trade history"
	)
	public final String fetchTradeHistory
	(
		@Argument
		(
			name = "date", 
			position = 1,
			required = true,
			defaultValue = "today",
			description = "The start date to fetch history for (\"today\" for today or date in YYYY-MM-DD format"
		)
		String dateStr,
		@Argument
		(
			name = "numDays", 
			position = 2,
			required = true,
			defaultValue = "1",
			description = "The number of days, starting backward from the start date, to fetch history for"
		)
		int numDays, 
		@Argument
		(
			name = "symbols", 
			position = 3,
			required = true,
			defaultValue = "all",
			description = "The comma delimited set of symbols to fetch history for"
		)
		String commaDelimitedSymbols,
		@Argument
		(
			name = "format", 
			position = 5,
			required = true,
			defaultValue = "Binary",
			description = "What format to output the fetched trades"
		)
		FileFormat format,
		@Argument
		(
			name = "Sort By ExchangeTs", 
			position = 6,
			required = true,
			defaultValue = "false",
			description = "Whether to sort by exhange timestamp"
		)
		boolean sortByExchangeTs,
		@Argument
		(
			name = "Group By Symbol", 
			position = 7,
			required = true,
			defaultValue = "false",
			description = "Whether to group by symbol"
		)
		boolean groupBySymbol
	) throws Exception
	{
		_tracer.log
		(
			"Submitting trade history fetch request [date=" + dateStr + 
			", numDays=" + numDays + 
			", symbols=" + commaDelimitedSymbols + 
			", format=" + format +
			", sortByExchangeTs=" + sortByExchangeTs +
			", groupBySymbol=" + groupBySymbol +
			"]", 
			Level.INFO
		);
		
		StartStocksTradeHistoryFetchRequestMessage request = StartStocksTradeHistoryFetchRequestMessage.create();
		GregorianCalendar date;
		if (dateStr.equalsIgnoreCase("today"))
		{
			date = Utils.today();
		}
		else
		{
			date = Utils.fromYYYYMMDD(dateStr);
		}
		request.setStartDate(date.getTimeInMillis());
		request.setNumDays(numDays);
		
		if (commaDelimitedSymbols != null && commaDelimitedSymbols.trim().length() > 0 && !commaDelimitedSymbols.equalsIgnoreCase("all"))
		{
			String[] symbols = commaDelimitedSymbols.split(",");
			for (String symbol : symbols)
			{
				request.addSymbols(symbol.trim());
			}
		}
		request.setFormat(format);
		request.setSortByExchangeTs(sortByExchangeTs);
		request.setGroupBySymbol(groupBySymbol);
		
		StartStocksTradeHistoryFetchResponseMessage response = 
				(StartStocksTradeHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			String status = response.getStatus();
			if (status == null)
			{
				return "Started trade history fetch";
			}
			else
			{
				return status.toString();
			}
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "is_trade_history_fetch_running", 
		displayName = "Check If Trade History Fetch Is Running", 
		description = "Checks whether a fetch of trade history is currently running"
	)
	public final boolean isTradeHistoryFetchRunning()
	{
		IsStocksTradeHistoryFetchRunningRequestMessage request = IsStocksTradeHistoryFetchRunningRequestMessage.create();
		IsStocksTradeHistoryFetchRunningResponseMessage response = 
				(IsStocksTradeHistoryFetchRunningResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			return response.getIsRunning();
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	@Command
	(
		name = "cancel_trade_history_fetch", 
		displayName = "Cancel Trade History Fetch", 
		description = "Cancels the fetch of trade history if a fetch is currently running"
	)
	public final void cancelTradeHistoryFetch() throws Exception
	{
		CancelStocksTradeHistoryFetchRequestMessage request = CancelStocksTradeHistoryFetchRequestMessage.create();
		CancelStocksTradeHistoryFetchResponseMessage response = 
				(CancelStocksTradeHistoryFetchResponseMessage)_engine.injectRequestAndWaitForReply(request, 10000);
		try
		{
			String status = response.getStatus();
			if (status != null)
			{
				throw new Exception(status.toString());
			}			
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
	
	/**
	 * Publishes stored candles for one symbol and time range by injecting a publish request, and
	 * returns the reply as indented JSON showing either the count or the error status.
	 */
	@Command
	(
		name = "publish_ohlcs", 
		displayName = "Publish OHLC Messages", 
		description = "Publishes OHLC messages for a security for a specified period"
	)
	public final String publishOHLCs
	(
		@Argument
		(
			name = "Dataset", 
			position = 1,
			required = true,
			defaultValue = "SIP",
			description = "The dataset"
		)
		Dataset dataset,
		@Argument
		(
			name = "Frequency", 
			position = 2,
			required = true,
			description = "The OHLC frequency"
		)
		OHLCFrequency frequency,
		@Argument
		(
			name = "Symbol", 
			position = 3,
			required = true,
			description = "The symbol"
		)
		String symbol,
		@Argument
		(
			name = "From", 
			position = 4,
			required = true,
			description = "The beginning date/time (YYYY-MM-DDThh:mm:ss)"
		)
		String from,
		@Argument
		(
			name = "To", 
			position = 5,
			required = true,
			description = "The end date/time (YYYY-MM-DDThh:mm:ss)"
		)
		String to
	)
	throws Exception
	{
		PublishHistoricalStocksOHLCsRequestMessage request = PublishHistoricalStocksOHLCsRequestMessage.create();
		// Text that does not match yyyy-MM-dd'T'HH:mm:ss throws from parse, before the request is
		// injected.
		PublishHistoricalStocksOHLCsRequestMessage.Serializer serializer = request.serializer();
		// Both times are parsed in New York time, for example "2024-03-15T09:30:00".
		serializer
			.frequency(frequency)
			.symbol(symbol)
			.from(toTimestampFromYYYYMMddHHmmss(from))
			.to(toTimestampFromYYYYMMddHHmmss(to))
			.done();
		
		// The handler hands every candle to the sender before it produces this reply, so the wait
		// covers the whole publish.
		PublishHistoricalStocksOHLCsResponseMessage response = 
				(PublishHistoricalStocksOHLCsResponseMessage)_engine.injectRequestAndWaitForReply(request, 30000);
		
		// Waits up to 30 s. A null reply is reported as a timeout.
		if (response != null)
		{
			try
			{
				return toPrettyJson(response.serializeToJson());
			}
			finally
			{
				response.dispose();				
			}
		}
		else
		{
			throw new RuntimeException("timed out");
		}
	}

    /**
     * Start command for tick history. It forwards the format, sorting and both exclusion flags,
     * and the handler rejects the request when both exclusions are set.
     */
    @Command
    (
        name = "start_tick_history_fetch",
        displayName = "Start Fetch Of Tick History",
        description = "Instructs the service to start the fetch of tick history"
    )
    public final String fetchTickHistory
    (
        @Argument
        (
            name = "date",
            position = 1,
            required = true,
            defaultValue = "today",
            description = "The start date to fetch history for (\"today\" for today or date in YYYY-MM-DD format"
        )
        String dateStr,
        @Argument
        (
            name = "numDays",
            position = 2,
            required = true,
            defaultValue = "1",
            description = "The number of days, starting backward from the start date, to fetch history for"
        )
        int numDays,
        @Argument
        (
            name = "symbols",
            position = 3,
            required = true,
            defaultValue = "all",
            description = "The comma delimited set of symbols to fetch history for"
        )
        String commaDelimitedSymbols,
        @Argument
        (
            name = "format",
            position = 4,
            required = true,
            defaultValue = "Binary",
            description = "What format to output the fetched ticks"
        )
        FileFormat format,
        @Argument
        (
            name = "sortByExchangeTs",
            position = 5,
            required = true,
            defaultValue = "false",
            description = "Whether to sort by exchange timestamp"
        )
        boolean sortByExchangeTs,
        @Argument
        (
            name = "noTrades",
            position = 6,
            required = true,
            defaultValue = "false",
            description = "Whether to exclude trades"
        )
        boolean noTrades,
        @Argument
        (
            name = "noQuotes",
            position = 7,
            required = true,
            defaultValue = "false",
            description = "Whether to exclude quotes"
        )
        boolean noQuotes
    ) throws Exception
    {
        _tracer.log
        (
            "Submitting tick history fetch request [date=" + dateStr +
            ", numDays=" + numDays +
            ", symbols=" + commaDelimitedSymbols +
            ", format=" + format +
            ", sortByExchangeTs=" + sortByExchangeTs +
            ", noTrades=" + noTrades +
            ", noQuotes=" + noQuotes +
            "]",
            Level.INFO
        );

        StartStocksTickHistoryFetchRequestMessage request = StartStocksTickHistoryFetchRequestMessage.create();
        GregorianCalendar date;
        if (dateStr.equalsIgnoreCase("today"))
        {
            date = Utils.today();
        }
        else
        {
            date = Utils.fromYYYYMMDD(dateStr);
        }
        request.setStartDate(date.getTimeInMillis());
        request.setNumDays(numDays);

        if (commaDelimitedSymbols != null && commaDelimitedSymbols.trim().length() > 0 && !commaDelimitedSymbols.equalsIgnoreCase("all"))
        {
            String[] symbols = commaDelimitedSymbols.split(",");
            for (String symbol : symbols)
            {
                request.addSymbols(symbol.trim());
            }
        }
        // Passed as parsed; the handler replaces a null format with Binary.
        request.setFormat(format);
        request.setSortByExchangeTs(sortByExchangeTs);
        request.setNoTrades(noTrades);
        request.setNoQuotes(noQuotes);

        StartStocksTickHistoryFetchResponseMessage response =
                (StartStocksTickHistoryFetchResponseMessage) _engine.injectRequestAndWaitForReply(request, 10000);
        try
        {
            String status = response.getStatus();
            if (status == null)
            {
                return "Started tick history fetch";
            }
            else
            {
                return status.toString();
            }
        }
        finally
        {
            if (response != null)
            {
                response.dispose();
            }
        }
    }

    @Command
    (
        name = "is_tick_history_fetch_running",
        displayName = "Check If Tick History Fetch Is Running",
        description = "Checks whether a fetch of tick history is currently running"
    )
    public final boolean isTickHistoryFetchRunning()
    {
        IsStocksTickHistoryFetchRunningRequestMessage request = IsStocksTickHistoryFetchRunningRequestMessage.create();
        IsStocksTickHistoryFetchRunningResponseMessage response =
                (IsStocksTickHistoryFetchRunningResponseMessage) _engine.injectRequestAndWaitForReply(request, 10000);
        try
        {
            return response.getIsRunning();
        }
        finally
        {
            if (response != null)
            {
                response.dispose();
            }
        }
    }

    @Command
    (
        name = "cancel_tick_history_fetch",
        displayName = "Cancel Tick History Fetch",
        description = "Cancels the fetch of tick history if a fetch is currently running"
    )
    public final void cancelTickHistoryFetch() throws Exception
    {
        CancelStocksTickHistoryFetchRequestMessage request = CancelStocksTickHistoryFetchRequestMessage.create();
        CancelStocksTickHistoryFetchResponseMessage response =
                (CancelStocksTickHistoryFetchResponseMessage) _engine.injectRequestAndWaitForReply(request, 10000);
        try
        {
            String status = response.getStatus();
            if (status != null)
            {
                throw new Exception(status.toString());
            }
        }
        finally
        {
            if (response != null)
            {
                response.dispose();
            }
        }
    }

    /**
     * Runs indexing for one frequency through the engine and returns the reply as indented JSON.
     * It waits up to 300 s because the handler both indexes and reloads before it answers.
     */
    @Command
    (
        name = "index_ohlc_history",
        displayName = "Index OHLC History",
        description = "Index unindexed OHLC history files and reload in-memory map"
    )
    public final String indexOHLCHistory
    (
        @Argument
        (
            name = "frequency",
            position = 1,
            required = true,
            description = "OHLC frequency (Second, Minute, Hour, Day)"
        )
        String frequencyStr
    ) throws Exception
    {
        IndexOHLCHistoryRequestMessage request = IndexOHLCHistoryRequestMessage.create();
        // The name must match an OHLCFrequency constant exactly, or valueOf throws before anything
        // is sent.
        request.setFrequency(OHLCFrequency.valueOf(frequencyStr));

        IndexOHLCHistoryResponseMessage response =
                (IndexOHLCHistoryResponseMessage) _engine.injectRequestAndWaitForReply(request, 300000);
        try
        {
            return toPrettyJson(response.serializeToJson());
        }
        finally
        {
            if (response != null)
            {
                response.dispose();
            }
        }
    }

	/**
	 * Injects an EOD request, waits up to 60 s and reports either the status text of a failed roll
	 * or the name of the resulting state.
	 */
	@Command
	(
		name = "run_eod", 
		displayName = "Run EOD", 
		description = "Instructs the service to perform EOD processing"
	)
	public final String runEOD() throws Exception
	{
		RunEODRequestMessage request = RunEODRequestMessage.create();
		request.serializer();
		
		RunEODResponseMessage response =
			(RunEODResponseMessage)_engine.injectRequestAndWaitForReply(request, 60000);
		try
		{
			// A non-empty status means rolling failed, and its text is returned instead of the
			// state.
			XString status = response.getStatusUnsafe();
			if (status == null || status.isNull())
			{
				EODState state = response.getState();
				switch (state)
				{
					// The handler always ends in Complete, so NotRun without a status can only
					// come back as an inconsistent reply. It is reported as an internal error.
					case NotRun:
						return "Internal Error [invalid EOD state '" + state + "']";
					case Running:
					case Complete:
						return state.toString();
					default:
						throw new IllegalStateException("unknown EOD state '" + state + "'");
				}
			}
			else
			{
				return status.toString();
			}
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
		
	}
	
	/**
	 * Reads the last EOD state through the engine; NotRun and Complete both mean that no EOD is
	 * running.
	 */
	@Command
	(
		name = "is_eod_running", 
		displayName = "Check if EOD is running", 
		description = "Fetches whether EOD is currently running on the service or not"
	)
	public final boolean isEODRunning()
	{
		// Waits at most 1 s for the state.
		GetLastRunEODStateResponseMessage response =
			(GetLastRunEODStateResponseMessage)_engine.injectRequestAndWaitForReply(GetLastRunEODStateRequestMessage.create(), 1000);
		try
		{
			// Running is the only state that returns true, and an unknown state throws.
			switch(response.getState())
			{
				case NotRun:
				case Complete:
					return false;
				case Running:
					return true;
				default:
					throw new IllegalStateException("unknown EOD state '" + response.getState() + "'");
			}
		}
		finally
		{
			if (response != null)
			{
				response.dispose();
			}
		}
	}
}
