package com.elviro.annetconsultation.db;

/**
 * Methods here have no effect.
 */
public class ResultCodes {

    public static void reportCode(int code) {
    }

    public static void reportCodeWithMessage(int code, String message) {
    }
}
