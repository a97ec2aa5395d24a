// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Acknowledges a request of that kind, tagged with its request id.
 */
public final class UnsubscribeLiveTopOfBookStocksQuotesResponseMessage extends RoeMessage {
    public static final short TYPE = 120;
    private static final int REQUEST_ID = 1;
    private static final Field[] FIELDS = {
        field(REQUEST_ID, "requestId", Kind.STRING)
    };

    public UnsubscribeLiveTopOfBookStocksQuotesResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static UnsubscribeLiveTopOfBookStocksQuotesResponseMessage create() {
        return new UnsubscribeLiveTopOfBookStocksQuotesResponseMessage();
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
    public UnsubscribeLiveTopOfBookStocksQuotesResponseMessage copy() {
        return copyTo(create());
    }

    public String getRequestId() {
        return getString(REQUEST_ID);
    }

    public void setRequestId(String val) {
        set(REQUEST_ID, val);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(UnsubscribeLiveTopOfBookStocksQuotesResponseMessage target) {
            super(target);
        }
    }
}
