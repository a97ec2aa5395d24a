/*
 * Holds one bid/ask quote record with condition and indicator codes and timestamps; Lombok
 * generates accessors, equals, hashCode, a builder and both constructors.
 */
package com.belrolin.sip.history.polygon;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Quote {
    private String symbol;
    /**
     * Lombok's equals and hashCode compare these arrays by content, not by reference.
     */
    private int[] conditions;
    private int[] indicators;
    private int bid_exchange;
    private double bid_price;
    private int bid_size;
    private int ask_exchange;
    private double ask_price;
    private int ask_size;
    private long participant_timestamp;
    private long sequence_number;
    private long sip_timestamp;
    private int tape;
    private long trf_timestamp;
}
