/*
 * One page of quote results parsed from JSON: status, the quotes, and a next_url that
 * QuoteProcessor follows until a page has none.
 */
package com.belrolin.sip.history.polygon;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor(access=AccessLevel.PUBLIC)
@NoArgsConstructor(access=AccessLevel.PUBLIC)
@Builder
@Data
public class QuoteResponse {
	private String status;
	private Quote[] results;
	private String next_url;
}
