/*
 * Holds one ticker row from the JSON listing: symbol, name and primary exchange. Lombok generates
 * accessors, builders and constructors for Jackson.
 */
package com.belrolin.sip.reference;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A ticker as used by Polygon.
 */
@Data()
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SIPTicker
{
        private String ticker;
        private String name;
        private String primary_exchange;
}
