/*
 * Holds the feed service's top-level state: two long receipt times, an embedded EODStatus for the
 * last end-of-day run, and four collections. The times and the EODStatus live in the indexed field
 * table, like the other state objects. The collections are plain Java fields that each getter
 * creates on its first call and returns again on later calls. Instances come from StateFactory
 * with a fresh UUID.
 */
package com.belrolin.sip.feed.state;

import com.belrolin.sip.feed.messages.QuarkEntity;
import com.eaio.uuid.UUID;

/**
 * The feed service's state: receipt times, top of book, last trades, subscriptions and the last EOD run.
 */
public final class Repository extends QuarkEntity<Repository> implements IRepository {
    /**
     * Ids 1 to 3 follow the order of FIELDS.
     */
    private static final int LAST_QUOTE_TIME = 1;
    private static final int LAST_TRADE_TIME = 2;
    private static final int LAST_RUN_EODSTATUS = 3;
    /**
     * The third entry is typed as an entity and gives the base EODStatus::create as the factory
     * for that field.
     */
    private static final Field[] FIELDS = {
        field("lastQuoteTime", Kind.LONG),
        field("lastTradeTime", Kind.LONG),
        entity("lastRunEODStatus", Kind.ENTITY, EODStatus::create)
    };

    Repository(UUID id) {
        super(StateFactory.OFID, StateFactory.VFID, StateFactory.ID_Repository, id, true, FIELDS);
    }

    public static Repository create() {
        return StateFactory.createRepository();
    }

    public void setLastQuoteTime(long val) {
        put(LAST_QUOTE_TIME, val);
    }

    public void setLastQuoteTimeAsObject(Long val) {
        put(LAST_QUOTE_TIME, val);
    }

    public long getLastQuoteTime() {
        return getLong(LAST_QUOTE_TIME);
    }

    public Long getLastQuoteTimeAsObject() {
        return (Long)get(LAST_QUOTE_TIME);
    }

    public void clearLastQuoteTime() {
        put(LAST_QUOTE_TIME, null);
    }

    public boolean hasLastQuoteTime() {
        return has(LAST_QUOTE_TIME);
    }

    public void setLastTradeTime(long val) {
        put(LAST_TRADE_TIME, val);
    }

    public void setLastTradeTimeAsObject(Long val) {
        put(LAST_TRADE_TIME, val);
    }

    public long getLastTradeTime() {
        return getLong(LAST_TRADE_TIME);
    }

    public Long getLastTradeTimeAsObject() {
        return (Long)get(LAST_TRADE_TIME);
    }

    public void clearLastTradeTime() {
        put(LAST_TRADE_TIME, null);
    }

    public boolean hasLastTradeTime() {
        return has(LAST_TRADE_TIME);
    }

    public void setLastRunEODStatus(EODStatus val) {
        put(LAST_RUN_EODSTATUS, val);
    }

    /**
     * The cast holds for any value stored through setLastRunEODStatus, since that setter only
     * accepts an EODStatus.
     */
    public EODStatus getLastRunEODStatus() {
        return (EODStatus)get(LAST_RUN_EODSTATUS);
    }

    public void clearLastRunEODStatus() {
        put(LAST_RUN_EODSTATUS, null);
    }

    public boolean hasLastRunEODStatus() {
        return has(LAST_RUN_EODSTATUS);
    }

    // ---- collections (created on first use) ----

    private TopOfBook _topOfBook;
    /**
     * Each of these stays null until its getter first runs, so read them only through the getters.
     */
    private TopOfBookSubscribers _topOfBookSubscribers;
    private LastTrades _lastTrades;
    private TradeSubscribers _tradeSubscribers;

    public TopOfBook getTopOfBook() {
        // On the first call this creates the map and caches it; later calls return that same
        // instance, so two calls give the same object.
        return _topOfBook != null ? _topOfBook : (_topOfBook = TopOfBook.create());
    }

    public TopOfBookSubscribers getTopOfBookSubscribers() {
        // Uses the same create-on-first-call caching as getTopOfBook.
        return _topOfBookSubscribers != null ? _topOfBookSubscribers : (_topOfBookSubscribers = TopOfBookSubscribers.create());
    }

    public LastTrades getLastTrades() {
        // Uses the same create-on-first-call caching as getTopOfBook.
        return _lastTrades != null ? _lastTrades : (_lastTrades = LastTrades.create());
    }

    public TradeSubscribers getTradeSubscribers() {
        // Uses the same create-on-first-call caching as getTopOfBook.
        return _tradeSubscribers != null ? _tradeSubscribers : (_tradeSubscribers = TradeSubscribers.create());
    }

}
