// Stand-in for the maker's utils library (not the real library): history window policies read from settings.
package com.belrolin.utils;

import com.neeve.config.Config;
import com.neeve.trace.Tracer;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Policies come from settings {@code belrolin.history.window.<dataset>.<schema>=<maxDaysBack>},
 * e.g. {@code belrolin.history.window.SIP.quotes=30}. A schema without a setting is unrestricted.
 */
public final class HistoryWindowUtils {
    public static final String SETTING_PREFIX = "belrolin.history.window.";
    private static final ZoneId NEW_YORK = ZoneId.of("America/New_York");

    private HistoryWindowUtils() {
    }

    /** The policies configured for a dataset, by schema (empty when none is configured). */
    public static Map<String, HistoryWindowPolicy> parseWindowPolicies(String dataset, Tracer tracer) {
        final String prefix = SETTING_PREFIX + dataset + ".";
        final Map<String, HistoryWindowPolicy> policies = new LinkedHashMap<String, HistoryWindowPolicy>();
        final Properties all = Config.getAll();
        for (String key : all.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                final String schema = key.substring(prefix.length());
                final String value = all.getProperty(key).trim();
                try {
                    policies.put(schema, new HistoryWindowPolicy(schema, Integer.parseInt(value)));
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException("setting '" + key + "' must be a number of days, not '" + value + "'");
                }
            }
        }
        if (tracer != null) {
            tracer.log("History window policies (" + dataset + "): " + (policies.isEmpty() ? "none (no restriction)" : policies.values()), Tracer.Level.CONFIG);
        }
        return policies;
    }

    /**
     * Checks the days [start - (numDays - 1), start] (numDays 0 checks the day of start alone)
     * against the schema's policy; throws IllegalArgumentException when they reach before it.
     */
    public static void validateWindowPolicy(Map<String, HistoryWindowPolicy> policies, String schema, long startTs, int numDays) {
        final HistoryWindowPolicy policy = policies == null ? null : policies.get(schema);
        if (policy == null) {
            return;
        }
        final LocalDate first = Instant.ofEpochMilli(startTs).atZone(NEW_YORK).toLocalDate().minusDays(Math.max(numDays, 1) - 1);
        final LocalDate earliest = LocalDate.now(NEW_YORK).minusDays(policy.getMaxDaysBack());
        if (first.isBefore(earliest)) {
            throw new IllegalArgumentException("'" + schema + "' history is available from " + earliest + " only (" + policy.getMaxDaysBack() + " days back); " + first + " was asked for");
        }
    }
}
