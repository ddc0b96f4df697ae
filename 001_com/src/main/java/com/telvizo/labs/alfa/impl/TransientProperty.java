/*
 * A Property subtype with no members of its own; implementing it only tags a property's type.
 */
package com.telvizo.labs.alfa.impl;

import com.obbera.fields.Property;

public interface TransientProperty extends Property {
}
