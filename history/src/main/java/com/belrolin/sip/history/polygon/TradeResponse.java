/*
 * One page of the trade API's JSON: status, that page's trades, and next_url, which is null on the
 * last page.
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
public class TradeResponse {
    private String status;
    private Trade[] results;
    private String next_url;
}
