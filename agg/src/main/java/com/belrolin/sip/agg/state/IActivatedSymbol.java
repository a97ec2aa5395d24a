package com.belrolin.sip.agg.state;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.rog.IRogNode;
import com.neeve.rog.IRogStringMapElement;

@AdmGenerated(
  compatLevel = "5.0.0",
  admVersion = "nvx-rumi-adm v4.0 (build 630)",
  date = "6/29/26, 6:01 AM",
  buildInfo = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)")
public interface IActivatedSymbol extends IRogNode, IRogStringMapElement {

    void setName(String name);
    String getName();

    /**
    * Sets the name to the value contained within {@code XString name}.
    */
    @JsonIgnore()
    void lendName(XString name);
    @JsonIgnore()
    void setNameFrom(long val);
    /**
     * Returns the name as an {@code XString} created by the provided {@code XStringFactory}.
     */
    @JsonIgnore()
    <T extends XString> T getNameTo(IXStringFactory<T> factory);

    @JsonIgnore()
    void setNameFrom(XString name);
    @JsonIgnore()
    void getNameTo(XString name);
    @JsonIgnore()
    XString getNameUnsafe();

    void clearName();
    boolean hasName();
}
