/*
 * Declares a state node for the last end-of-day run, holding a timestamp, a state value and a
 * status text. Each field has set, get, clear and has methods, so an unset field can be told apart
 * from one holding a default value. The status text also has variants that move it through XString
 * objects or a native address. @JsonIgnore keeps those variants out of Jackson JSON output.
 */
package com.belrolin.sip.feed.state;

import com.belrolin.roe.EODState;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.rog.IRogNode;

/**
 * Summary of the last EOD run
 */
@AdmGenerated(compatLevel="5.0.0", admVersion="nvx-rumi-adm v4.0 (build 630)", date="6/29/26, 6:01 AM", buildInfo="belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public interface IEODStatus extends IRogNode {

  void setTimestamp(long value);
  void setTimestampAsObject(Long value);
  long getTimestamp();
  Long getTimestampAsObject();
  void clearTimestamp();
  boolean hasTimestamp();

  void setState(EODState value);
  EODState getState();
  void clearState();
  boolean hasState();

  void setStatus(String value);
  String getStatus();

  @JsonIgnore
  void lendStatus(XString str);

  @JsonIgnore
  void setStatusFrom(long addr);

  @JsonIgnore
  <T extends XString> T getStatusTo(IXStringFactory<T> factory);

  @JsonIgnore
  void setStatusFrom(XString str);

  @JsonIgnore
  void getStatusTo(XString str);

  @JsonIgnore
  XString getStatusUnsafe();
  void clearStatus();
  boolean hasStatus();

}
