/*
 * Declares the accessors for a node that holds a running per-symbol daily aggregate: timestamp,
 * open, high, low and last trade values, and total count and volume, plus a symbol. Each numeric
 * field comes with a primitive setter and getter, boxed AsObject variants, and a clear and has
 * pair. The symbol adds XString-based forms that are marked @JsonIgnore, so Jackson maps it only
 * through getSymbol and setSymbol.
 */
package com.belrolin.sip.agg.state;

import com.belrolin.roe.IStocksAggregateFieldsWithSymbol;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.rog.IRogNode;

/**
 * Running current-day aggregate per symbol.
 */
@AdmGenerated(
  compatLevel = "5.0.0",
  admVersion = "nvx-rumi-adm v4.0 (build 630)",
  date = "6/29/26, 6:01 AM",
  buildInfo = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)")
public interface ICurrentDayAggregates extends IRogNode, IStocksAggregateFieldsWithSymbol {

    /**
     * The boxed AsObject variants let callers pass or receive null instead of a primitive default.
     * This pattern repeats for every numeric field below.
     */
    void setTimestamp(long timestamp);
    void setTimestampAsObject(Long timestamp);
    long getTimestamp();
    Long getTimestampAsObject();
    void clearTimestamp();
    boolean hasTimestamp();
    /**
     * Prices are doubles. Timestamp, lastTime, totalCount and totalVolume are longs, and lastSize
     * is an int.
     */
    void setOpenPrice(double openPrice);
    void setOpenPriceAsObject(Double openPrice);
    double getOpenPrice();
    Double getOpenPriceAsObject();
    void clearOpenPrice();
    boolean hasOpenPrice();
    void setOpenTime(double openTime);
    void setOpenTimeAsObject(Double openTime);
    double getOpenTime();
    Double getOpenTimeAsObject();
    void clearOpenTime();
    boolean hasOpenTime();
    void setHighPrice(double highPrice);
    void setHighPriceAsObject(Double highPrice);
    double getHighPrice();
    Double getHighPriceAsObject();
    void clearHighPrice();
    boolean hasHighPrice();
    void setLowPrice(double lowPrice);
    void setLowPriceAsObject(Double lowPrice);
    double getLowPrice();
    Double getLowPriceAsObject();
    void clearLowPrice();
    boolean hasLowPrice();
    void setLastPrice(double lastPrice);
    void setLastPriceAsObject(Double lastPrice);
    double getLastPrice();
    Double getLastPriceAsObject();
    void clearLastPrice();
    boolean hasLastPrice();
    /**
     * The size of the most recent trade is kept as an int, while the running totals below use
     * long.
     */
    void setLastSize(int lastSize);
    void setLastSizeAsObject(Integer lastSize);
    int getLastSize();
    Integer getLastSizeAsObject();
    void clearLastSize();
    boolean hasLastSize();
    void setLastTime(long lastTime);
    void setLastTimeAsObject(Long lastTime);
    long getLastTime();
    Long getLastTimeAsObject();
    void clearLastTime();
    boolean hasLastTime();
    /**
     * Running totals for the day. Being longs, they can grow well past int range.
     */
    void setTotalCount(long totalCount);
    void setTotalCountAsObject(Long totalCount);
    long getTotalCount();
    Long getTotalCountAsObject();
    void clearTotalCount();
    boolean hasTotalCount();
    void setTotalVolume(long totalVolume);
    void setTotalVolumeAsObject(Long totalVolume);
    long getTotalVolume();
    Long getTotalVolumeAsObject();
    void clearTotalVolume();
    boolean hasTotalVolume();

    void setSymbol(String symbol);
    String getSymbol();

    /**
    * Sets the symbol to the value contained within {@code XString symbol}.
    */
    @JsonIgnore()
    void lendSymbol(XString symbol);
    /**
     * Sets the symbol to the decimal text of a long value rather than from a String or XString.
     */
    @JsonIgnore()
    void setSymbolFrom(long val);
    /**
     * Returns the symbol as an {@code XString} created by the provided {@code XStringFactory}.
     */
    @JsonIgnore()
    <T extends XString> T getSymbolTo(IXStringFactory<T> factory);

    /**
     * Copies from an XString, unlike lendSymbol above, which takes the XString given.
     */
    @JsonIgnore()
    void setSymbolFrom(XString symbol);
    /**
     * Writes the symbol into a caller-supplied XString rather than allocating one.
     */
    @JsonIgnore()
    void getSymbolTo(XString symbol);
    /**
     * Hidden from JSON like the other XString accessors.
     */
    @JsonIgnore()
    XString getSymbolUnsafe();

    /**
     * These are paired in the same way as the clear and has methods of each numeric field.
     */
    void clearSymbol();
    boolean hasSymbol();
}
