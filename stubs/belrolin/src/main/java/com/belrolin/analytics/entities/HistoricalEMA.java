// Stand-in for the maker's analytics EMA point entity (not the real library).
package com.belrolin.analytics.entities;

import com.belrolin.roe.MALine;
import com.belrolin.roe.RoeObject;
import com.neeve.rog.IRogNode;
import com.neeve.rog.IRogQueueElement;

/**
 * One exponential-moving-average (MACD) point of a symbol, kept in the symbol's EMA queue. Its
 * encoded bytes are those of the roe StocksEMAFields (ids: timestamp 1, price 2, slowLine 3,
 * fastLine 4, macd 5, signalLine 6, zeroCrossover 7, signalCrossover 8, zeroLineCrossover 9), so
 * they can be appended raw as {@code emas} elements.
 */
public final class HistoricalEMA extends RoeObject implements IRogNode, IRogQueueElement {
    private static final int TIMESTAMP = 1;
    private static final int PRICE = 2;
    private static final int SLOW_LINE = 3;
    private static final int FAST_LINE = 4;
    private static final int MACD = 5;
    private static final int SIGNAL_LINE = 6;
    private static final int ZERO_CROSSOVER = 7;
    private static final int SIGNAL_CROSSOVER = 8;
    private static final int ZERO_LINE_CROSSOVER = 9;
    private static final Field[] FIELDS = {
        field(TIMESTAMP, "timestamp", Kind.LONG),
        field(PRICE, "price", Kind.DOUBLE),
        entity(SLOW_LINE, "slowLine", MALine.class, false),
        entity(FAST_LINE, "fastLine", MALine.class, false),
        field(MACD, "macd", Kind.DOUBLE),
        entity(SIGNAL_LINE, "signalLine", MALine.class, false),
        field(ZERO_CROSSOVER, "zeroCrossover", Kind.INT),
        field(SIGNAL_CROSSOVER, "signalCrossover", Kind.INT),
        field(ZERO_LINE_CROSSOVER, "zeroLineCrossover", Kind.INT)
    };

    public HistoricalEMA() {
        super(FIELDS);
    }

    public static HistoricalEMA create() {
        return new HistoricalEMA();
    }

    /** Sets every field of the point. */
    public HistoricalEMA populate(long timestamp, double price, MALine slowLine, MALine fastLine, double macd, MALine signalLine,
                                 int zeroCrossover, int signalCrossover, int zeroLineCrossover) {
        set(TIMESTAMP, timestamp);
        set(PRICE, price);
        set(SLOW_LINE, slowLine);
        set(FAST_LINE, fastLine);
        set(MACD, macd);
        set(SIGNAL_LINE, signalLine);
        set(ZERO_CROSSOVER, zeroCrossover);
        set(SIGNAL_CROSSOVER, signalCrossover);
        set(ZERO_LINE_CROSSOVER, zeroLineCrossover);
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

    public MALine getSignalLine() {
        return getEntity(SIGNAL_LINE, new MALine());
    }

    /** +1/-1 when the MACD crossed above/below zero (fast EMA crossed the slow one), else 0. */
    public int getZeroCrossover() {
        return getInt(ZERO_CROSSOVER);
    }

    /** +1/-1 when the MACD crossed above/below its signal line, else 0. */
    public int getSignalCrossover() {
        return getInt(SIGNAL_CROSSOVER);
    }

    /** +1/-1 when the signal line crossed above/below zero, else 0. */
    public int getZeroLineCrossover() {
        return getInt(ZERO_LINE_CROSSOVER);
    }
}
