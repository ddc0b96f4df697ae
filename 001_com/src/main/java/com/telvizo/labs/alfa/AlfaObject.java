/*
 * Joins naming and identity from NamedAlfaType with similarity checks from Persistent, and adds a
 * label, a list of named properties and a list of annotations. Properties can be read by key,
 * searched by value, put with or without replacing an existing one, put as transient, removed, and
 * watched through PropertyListeners. Annotations are plain objects that are added and removed one
 * at a time.
 */
package com.telvizo.labs.alfa;

import com.obbera.fields.Property;
import com.obbera.fields.PropertyListener;

import java.util.List;

/** A named ALFA object with properties and annotations. */
public interface AlfaObject extends NamedAlfaType, Persistent {
    public String getLabel();
    public void mergeBasicInfo(AlfaObject from);
    public List getProperties();
    public List getPropsDangerously();
    public int getPropsSize();
    public boolean isPropsEmpty();
    public Property getProp(String key, boolean checkCase);
    public Object getPropValue(String key, boolean checkCase);
    public Property findPropValue(Object value);
    public boolean setProperties(List properties);
    public boolean putProp(String name, Object value, boolean replace);
    /** Puts a property that is not saved. */
    public boolean putTransientProp(String name, Object value, boolean replace);
    public Property removeProp(String name, boolean checkCase);
    public boolean addPropertiesListener(PropertyListener listener);
    public boolean removePropertiesListener(PropertyListener listener);
    public List getAnnotations();
    public List getAnnotationsDangerously();
    public boolean addAnnotation(Object value);
    public boolean removeAnnotation(Object value);
    public void reset();
}
