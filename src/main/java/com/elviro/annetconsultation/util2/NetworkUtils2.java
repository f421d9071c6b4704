package com.elviro.annetconsultation.util2;

/**
 * The name one screen uses for NetworkUtils.
 */
public class NetworkUtils2 extends NetworkUtils {
}
