// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import java.util.List;

/**
 * The security master: one StocksSecurity per ticker, or the error in status.
 */
public final class GetStocksSecurityMasterResponseMessage extends RoeMessage {
    public static final short TYPE = 21;
    private static final int SECURITIES = 1;
    private static final int STATUS = 2;
    private static final Field[] FIELDS = {
        entity(SECURITIES, "securities", StocksSecurity.class, true),
        field(STATUS, "status", Kind.STRING)
    };

    public GetStocksSecurityMasterResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static GetStocksSecurityMasterResponseMessage create() {
        return new GetStocksSecurityMasterResponseMessage();
    }

    /** Starts writing this message anew. */
    public Serializer serializer(int initialCapacity) {
        clearAll();
        return new Serializer(this);
    }

    @Override
    public GetStocksSecurityMasterResponseMessage copy() {
        return copyTo(create());
    }

    public List<StocksSecurity> getSecurities() {
        return getEntities(SECURITIES, StocksSecurity::new);
    }

    public String getStatus() {
        return getString(STATUS);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetStocksSecurityMasterResponseMessage target) {
            super(target);
        }

        public StocksSecurity.Serializer securities() {
            return child(SECURITIES, new StocksSecurity.Serializer(new StocksSecurity()));
        }

        public Serializer status(String val) {
            return set(STATUS, val);
        }
    }
}
