/*
 * Declares an empty package-private class that has no members or behavior.
 */
package com.telvizo.labs.litsearch.impl;

class PreferencesControlPanelImpl$1 {}
