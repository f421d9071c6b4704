package com.elviro.annetconsultation.util2;

/**
 * Key (Base64, HS256) the server signs its JWT access tokens with; the server stand-in signs with
 * the same key.
 */
public class TokenConfig {
    public static final String SIGNING_KEY = "c2VydmVyLXN0YW5kLWluLXNpZ25pbmcta2V5";
}
