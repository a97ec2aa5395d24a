/*
 * Declares the accessors for one string-keyed element of the state graph. It has a name that can
 * be read and written as a String or as an XString. It has four single-value slots for the current
 * second, minute and hour OHLC and the current day aggregates. It also has nine historical
 * collections of OHLC, SMA and EMA values at second, minute and hour granularity. Each
 * single-value slot has set, get, has and clear methods. The historical collections expose only a
 * getter, so callers change the returned collection rather than replace it.
 */
package com.belrolin.sip.agg.state;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.rog.IRogContainerNode;
import com.neeve.rog.IRogStringMapElement;

@AdmGenerated(
    compatLevel = "5.0.0",
    admVersion = "nvx-rumi-adm v4.0 (build 630)",
    date = "6/29/26, 6:01 AM",
    buildInfo = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)")
public interface ISymbol extends IRogContainerNode, IRogStringMapElement {
    void setName(String val);

    String getName();

    @JsonIgnore
    void lendName(XString object);


    @JsonIgnore
    void setNameFrom(long val);

    @JsonIgnore
    <T extends XString> T getNameTo(IXStringFactory<T> factory);

    @JsonIgnore
    void setNameFrom(XString val);

    @JsonIgnore
    void getNameTo(XString val);

    @JsonIgnore
    XString getNameUnsafe();

    void clearName();

    boolean hasName();

    void setCurrentSecondOHLC(CurrentSecondOHLC val);

    CurrentSecondOHLC getCurrentSecondOHLC();

    boolean hasCurrentSecondOHLC();

    void clearCurrentSecondOHLC();

    void setCurrentMinuteOHLC(CurrentMinuteOHLC val);

    CurrentMinuteOHLC getCurrentMinuteOHLC();

    boolean hasCurrentMinuteOHLC();

    void clearCurrentMinuteOHLC();

    void setCurrentHourOHLC(CurrentHourOHLC val);

    CurrentHourOHLC getCurrentHourOHLC();

    boolean hasCurrentHourOHLC();

    void clearCurrentHourOHLC();

    void setCurrentDayAggregates(CurrentDayAggregates val);

    CurrentDayAggregates getCurrentDayAggregates();

    boolean hasCurrentDayAggregates();

    void clearCurrentDayAggregates();

    HistoricalSecondOHLCs getHistoricalSecondOHLCs();

    HistoricalMinuteOHLCs getHistoricalMinuteOHLCs();

    HistoricalHourOHLCs getHistoricalHourOHLCs();

    HistoricalSecondSMAs getHistoricalSecondSMAs();

    HistoricalMinuteSMAs getHistoricalMinuteSMAs();

    HistoricalHourSMAs getHistoricalHourSMAs();

    HistoricalSecondEMAs getHistoricalSecondEMAs();

    HistoricalMinuteEMAs getHistoricalMinuteEMAs();

    HistoricalHourEMAs getHistoricalHourEMAs();
}
