// Stand-in for the maker's generated roe enum (not the real library).
package com.belrolin.roe;

/**
 * A market-data dataset.
 */
public enum Dataset {
    SIP
}
