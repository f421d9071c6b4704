package com.elviro.annetconsultation.util2;

/**
 * The name one screen uses for the string and date helpers of AppUtils.
 */
public class StringUtils extends AppUtils {
}
