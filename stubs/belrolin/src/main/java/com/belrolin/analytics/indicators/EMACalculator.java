// Stand-in for the maker's analytics EMA (MACD) calculator (not the real library).
package com.belrolin.analytics.indicators;

import com.belrolin.analytics.entities.HistoricalEMA;
import com.belrolin.roe.MALine;
import com.neeve.lang.XIterator;
import com.neeve.rog.impl.RogQueue;

/**
 * Exponential moving averages and MACD of a symbol's bar closes. Each call computes the new point
 * from the newest queued point, appends it to the queue and returns it (callers never append).
 * <ul>
 * <li>line L over N periods, value x: alpha = smoothing / (N + 1). The first value starts the line
 *     (count 1, ma x); while count &lt; N, count grows by one and ma is the running mean of the
 *     values so far (the SMA seed); once count == N, ma = alpha * x + (1 - alpha) * previous ma.</li>
 * <li>slow and fast lines: over the closes; {@code macd} = fast.ma - slow.ma.</li>
 * <li>signal line: the same rule over the macd values, starting at the first point whose slow line
 *     is full (before that it is written with count 0 and ma 0).</li>
 * <li>crossovers (+1 up, -1 down, 0 none; up = value goes from &lt;= 0 to &gt; 0): zeroCrossover = the
 *     macd crosses zero (fast crosses slow); signalCrossover = macd - signal crosses zero (macd
 *     crosses its signal line); zeroLineCrossover = the signal line crosses zero. zeroCrossover is
 *     reported once the previous point's slow line is full, the other two once its signal line is
 *     full.</li>
 * <li>retainHistory (the 8-argument form; the 7-argument form retains): when false, older points
 *     are dropped from the queue so it holds only the newest point, which is all the recursion
 *     needs.</li>
 * </ul>
 */
public final class EMACalculator {
    private EMACalculator() {
    }

    public static HistoricalEMA onPricePoint(long timestamp, double price, int slowPeriods, int fastPeriods, int signalPeriods,
                                             int smoothing, RogQueue<HistoricalEMA> history) {
        return onPricePoint(timestamp, price, slowPeriods, fastPeriods, signalPeriods, smoothing, history, true);
    }

    public static HistoricalEMA onPricePoint(long timestamp, double price, int slowPeriods, int fastPeriods, int signalPeriods,
                                             int smoothing, RogQueue<HistoricalEMA> history, boolean retainHistory) {
        final XIterator<HistoricalEMA> iterator = history.reusableReverseIterator();
        final HistoricalEMA previous = iterator.hasNext() ? iterator.next() : null;
        final MALine previousSignal = previous == null ? null : previous.getSignalLine();

        final MALine slow = next(previous == null ? null : previous.getSlowLine(), price, slowPeriods, smoothing);
        final MALine fast = next(previous == null ? null : previous.getFastLine(), price, fastPeriods, smoothing);
        final double macd = fast.getMa() - slow.getMa();
        final MALine signal = slow.getCount() == slowPeriods
            ? next(previousSignal, macd, signalPeriods, smoothing) : SMACalculator.line(signalPeriods, 0, 0);

        int zeroCrossover = 0;
        int signalCrossover = 0;
        int zeroLineCrossover = 0;
        if (previous != null && previous.getSlowLine().getCount() == slowPeriods) {
            zeroCrossover = SMACalculator.cross(previous.getMacd(), macd);
            if (previousSignal.getCount() == signalPeriods) {
                signalCrossover = SMACalculator.cross(previous.getMacd() - previousSignal.getMa(), macd - signal.getMa());
                zeroLineCrossover = SMACalculator.cross(previousSignal.getMa(), signal.getMa());
            }
        }

        if (!retainHistory) {
            HistoricalEMA old;
            while ((old = history.poll()) != null) {
                old.dispose();
            }
        }
        final HistoricalEMA point = HistoricalEMA.create()
            .populate(timestamp, price, slow, fast, macd, signal, zeroCrossover, signalCrossover, zeroLineCrossover);
        history.offer(point);
        return point;
    }

    private static MALine next(MALine previous, double value, int periods, int smoothing) {
        if (previous == null || previous.getCount() == 0) {
            return SMACalculator.line(periods, 1, value);
        }
        if (previous.getCount() < periods) {
            final int count = previous.getCount() + 1;
            return SMACalculator.line(periods, count, previous.getMa() + (value - previous.getMa()) / count);
        }
        final double alpha = (double)smoothing / (periods + 1);
        return SMACalculator.line(periods, periods, alpha * value + (1 - alpha) * previous.getMa());
    }
}
