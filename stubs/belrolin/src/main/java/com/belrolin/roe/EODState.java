// Stand-in for the maker's generated roe enum (not the real library).
package com.belrolin.roe;

/**
 * State of an end-of-day run.
 */
public enum EODState {
    NotRun, Running, Complete
}
