// Stand-in for the maker's generated roe enum (not the real library).
package com.belrolin.roe;

/**
 * UTP (tape C) trade sale conditions, each with its one-character code.
 */
public enum UTPSaleCondition {
    RegularSale("@"), Acquisition("A"), BunchedTrade("B"), CashSale("C"), Distribution("D"), Placeholder("E"),
    IntermarketSweep("F"), BunchedSoldTrade("G"), PriceVariationTrade("H"), OddLotTrade("I"), Rule155Trade("K"),
    SoldLast("L"), MarketCenterOfficialClose("M"), NextDay("N"), OpeningPrints("O"), PriorReferencePrice("P"),
    MarketCenterOfficialOpen("Q"), Seller("R"), SplitTrade("S"), FormT("T"), ExtendedTradingHoursSoldOutOfSequence("U"),
    ContingentTrade("V"), AveragePriceTrade("W"), CrossTrade("X"), YellowFlagRegularTrade("Y"), SoldOutOfSequence("Z"),
    StoppedStock("1"), DerivativelyPriced("4"), ReOpeningPrints("5"), ClosingPrints("6"), QualifyingContingentTrade("7"),
    Reserved("8"), CorrectedConsolidatedClose("9");

    private final String _code;

    UTPSaleCondition(String code) {
        _code = code;
    }

    /** The condition with that code, or null for an unknown code. */
    public static UTPSaleCondition fromCode(String code) {
        for (UTPSaleCondition c : values()) {
            if (c._code.equals(code)) {
                return c;
            }
        }
        return null;
    }
}
