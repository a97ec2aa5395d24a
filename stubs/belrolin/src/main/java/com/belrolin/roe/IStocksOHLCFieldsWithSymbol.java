// Stand-in for the maker's generated roe interface (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * The OHLC bar fields with the bar's symbol.
 */
public interface IStocksOHLCFieldsWithSymbol extends IStocksOHLCFields {
    long getTimestamp();
    double getOpen();
    double getHigh();
    double getLow();
    double getClose();
    long getVolume();
    XString getSymbolUnsafe();
    void setSymbol(String val);
    void setTimestamp(long val);
    void setOpen(double val);
    void setHigh(double val);
    void setLow(double val);
    void setClose(double val);
    void setVolume(long val);
}
