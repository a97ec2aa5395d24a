/*
 * Holds one condition's SIP mapping, the CTA and UTP codes, as strings for Jackson binding.
 */
package com.belrolin.sip.feed.connector.polygon;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConditionSIPMapping {
    private String cta;
    private String utp;

    /**
     * Annotating both setter and getter binds the uppercase "CTA" key for reading and writing
     * alike; "UTP" below works the same way.
     */
    @JsonProperty("CTA")
    public void setCta(String cta) {
        this.cta = cta;
    }

    @JsonProperty("CTA")
    public String getCta() {
        return cta;
    }

    @JsonProperty("UTP")
    public void setUtp(String utp) {
        this.utp = utp;
    }

    @JsonProperty("UTP")
    public String getUtp() {
        return utp;
    }
}
