package com.telvizo.labs.alfa;

/**
 * A Role subtype that adds no methods; it only marks the kind.
 */
public interface UpStreamRole extends Role {
}
