package com.elviro.annetconsultation.bean;

import java.util.Comparator;

/**
 * ProjectName: AnnetConsultation
 * Description: 按床号自然排序的Comparator（数字段按数值比较）
 */
public class PatientBeanComparator implements Comparator<PatientBean> {

    /**
     * compare() keeps its cursors and strings in these fields, so one instance must not run two
     * comparisons at once, whether on two threads or nested.
     */
    private String str1;
    private String str2;
    private int pos1, pos2, len1, len2;

    /**
     * Compares the runs of digits starting at pos1 and pos2 and leaves both positions
     * on the last digit character when the runs are equal.
     */
    private int compareNumbers() {

        // The longest run of digits (leading zeros ignored) wins. That aside,
        // the greatest value wins; if the values are equal, the run with
        // more leading zeros comes first.
        int end1 = pos1;
        // The caller guarantees pos1 is on a digit, so this counts at least one. Runs are compared
        // by length and by character and are never parsed, so any number of digits works without
        // overflow.
        do {
            end1++;
        } while ((end1 < len1) && Character.isDigit(str1.charAt(end1)));
        int digitCharCount1 = end1 - pos1;

        // Skip zeros
        while ((pos1 < end1) && ('0' == str1.charAt(pos1))) {
            pos1++;
        }

        int end2 = pos2;
        do {
            end2++;
        } while ((end2 < len2) && Character.isDigit(str2.charAt(end2)));
        int digitCharCount2 = end2 - pos2;

        while ((pos2 < end2) && ('0' == str2.charAt(pos2))) {
            pos2++;
        }

        // The shorter significant run is the smaller number. For example, "2" against "10" gives 1
        // - 2 = -1.
        int resultDigitDiff = (end1 - pos1) - (end2 - pos2);
        if (resultDigitDiff != 0) {
            return resultDigitDiff;
        }

        while ((pos1 < end1) && (pos2 < end2)) {
            char ch1 = str1.charAt(pos1++);
            char ch2 = str2.charAt(pos2++);

            int resultDiff = ch1 - ch2;
            if (0 != resultDiff) {
                return resultDiff;
            }
        }

        //Note that go one position past the digit characters, just to roll back
        pos1--;
        pos2--;

        // The values are equal here. "007" against "7" gives 1 - 3 = -2, so more leading zeros
        // sorts first. An all-zero run such as "00" also ends with pos on its last digit, because
        // zero skipping stops at end.
        return digitCharCount2 - digitCharCount1;
    }

    /**
     * Compares the characters at pos1 in str1 and pos2 in str2, as negative for str1 < str2,
     * 0 for equal and positive for str1 > str2.
     * <p>
     * If ignoreCaseDiff == true, the characters are compared without case sensitivity.
     */
    private int compareOther(boolean ignoreCaseDiff) {
        char ch1 = str1.charAt(pos1);
        char ch2 = str2.charAt(pos2);

        if (ch1 == ch2) {
            return 0;
        }

        if (ignoreCaseDiff) {
            ch1 = Character.toUpperCase(ch1);
            ch2 = Character.toUpperCase(ch2);

            // Upper-casing alone misses letters whose upper forms differ but whose lower forms
            // match, so a second pass compares them in lower case.
            if (ch1 != ch2) {
                ch1 = Character.toLowerCase(ch1);
                ch2 = Character.toLowerCase(ch2);
            }
        }

        return ch1 - ch2;
    }


    @Override
    public int compare(PatientBean patientBean1, PatientBean patientBean2) {
        str1 = patientBean1.getBedNo();
        str2 = patientBean2.getBedNo();

        // Null bed numbers sort before all others, and two nulls are equal.
        if (str1 == null) {
            if (str2 == null)
                return 0;
            else
                return -1;
        } else if (str2 == null) {
            return 1;
        }

        len1 = str1.length();
        len2 = str2.length();

        int result = 0;

        //confirm the begin pos
        this.pos1 = 0;
        this.pos2 = 0;
        // Character classes rank digit < other < letter. Letters that differ only in case compare
        // as 0, so "a" and "A" are equal.
        while ((0 == result) && (pos1 < len1) && (pos2 < len2)) {
            char ch1 = str1.charAt(pos1);
            char ch2 = str2.charAt(pos2);

            if (Character.isDigit(ch1)) {
                if (Character.isDigit(ch2)) {
                    //compare two strings as numbers
                    result = compareNumbers();  //advance both posx
                } else {
                    result = -1; //digit as less.
                }
            } else if (Character.isLetter(ch1)) {
                if (Character.isLetter(ch2)) {
                    //compare two strings ignore case diff, see compareOther()
                    result = compareOther(true);    //means equals ignore case
                } else {
                    result = 1; //alpha as bigger.
                }
            } else {
                if (Character.isDigit(ch2)) {
                    result = 1; //other as bigger.
                } else {
                    if (Character.isLetter(ch2)) {
                        result = -1; //other as less.
                    } else {
                        //compare 2 strings as value of char
                        result = compareOther(false);
                    }
                }
            }

            // compareNumbers leaves each cursor on the last digit of its run, so this step moves
            // past the run like any single character.
            pos1++;
            pos2++;
        }


        if (0 != result) { //difference found
            return result;
        }

        // When one bed number is a prefix of the other, the shorter sorts first. For example, "12"
        // comes before "12A".
        return len1 - len2;
    }
}
