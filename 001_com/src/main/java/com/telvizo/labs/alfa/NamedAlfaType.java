/*
 * Adds a name and a type string, each with getter and setter.
 */
package com.telvizo.labs.alfa;

public interface NamedAlfaType extends AlfaType {
    public String getName();
    public String setName(String name);
    public String getType();
    public String setType(String type);
}
