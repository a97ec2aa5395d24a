/*
 * A Lombok data holder with one long, four doubles and an int, with generated accessors, builder
 * and constructors.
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
public class OHLC {

    private long t;
    private double c;
    private double h;
    private double l;
    private double o;
    private int v;

}
