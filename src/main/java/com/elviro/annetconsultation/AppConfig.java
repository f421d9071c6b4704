package com.elviro.annetconsultation;

/**
 * The name the settings screen uses for ThemeResources.
 */
public class AppConfig extends ThemeResources {
}
