// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Whether a trade history fetch is running.
 */
public final class IsStocksTradeHistoryFetchRunningResponseMessage extends RoeMessage {
    public static final short TYPE = 239;
    private static final int IS_RUNNING = 1;
    private static final Field[] FIELDS = {
        field(IS_RUNNING, "isRunning", Kind.BOOL)
    };

    public IsStocksTradeHistoryFetchRunningResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static IsStocksTradeHistoryFetchRunningResponseMessage create() {
        return new IsStocksTradeHistoryFetchRunningResponseMessage();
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
    public IsStocksTradeHistoryFetchRunningResponseMessage copy() {
        return copyTo(create());
    }

    public boolean getIsRunning() {
        return getBool(IS_RUNNING);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(IsStocksTradeHistoryFetchRunningResponseMessage target) {
            super(target);
        }

        public Serializer isRunning(boolean val) {
            return set(IS_RUNNING, val);
        }
    }
}
