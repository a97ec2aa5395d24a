/*
 * Groups the condition update flags under two keys: consolidated and market_center.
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
public class ConditionUpdateRules {
    private ConditionUpdatesRule consolidated;
    /**
     * Lombok derives getter and setter names from this underscored field, so the JSON key keeps
     * the underscore.
     */
    private ConditionUpdatesRule market_center;
}
