/*
 * Accessor contract for the status of an end-of-day run: a long timestamp, an EODState value and a
 * free-text status string. Each has set, get, clear and has methods, and the string also has forms
 * that read or write XString buffers.
 */
package com.belrolin.sip.history.state;

import com.belrolin.roe.EODState;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.rog.IRogNode;

@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-history-2.0.27 (Rumi ADM Maven Plugin)")
public interface IEODStatus extends IRogNode
{
    //
    // Properties
    //

// long timestamp
    void setTimestamp(long timestamp);
    void setTimestampAsObject(Long timestamp);
    long getTimestamp();
    Long getTimestampAsObject();
    void clearTimestamp();
    boolean hasTimestamp();

// EODState state
    void setState(EODState state);
    EODState getState();
    void clearState();
    boolean hasState();

// String status
    void setStatus(String status);
    String getStatus();
    @JsonIgnore
    void lendStatus(XString status);
    @JsonIgnore
    void setStatusFrom(long status);
    @JsonIgnore
    <T extends XString> T getStatusTo(IXStringFactory<T> xstringFactory);
    @JsonIgnore
    void setStatusFrom(XString status);
    @JsonIgnore
    void getStatusTo(XString status);
    @JsonIgnore
    XString getStatusUnsafe();
    void clearStatus();
    boolean hasStatus();
}
