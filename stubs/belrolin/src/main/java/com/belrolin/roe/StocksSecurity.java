// Stand-in for the maker's generated roe entity (not the real library).
package com.belrolin.roe;

/**
 * One security of the security master (element of GetStocksSecurityMasterResponseMessage);
 * name holds UTF-8 bytes.
 */
public final class StocksSecurity extends RoeObject {
    private static final int SYMBOL = 1;
    private static final int NAME = 2;
    private static final int PRIMARY_EXCHANGE = 3;
    private static final Field[] FIELDS = {
        field(SYMBOL, "symbol", Kind.STRING),
        field(NAME, "name", Kind.BYTES),
        field(PRIMARY_EXCHANGE, "primaryExchange", Kind.STRING)
    };

    public StocksSecurity() {
        super(FIELDS);
    }

    public String getSymbol() {
        return getString(SYMBOL);
    }

    public byte[] getName() {
        return getBytes(NAME);
    }

    public String getPrimaryExchange() {
        return getString(PRIMARY_EXCHANGE);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StocksSecurity target) {
            super(target);
        }

        public Serializer symbol(String val) {
            return set(SYMBOL, val);
        }

        public Serializer name(byte[] val) {
            return set(NAME, val);
        }

        public Serializer primaryExchange(String val) {
            return set(PRIMARY_EXCHANGE, val);
        }
    }
}
