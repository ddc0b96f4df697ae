package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaObject;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.NamedAlfaType;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.SimilarityChecker;
import com.telvizo.labs.alfa.ValueComparable;
import com.telvizo.labs.alfa.event.ChangeEvent2;
import com.telvizo.labs.alfa.event.ChangeKind;
import com.telvizo.labs.alfa.event.ChangeListener2;
import com.telvizo.labs.alfa.event.ElementKind;
import com.telvizo.labs.alfa.event.ObjectCreatedListener;
import com.telvizo.labs.alfa.event.ObjectDestroyedListener;
import com.telvizo.labs.alfa.event.ObjectModifiedListener;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;
import com.obbera.basic.ListenerList;
import com.obbera.basic.ObjectUtils;
import com.obbera.basic.StringUtils;
import com.obbera.fields.Property;
import com.obbera.fields.PropertyListFactory;
import com.obbera.fields.PropertyList;
import com.obbera.fields.PropertyListener;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * An AlfaObject whose properties live in a PropertyList that reports back to this object as its
 * PropertyListener. Any property edit marks the object dirty. ChangeListener2s hear about changes
 * only while the state is ACTIVE. Static fields initialize in textual order, so the sample
 * instance for objectType is built before newObjectListeners is assigned. That sample goes through
 * the no-arg constructor, which never notifies creation listeners.
 */
public class AObjImpl
        implements AlfaObject, PropertyListener, PersistentInternal {

    /**
     * The shared alfa type, built from a sample instance.
     */
    private final static AlfaType objectType = AlfaManagerImpl.addSampleInstance(new AObjImpl());
    /**
     * Collection of ObjectCreatedListener listeners.
     */
    private static transient ListenerList newObjectListeners = new ListenerList();
    ////////////////////////////////////////////////////////////////////////
    //              Instance Fields (and Access Methods)
    ////////////////////////////////////////////////////////////////////////
    /**
     * Collection of ObjectDestroyedListener listeners.
     */
    private transient ListenerList deleteListeners;
    /**
     * Collection of ObjectModifiedListener listeners.
     */
    private transient ListenerList dirtyListeners;
    /**
     * Collection of ChangeListener2 listeners.
     */
    private transient ListenerList changeListeners;
    private String name;
    private String type;
    private String uuid;
    /**
     * The actual storage for properties.
     */
    private PropertyList props;
    /**
     * the state of this object.
     */
    private transient ObjectState state;
    /**
     * a field to see if this object is dirty.
     */
    private transient boolean dirty;

    /**
     * boolean controls whether a change event is caused in the properties
     * of this object.  
     */
    private transient boolean changeEventsEnabled;
    

    /**
     * Protected constructor for derivations.
     * State is set to uninitialized and uuid to a new unique id.
     */
    protected AObjImpl() {
        // The no-arg constructor does not listen to its own PropertyList and does not register
        // with AlfaManagerImpl. Property edits on this instance therefore never mark it dirty, and
        // it stays UNINITIALIZED.
        this.props = PropertyListFactory.FACTORY.createPropertyList();
        this.props.setUserObject(this);
        this.uuid = ObjectUtils.createUniqueId(null);
        String name = ObjectUtils.getClassName(this, true);
        // Drops the last four characters of the class name, e.g. "AObjImpl" gives "AObj". A
        // returned name shorter than four characters makes substring throw.
        replaceName(name.substring(0, name.length() - 4));
        applyState(ObjectState.UNINITIALIZED);
    }

    /**
     * Used by restoration constructors.
     */
    protected AObjImpl(String uuid) {
        // set uuid and register with maps
        setupIdentity(uuid);
        // The given uuid means the object starts clean in LOADED state and is registered. Creation
        // listeners are not notified here; fireNewPersistentEvent does that.
        restoreConstructorSupport();
    }

    /**
     * For internal use only
     */
    protected AObjImpl(int sampleInstance) {
        // Gets a new uuid and is silently dirtied. It stays CONSTRUCTING and is never registered.
        setupIdentity(null);
    }

    /**
     * general constructor
     *
     * @param infrastructureConstructor if true, then do important work on construction
     */
    protected AObjImpl(String typeString, boolean infrastructureConstructor) {
        // The name is set first, so creation listeners notified inside initialize already see it.
        replaceName(typeString);
        if (infrastructureConstructor) {
            // True registers the object as ACTIVE and notifies creation listeners. False leaves it
            // CONSTRUCTING until a subclass calls constructorSupport.
            initialize(null);
        } else {
            setupIdentity(null);
        }
    }

    static AlfaType getSharedAlfaType() {
        return objectType;
    }

    /**
     * delegate to the pluggable checker.
     */
    @Override
    public boolean isSimilar(SimilarityChecker checker, 
            AlfaType domainT, Object domainO) {
        // A null checker means never similar.
        if (checker==null) {
            return false;
		}
        return checker.similarTo(this, domainT, domainO);
    }
    
    ////////////////////////////////////////////////////////////////////////
    //              Constructor Support Methods
    ////////////////////////////////////////////////////////////////////////
    private void initialize(String idString) {
        initializeIdentity(idString);
        // This must follow initializeIdentity. That call replaces props, and a listener added
        // earlier would sit on the discarded list.
        registerAsPropertyListener();
        // A new object was already marked dirty, silently, inside initializeIdentity. An object
        // given an id starts clean.
        if (idString == null) {
            // its a new object
            applyState(ObjectState.ACTIVE);  // do NOT set dirty here
        } else {
            applyState(ObjectState.LOADED);
        }
        registerObject();
        // listeners are notified last
        notifyObjectCreated();
    }

    /**
     * Sets up identity and property listening without registering the object.
     */
    private void setupIdentity(String idString) {
        initializeIdentity(idString);
        registerAsPropertyListener();
    }

    private void registerAsPropertyListener() {
        addPropertiesListener(this);
    }

    private void initializeIdentity(String idString) {
        applyState(ObjectState.CONSTRUCTING);
        // Any listener on an earlier list is lost here, which is why the callers register as
        // listener afterwards.
        props = PropertyListFactory.FACTORY.createPropertyList();
        props.setUserObject(this);
        if (idString == null) {
            // its a new object
            uuid = ObjectUtils.createUniqueId(null);
            // this is done without firing any events
            setDirtyFlag(true, false);

        } else {
            uuid = idString;
        }
    }

    /**
     * Does nothing unless doRegistration is set. Each call registers the object and notifies
     * creation listeners again.
     */
    protected final void constructorSupport(boolean initialized,
            boolean doRegistration) {
        if (!doRegistration) {
            return;
        }
        if (initialized) {
            applyState(ObjectState.ACTIVE);
        } else {
            applyState(ObjectState.LOADED);
        }
        registerObject();
        notifyObjectCreated();
    }

    /**
     * Like the String constructor, this registers without notifying creation listeners.
     */
    protected final void restoreConstructorSupport() {
        applyState(ObjectState.LOADED);
        AlfaManagerImpl.addPersistentUUIDAssoc(this);
    }

    private void notifyObjectCreated() {
        // This list is static, so these listeners hear about every instance created.
        if (newObjectListeners.hasListeners()) {
            List nodeList = newObjectListeners.getListeners();
            for (int i = 0; i < nodeList.size(); i++) {
                ObjectCreatedListener nextL =
                        (ObjectCreatedListener) nodeList.get(i);
                nextL.objectCreated(this);
            }
        }
    }

    protected final void registerObject() {
        AlfaManagerImpl.addPersistentUUIDAssoc(this);
    }
    
    protected final void postDeletionAction(String lastUUID) {
        AlfaManagerImpl.removePersistentUUIDAssoc(lastUUID);
    }

    ////////////////////////////////////////////////////////////////////////
    //				PropertyListener impl
    ////////////////////////////////////////////////////////////////////////
    public void propChanged(PropertyList pList, 
            Property oldProp, Property newProp) {
        // Every property change dirties the object. Only edits made through putProp,
        // putTransientProp or setProperties switch changeEventsEnabled on and produce a change
        // event. Edits made through the prim* methods or directly on the PropertyList only dirty
        // the object.
        setDirty(true);
        if (changeEventsEnabled) {
            fireChangeEvent(ElementKind.PROPERTY, ChangeKind.CHANGED, oldProp);
        }
    }

    public void propAdded(PropertyList pList, Property prop) {
        setDirty(true);
        if (changeEventsEnabled) {
            fireChangeEvent(ElementKind.PROPERTY, ChangeKind.ADDED, prop);
        }
    }
    
    /**
     * No event is fired here, because removeProp fires its own REMOVED event.
     */
    @Override
    public void propRemoved(PropertyList pList, Property prop) {
        setDirty(true);
    }

    @Override
    public void propsSet(PropertyList pList, List props) {
        setDirty(true);
        if (changeEventsEnabled) {
            fireChangeEvent(ElementKind.PROPERTY, ChangeKind.SET, props);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //              AlfaObject Name & Type Methods
    ////////////////////////////////////////////////////////////////////////
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String setName(final String newName) {
        // The previous name is returned whether or not it changed.
        String oldName = applyName(newName);
        // if it didnt change, get out 
        if (StringUtils.equalsWithCase(
                newName, oldName, true)) {
            return oldName;
        }
        // A dirty event fires only on a clean-to-dirty transition. An already dirty object gets
        // only the NAME event.
        setDirtyFlag(true, true);
        fireChangeEvent(ElementKind.NAME, ChangeKind.NONE, oldName);
        return oldName;
    }

    /**
     * no dirty event
     */
    private String applyName(String newName) {
        return replaceName(newName);
    }

    private String replaceName(String newName) {
        String oldName = name;
        this.name = newName;

        return oldName;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String setType(final String type) {
        String oldT = replaceType(type);
        // if it didnt change, get out 
        if (StringUtils.equalsWithCase(
                type, oldT, true)) {
            return oldT;
        }
        setDirtyFlag(true, true);
        fireChangeEvent(ElementKind.TYPE, ChangeKind.NONE, oldT);
        return oldT;
    }

    /**
     * @inheritDoc
     */
    @Override
    public String getLabel() {
        StringBuffer sb = new StringBuffer();
        // When the name is null, the UUID prefix is used, e.g. "abc:1" labels as "<type name>
        // abc".
        sb.append(((NamedAlfaType)getAlfaType()).getName());
        sb.append(' ');
        if (getName()!=null)
            sb.append(getName());
        else
            sb.append(computeIDLabel()) ;
        return sb.toString();
    }

    private String replaceType(String newType) {
        String oldT = type;
        this.type = newType;
        return oldT;
    }

    ////////////////////////////////////////////////////////////////////////
    //				AlfaObject Identity Methods
    ////////////////////////////////////////////////////////////////////////
    @Override
    public AlfaType getAlfaType() {
        return objectType;
    }

    @Override
    public String getUUID() {
        return uuid;
    }

    ////////////////////////////////////////////////////////////////////////
    //				AlfaObject intrinsic info Methods
    ////////////////////////////////////////////////////////////////////////
    @Override
    public ObjectState getState() {
        return state;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public boolean setDirty(boolean newDirty) {
        return setDirtyFlag(newDirty, true);
    }

    @Override
    public boolean isState(ObjectState checkS) {
        return (getState() == checkS);
    }


    private boolean setDirtyFlag(
            boolean newDirty, boolean fireEvents) {

        // Returns whether the flag actually changed. Clearing the flag never clears the manager's
        // any-dirty flag; only setting it propagates.
        if (dirty == newDirty) {
            return false;
        }
        dirty = newDirty;
        if (dirty) {
            AlfaManagerImpl.setAnyDirty(newDirty);
        }
        if (fireEvents) {
            fireDirtyEvent();
        }
        return true;

    }

    ////////////////////////////////////////////////////////////////////////
    //				PersistentInternal methods
    ////////////////////////////////////////////////////////////////////////
    /**
     * @inheritDoc
     */
    @Override
    public boolean save(Writer writer, Object purpose) {
        String indent = PersistUtils.getSaveIndent(purpose);
        // name and type
        PersistUtils.saveShortStringField(
                writer, "name", getName(), indent);
        PersistUtils.saveShortStringField(
                writer, "type", getType(), indent);

        // properties
        PersistUtils.savePropertyListField(writer,
                "proplist", "prop_name",
                "prop_value",
                getPropsDangerously(), indent);

        return true;
    }

    @Override
    public boolean restore(PropertyList propList) {
        // Null is a no-op returning true, and the state is left unchanged.
        if (propList == null) {
            return true;
        }

        // restore real variables
        applyName((String) PersistUtils.restoreAttribute(
                propList, "name", getName()));
        replaceType((String) PersistUtils.restoreAttribute(
                propList, "type", getType()));

        // restore normal props
        PropertyList fromF = (PropertyList) PersistUtils.restoreAttribute(
                propList, "proplist", props);
        // Restored properties are merged into the current list, not swapped in. An identical
        // instance means there was nothing to restore. The merge runs while the state is still
        // LOADED, so fireChangeEvent drops every event it causes.
        if (fromF != props) {
            applyProperties(fromF.getProperties());
        }

        // The order matters. ACTIVE is set only after the merge, so restoring fires no change
        // events. Dirty is cleared last, which undoes the dirtiness that propChanged/propAdded
        // caused during the merge.
        applyState(ObjectState.ACTIVE);    // change state
        setDirty(false);

        return true;
    }

    /**
     * Merges the properties (including annotations) of the given object
     * into this one.
     */
    @Override
    public void mergeBasicInfo(AlfaObject fromThisOne) {
        // Only properties and annotations are merged here; name and type are kept.
        if (fromThisOne == null) {
            return;
        }

        // just 'absorb' everything, put them into me
        applyProperties(fromThisOne.getPropsDangerously());
        
    }

    /**
     * Name and type are overwritten without events, and properties are merged rather than
     * replaced.
     */
    protected final void copyEssentialInfo(AlfaObject fromThis) {
        if (fromThis == null) {
            return;
        }
        // copy name and type
        copyNameAndType(fromThis);
        // copy properties
        applyProperties(fromThis.getPropsDangerously());
    }

    /**
     * Copies name and type without firing events.
     */
    private void copyNameAndType(NamedAlfaType fromThis) {
        replaceType(fromThis.getType());
        applyName(fromThis.getName());
    }
    
    /**
     * Merges the given properties into this object.
     */
    private void applyProperties(List props) {
        // The rules per incoming property are as follows. "*annotation*" entries go one by one
        // through addAnnotation, which skips duplicates and throws IllegalArgumentException for
        // types it cannot persist. ValueComparable values are merged into the stored one. Existing
        // HashMap or List values are merged in place. Anything else replaces the stored value. A
        // null list does nothing.
        if (props == null) {
            return;
        }

        // just 'absorb' everything, put them into me
        for (int i = 0; i < props.size(); i++) {
            Property prop = (Property) props.get(i);
            String propName = prop.getName();

            // look for an annotation property
            if ("*annotation*".equals(propName)) {
                List annoList = (List) prop.getValue();
                for (int j = 0; j < annoList.size(); j++) {
                    // does its own check for containment
                    addAnnotation(annoList.get(j));
                }
            } else {
                Object propVal = prop.getValue();
                Object myPropVal = getPropValue(propName, true);
                if (myPropVal instanceof ValueComparable &&
                        propVal instanceof ValueComparable) {
                    // merged into the value it has, so it is not put again
                    if (((ValueComparable) myPropVal).merge(
                            (ValueComparable) propVal)) {
                        continue;
                    }
                } else if (myPropVal instanceof HashMap) {
                    String key = propName;
                    mergeMapProp((HashMap) myPropVal, propVal, key);
                    continue;
                } else if (myPropVal instanceof java.util.List) {
                    String key = propName;
                    mergeListProp((java.util.List) myPropVal, propVal, key);
                    continue;
                }
                // Reached when the current value is absent, not comparable, or did not match.
                if(propVal instanceof java.util.List){
                	putProp(propName, ObjectUtils.copyList((java.util.List) propVal), true);

                } else if(propVal instanceof HashMap) {
                	//copy the map and its list values
                	//and then set the property
                	HashMap copyMap = copyListValues((HashMap)propVal);
                	putProp(propName,copyMap,true);
                } else {
                putProp(propName, propVal, true);
            }
        }
    }
    }
    /**
     * iterate over the entries in the map and copy any values that are 
     * java.util.List's
     */
    private HashMap copyListValues(HashMap hmap){
    	HashMap copyHMap =(HashMap)hmap.clone();
    	Set entrySet = copyHMap.entrySet();
    	Iterator iter = entrySet.iterator();
    	while (iter.hasNext()) {
			Entry ent = (Entry) iter.next();
			Object nextObj = ent.getValue();
			if(nextObj instanceof java.util.List) {
				java.util.List listCopy = (java.util.List)nextObj;
				java.util.List listValue = ObjectUtils.copyList(listCopy);
				// Putting under a key that already exists is not a structural change, so this does
				// not break the iteration over the same map. HashMap.clone is shallow, so keys and
				// non-List values are shared with the source.
				copyHMap.put(ent.getKey(), listValue);
			}
			
		}	return copyHMap;

    }

    /**
     * A null adder keeps the current map. A non-HashMap adder replaces the whole property.
     * Example: base {k:[a,b]} plus adder {k:[b,c], m:1} gives {k:[a,b,c], m:1} and one CHANGED
     * event.
     */
    private void mergeMapProp(HashMap baseMap, Object adderValue, String propName) {
        if (adderValue == null) {
                return;
        }
        if (!(adderValue instanceof HashMap)) {
            // just replace, don't know what to do with merged map prop
            putProp(propName, adderValue, true);
            return;
        }

        // now iterate over the elements of the adderValue, replacing elements
        // of same key or just adding new ones
        boolean fireChangeEvent = false;
        HashMap adderMap = (HashMap) adderValue;
        Iterator aMapIter = adderMap.entrySet().iterator();
        while (aMapIter.hasNext()) {
            Entry ent = (Entry) aMapIter.next();
            // get base map's entry value
            Object currBaseVal = baseMap.get(ent.getKey());
            // get adder map's entry value
            Object currAddVal = ent.getValue();
            if (currAddVal instanceof List &&
                    currBaseVal instanceof List) {

                // we add everything, unique by reference
                List baseList = (List) currBaseVal;
                List addList = (List) currAddVal;
                for (int aLCounter = 0; aLCounter < addList.size();
                        aLCounter++) {

                    Object currAddLValue = addList.get(aLCounter);
                    // List.contains compares with equals, so an element equal to one already
                    // present is skipped.
                    if (!baseList.contains(currAddLValue)) {
                        baseList.add(currAddLValue);
                        fireChangeEvent = true;
                    }
                }
            } else {
                if (currAddVal instanceof List) {
                    currAddVal = ObjectUtils.copyList((List) currAddVal);
                }
                Object prevValInMap = baseMap.put(ent.getKey(), currAddVal);
                // This comparison is by identity. An equal but distinct value, or any copied list,
                // counts as a change.
                if (prevValInMap != currAddVal) {
                    fireChangeEvent = true;
                }
            }
        }
        if (fireChangeEvent)
            this.fireChangeEvent(ElementKind.PROPERTY, 
                    ChangeKind.CHANGED, getProp(propName, true));
    }

    /**
     * A null adder keeps the current list, and a non-List adder replaces it. Example: [a,b] plus
     * [b,c] gives [a,b,c] and one CHANGED event. Nothing is removed and the base order is kept.
     */
    private void mergeListProp(List baseList, Object adderValue, String propName) {
        if (adderValue == null) {
            return;
        }
        if (!(adderValue instanceof List)) {
            // just replace, don't know what to do with merged list
            putProp(propName, adderValue, true);
            return;
        }

        // now iterate over the elements of the adderValue, adding the
        // ones not yet present
        boolean fireChangeEvent = false;
        List addList = (List) adderValue;
        // we add everything, unique by reference
        for (int aLCounter = 0; aLCounter < addList.size();
                aLCounter++) {

            Object currAddLValue = addList.get(aLCounter);
            if (!baseList.contains(currAddLValue)) {
                baseList.add(currAddLValue);
                fireChangeEvent = true;
            }
        }
        if (fireChangeEvent)
        	fireChangeEvent(ElementKind.PROPERTY, ChangeKind.CHANGED, 
                    getProp(propName, true));
    }

    ////////////////////////////////////////////////////////////////////////
    //              Construction Support Methods
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void fireNewPersistentEvent() {
        notifyObjectCreated();
    }

    ////////////////////////////////////////////////////////////////////////
    //              Event Methods
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void setState(ObjectState newState) {
        state = newState;
    }

    @Override
    public void setUUID(String newUUID) {
        // Only the field changes. The association registered with AlfaManagerImpl under the old
        // uuid is not touched here.
        Args.checkNotNull(newUUID, "uuid", false);
        this.uuid = newUUID;
    }

    @Override
    public void fireDirtyEvent() {
        // notify all listeners of the event
        if (dirtyListeners == null || !dirtyListeners.hasListeners()) {
            return;
        }
        List nodeList = dirtyListeners.getListeners();
        for (int i = 0; i < nodeList.size(); i++) {
            ObjectModifiedListener nextL = (ObjectModifiedListener) nodeList.get(i);
            nextL.objectModified(this);
        }
    }

    @Override
    public void fireDeleteEvent() {
        // fire to all listeners
        if (deleteListeners != null && deleteListeners.hasListeners()) {
            List nodeList = deleteListeners.getListeners();
            for (int i = 0; i < nodeList.size(); i++) {
                ObjectDestroyedListener nextL = (ObjectDestroyedListener) nodeList.get(i);
                nextL.objectDestroyed(this);
            }
        }
        // The association is removed only after every delete listener has been called.
        postDeletionAction(getUUID());
    }

    @Override
    public void fireChangeEvent(
            ElementKind field, ChangeKind direction, Object value) {
        // nothing registered or not active
        if (changeListeners == null || state != ObjectState.ACTIVE) {
            return;
        }
        // build the event
        ChangeEvent2 updateEvent =	new ChangeEvent2(this, field, direction, value);

        // notify all listeners of the event
        if (changeListeners.hasListeners()) {
            List nodeList = changeListeners.getListeners();
            for (int i = 0; i < nodeList.size(); i++) {
                ChangeListener2 nextL = (ChangeListener2) nodeList.get(i);
                nextL.eventFired(updateEvent);
            }
        }
    }

    protected final boolean canFireChangeEvent() {
        return (changeListeners != null && state == ObjectState.ACTIVE);
    }

    private void applyState(ObjectState newState) {
        this.state = newState;
    }

    ////////////////////////////////////////////////////////////////////////
    //				PropertyContainer Methods
    ////////////////////////////////////////////////////////////////////////
    @Override
    public List getProperties() {
        return props.getPropertiesCopy();
    }

    @Override
    public List getPropsDangerously() {
        return props.getProperties();
    }

    @Override
    public int getPropsSize() {
        return props.size();
    }

    @Override
    public boolean isPropsEmpty() {
        return props.isEmpty();
    }

    @Override
    public Property getProp(String key, boolean checkCase) {
        return props.getProperty(key, checkCase);
    }

    @Override
    public Object getPropValue(String key, boolean checkCase) {
        return props.getPropertyValue(key, checkCase);
    }

    /**
     * find the property whose value is the value argument
     */
    @Override
    public Property findPropValue(Object value) {
        return props.findPropertyByValue(value);
    }

    @Override
    public boolean setProperties(List properties) {
        boolean didSomething = false;
        // events flipped on
        changeEventsEnabled = true;
        didSomething = props.setProperties(properties);
        changeEventsEnabled = false;
        return didSomething;
    }

    /**
     * The object is still dirtied through propsSet, but no SET event is fired.
     */
    protected final boolean primSetProperties(List properties) {
        boolean didSomething = false;
        // we shut change events off!
        changeEventsEnabled = false;
        didSomething = props.setProperties(properties);
        return didSomething;
    }

    @Override
    public boolean putTransientProp(String name, Object value,
            boolean replace) {

    	// Three cases are handled. An absent name gets a new transient property. An existing
    	// transient property has its value overwritten. A non-transient property is removed and
    	// replaced by a transient one.
    	Property prop = props.getProperty(name, replace);
    	if (prop == null) {
    		TransientPropertyImpl tProp = new TransientPropertyImpl(name, value);
    		// flip events on
    		changeEventsEnabled = true;
    		props.putProperty(tProp, replace);
    		// flip events off
    		changeEventsEnabled = false;
    		return true;
    	} else if (prop instanceof TransientProperty) {
    		// flip events on
    		changeEventsEnabled = true;
            boolean overwrote = props.setProperty(name, value, replace);
    		// flip events off
    		changeEventsEnabled = false;
    		return overwrote;
    	} else {
    		// we need to build a new TransientProperty
            TransientPropertyImpl tProp = new TransientPropertyImpl(name, value);
            // flip events on
    		changeEventsEnabled = true;
            // The removal dirties the object through propRemoved but fires no REMOVED event.
            props.removeProperty(name, replace);
            props.putProperty(tProp, replace);
    		// flip events off
    		changeEventsEnabled = false;
            return true;
    	}
    }

    @Override
    public boolean putProp(String name, Object value, boolean replace) {
        // flip events on
        changeEventsEnabled = true;
        boolean overwrote = props.setProperty(name, value, replace);
        // flip events off
        changeEventsEnabled = false;
        return overwrote;
    }

    protected final boolean primPutProp(String name, Object value, boolean replace) {

        // we shut change events off!
        changeEventsEnabled = false;
        boolean overwrote = props.setProperty(name, value, replace);
        return overwrote;
    }

    /**
     * REMOVED fires whenever something was removed, independent of changeEventsEnabled.
     */
    @Override
    public Property removeProp(String name, boolean equalsCheck) {
        // stuff is removed
        Property remProp = props.removeProperty(name, equalsCheck);
        if (remProp != null) {
            fireChangeEvent(ElementKind.PROPERTY, ChangeKind.REMOVED, remProp);
        }
        return remProp;
    }

    protected final Property primRemoveProp(String name, boolean equalsCheck) {
        // stuff is removed, but no events
        return props.removeProperty(name, equalsCheck);
    }

    @Override
    public boolean addPropertiesListener(PropertyListener listener) {
        return props.addListener(listener);
    }

    @Override
    public boolean removePropertiesListener(PropertyListener listener) {
        return props.removeListener(listener);
    }

    ////////////////////////////////////////////////////////////////////////
    //              AlfaObject annotation methods
    ////////////////////////////////////////////////////////////////////////
    /**
     * returns a copy of the annotations of this object.
     */
    @Override
    public List getAnnotations() {
        return ObjectUtils.copyList(getAnnotationsDangerously());
    }

    @Override
    public List getAnnotationsDangerously() {

        // When present, this returns the stored list itself, so changing it skips the duplicate
        // check and events. When absent, it returns a fresh empty list that is not stored, so
        // adding to that list has no effect.
        List annoList = (List) getPropValue(
                "*annotation*", true);
        if (annoList == null) {
            annoList = new ArrayList();
        }

        return annoList;
    }

    /**
     * no duplicates
     */
    @Override
    public boolean addAnnotation(Object value) {
        Args.checkNotNull(value, "anno", false);

        // check that this is a "value" type of value, otherwise we won't persist
        // it correctly (we persist it as a base type)
        if (!(value instanceof String) && !(value instanceof AlfaType) &&
                !(value instanceof Number) && !(value instanceof Boolean)) {

            throw new IllegalArgumentException(
                    "The annotation '" + value.toString() +
                    "' is not of a type that can be persisted!");
        }

        // get the list
        List annoList = (List) getPropValue(
                "*annotation*", true);
        if (annoList == null) {
            // create a new one with desired prop
            annoList = new ArrayList();
            annoList.add(value);
            // primPutProp fires no PROPERTY event. Only the ANNOTATION event below is fired,
            // though propAdded still dirties the object.
            primPutProp("*annotation*", annoList, true);
            fireChangeEvent(ElementKind.ANNOTATION, ChangeKind.ADDED, value);
            return true;
        } else {
            // The existing list is changed in place without calling into the PropertyList; only
            // the ANNOTATION event is fired.
            if (annoList.contains(value)) {
                return false;
            }
            annoList.add(value);
            setDirty(true);
            fireChangeEvent(ElementKind.ANNOTATION, ChangeKind.ADDED, value);
            return true;
        }
    }

    /**
     * no duplicates will exist
     */
    @Override
    public boolean removeAnnotation(Object value) {
        Args.checkNotNull(value, "anno", false);

        List annoList = (List) getPropValue(
                "*annotation*", true);
        if (annoList == null) {
            return false;
        }
        boolean removed = annoList.remove(value);
        if (removed) {
            // The empty list is dropped, so an object with no annotations has no "*annotation*"
            // property at all.
            if (annoList.isEmpty()) {
                primRemoveProp("*annotation*", true);
            }

            setDirty(true);
            // now fire it, so objects can react to it
            fireChangeEvent(ElementKind.ANNOTATION, ChangeKind.REMOVED, value);
        }

        return removed;
    }

    @Override
    public boolean primDelete() {
        return deleteObject(false);
    }

    protected boolean primDeleteSubclass() {
        return deleteObject(true);
    }

    /**
     * A second delete returns false and does nothing. With fromSubclass set, fireDeleteEvent is
     * skipped, and with it the delete listeners and the removal of the UUID association.
     */
    private boolean deleteObject(boolean fromSubclass) {
        if (isState(ObjectState.DELETED)) {
            return false;
        }
        // notify the delete event
        if (!fromSubclass) {
            fireDeleteEvent();
        }
        removePropertiesListener(this);
        // After deletion every method that reads props throws NullPointerException, including
        // reset and the property accessors.
        this.props = null;
        setState(ObjectState.DELETED);
        // mark dirty without firing events
        setDirtyFlag(true, false);
        // removes all listeners, they are just gone
        deleteListeners = null;
        dirtyListeners = null;
        changeListeners = null;
        return true;
    }

    /**
     * The properties are cleared straight on the PropertyList. This dirties the object but fires
     * no SET event. setName and setType then fire NAME and TYPE events only for values that were
     * non-null.
     */
    @Override
    public final void reset() {
        // clear out properties
        props.setProperties((List) null);

        // clear out metadata
        setName(null);
        setType(null);
    }

    ////////////////////////////////////////////////////////////////////////
    //              Connectable Methods
    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns the primitive connections of this concept ie only one level.
     */
    @Override
    public List getPrimitiveConnections(
            ConnectionFilter filter, 
            Set possConnections,
            Object userState) {
        // This looks only one level deep. It collects Connectable property values, Connectable
        // elements of List values, and, inside HashMap values, Connectable keys plus Connectable
        // or List-held values. Each one goes through the filter in GeneralUtils.addIfAccepted.
        List possCs = new ArrayList();
        
        // 1. examine properties to see if they have potential connections
        List possProps = getPropsDangerously();
        if (possProps != null) {
            for (int i = 0; i < possProps.size(); i++) {
                Property nextProp = (Property) possProps.get(i);
                Object propValue = nextProp.getValue();
                if (propValue instanceof Connectable) {
                        GeneralUtils.addIfAccepted((Connectable) propValue, possCs, 
                                filter, possConnections, 
                                userState);
                } else if (propValue instanceof List) {
                    collectConnections((List) propValue, 
                            possCs, filter, possConnections, userState);
                } else if (propValue instanceof HashMap) {
                    collectMapConnections((HashMap) propValue,
                            possCs, filter, possConnections, userState);
                }
            }
        }
        return possCs;
    }

    /**
     * Delegates to getPrimitiveConnections.
     */
    @Override
    public List getConnections(
            ConnectionFilter filter, 
            Set possConnections,
            Object userState) {
        return getPrimitiveConnections(filter, possConnections, userState);
    }

    private void collectConnections(List inList, List addTo,
            ConnectionFilter filter, Set possConnections,
            Object userState) {
        for (int cnCounter = 0; cnCounter < inList.size(); cnCounter++) {
            Object nextValue = inList.get(cnCounter);
            if (nextValue instanceof Connectable) {
                GeneralUtils.addIfAccepted((Connectable) nextValue, addTo,
                        filter, possConnections, userState);
            }
        }
    }

    private void collectMapConnections(HashMap inHMap, List addTo,
            ConnectionFilter filter, Set possConnections,
            Object userState) {
        Iterator itr = inHMap.entrySet().iterator();
        while (itr.hasNext()) {
            Entry ent = (Entry) itr.next();
            if (ent.getKey() instanceof Connectable) {
                GeneralUtils.addIfAccepted((Connectable) ent.getKey(), addTo,
                        filter, possConnections, userState);
            }
            if (ent.getValue() instanceof Connectable) {
                GeneralUtils.addIfAccepted((Connectable) ent.getValue(), addTo,
                        filter, possConnections, userState);
            } else if (ent.getValue() instanceof List) {
                collectConnections((List) ent.getValue(), addTo,
                        filter, possConnections, userState);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //              ManagedObject Listener Methods
    ////////////////////////////////////////////////////////////////////////
    public static final boolean addNewObjectListener(ObjectCreatedListener l) {
        return newObjectListeners.addListener(l);
    }

    public static final boolean removeNewObjectListener(ObjectCreatedListener l) {
        return newObjectListeners.removeListener(l);
    }

    @Override
    public boolean addDeleteListener(ObjectDestroyedListener l) {
        // The list is created on the first registration.
        this.deleteListeners = ListenerList.orDefault(deleteListeners);
        return deleteListeners.addListener(l);
    }

    @Override
    public boolean removeDeleteListener(ObjectDestroyedListener l) {
        if (deleteListeners != null) {
            return deleteListeners.removeListener(l);
        }
        return false;
    }

    /**
     * Register a listener with this object.
     */
    @Override
    public boolean addDirtyListener(ObjectModifiedListener l) {
        this.dirtyListeners = ListenerList.orDefault(dirtyListeners);
        return dirtyListeners.addListener(l);
    }

    /**
     * Unregister a listener.
     */
    @Override
    public boolean removeDirtyListener(ObjectModifiedListener l) {
        if (dirtyListeners != null) {
            return dirtyListeners.removeListener(l);
        }
        return false;
    }

    @Override
    public boolean addChangeListener(ChangeListener2 l) {
        this.changeListeners = ListenerList.orDefault(changeListeners);
        return changeListeners.addListener(l);
    }

    @Override
    public boolean removeChangeListener(ChangeListener2 l) {
        if (changeListeners != null) {
            return changeListeners.removeListener(l);
        }
        return false;
    }

    ////////////////////////////////////////////////////////////////////////
    //              Labelling Methods
    ////////////////////////////////////////////////////////////////////////
    protected final void computeConceptLabel(Concept cpt, StringBuffer builder) {
        // An unnamed concept renders as "<unnamed TypeName (abc)>" for the UUID "abc:1".
        String cpName = cpt.getName();
        if (cpName != null) {
            builder.append(cpName);
        } else {
            builder.append("<unnamed ");
                builder.append(((NamedAlfaType) cpt.getAlfaType()).getName());
            builder.append(" (");
            builder.append(computeIDLabel());
            builder.append(")>");
        }
    }

    /**
     * Returns the part of this instance's UUID before the first ':'.
     */
    protected final String computeIDLabel() {
        String uuidString = getUUID();
        // The UUID must contain ':'. For "abc:def" this returns "abc", and without a colon
        // substring throws.
        return uuidString.substring(0, uuidString.indexOf(':'));
    }

    ////////////////////////////////////////////////////////////////////////
    //              Object Override Methods
    ////////////////////////////////////////////////////////////////////////
    @Override
    public String toString() {
        StringBuffer wholeString = new StringBuffer();
        wholeString.append("[" + ObjectUtils.getClassName(this, true) +
                '.' + hashCode());
        wholeString.append(" name: '" + name + "'");
        wholeString.append(" type: '" + type + "'");
        wholeString.append(" UUID: '" + uuid + "'");
        wholeString.append(" state: '" + state + "'");
        wholeString.append(" props: '" + props + "'");
        wholeString.append(']');
        return wholeString.toString();
    }
}
