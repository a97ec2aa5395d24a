// Stand-in for the maker's generated roe enum (not the real library).
package com.belrolin.roe;

/**
 * Operating mode of a service.
 */
public enum SystemOperatingMode {
    Live
}
