/*
 * A Role subtype with no members beyond those of Role.
 */
package com.telvizo.labs.alfa;

public interface ContainmentRole extends Role {
}
