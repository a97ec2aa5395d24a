// Stand-in for the maker's generated roe interface (not the real library).
package com.belrolin.roe;

/**
 * The day trade aggregate fields with the symbol (timestamp, openPrice, openTime, highPrice,
 * lowPrice, lastPrice, lastSize, lastTime, totalCount, totalVolume, symbol); ids 1-11 in that
 * order in StocksAggregateFieldsWithSymbol.
 */
public interface IStocksAggregateFieldsWithSymbol {
}
