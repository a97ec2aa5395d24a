// Stand-in for the maker's utils library (not the real library): the history window allowed for one schema.
package com.belrolin.utils;

/**
 * How far back history of a schema (e.g. "ohlc-1s", "quotes") may be asked for: the last
 * {@code maxDaysBack} days before today (New York days), today included.
 */
public final class HistoryWindowPolicy {
    private final String _schema;
    private final int _maxDaysBack;

    public HistoryWindowPolicy(String schema, int maxDaysBack) {
        _schema = schema;
        _maxDaysBack = maxDaysBack;
    }

    public int getMaxDaysBack() {
        return _maxDaysBack;
    }

    @Override
    public String toString() {
        return _schema + "=" + _maxDaysBack + " days back";
    }
}
