/*
 * Exposes typed, per-message request methods on top of the inherited client, covering stock
 * history fetch jobs (start, running check and cancel for several bar sizes and for quotes, trades
 * and ticks), historical OHLC queries, publishing, stream opening, top gainers, index history and
 * last end-of-day state. Each operation comes as a triple: a blocking call with an explicit
 * timeout, a blocking call that uses getResponseTimeout, and an async call. The blocking calls
 * feed sendRequest's result straight into waitForResponse and cast the reply to the matching
 * response type. The async calls pass true instead of false to sendRequest and return its long
 * result. The class declares no fields, so the only state it touches is in the superclass and in
 * the message factory registry that the constructors write to.
 */
package com.belrolin.sip.history;

import com.neeve.sma.MessageViewFactoryRegistry;

/**
 * Declared abstract, so callers reach these methods only through a concrete subclass. The
 * superclass supplies sendRequest, waitForResponse and getResponseTimeout, and every typed method
 * below is built from those three calls.
 */
public abstract class AbstractClient extends com.neeve.client.AbstractClient {
	
	/**
	 * Passes the three names to the superclass unchanged, then registers the message factory. Use
	 * this form when the instance id is already text.
	 */
	protected AbstractClient (
		String serviceName,
		String clientName, 
		String clientInstanceId
	) {
		super (
			serviceName, clientName, clientInstanceId
		);
		// This runs after super returns, on every construction, so each new client adds another
		// factory instance to the registry that getInstance returns. The casts in the typed
		// methods below expect replies to arrive as com.belrolin.roe message types, and this
		// registration is what links those types to this client.
		MessageViewFactoryRegistry.getInstance ().registerMessageViewFactory (
			new com.belrolin.roe.MessageFactory ());
	}

	/**
	 * Same as the String constructor except for the type of the instance id. The int is turned
	 * into decimal text before it reaches the superclass, so both constructors end up passing a
	 * string.
	 */
	protected AbstractClient (
		String serviceName, 
		String clientName, 
		int clientInstanceId
	) {
		// String.valueOf gives plain decimal text with no padding. For example, 7 becomes "7" and
		// -3 becomes "-3", so an int 7 and a String "07" passed to the two constructors do not
		// give the same id.
		super (
			serviceName, clientName, String.valueOf (clientInstanceId)
		);
		// Repeats the String constructor's registration, so a client built from an int id also has
		// the com.belrolin.roe factory in the registry by the time the constructor returns.
		MessageViewFactoryRegistry.getInstance ().registerMessageViewFactory (
			new com.belrolin.roe.MessageFactory ());
	}

	/**
	 * Blocking ping. The request is sent with the flag false, and the long that sendRequest
	 * returns becomes waitForResponse's first argument, together with the caller's timeout. The
	 * result is cast to the ping response type, and every blocking method below follows this exact
	 * shape.
	 */
	public com.belrolin.roe.PingResponseMessage ping (
		com.belrolin.roe.PingRequestMessage request, 
		int timeout
	) {
		// The cast is checked only at run time. A reply of any other message type raises
		// ClassCastException here, while a null from waitForResponse passes the cast and reaches
		// the caller as null.
		return (com.belrolin.roe.PingResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	/**
	 * Delegates to the timed overload and reads getResponseTimeout on each call rather than
	 * caching it. For example, if getResponseTimeout returns 5000, ping(r) runs ping(r, 5000),
	 * which then calls waitForResponse(sendRequest(r, false), 5000).
	 */
	public com.belrolin.roe.PingResponseMessage ping (
		com.belrolin.roe.PingRequestMessage request
	) {
		return ping (request, getResponseTimeout ());
	}
	
	/**
	 * Async form: the same send but with the flag true, and no waiting or casting. The caller gets
	 * back the long from sendRequest, which is the same kind of value the blocking form hands to
	 * waitForResponse.
	 */
	public long pingAsync (
		com.belrolin.roe.PingRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * The public names drop the Stocks part of the message class names; for example,
	 * startSecondOHLCHistoryFetch sends a StartStocksSecondOHLCHistoryFetchRequestMessage. Search
	 * by message class when tracing a call to its handler.
	 */
	public com.belrolin.roe.StartStocksSecondOHLCHistoryFetchResponseMessage startSecondOHLCHistoryFetch (
		com.belrolin.roe.StartStocksSecondOHLCHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.StartStocksSecondOHLCHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.StartStocksSecondOHLCHistoryFetchResponseMessage startSecondOHLCHistoryFetch (
		com.belrolin.roe.StartStocksSecondOHLCHistoryFetchRequestMessage request
	) {
		// The timeout given to the three-argument form overrides getResponseTimeout for that one
		// call only; neither value is stored anywhere in this class.
		return startSecondOHLCHistoryFetch (request, getResponseTimeout ());
	}
	
	public long startSecondOHLCHistoryFetchAsync (
		com.belrolin.roe.StartStocksSecondOHLCHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * The running check is an ordinary request and reply like the rest. Each poll issues a fresh
	 * sendRequest and waits up to the given timeout, and the answer exists only inside the
	 * returned response message.
	 */
	public com.belrolin.roe.IsStocksSecondOHLCHistoryFetchRunningResponseMessage isSecondOHLCHistoryFetchRunning (
		com.belrolin.roe.IsStocksSecondOHLCHistoryFetchRunningRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.IsStocksSecondOHLCHistoryFetchRunningResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.IsStocksSecondOHLCHistoryFetchRunningResponseMessage isSecondOHLCHistoryFetchRunning (
		com.belrolin.roe.IsStocksSecondOHLCHistoryFetchRunningRequestMessage request
	) {
		return isSecondOHLCHistoryFetchRunning (request, getResponseTimeout ());
	}
	
	public long isSecondOHLCHistoryFetchRunningAsync (
		com.belrolin.roe.IsStocksSecondOHLCHistoryFetchRunningRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * Cancel is sent as a request, just like start. This class keeps no record of which fetches
	 * were started, so what gets cancelled depends entirely on the contents of the request
	 * message.
	 */
	public com.belrolin.roe.CancelStocksSecondOHLCHistoryFetchResponseMessage cancelSecondOHLCHistoryFetch (
		com.belrolin.roe.CancelStocksSecondOHLCHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.CancelStocksSecondOHLCHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.CancelStocksSecondOHLCHistoryFetchResponseMessage cancelSecondOHLCHistoryFetch (
		com.belrolin.roe.CancelStocksSecondOHLCHistoryFetchRequestMessage request
	) {
		return cancelSecondOHLCHistoryFetch (request, getResponseTimeout ());
	}
	
	public long cancelSecondOHLCHistoryFetchAsync (
		com.belrolin.roe.CancelStocksSecondOHLCHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * The minute, hour and day groups repeat the second group with their own message classes. Each
	 * group's start, running check and cancel use distinct request and response types, so a reply
	 * of another group's type fails the cast.
	 */
	public com.belrolin.roe.StartStocksMinuteOHLCHistoryFetchResponseMessage startMinuteOHLCHistoryFetch (
		com.belrolin.roe.StartStocksMinuteOHLCHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.StartStocksMinuteOHLCHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.StartStocksMinuteOHLCHistoryFetchResponseMessage startMinuteOHLCHistoryFetch (
		com.belrolin.roe.StartStocksMinuteOHLCHistoryFetchRequestMessage request
	) {
		return startMinuteOHLCHistoryFetch (request, getResponseTimeout ());
	}
	
	/**
	 * Because this method passes true to sendRequest and never calls waitForResponse, it does not
	 * itself wait for a reply. Several fetch starts can therefore be issued in a row, each
	 * yielding its own long.
	 */
	public long startMinuteOHLCHistoryFetchAsync (
		com.belrolin.roe.StartStocksMinuteOHLCHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.IsStocksMinuteOHLCHistoryFetchRunningResponseMessage isMinuteOHLCHistoryFetchRunning (
		com.belrolin.roe.IsStocksMinuteOHLCHistoryFetchRunningRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.IsStocksMinuteOHLCHistoryFetchRunningResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.IsStocksMinuteOHLCHistoryFetchRunningResponseMessage isMinuteOHLCHistoryFetchRunning (
		com.belrolin.roe.IsStocksMinuteOHLCHistoryFetchRunningRequestMessage request
	) {
		// Like every default-timeout overload, this only forwards to the timed version. A change
		// to how the wait works belongs in that version or in the superclass, not here.
		return isMinuteOHLCHistoryFetchRunning (request, getResponseTimeout ());
	}
	
	public long isMinuteOHLCHistoryFetchRunningAsync (
		com.belrolin.roe.IsStocksMinuteOHLCHistoryFetchRunningRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.CancelStocksMinuteOHLCHistoryFetchResponseMessage cancelMinuteOHLCHistoryFetch (
		com.belrolin.roe.CancelStocksMinuteOHLCHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.CancelStocksMinuteOHLCHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.CancelStocksMinuteOHLCHistoryFetchResponseMessage cancelMinuteOHLCHistoryFetch (
		com.belrolin.roe.CancelStocksMinuteOHLCHistoryFetchRequestMessage request
	) {
		return cancelMinuteOHLCHistoryFetch (request, getResponseTimeout ());
	}
	
	public long cancelMinuteOHLCHistoryFetchAsync (
		com.belrolin.roe.CancelStocksMinuteOHLCHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * The hour group follows the same triple of methods. Only the message classes and method names
	 * differ from the second and minute groups.
	 */
	public com.belrolin.roe.StartStocksHourOHLCHistoryFetchResponseMessage startHourOHLCHistoryFetch (
		com.belrolin.roe.StartStocksHourOHLCHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.StartStocksHourOHLCHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.StartStocksHourOHLCHistoryFetchResponseMessage startHourOHLCHistoryFetch (
		com.belrolin.roe.StartStocksHourOHLCHistoryFetchRequestMessage request
	) {
		return startHourOHLCHistoryFetch (request, getResponseTimeout ());
	}
	
	public long startHourOHLCHistoryFetchAsync (
		com.belrolin.roe.StartStocksHourOHLCHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.IsStocksHourOHLCHistoryFetchRunningResponseMessage isHourOHLCHistoryFetchRunning (
		com.belrolin.roe.IsStocksHourOHLCHistoryFetchRunningRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.IsStocksHourOHLCHistoryFetchRunningResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.IsStocksHourOHLCHistoryFetchRunningResponseMessage isHourOHLCHistoryFetchRunning (
		com.belrolin.roe.IsStocksHourOHLCHistoryFetchRunningRequestMessage request
	) {
		// A zero or negative timeout is passed to waitForResponse unchanged. This class does no
		// range check on either the explicit value or the getResponseTimeout value.
		return isHourOHLCHistoryFetchRunning (request, getResponseTimeout ());
	}
	
	public long isHourOHLCHistoryFetchRunningAsync (
		com.belrolin.roe.IsStocksHourOHLCHistoryFetchRunningRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.CancelStocksHourOHLCHistoryFetchResponseMessage cancelHourOHLCHistoryFetch (
		com.belrolin.roe.CancelStocksHourOHLCHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.CancelStocksHourOHLCHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.CancelStocksHourOHLCHistoryFetchResponseMessage cancelHourOHLCHistoryFetch (
		com.belrolin.roe.CancelStocksHourOHLCHistoryFetchRequestMessage request
	) {
		return cancelHourOHLCHistoryFetch (request, getResponseTimeout ());
	}
	
	public long cancelHourOHLCHistoryFetchAsync (
		com.belrolin.roe.CancelStocksHourOHLCHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * Day group, the last of the OHLC bar sizes. Its start, running check and cancel mirror the
	 * second, minute and hour groups.
	 */
	public com.belrolin.roe.StartStocksDayOHLCHistoryFetchResponseMessage startDayOHLCHistoryFetch (
		com.belrolin.roe.StartStocksDayOHLCHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.StartStocksDayOHLCHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.StartStocksDayOHLCHistoryFetchResponseMessage startDayOHLCHistoryFetch (
		com.belrolin.roe.StartStocksDayOHLCHistoryFetchRequestMessage request
	) {
		return startDayOHLCHistoryFetch (request, getResponseTimeout ());
	}
	
	public long startDayOHLCHistoryFetchAsync (
		com.belrolin.roe.StartStocksDayOHLCHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.IsStocksDayOHLCHistoryFetchRunningResponseMessage isDayOHLCHistoryFetchRunning (
		com.belrolin.roe.IsStocksDayOHLCHistoryFetchRunningRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.IsStocksDayOHLCHistoryFetchRunningResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.IsStocksDayOHLCHistoryFetchRunningResponseMessage isDayOHLCHistoryFetchRunning (
		com.belrolin.roe.IsStocksDayOHLCHistoryFetchRunningRequestMessage request
	) {
		return isDayOHLCHistoryFetchRunning (request, getResponseTimeout ());
	}
	
	public long isDayOHLCHistoryFetchRunningAsync (
		com.belrolin.roe.IsStocksDayOHLCHistoryFetchRunningRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.CancelStocksDayOHLCHistoryFetchResponseMessage cancelDayOHLCHistoryFetch (
		com.belrolin.roe.CancelStocksDayOHLCHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.CancelStocksDayOHLCHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.CancelStocksDayOHLCHistoryFetchResponseMessage cancelDayOHLCHistoryFetch (
		com.belrolin.roe.CancelStocksDayOHLCHistoryFetchRequestMessage request
	) {
		return cancelDayOHLCHistoryFetch (request, getResponseTimeout ());
	}
	
	public long cancelDayOHLCHistoryFetchAsync (
		com.belrolin.roe.CancelStocksDayOHLCHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * The quote, trade and tick groups have no bar size in their names but otherwise mirror the
	 * OHLC groups. Each offers start, running check and cancel, and each of those comes in the
	 * three forms.
	 */
	public com.belrolin.roe.StartStocksQuoteHistoryFetchResponseMessage startQuoteHistoryFetch (
		com.belrolin.roe.StartStocksQuoteHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.StartStocksQuoteHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.StartStocksQuoteHistoryFetchResponseMessage startQuoteHistoryFetch (
		com.belrolin.roe.StartStocksQuoteHistoryFetchRequestMessage request
	) {
		return startQuoteHistoryFetch (request, getResponseTimeout ());
	}
	
	public long startQuoteHistoryFetchAsync (
		com.belrolin.roe.StartStocksQuoteHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.IsStocksQuoteHistoryFetchRunningResponseMessage isQuoteHistoryFetchRunning (
		com.belrolin.roe.IsStocksQuoteHistoryFetchRunningRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.IsStocksQuoteHistoryFetchRunningResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.IsStocksQuoteHistoryFetchRunningResponseMessage isQuoteHistoryFetchRunning (
		com.belrolin.roe.IsStocksQuoteHistoryFetchRunningRequestMessage request
	) {
		return isQuoteHistoryFetchRunning (request, getResponseTimeout ());
	}
	
	public long isQuoteHistoryFetchRunningAsync (
		com.belrolin.roe.IsStocksQuoteHistoryFetchRunningRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.CancelStocksQuoteHistoryFetchResponseMessage cancelQuoteHistoryFetch (
		com.belrolin.roe.CancelStocksQuoteHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.CancelStocksQuoteHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.CancelStocksQuoteHistoryFetchResponseMessage cancelQuoteHistoryFetch (
		com.belrolin.roe.CancelStocksQuoteHistoryFetchRequestMessage request
	) {
		return cancelQuoteHistoryFetch (request, getResponseTimeout ());
	}
	
	public long cancelQuoteHistoryFetchAsync (
		com.belrolin.roe.CancelStocksQuoteHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * The trade fetch group uses the same pattern. Its request and response classes must stay
	 * paired exactly as written, or the cast in the blocking form fails at run time.
	 */
	public com.belrolin.roe.StartStocksTradeHistoryFetchResponseMessage startTradeHistoryFetch (
		com.belrolin.roe.StartStocksTradeHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.StartStocksTradeHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.StartStocksTradeHistoryFetchResponseMessage startTradeHistoryFetch (
		com.belrolin.roe.StartStocksTradeHistoryFetchRequestMessage request
	) {
		return startTradeHistoryFetch (request, getResponseTimeout ());
	}
	
	public long startTradeHistoryFetchAsync (
		com.belrolin.roe.StartStocksTradeHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.IsStocksTradeHistoryFetchRunningResponseMessage isTradeHistoryFetchRunning (
		com.belrolin.roe.IsStocksTradeHistoryFetchRunningRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.IsStocksTradeHistoryFetchRunningResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.IsStocksTradeHistoryFetchRunningResponseMessage isTradeHistoryFetchRunning (
		com.belrolin.roe.IsStocksTradeHistoryFetchRunningRequestMessage request
	) {
		return isTradeHistoryFetchRunning (request, getResponseTimeout ());
	}
	
	public long isTradeHistoryFetchRunningAsync (
		com.belrolin.roe.IsStocksTradeHistoryFetchRunningRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.CancelStocksTradeHistoryFetchResponseMessage cancelTradeHistoryFetch (
		com.belrolin.roe.CancelStocksTradeHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.CancelStocksTradeHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.CancelStocksTradeHistoryFetchResponseMessage cancelTradeHistoryFetch (
		com.belrolin.roe.CancelStocksTradeHistoryFetchRequestMessage request
	) {
		return cancelTradeHistoryFetch (request, getResponseTimeout ());
	}
	
	public long cancelTradeHistoryFetchAsync (
		com.belrolin.roe.CancelStocksTradeHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * The request object is passed to sendRequest as given. This class neither checks nor copies
	 * it, so a null or partly filled request reaches sendRequest unchanged.
	 */
	public com.belrolin.roe.StartStocksTickHistoryFetchResponseMessage startTickHistoryFetch (
		com.belrolin.roe.StartStocksTickHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.StartStocksTickHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.StartStocksTickHistoryFetchResponseMessage startTickHistoryFetch (
		com.belrolin.roe.StartStocksTickHistoryFetchRequestMessage request
	) {
		return startTickHistoryFetch (request, getResponseTimeout ());
	}
	
	public long startTickHistoryFetchAsync (
		com.belrolin.roe.StartStocksTickHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.IsStocksTickHistoryFetchRunningResponseMessage isTickHistoryFetchRunning (
		com.belrolin.roe.IsStocksTickHistoryFetchRunningRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.IsStocksTickHistoryFetchRunningResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.IsStocksTickHistoryFetchRunningResponseMessage isTickHistoryFetchRunning (
		com.belrolin.roe.IsStocksTickHistoryFetchRunningRequestMessage request
	) {
		return isTickHistoryFetchRunning (request, getResponseTimeout ());
	}
	
	public long isTickHistoryFetchRunningAsync (
		com.belrolin.roe.IsStocksTickHistoryFetchRunningRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	public com.belrolin.roe.CancelStocksTickHistoryFetchResponseMessage cancelTickHistoryFetch (
		com.belrolin.roe.CancelStocksTickHistoryFetchRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.CancelStocksTickHistoryFetchResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.CancelStocksTickHistoryFetchResponseMessage cancelTickHistoryFetch (
		com.belrolin.roe.CancelStocksTickHistoryFetchRequestMessage request
	) {
		return cancelTickHistoryFetch (request, getResponseTimeout ());
	}
	
	public long cancelTickHistoryFetchAsync (
		com.belrolin.roe.CancelStocksTickHistoryFetchRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * getHistoricalOHLCs and getHistoricalOHLCs2 take separate request classes and return separate
	 * response classes. The parameter types stop a caller from sending one kind of request through
	 * the other's method at compile time.
	 */
	public com.belrolin.roe.GetHistoricalStocksOHLCsResponseMessage getHistoricalOHLCs (
		com.belrolin.roe.GetHistoricalStocksOHLCsRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.GetHistoricalStocksOHLCsResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.GetHistoricalStocksOHLCsResponseMessage getHistoricalOHLCs (
		com.belrolin.roe.GetHistoricalStocksOHLCsRequestMessage request
	) {
		return getHistoricalOHLCs (request, getResponseTimeout ());
	}
	
	public long getHistoricalOHLCsAsync (
		com.belrolin.roe.GetHistoricalStocksOHLCsRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * The second variant casts to GetHistoricalStocksOHLCsResponseMessage2. A reply of the first
	 * variant's response type fails this cast at run time.
	 */
	public com.belrolin.roe.GetHistoricalStocksOHLCsResponseMessage2 getHistoricalOHLCs2 (
		com.belrolin.roe.GetHistoricalStocksOHLCsRequestMessage2 request, 
		int timeout
	) {
		return (com.belrolin.roe.GetHistoricalStocksOHLCsResponseMessage2)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.GetHistoricalStocksOHLCsResponseMessage2 getHistoricalOHLCs2 (
		com.belrolin.roe.GetHistoricalStocksOHLCsRequestMessage2 request
	) {
		return getHistoricalOHLCs2 (request, getResponseTimeout ());
	}
	
	public long getHistoricalOHLCs2Async (
		com.belrolin.roe.GetHistoricalStocksOHLCsRequestMessage2 request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * Publishing is still a request and reply here. The blocking form waits for the publish
	 * response and casts it, while the async form returns sendRequest's long without waiting.
	 */
	public com.belrolin.roe.PublishHistoricalStocksOHLCsResponseMessage publishHistoricalOHLCs (
		com.belrolin.roe.PublishHistoricalStocksOHLCsRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.PublishHistoricalStocksOHLCsResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.PublishHistoricalStocksOHLCsResponseMessage publishHistoricalOHLCs (
		com.belrolin.roe.PublishHistoricalStocksOHLCsRequestMessage request
	) {
		return publishHistoricalOHLCs (request, getResponseTimeout ());
	}
	
	public long publishHistoricalOHLCsAsync (
		com.belrolin.roe.PublishHistoricalStocksOHLCsRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * Only the reply to the open request is waited for and cast in this method. Nothing in this
	 * class receives or handles any later messages.
	 */
	public com.belrolin.roe.OpenHistoricalStocksOHLCStreamResponseMessage openHistoricalOHLCStream (
		com.belrolin.roe.OpenHistoricalStocksOHLCStreamRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.OpenHistoricalStocksOHLCStreamResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.OpenHistoricalStocksOHLCStreamResponseMessage openHistoricalOHLCStream (
		com.belrolin.roe.OpenHistoricalStocksOHLCStreamRequestMessage request
	) {
		return openHistoricalOHLCStream (request, getResponseTimeout ());
	}
	
	public long openHistoricalOHLCStreamAsync (
		com.belrolin.roe.OpenHistoricalStocksOHLCStreamRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * The method name says top gainers while the message classes say GetTopGainerStocks. The
	 * mapping between them is fixed only by the parameter and cast types.
	 */
	public com.belrolin.roe.GetTopGainerStocksResponseMessage getTopGainers (
		com.belrolin.roe.GetTopGainerStocksRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.GetTopGainerStocksResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.GetTopGainerStocksResponseMessage getTopGainers (
		com.belrolin.roe.GetTopGainerStocksRequestMessage request
	) {
		return getTopGainers (request, getResponseTimeout ());
	}
	
	public long getTopGainersAsync (
		com.belrolin.roe.GetTopGainerStocksRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * The index history request is not tied to any of the fetch groups above. It has its own
	 * request and response classes and follows the same three-form pattern.
	 */
	public com.belrolin.roe.IndexOHLCHistoryResponseMessage indexOHLCHistory (
		com.belrolin.roe.IndexOHLCHistoryRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.IndexOHLCHistoryResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.IndexOHLCHistoryResponseMessage indexOHLCHistory (
		com.belrolin.roe.IndexOHLCHistoryRequestMessage request
	) {
		return indexOHLCHistory (request, getResponseTimeout ());
	}
	
	public long indexOHLCHistoryAsync (
		com.belrolin.roe.IndexOHLCHistoryRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

	/**
	 * The last group in the class follows the same triple as all the others. Adding an operation
	 * means copying one triple and changing its request type, response type and method names
	 * together.
	 */
	public com.belrolin.roe.GetLastRunEODStateResponseMessage getLastRunEODState (
		com.belrolin.roe.GetLastRunEODStateRequestMessage request, 
		int timeout
	) {
		return (com.belrolin.roe.GetLastRunEODStateResponseMessage)
			waitForResponse (sendRequest (
				request, false
		), timeout);
	}

	public com.belrolin.roe.GetLastRunEODStateResponseMessage getLastRunEODState (
		com.belrolin.roe.GetLastRunEODStateRequestMessage request
	) {
		return getLastRunEODState (request, getResponseTimeout ());
	}
	
	/**
	 * As with every async method here, the returned long is all the caller gets. No response
	 * object is produced or cast by this class for async calls.
	 */
	public long getLastRunEODStateAsync (
		com.belrolin.roe.GetLastRunEODStateRequestMessage request
	) {
		return sendRequest (
			request, true
		);
	}

}
