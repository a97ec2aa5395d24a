/*
 * Holds three flags saying which values a condition updates: high/low, open/close and volume.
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
public class ConditionUpdatesRule {
    /**
     * Primitive booleans stay false when a key is absent from the JSON.
     */
    private boolean updates_high_low;
    private boolean updates_open_close;
    private boolean updates_volume;
}
