package com.belrolin.sip.agg.state;

import com.neeve.adm.runtime.annotations.AdmGenerated;

/**
 * Queue of historical EMA entries at hour resolution.
 */
@AdmGenerated(
    compatLevel = "5.0.0",
    buildInfo   = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)",
    admVersion  = "nvx-rumi-adm v4.0 (build 630)",
    date        = "6/29/26, 6:01 AM"
)
public interface IHistoricalHourEMAs extends com.neeve.rog.IRogQueue<com.belrolin.analytics.entities.HistoricalEMA> {
}
