// Stand-in for the maker's generated roe enum (not the real library).
package com.belrolin.roe;

/**
 * CTS (tapes A and B) trade sale conditions, each with its one-character code.
 */
public enum CTSSaleCondition {
    RegularSale("@"), AveragePriceTrade("B"), CashTrade("C"), AutomaticExecution("E"), IntermarketSweepOrder("F"),
    PriceVariationTrade("H"), OddLotTrade("I"), Rule127Or155Trade("K"), SoldLast("L"), MarketCenterOfficialClose("M"),
    NextDayTrade("N"), MarketCenterOpeningTrade("O"), PriorReferencePrice("P"), MarketCenterOfficialOpen("Q"),
    Seller("R"), ExtendedHoursTrade("T"), ExtendedHoursSoldOutOfSequence("U"), ContingentTrade("V"), CrossTrade("X"),
    SoldOutOfSequence("Z"), DerivativelyPriced("4"), MarketCenterReopeningTrade("5"), MarketCenterClosingTrade("6"),
    QualifyingContingentTrade("7"), Reserved("8"), CorrectedConsolidatedClose("9");

    private final String _code;

    CTSSaleCondition(String code) {
        _code = code;
    }

    /** The condition with that code, or null for an unknown code. */
    public static CTSSaleCondition fromCode(String code) {
        for (CTSSaleCondition c : values()) {
            if (c._code.equals(code)) {
                return c;
            }
        }
        return null;
    }
}
