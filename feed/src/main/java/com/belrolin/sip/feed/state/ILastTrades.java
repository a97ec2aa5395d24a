/*
 * Declares a string-keyed map node holding one SymbolLastTrade per key, with every operation
 * coming from the string-map base type.
 */
package com.belrolin.sip.feed.state;

import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.rog.IRogStringMap;

@AdmGenerated(compatLevel="5.0.0", admVersion="nvx-rumi-adm v4.0 (build 630)", date="6/29/26, 6:01 AM", buildInfo="belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public interface ILastTrades extends IRogStringMap<SymbolLastTrade> {

}
