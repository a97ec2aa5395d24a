// Stand-in for the maker's generated roe enum (not the real library).
package com.belrolin.roe;

/**
 * Bar frequency.
 */
public enum OHLCFrequency {
    Second, Minute, Hour, Day
}
