package com.telvizo.labs.alfa;

import com.telvizo.labs.alfa.event.ChangeListener2;
import com.telvizo.labs.alfa.event.ObjectDestroyedListener;
import com.telvizo.labs.alfa.event.ObjectModifiedListener;
import com.obbera.fields.PropertyList;

import java.io.Writer;

/** An object that has an identity and a state, and can be saved and restored. */
public interface AlfaType {
    /** The shared sample instance of this object's type. */
    public AlfaType getAlfaType();
    public String getUUID();
    public ObjectState getState();
    public boolean isState(ObjectState state);
    public boolean isDirty();
    public boolean setDirty(boolean dirty);
    public boolean save(Writer writer, Object context);
    public boolean restore(PropertyList values);
    public boolean addDeleteListener(ObjectDestroyedListener l);
    public boolean removeDeleteListener(ObjectDestroyedListener l);
    public boolean addDirtyListener(ObjectModifiedListener l);
    public boolean removeDirtyListener(ObjectModifiedListener l);
    public boolean addChangeListener(ChangeListener2 l);
    public boolean removeChangeListener(ChangeListener2 l);
}
