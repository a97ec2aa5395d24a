/*
 * Lombok-generated data holder for a single ticker string.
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
public class Ticker {
	private String ticker;
}
