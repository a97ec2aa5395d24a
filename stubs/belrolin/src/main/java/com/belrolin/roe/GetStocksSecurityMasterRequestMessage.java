// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks the reference service for the security master: only the securities of the given exchanges
 * (all when none), as listed on the day of date (a Date kept as ms since the epoch) when it is set.
 */
public final class GetStocksSecurityMasterRequestMessage extends RoeMessage {
    public static final short TYPE = 20;
    private static final int DATE = 1;
    private static final int EXCHANGES = 2;
    private static final Field[] FIELDS = {
        field(DATE, "date", Kind.LONG),
        list(EXCHANGES, "exchanges", Kind.STRING)
    };

    public GetStocksSecurityMasterRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetStocksSecurityMasterRequestMessage create() {
        return new GetStocksSecurityMasterRequestMessage();
    }

    /** Starts writing this message anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    @Override
    public GetStocksSecurityMasterRequestMessage copy() {
        return copyTo(create());
    }

    public boolean hasDateAsTimestamp() {
        return has(DATE);
    }

    public long getDateAsTimestamp() {
        return getLong(DATE);
    }

    public String[] getExchanges() {
        return has(EXCHANGES) ? getList(EXCHANGES).toArray(new String[0]) : null;
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetStocksSecurityMasterRequestMessage target) {
            super(target);
        }

        public Serializer dateAsTimestamp(long val) {
            return set(DATE, val);
        }

        public Serializer exchanges(String val) {
            return add(EXCHANGES, val);
        }
    }
}
