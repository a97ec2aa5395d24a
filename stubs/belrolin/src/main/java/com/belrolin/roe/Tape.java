// Stand-in for the maker's generated roe enum (not the real library).
package com.belrolin.roe;

/**
 * The SIP tape a security trades on.
 */
public enum Tape {
    NYSE, AMEX, Nasdaq
}
