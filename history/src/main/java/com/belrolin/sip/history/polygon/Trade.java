/*
 * Holds one trade's fields as a mutable value; Lombok generates getters, setters, equals,
 * hashCode, toString, a builder and constructors.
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
public class Trade {
    private String symbol;
    /**
     * The generated equals and hashCode compare this array by its contents, not by reference.
     */
    private int [] conditions;
    private int correction;
    private int exchange;
    private String id;
    private long participant_timestamp;
    private double price;
    private long sequence_number;
    private long sip_timestamp;
    private int size;
    private int tape;
    private int trf_id;
    private long trf_timestamp;
}
