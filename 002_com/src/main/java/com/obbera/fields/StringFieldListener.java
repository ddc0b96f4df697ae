/*
 * Callback interface told of a StringField value change and its previous value.
 */
package com.obbera.fields;

import java.util.EventListener;

public interface StringFieldListener extends EventListener {
    public void stringFieldValueChanged(StringField sf, String old_value);
}
