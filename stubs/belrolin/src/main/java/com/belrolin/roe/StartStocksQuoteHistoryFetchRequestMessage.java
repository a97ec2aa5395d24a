// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks the history service to fetch the quotes of numDays days back from startDate (ms).
 */
public final class StartStocksQuoteHistoryFetchRequestMessage extends RoeMessage {
    public static final short TYPE = 230;
    private static final int START_DATE = 1;
    private static final int NUM_DAYS = 2;
    private static final int SYMBOLS = 3;
    private static final int FORMAT = 4;
    private static final int SORT_BY_EXCHANGE_TS = 5;
    private static final int GROUP_BY_SYMBOL = 6;
    private static final Field[] FIELDS = {
        field(START_DATE, "startDate", Kind.LONG),
        field(NUM_DAYS, "numDays", Kind.INT),
        list(SYMBOLS, "symbols", Kind.STRING),
        enumField(FORMAT, "format", FileFormat.class, false),
        field(SORT_BY_EXCHANGE_TS, "sortByExchangeTs", Kind.BOOL),
        field(GROUP_BY_SYMBOL, "groupBySymbol", Kind.BOOL)
    };

    public StartStocksQuoteHistoryFetchRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static StartStocksQuoteHistoryFetchRequestMessage create() {
        return new StartStocksQuoteHistoryFetchRequestMessage();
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
    public StartStocksQuoteHistoryFetchRequestMessage copy() {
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

    public boolean getGroupBySymbol() {
        return getBool(GROUP_BY_SYMBOL);
    }

    public void setGroupBySymbol(boolean val) {
        set(GROUP_BY_SYMBOL, val);
    }

    public void addSymbols(String val) {
        add(SYMBOLS, val);
    }

    public String[] getSymbolsEmptyIfNull() {
        return getList(SYMBOLS).toArray(new String[0]);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StartStocksQuoteHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
