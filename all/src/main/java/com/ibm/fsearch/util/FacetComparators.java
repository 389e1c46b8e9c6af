/*
 * Supplies shared, reusable comparators for sorting FacetItem lists. Each comparator has no state,
 * so one instance of each is kept in a public constant. Each comparator orders items by name, by
 * count, or by first schema and then count.
 */
package com.ibm.fsearch.util;

import com.ibm.fsearch.search.FacetItem;

import java.util.Comparator;

public class FacetComparators {

    public static final FacetItemNameComparator FACET_ITEM_NAME_COMPARATOR = new FacetItemNameComparator();

    public static final FacetItemCountComparator FACET_ITEM_COUNT_COMPARATOR = new FacetItemCountComparator();

    public static final FacetItemRatingComparator FACET_ITEM_RATING_COMPARATOR = new FacetItemRatingComparator();

    public static final FacetCategoryComparator FACET_ITEM_SCHEMA_COMPARATOR = new FacetCategoryComparator();

    private static class FacetCategoryComparator implements Comparator<FacetItem> {

        public int compare(FacetItem arg0, FacetItem arg1) {
            // Returns 0 unless arg0 is non-null and arg1 has a non-null first schema. Otherwise it
            // compares the first schemas in ascending natural order.
            if (arg0 != null && arg1.getSchemas().get(0) != null) {
                if (arg0.getSchemas().get(0).compareTo(arg1.getSchemas().get(0)) != 0) {
                    return arg0.getSchemas().get(0).compareTo(arg1.getSchemas().get(0));
                } else {
                    Integer thisInteger = new Integer(arg0.getCount());
                    Integer argInteger = new Integer(arg1.getCount());
                    // Ties on schema fall back to count, largest first: counts 5 and 3 give
                    // compareTo 1, which is negated to -1, so the item with 5 sorts first.
                    return -1 * thisInteger.compareTo(argInteger);
                }
            } else {
                return 0;
            }
        }
    }

    public static class FacetItemCountComparator implements Comparator<FacetItem> {
        private FacetItemCountComparator() {
        }

        public int compare(FacetItem o1, FacetItem o2) {
            // Sorts by count, largest first: o1 count 7 and o2 count 3 give 3 - 7 = -4, so o1
            // comes first.
            return o2.getCount() - o1.getCount();
        }
    }

    public static class FacetItemNameComparator implements Comparator<FacetItem> {
        private FacetItemNameComparator() {
        }

        public int compare(FacetItem o1, FacetItem o2) {
            // Ascending by item name, ignoring case, so "abc" and "ABC" compare as equal.
            return o1.getItemName().compareToIgnoreCase(o2.getItemName());
        }
    }

    public static class FacetItemRatingComparator implements Comparator<FacetItem> {
        private FacetItemRatingComparator() {
        }

        public int compare(FacetItem o1, FacetItem o2) {
            // Despite its name, this orders by item name, case-sensitive and descending, because
            // the operands are swapped.
            return o2.getItemName().compareTo(o1.getItemName());
        }
    }
}
