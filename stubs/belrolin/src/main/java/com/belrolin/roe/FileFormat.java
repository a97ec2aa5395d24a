// Stand-in for the maker's generated roe enum (not the real library).
package com.belrolin.roe;

/**
 * Output format of a history fetch.
 */
public enum FileFormat {
    Binary, Json, Csv
}
