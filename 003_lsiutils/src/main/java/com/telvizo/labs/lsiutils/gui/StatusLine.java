package com.telvizo.labs.lsiutils.gui;

/**
 * A place that shows one line of status text.
 */
public interface StatusLine {

   void setStatus(String status);
}
