// Stand-in for the maker's generated roe messages (not the real library).
package com.belrolin.roe;

/**
 * Asks the history service to fetch OHLC bars of numDays days back from startDate (ms); the Second,
 * Minute, Hour and Day requests differ only in type.
 */
public abstract class StocksOHLCHistoryFetchRequestMessage extends RoeMessage {
    private static final int START_DATE = 1;
    private static final int NUM_DAYS = 2;
    private static final int SYMBOLS = 3;
    private static final int ADJUSTED = 4;
    private static final Field[] FIELDS = {
        field(START_DATE, "startDate", Kind.LONG),
        field(NUM_DAYS, "numDays", Kind.INT),
        list(SYMBOLS, "symbols", Kind.STRING),
        field(ADJUSTED, "adjusted", Kind.BOOL)
    };

    StocksOHLCHistoryFetchRequestMessage(short type) {
        super(type, FIELDS);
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

    public boolean getAdjusted() {
        return getBool(ADJUSTED);
    }

    public void setAdjusted(boolean val) {
        set(ADJUSTED, val);
    }

    public void addSymbols(String val) {
        add(SYMBOLS, val);
    }

    public String[] getSymbolsEmptyIfNull() {
        return getList(SYMBOLS).toArray(new String[0]);
    }

    public abstract static class Serializer<S extends Serializer<S>> extends RoeSerializer<S> {
        Serializer(StocksOHLCHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
