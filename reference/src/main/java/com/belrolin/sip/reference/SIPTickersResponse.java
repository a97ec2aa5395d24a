/*
 * Holds one page of the ticker listing: a status checked against "ok", the result rows, and
 * next_url, which is null on the last page.
 */
package com.belrolin.sip.reference;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A response from the list tickers request.
 */
@Data()
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SIPTickersResponse
{
        private String status;
        private int count;
        private SIPTicker[] results;
        private String next_url;

}
