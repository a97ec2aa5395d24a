/*
 * Declares the aggregator's root state container as a container node. Last trade time is a long
 * with primitive and boxed accessors plus clear and has. Last EOD run status is an EODStatus
 * object that can be set, read, checked and cleared. Symbols and each activated or subscribed
 * symbol map have only getters, so callers change them through the returned object, not by
 * replacing it.
 */
package com.belrolin.sip.agg.state;

import com.neeve.adm.runtime.annotations.AdmGenerated;

/**
 * Root state container of the aggregator: last trade time, symbols, last EOD run
 * status and the activated and subscribed symbol maps.
 */
@AdmGenerated(
    compatLevel = "5.0.0",
    buildInfo   = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)",
    admVersion  = "nvx-rumi-adm v4.0 (build 630)",
    date        = "6/29/26, 6:01 AM"
)
public interface IRepository extends com.neeve.rog.IRogContainerNode {

  // last_trade_time

  void setLastTradeTime(long value);

  /**
   * Boxed counterpart of setLastTradeTime, for callers that hold the time as a Long.
   */
  void setLastTradeTimeAsObject(java.lang.Long value);

  /**
   * A primitive long cannot express absence, so check hasLastTradeTime to tell an unset field from
   * an assigned value.
   */
  long getLastTradeTime();

  java.lang.Long getLastTradeTimeAsObject();

  /**
   * After this, hasLastTradeTime no longer reports an assigned value.
   */
  void clearLastTradeTime();

  /**
   * True once a value has been assigned through either setter.
   */
  boolean hasLastTradeTime();

  // symbols

  com.belrolin.sip.agg.state.Symbols getSymbols();

  // last_run_eod_status

  void setLastRunEODStatus(com.belrolin.sip.agg.state.EODStatus value);

  /**
   * Pair with hasLastRunEODStatus to tell whether an EOD run status has been stored yet.
   */
  com.belrolin.sip.agg.state.EODStatus getLastRunEODStatus();

  boolean hasLastRunEODStatus();

  void clearLastRunEODStatus();

  // activated_second_symbols

  com.belrolin.sip.agg.state.ActivatedSecondSymbols getActivatedSecondSymbols();

  // activated_minute_symbols

  com.belrolin.sip.agg.state.ActivatedMinuteSymbols getActivatedMinuteSymbols();

  // activated_hour_symbols

  com.belrolin.sip.agg.state.ActivatedHourSymbols getActivatedHourSymbols();

  // subscribed_second_symbols

  com.belrolin.sip.agg.state.SubscribedSecondSymbols getSubscribedSecondSymbols();

  // subscribed_minute_symbols

  com.belrolin.sip.agg.state.SubscribedMinuteSymbols getSubscribedMinuteSymbols();

  // subscribed_hour_symbols

  com.belrolin.sip.agg.state.SubscribedHourSymbols getSubscribedHourSymbols();

  // subscribed_sma_second_symbols

  com.belrolin.sip.agg.state.SubscribedSMASecondSymbols getSubscribedSMASecondSymbols();

  // subscribed_sma_minute_symbols

  com.belrolin.sip.agg.state.SubscribedSMAMinuteSymbols getSubscribedSMAMinuteSymbols();

  // subscribed_sma_hour_symbols

  com.belrolin.sip.agg.state.SubscribedSMAHourSymbols getSubscribedSMAHourSymbols();

  // subscribed_ema_second_symbols

  com.belrolin.sip.agg.state.SubscribedEMASecondSymbols getSubscribedEMASecondSymbols();

  // subscribed_ema_minute_symbols

  com.belrolin.sip.agg.state.SubscribedEMAMinuteSymbols getSubscribedEMAMinuteSymbols();

  // subscribed_ema_hour_symbols

  com.belrolin.sip.agg.state.SubscribedEMAHourSymbols getSubscribedEMAHourSymbols();
}
