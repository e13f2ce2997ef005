/*
 * Tells which testament a book code belongs to by searching two fixed lists. The match is exact
 * and case-sensitive: "JHN" gives "NT", while "jhn" or "John" gives "". Each contains call is a
 * linear scan, so a lookup makes at most 39 plus 27 comparisons.
 */
package bible;

import java.util.Arrays;
import java.util.List;

/**
 * The three-letter book codes of each testament, in canonical order.
 */
public abstract class BookInfo
{
    private static final List<String> OLD_TESTAMENT = Arrays.asList(
            "GEN", "EXO", "LEV", "NUM", "DEU", "JOS", "JDG", "RUT", "1SA", "2SA", "1KI", "2KI", "1CH",
            "2CH", "EZR", "NEH", "EST", "JOB", "PSA", "PRO", "ECC", "SNG", "ISA", "JER", "LAM", "EZK",
            "DAN", "HOS", "JOL", "AMO", "OBA", "JON", "MIC", "NAM", "HAB", "ZEP", "HAG", "ZEC", "MAL");
    private static final List<String> NEW_TESTAMENT = Arrays.asList(
            "MAT", "MRK", "LUK", "JHN", "ACT", "ROM", "1CO", "2CO", "GAL", "EPH", "PHP", "COL", "1TH",
            "2TH", "1TI", "2TI", "TIT", "PHM", "HEB", "JAS", "1PE", "2PE", "1JN", "2JN", "3JN", "JUD",
            "REV");

    /**
     * "OT" or "NT" for a known book code, empty for any other.
     */
    public static String getTestament(final String book)
    {
        if (OLD_TESTAMENT.contains(book))
        {
            return "OT";
        }
        // A code found in neither list, null included, falls through both lists to the empty
        // string.
        return NEW_TESTAMENT.contains(book) ? "NT" : "";
    }
}
