// Stand-in for the maker's generated roe enum (not the real library).
package com.belrolin.roe;

/**
 * How a historical replay is paced: exact timing or a multiple of the actual rate.
 */
public enum HistoricalFeedRateType {
    Exact, MultipleOfActual
}
