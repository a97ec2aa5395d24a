/*
 * Holds one decoded page of aggregate bars, plus the next_url that OHLCProcessor follows to fetch
 * the following page.
 */
package com.belrolin.sip.history.polygon;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OHLCResponse {
    private String status;
    private int resultsCount;
    private OHLC[] results;
    private String next_url;
}
