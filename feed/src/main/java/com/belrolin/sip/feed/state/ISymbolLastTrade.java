/*
 * Declares an element of the last-trades map with a symbol, a halted flag and a trade record. As a
 * string-map element its symbol is the key; LastTrades.addChild reads the symbol to set that key.
 * @JsonIgnore hides the XString and native-address forms of the symbol from JSON.
 */
package com.belrolin.sip.feed.state;

import com.belrolin.roe.StocksTradeFieldsWithSymbol;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.rog.IRogNode;
import com.neeve.rog.IRogStringMapElement;

@AdmGenerated(compatLevel="5.0.0", admVersion="nvx-rumi-adm v4.0 (build 630)", date="6/29/26, 6:01 AM", buildInfo="belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public interface ISymbolLastTrade extends IRogNode, IRogStringMapElement {

  void setSymbol(String value);
  String getSymbol();

  @JsonIgnore
  void lendSymbol(XString str);

  @JsonIgnore
  void setSymbolFrom(long addr);

  @JsonIgnore
  <T extends XString> T getSymbolTo(IXStringFactory<T> factory);

  @JsonIgnore
  void setSymbolFrom(XString str);

  @JsonIgnore
  void getSymbolTo(XString str);

  @JsonIgnore
  XString getSymbolUnsafe();
  void clearSymbol();
  boolean hasSymbol();

  /**
   * hasHalted shows whether the flag was set, so getHalted returning false alone does not prove
   * the flag was written.
   */
  void setHalted(boolean value);
  void setHaltedAsObject(Boolean value);
  boolean getHalted();
  Boolean getHaltedAsObject();
  void clearHalted();
  boolean hasHalted();

  /**
   * The trade record has set, lend, get, copy-out and take forms, plus has and clear.
   */
  void setTrade(StocksTradeFieldsWithSymbol value);
  void lendTrade(StocksTradeFieldsWithSymbol value);
  StocksTradeFieldsWithSymbol getTrade();
  void getTradeTo(StocksTradeFieldsWithSymbol value);
  StocksTradeFieldsWithSymbol takeTrade();
  boolean hasTrade();
  void clearTrade();

}
