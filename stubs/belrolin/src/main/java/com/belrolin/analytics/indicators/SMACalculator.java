// Stand-in for the maker's analytics SMA calculator (not the real library).
package com.belrolin.analytics.indicators;

import com.belrolin.analytics.entities.HistoricalSMA;
import com.belrolin.roe.MALine;
import com.neeve.lang.XIterator;
import com.neeve.rog.impl.RogQueue;

/**
 * Simple moving averages of a symbol's bar closes. The symbol's queue is the price window: each
 * call computes the new point from the prices of the queued points plus the new one, appends the
 * point to the queue and returns it (callers never append). The queue keeps every point.
 * <ul>
 * <li>line L (slow or fast, N periods): {@code count} = number of prices used = min(points so far,
 *     N); {@code ma} = mean of the last {@code count} prices (a running mean while warming up).</li>
 * <li>{@code macd} = fast.ma - slow.ma.</li>
 * <li>{@code crossover}: +1 when macd goes from &lt;= 0 to &gt; 0 (fast crosses above slow), -1 when
 *     it goes from &gt;= 0 to &lt; 0, else 0; reported only once the previous point's slow line is
 *     full (count == periods), so warm-up points never signal.</li>
 * </ul>
 */
public final class SMACalculator {
    private SMACalculator() {
    }

    public static HistoricalSMA onPricePoint(long timestamp, double price, int slowPeriods, int fastPeriods, RogQueue<HistoricalSMA> history) {
        final XIterator<HistoricalSMA> iterator = history.reusableReverseIterator();
        final HistoricalSMA previous = iterator.hasNext() ? iterator.next() : null;
        double slowSum = price;
        double fastSum = price;
        int slowCount = 1;
        int fastCount = 1;
        for (HistoricalSMA point = previous; point != null && (slowCount < slowPeriods || fastCount < fastPeriods);
             point = iterator.hasNext() ? iterator.next() : null) {
            if (slowCount < slowPeriods) {
                slowSum += point.getPrice();
                slowCount++;
            }
            if (fastCount < fastPeriods) {
                fastSum += point.getPrice();
                fastCount++;
            }
        }
        final double slowMa = slowSum / slowCount;
        final double fastMa = fastSum / fastCount;
        final double macd = fastMa - slowMa;
        int crossover = 0;
        if (previous != null && previous.getSlowLine().getCount() == slowPeriods) {
            crossover = cross(previous.getMacd(), macd);
        }
        final HistoricalSMA point = HistoricalSMA.create()
            .populate(timestamp, price, line(slowPeriods, slowCount, slowMa), line(fastPeriods, fastCount, fastMa), macd, crossover);
        history.offer(point);
        return point;
    }

    static MALine line(int periods, int count, double ma) {
        final MALine line = MALine.create();
        line.serializer().periods(periods).count(count).ma(ma);
        return line;
    }

    /** +1 when value moves from &lt;= 0 to &gt; 0, -1 from &gt;= 0 to &lt; 0, else 0. */
    static int cross(double before, double now) {
        if (before <= 0 && now > 0) {
            return 1;
        }
        if (before >= 0 && now < 0) {
            return -1;
        }
        return 0;
    }
}
