// Stand-in for the maker's generated roe interface (not the real library).
package com.belrolin.roe;

/**
 * Marks a type that carries the trade fields of StocksTradeFieldsWithSymbol.
 */
public interface IStocksTradeFieldsWithSymbol {
}
