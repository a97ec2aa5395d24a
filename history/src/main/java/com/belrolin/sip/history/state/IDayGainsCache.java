/*
 * Marker interface that types DayGainsCache as a long-keyed map of DayGainsForDate elements.
 */
package com.belrolin.sip.history.state;

import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.rog.IRogLongMap;

@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-history-2.0.27 (Rumi ADM Maven Plugin)")
public interface IDayGainsCache extends IRogLongMap<DayGainsForDate>
{
}
