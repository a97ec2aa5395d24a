// Stand-in for the maker's generated roe interface (not the real library).
package com.belrolin.roe;

/**
 * The OHLC bar fields (timestamp, open, high, low, close, volume, count, lateUpdates,
 * maxLatenessMs); field ids 1-9 in that order in every class carrying them.
 */
public interface IStocksOHLCFields {
}
