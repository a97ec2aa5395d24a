// Stand-in for the maker's analytics SMA point entity (not the real library).
package com.belrolin.analytics.entities;

import com.belrolin.roe.MALine;
import com.belrolin.roe.RoeObject;
import com.neeve.rog.IRogNode;
import com.neeve.rog.IRogQueueElement;

/**
 * One simple-moving-average point of a symbol, kept in the symbol's SMA queue. Its encoded bytes
 * are those of the roe StocksSMAFields (ids: timestamp 1, price 2, slowLine 3, fastLine 4, macd 5,
 * crossover 6), so they can be appended raw as {@code smas} elements.
 */
public final class HistoricalSMA extends RoeObject implements IRogNode, IRogQueueElement {
    private static final int TIMESTAMP = 1;
    private static final int PRICE = 2;
    private static final int SLOW_LINE = 3;
    private static final int FAST_LINE = 4;
    private static final int MACD = 5;
    private static final int CROSSOVER = 6;
    private static final Field[] FIELDS = {
        field(TIMESTAMP, "timestamp", Kind.LONG),
        field(PRICE, "price", Kind.DOUBLE),
        entity(SLOW_LINE, "slowLine", MALine.class, false),
        entity(FAST_LINE, "fastLine", MALine.class, false),
        field(MACD, "macd", Kind.DOUBLE),
        field(CROSSOVER, "crossover", Kind.INT)
    };

    public HistoricalSMA() {
        super(FIELDS);
    }

    public static HistoricalSMA create() {
        return new HistoricalSMA();
    }

    /** Sets every field of the point. */
    public HistoricalSMA populate(long timestamp, double price, MALine slowLine, MALine fastLine, double macd, int crossover) {
        set(TIMESTAMP, timestamp);
        set(PRICE, price);
        set(SLOW_LINE, slowLine);
        set(FAST_LINE, fastLine);
        set(MACD, macd);
        set(CROSSOVER, crossover);
        return this;
    }

    public long getTimestamp() {
        return getLong(TIMESTAMP);
    }

    public double getPrice() {
        return getDouble(PRICE);
    }

    public MALine getSlowLine() {
        return getEntity(SLOW_LINE, new MALine());
    }

    public MALine getFastLine() {
        return getEntity(FAST_LINE, new MALine());
    }

    public double getMacd() {
        return getDouble(MACD);
    }

    /** +1 when the fast line crossed above the slow line at this point, -1 below, 0 none. */
    public int getCrossover() {
        return getInt(CROSSOVER);
    }
}
