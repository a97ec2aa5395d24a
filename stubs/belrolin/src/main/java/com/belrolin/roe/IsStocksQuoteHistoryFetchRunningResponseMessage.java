// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Whether a quote history fetch is running.
 */
public final class IsStocksQuoteHistoryFetchRunningResponseMessage extends RoeMessage {
    public static final short TYPE = 233;
    private static final int IS_RUNNING = 1;
    private static final Field[] FIELDS = {
        field(IS_RUNNING, "isRunning", Kind.BOOL)
    };

    public IsStocksQuoteHistoryFetchRunningResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static IsStocksQuoteHistoryFetchRunningResponseMessage create() {
        return new IsStocksQuoteHistoryFetchRunningResponseMessage();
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
    public IsStocksQuoteHistoryFetchRunningResponseMessage copy() {
        return copyTo(create());
    }

    public boolean getIsRunning() {
        return getBool(IS_RUNNING);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(IsStocksQuoteHistoryFetchRunningResponseMessage target) {
            super(target);
        }

        public Serializer isRunning(boolean val) {
            return set(IS_RUNNING, val);
        }
    }
}
