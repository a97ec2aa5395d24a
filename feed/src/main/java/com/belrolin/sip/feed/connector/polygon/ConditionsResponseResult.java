/*
 * Describes one condition entry, with its numeric id, name and type, its SIP codes and its update
 * rules.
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
public class ConditionsResponseResult {
    /**
     * As a primitive int, the id reads as 0 when the key is absent.
     */
    private int id;
    private String name;
    private String type;
    private ConditionSIPMapping sip_mapping;
    private ConditionUpdateRules update_rules;
}
