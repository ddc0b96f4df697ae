/*
 * A Role subtype that adds no methods; it only marks the kind.
 */
package com.telvizo.labs.alfa;

public interface ConditionRole extends Role {
}
