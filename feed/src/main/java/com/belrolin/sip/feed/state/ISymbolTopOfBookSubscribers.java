/*
 * Declares an element of the top-of-book subscriber map that carries only its symbol, which serves
 * as its map key. The XString and native-address forms of the symbol accessors are kept out of
 * Jackson JSON by @JsonIgnore.
 */
package com.belrolin.sip.feed.state;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.rog.IRogNode;
import com.neeve.rog.IRogStringMapElement;

@AdmGenerated(compatLevel="5.0.0", admVersion="nvx-rumi-adm v4.0 (build 630)", date="6/29/26, 6:01 AM", buildInfo="belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public interface ISymbolTopOfBookSubscribers extends IRogNode, IRogStringMapElement {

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

}
