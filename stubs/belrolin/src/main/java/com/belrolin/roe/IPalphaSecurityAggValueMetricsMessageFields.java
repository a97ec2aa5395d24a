// Stand-in for the maker's generated roe interface (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * The fields of a security's aggregated value metrics message.
 */
public interface IPalphaSecurityAggValueMetricsMessageFields {
    XString getSymbolUnsafe();
}
