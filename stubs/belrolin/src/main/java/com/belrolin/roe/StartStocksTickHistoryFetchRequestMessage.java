// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks the history service to fetch the ticks of numDays days back from startDate (ms).
 */
public final class StartStocksTickHistoryFetchRequestMessage extends RoeMessage {
    public static final short TYPE = 242;
    private static final int START_DATE = 1;
    private static final int NUM_DAYS = 2;
    private static final int SYMBOLS = 3;
    private static final int FORMAT = 4;
    private static final int SORT_BY_EXCHANGE_TS = 5;
    private static final int NO_TRADES = 6;
    private static final int NO_QUOTES = 7;
    private static final Field[] FIELDS = {
        field(START_DATE, "startDate", Kind.LONG),
        field(NUM_DAYS, "numDays", Kind.INT),
        list(SYMBOLS, "symbols", Kind.STRING),
        enumField(FORMAT, "format", FileFormat.class, false),
        field(SORT_BY_EXCHANGE_TS, "sortByExchangeTs", Kind.BOOL),
        field(NO_TRADES, "noTrades", Kind.BOOL),
        field(NO_QUOTES, "noQuotes", Kind.BOOL)
    };

    public StartStocksTickHistoryFetchRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static StartStocksTickHistoryFetchRequestMessage create() {
        return new StartStocksTickHistoryFetchRequestMessage();
    }

    /** Starts writing this message anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    @Override
    public StartStocksTickHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public long getStartDate() {
        return getLong(START_DATE);
    }

    public void setStartDate(long val) {
        set(START_DATE, val);
    }

    public int getNumDays() {
        return getInt(NUM_DAYS);
    }

    public void setNumDays(int val) {
        set(NUM_DAYS, val);
    }

    public FileFormat getFormat() {
        return (FileFormat)getEnum(FORMAT);
    }

    public void setFormat(FileFormat val) {
        set(FORMAT, val);
    }

    public boolean getSortByExchangeTs() {
        return getBool(SORT_BY_EXCHANGE_TS);
    }

    public void setSortByExchangeTs(boolean val) {
        set(SORT_BY_EXCHANGE_TS, val);
    }

    public boolean getNoTrades() {
        return getBool(NO_TRADES);
    }

    public void setNoTrades(boolean val) {
        set(NO_TRADES, val);
    }

    public boolean getNoQuotes() {
        return getBool(NO_QUOTES);
    }

    public void setNoQuotes(boolean val) {
        set(NO_QUOTES, val);
    }

    public void addSymbols(String val) {
        add(SYMBOLS, val);
    }

    public String[] getSymbolsEmptyIfNull() {
        return getList(SYMBOLS).toArray(new String[0]);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StartStocksTickHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
