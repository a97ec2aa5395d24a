/*
 * Declares the root container of the feed state. It holds the times of the latest quote and trade,
 * in primitive and boxed forms with clear and has methods. It gives access to four child maps: top
 * of book, its subscribers, last trades and trade subscribers. It also holds an optional status of
 * the last end-of-day run.
 */
package com.belrolin.sip.feed.state;

import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.rog.IRogContainerNode;

@AdmGenerated(compatLevel="5.0.0", admVersion="nvx-rumi-adm v4.0 (build 630)", date="6/29/26, 6:01 AM", buildInfo="belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public interface IRepository extends IRogContainerNode {

  void setLastQuoteTime(long value);
  void setLastQuoteTimeAsObject(Long value);
  long getLastQuoteTime();
  Long getLastQuoteTimeAsObject();
  void clearLastQuoteTime();
  boolean hasLastQuoteTime();

  void setLastTradeTime(long value);
  void setLastTradeTimeAsObject(Long value);
  long getLastTradeTime();
  Long getLastTradeTimeAsObject();
  void clearLastTradeTime();
  boolean hasLastTradeTime();
  /**
   * The four child maps have getters only, with no setters declared here.
   */
  TopOfBook getTopOfBook();
  TopOfBookSubscribers getTopOfBookSubscribers();
  LastTrades getLastTrades();
  TradeSubscribers getTradeSubscribers();

  /**
   * Stores the last run EOD status
   */
  void setLastRunEODStatus(EODStatus value);
  EODStatus getLastRunEODStatus();
  boolean hasLastRunEODStatus();
  void clearLastRunEODStatus();

}
