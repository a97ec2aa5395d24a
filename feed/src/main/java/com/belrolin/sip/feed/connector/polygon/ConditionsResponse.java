/*
 * Top-level condition list response, with a status, an array of result entries and a next_url
 * string.
 */
package com.belrolin.sip.feed.connector.polygon;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ConditionsResponse {
    private String status;
    /**
     * If the key is missing, this array stays null rather than empty.
     */
    private ConditionsResponseResult[] results;
    private String next_url;
}
