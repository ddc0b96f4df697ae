package com.telvizo.labs.litsearch;

/**
 * Defines the top level panel displaying and controlling
 * the preferences entered by the user.
 */
public interface PreferencesControlPanel {

}
