/*
 * Holds a page of tickers with its status and count; Lombok generates accessors, a builder and
 * constructors.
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
public class TickersResponse {
    private String status;
    private int count;
    private Ticker [] results;
    /**
     * The generated getter is getNext_url, keeping the underscore.
     */
    private String next_url;
}
