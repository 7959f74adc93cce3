/*
 * Boolean.compare puts false before true, so a "#" row sorts after every letter. Two letters
 * compare by String.compareTo, so neither sort letter may be null.
 */
package com.ralridor.activity.login_register.other;

import java.util.Comparator;

/**
 * Orders by sort letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            return Boolean.compare(other1, other2);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
