/*
 * Wraps PropertyImpl under the TransientProperty tag, keeping that tag when a property is copied.
 */
package com.telvizo.labs.alfa.impl;

import com.obbera.fields.Property;
import com.obbera.fields.PropertyImpl;

/**
 * TransientProperty based on PropertyImpl.
 */
class TransientPropertyImpl extends PropertyImpl implements TransientProperty {

    protected TransientPropertyImpl(String name, Object value) {
	super(name, value);
    }

    /**
     * Builds a new TransientPropertyImpl from the name and value so the copy stays a
     * TransientProperty.
     */
    public final Property copy() {
	return  new TransientPropertyImpl(getName() , getValue());
    }

}
