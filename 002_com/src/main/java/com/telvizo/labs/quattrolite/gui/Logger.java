/*
 * Supplies the log text; LogFrame calls getLog to fill its window.
 */
package com.telvizo.labs.quattrolite.gui;

public interface Logger {

	public String getLog();

}
