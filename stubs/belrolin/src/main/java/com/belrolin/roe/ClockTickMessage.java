// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A clock tick of the SIP feed (source time in ms).
 */
public final class ClockTickMessage extends RoeMessage {
    public static final short TYPE = 101;
    private static final int SOURCE_TIMESTAMP = 1;
    private static final int DATASET = 2;
    private static final int SORT_BY_EXCHANGE_TS = 3;
    private static final Field[] FIELDS = {
        field(SOURCE_TIMESTAMP, "sourceTimestamp", Kind.LONG),
        enumField(DATASET, "dataset", Dataset.class, false),
        field(SORT_BY_EXCHANGE_TS, "sortByExchangeTs", Kind.BOOL)
    };

    public ClockTickMessage() {
        super(TYPE, FIELDS);
    }

    public static ClockTickMessage create() {
        return new ClockTickMessage();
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
    public ClockTickMessage copy() {
        return copyTo(create());
    }

    public long getSourceTimestamp() {
        return getLong(SOURCE_TIMESTAMP);
    }

    public boolean getSortByExchangeTs() {
        return getBool(SORT_BY_EXCHANGE_TS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(ClockTickMessage target) {
            super(target);
        }

        public Serializer sourceTimestamp(long val) {
            return set(SOURCE_TIMESTAMP, val);
        }

        public Serializer dataset(Dataset val) {
            return set(DATASET, val);
        }

        public Serializer sortByExchangeTs(boolean val) {
            return set(SORT_BY_EXCHANGE_TS, val);
        }
    }
}
