/*
 * Marks a kind of Role; it declares nothing of its own.
 */
package com.telvizo.labs.alfa;

public interface UnknownRole extends Role {
}
