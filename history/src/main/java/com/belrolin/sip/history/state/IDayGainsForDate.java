/*
 * Accessor contract for one entry of DayGainsCache, holding a long map key, a date, and an array
 * of SymbolDayGain values. Each property has set, get, clear and has methods. The date also has
 * timestamp and Instant forms, and the gains have iterator, per-index and lend forms.
 */
package com.belrolin.sip.history.state;

import com.belrolin.roe.SymbolDayGain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.lang.XIterator;
import com.neeve.rog.IRogLongMapElement;
import com.neeve.rog.IRogNode;

import java.time.Instant;
import java.util.Date;

@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-history-2.0.27 (Rumi ADM Maven Plugin)")
public interface IDayGainsForDate extends IRogNode, IRogLongMapElement
{
    //
    // Properties
    //

// Long Key
    void setXRogLongKey(long value);
    void setXRogLongKeyAsObject(Long value);
    long getXRogLongKey();
    Long getXRogLongKeyAsObject();
    void clearXRogLongKey();
    boolean hasXRogLongKey();

// Date date
    void setDate(Date date);
    Date getDate();
    @JsonIgnore
    void setDateAsTimestamp(long timestamp);
    @JsonIgnore
    long getDateAsTimestamp();
    @JsonIgnore
    Long getDateAsTimestampObject();
    @JsonIgnore
    void setDateAsInstant(Instant instant);
    @JsonIgnore
    Instant getDateAsInstant();
    void clearDate();
    boolean hasDate();

// SymbolDayGain dayGains[]
    void setDayGains(SymbolDayGain[] dayGains);
    @JsonIgnore
    void setDayGainsFrom(XIterator<SymbolDayGain> dayGains);
    @JsonIgnore
    void lendDayGainsFrom(XIterator<SymbolDayGain> dayGains);
    @JsonIgnore
    void addDayGains(SymbolDayGain dayGains);
    @JsonIgnore
    void lendDayGains(SymbolDayGain dayGains);
    void lendDayGains(SymbolDayGain[] dayGains);
    /**
     * The count, per-index and iterator accessors are hidden from Jackson as well.
     */
    @JsonIgnore
    int getDayGainsCount();
    @JsonIgnore
    SymbolDayGain getDayGainsAt(int index);
    @JsonIgnore
    XIterator<SymbolDayGain> getDayGainsIterator();
    SymbolDayGain[] getDayGains();
    SymbolDayGain[] getDayGainsEmptyIfNull();
    SymbolDayGain[] takeDayGains();
    void clearDayGains();
}
