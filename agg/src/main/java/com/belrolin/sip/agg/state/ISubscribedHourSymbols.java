package com.belrolin.sip.agg.state;

import com.neeve.adm.runtime.annotations.AdmGenerated;

/**
 * Map of symbols subscribed to hour OHLCs, keyed by symbol.
 */
@AdmGenerated(
    compatLevel = "5.0.0",
    buildInfo   = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)",
    admVersion  = "nvx-rumi-adm v4.0 (build 630)",
    date        = "6/29/26, 6:01 AM"
)
public interface ISubscribedHourSymbols extends com.neeve.rog.IRogStringMap<com.belrolin.sip.agg.state.SubscribedSymbol> {
}
