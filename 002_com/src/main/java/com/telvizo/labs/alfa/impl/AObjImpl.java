package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AObj;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.LifeState;
import com.telvizo.labs.alfa.Mergeable;
import com.telvizo.labs.alfa.Nameable;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.SimMatcher;
import com.telvizo.labs.alfa.event.ChangeListener;
import com.telvizo.labs.alfa.event.DeleteListener;
import com.telvizo.labs.alfa.event.DirtyListener;
import com.telvizo.labs.alfa.event.EventNote;
import com.telvizo.labs.alfa.event.NewObjectListener;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.ListenerStore;
import com.obbera.basic.Misc;
import com.obbera.basic.StringUtils;
import com.obbera.basic.Validate;
import com.obbera.fields.FieldFactory;
import com.obbera.fields.Property;
import com.obbera.fields.PropertyListField;
import com.obbera.fields.PropertyListFieldListener;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the base object. It has property list support that matches the
 * property lists of FieldFactory. It allows those properties to receive
 * save/restore events that mark the AObj as dirty. <P>
 *
 * It provides support for the various listener stores.
 *
 */
public class AObjImpl
        implements
        AObj,
        PropertyListFieldListener,
        PersistentInternal {
            
    // =========================================================================
    /*
     * This private class method is used to access the singleton in a way that
     * is relatively efficient, can be used from within the constructor
     * infrastructure, and can be referenced by both normal objects as well as
     * class objects.
     */
    private final static Persistent SAMPLE = AlfaManagerImpl.addSample(new AObjImpl());

    /**
     * This is the string attribute used to store annotations. This allows them
     * to be persisted and cuts down on the number of listeners. This property
     * is not exposed publically, so property events are suppressed for changes
     * to it.
     */
    private static final String ANNOTATION_ATTR = "*annotation*";

    /**
     * Listener support for new instances of Persistent objects. Helper classes
     * can listen to this event in order to find out about the proxies that are
     * created by the restore process.
     *
     */
    private static transient ListenerStore _new_listener_store = new ListenerStore();

    /**
     * These are the name and type for this object. The naming convention is that
     * the name is for the instance while the type is a category/classification.
     * They can be used to filter this object from others or search through it's
     * collection.
     *
     */
    private String _name;

    private String _type;

    /**
     * The UUID is the unique identifier for this object.
     * 
     */
    private String _uuid;

    /**
     * This holds the list of properties for this object. It is always valid,
     * though the list in it may not be.
     *
     */
    private PropertyListField _properties;

    // =========================================================================

    /**
     * This holds the state for this AObj. Valid values are defined at the
     * LifeState class level. A proxy for this object is defined at the
     * Persistent level.
     *
     */
    private transient LifeState _state;

    /**
     * This holds the dirty state for this AObj. It gets set whenever values
     * within it (such as property list values) change.
     *
     */
    private transient boolean _dirty;

    /**
     * These hold the listeners for each of the various events supported by the
     * AObj. Subclasses should provide any stores they wish to support.
     *
     */
    private transient ListenerStore _delete_listener_store;

    /**
     * Each listener store stays null until its first listener is added and is set back to null on
     * deletion.
     */
    private transient ListenerStore _dirty_listener_store;

    private transient ListenerStore _change_listener_store;

    // =========================================================================
    /**
     * This specifies if the property list field callbacks should trigger the
     * firing of property change events. It is used to prevent useless and
     * harmful property events from occurring.
     */
    private transient boolean _trigger_plist_events;

    // =============================================================================
    /**
     * Base constructor. It sets up all the pieces in an object (except the name
     * and type). This is used when the user wants to create an object. This
     * constructor works fine for minimal subclass objects.
     *
     */
    protected AObjImpl() {
        // This constructor also builds SAMPLE during static initialization. SAMPLE is declared
        // before _new_listener_store, so that store is still null here, and nothing reached from
        // this constructor may fire the new-object event or use statics declared further down. The
        // object is left unregistered, in CONSTANT state, and without itself as a property
        // listener, so property edits on it never mark it dirty.
        _properties = FieldFactory.INSTANCE.createPropertyListField();

        _properties.setUserObject(this);
        _uuid = Misc.generateUUID(null);

        String class_name = Misc.getClassName(this, true);
        // This drops the last four characters of the class name, so a class named like AObjImpl
        // gets the name AObj. The class name must be at least four characters long.
        String interface_name = class_name.substring(0, class_name.length() - 4);

        baseSetName(interface_name);
        // CONSTANT keeps fireChangeEvent silent for this object, since change events fire only in
        // NORMAL state.
        primSetState(LifeState.CONSTANT);
    }

    // =============================================================================
    /**
     * Subclass default constructor. It is used when a statically defined stub
     * needs to be created. It sets up the uuid and registers it in proxy state.
     *
     * @param uuid
     */
    protected AObjImpl(String uuid) {
        // A known UUID is kept as is and the object stays clean. The next line moves the object
        // from CREATION_IN_PROGRESS to PROXY and registers it, but no new-object event is fired.
        subclassConstructorSupport(uuid);
        restoreConstructorSupport();
    }

    // =============================================================================
    /**
     * This is used to create a class object in support of a subclass.
     *
     * @param dummy
     */
    protected AObjImpl(int dummy) {
        // This leaves a new UUID, the dirty flag set, no name, and state CREATION_IN_PROGRESS,
        // unregistered. It stays that way until constructorSupport, restoreConstructorSupport,
        // restore or setState changes it.
        subclassConstructorSupport(null);
    }

    // =============================================================================
    /**
     * This is used to create a instance object in support of a subclass. This
     * will go through all the normal constructor stuff for that class as well.
     * It sets the name, creates the uuid, takes care of registry, and fires the
     * new persistent event.
     *
     * @param name
     */
    protected AObjImpl(String name, boolean process_events) {
        // The name is set before constructor support and with no events. primConstructorSupport
        // leaves _name untouched, so the name survives.
        baseSetName(name);

        // With process_events, the object ends NORMAL, registered and announced. Without it, the
        // object stays CREATION_IN_PROGRESS and unregistered until constructorSupport is called.
        if (process_events) {
            aobjConstructorSupport(null);
        } else {
            subclassConstructorSupport(null);
        }
    }

    // =========================================================================
    /**
     * This allows the sample to be accessed. It is intended for Alfa internal
     * use only.
     *
     * @return The sample object.
     */
    static Persistent getSampleInstance() {
        return SAMPLE;
    }

    // =========================================================================
    /**
     * This compares two objects to see if they are similar in some sense. That
     * comparison is extremely context sensitive, so the actual comparison is
     * delegated to the passed in SimMatcher.
     *
     * @param sim_finder This should be an object that can match this to the
     * passed in Persistent. If it is null, the objects are not similar.
     * @param aobj The object to be compared to for similarity.
     * @param opt_args This allows the user's similarity finder object access to
     * some supporting data for handling the match-up. It should be a custom
     * object of the user's own creation.
     * @return The boolean flag as to whether the passed in object is similar to
     * this one.
     */
    @Override
    public boolean isSimilar(SimMatcher sim_finder, Persistent aobj, Object opt_args) {
        // A null matcher means not similar. A null aobj or opt_args is passed to the matcher
        // unchanged.
        if (sim_finder == null) {
            return false;
        }

        return sim_finder.similarTo(this, aobj, opt_args);
    }

    // =========================================================================
    /**
     * This is the main constructor support for that object. It does all the
     * various things that an Alfa object needs to do. It should be called from
     * each outer-level constructor that the object wants to support.
     *
     */
    private void aobjConstructorSupport(String uuid) {
        // The property field must exist before addListeners, which registers this object on it.
        primConstructorSupport(uuid);
        addListeners();

        // A null uuid means a brand new object. A given uuid means a restore stub, which stays a
        // PROXY until restore runs.
        if (uuid == null) {
            primSetState(LifeState.NORMAL);
        } else {
            primSetState(LifeState.PROXY);
        }

        // Registration comes before the new-object event, so listeners are told about an object
        // that is already registered under its UUID.
        registerObject();
        primFireNewPersistentEvent();
    }

    // =========================================================================
    /**
     * This is the constructor support for subclasses. It sets up the
     * properties and uuid and adds the listeners, but does not register.
     *
     */
    private void subclassConstructorSupport(String uuid) {
        primConstructorSupport(uuid);
        addListeners();
    }

    // =============================================================================
    /**
     * This adds any of the listeners that are necessary for successful
     * auto-handling to occur.
     *
     */
    private void addListeners() {
        addPropertiesListener(this);
    }

    // =============================================================================
    /**
     * This method does most of the work for the various versions of the aobj's
     * constructor support. It manages the state and UUID of the object. It
     * puts the object in the creation-in-progress state. Each of the
     * constructors will need to manually set up the ultimate state of this
     * object, since it is different for each of them.
     *
     * @param uuid If the uuid exists, then this is a restore affiliation, and
     * it gets assigned as the uuid. Otherwise, generate a new one and set dirty
     * to true.
     */
    private void primConstructorSupport(String uuid) {
        // While the state is CREATION_IN_PROGRESS, fireChangeEvent returns early, so no change
        // events escape a half-built object.
        primSetState(LifeState.CREATION_IN_PROGRESS);

        _properties = FieldFactory.INSTANCE.createPropertyListField();

        _properties.setUserObject(this);

        if (uuid == null) {
            _uuid = Misc.generateUUID(null);
            // New objects start dirty, which also sets the manager-wide any-dirty flag. No dirty
            // event is fired, since no dirty listener can exist yet.
            primSetDirty(true, false);
        } else {
            // A restored UUID leaves the object clean, because its saved state is about to be
            // loaded.
            _uuid = uuid;
        }
    }

    // =============================================================================
    /**
     * This finishes up the constructor support. If process_events is true, it
     * sets the state, registers the object and kicks off the new aobj event.
     *
     * @param normal_state If true, switch to LifeState.NORMAL, otherwise to
     * LifeState.PROXY.
     */
    protected final void constructorSupport(boolean normal_state, boolean process_events) {
        // With process_events false this does nothing, leaving the state, registration and the
        // new-object event to the caller.
        if (process_events) {
            if (normal_state) {
                primSetState(LifeState.NORMAL);
            } else {
                primSetState(LifeState.PROXY);
            }

            registerObject();
            primFireNewPersistentEvent();
        }
    }

    // =============================================================================
    /**
     * This only handles the post-restore actions. It puts the object in proxy
     * state and registers it.
     */
    protected final void restoreConstructorSupport() {
        // This registers the stub under its UUID. The new-object event is not fired here.
        primSetState(LifeState.PROXY);
        AlfaManagerImpl.addPersistentUUIDAssoc(this);
    }

    // =============================================================================
    /**
     * This does the work for firing the new object event. It only walks the
     * listeners if there are any.
     *
     */
    private void primFireNewPersistentEvent() {
        // The listener store is static, so every object announced here goes to the same listeners
        // regardless of its class.
        if (_new_listener_store.hasListeners()) {
            List list = _new_listener_store.getListeners();

            for (int i = 0; i < list.size(); i++) {
                ((NewObjectListener) list.get(i)).objectCreated(this);
            }
        }
    }

    // =============================================================================
    /**
     * This is called when the object needs to be registered for retrieval
     * services.
     *
     */
    protected final void registerObject() {
        AlfaManagerImpl.addPersistentUUIDAssoc(this);
    }
    
    /**
     * Subclasses can provide a post-deletion action. The base AObjImpl removes
     * the UUID association of the deleted object.
     * 
     * @param UUID This is the UUID fo the object that is being deleted.
     */
    protected void postDeletionAction(String UUID) {
        AlfaManagerImpl.removePersistentUUIDAssoc(UUID);
    }

    // =============================================================================
    /**
     * This is called whenever a property is changed for this object. It does
     * two things. First, it lets it be known that the object is now dirty as a
     * result of the change. Second, it calls a change changed event if this
     * object is in normal state and broadcast events are "active."
     *
     * @param field The field that got changed.
     * @param old_prop The current value of the Property object being replaced,
     * if it exists, null otherwise.
     * @param new_prop The prop for the value being put into the list. It may
     * already exist.
     */
    @Override
    public void propChanged(PropertyListField field, Property old_prop, Property new_prop) {
        setDirty(true);

        // _trigger_plist_events is true only inside the public put and set methods. The prim
        // variants, reset and direct field calls leave it false, so they still mark the object
        // dirty here but send no change event.
        if (_trigger_plist_events) {
            fireChangeEvent(EventNote.Type.PROPERTY, EventNote.SubType.CHANGED, old_prop);
        }
    }

    // =============================================================================
    /**
     * This is called whenever a property is added to this object. It does two
     * things. First, it lets it be known that the object is now dirty as a
     * result of the change. Second, it calls a change added event if this
     * object is in normal state and broadcast events are "active."
     *
     * @param field The field that a new value was added to.
     * @param new_prop The property that was added.
     */
    @Override
    public void propAdded(PropertyListField field, Property new_prop) {
        setDirty(true);

        if (_trigger_plist_events) {
            fireChangeEvent(EventNote.Type.PROPERTY, EventNote.SubType.ADDED, new_prop);
        }
    }

    // =============================================================================
    /**
     * This is called whenever a property is removed from this Entitiy's
     * property list. It marks the object as dirty.
     *
     * @param field The field that a value was removed from.
     * @param prop_removed The prop that was removed from the list.
     */
    @Override
    public void propRemoved(PropertyListField field, Property prop_removed) {
        // No change event here. removeProp fires REMOVED itself once the field returns, while
        // primRemoveProp and the replacement in putTransientProp fire none.
        setDirty(true);
    }

    // =============================================================================
    /**
     * This is called whenever the list of properties for this Entity is
     * directly changed. It does two things. First, it lets it be known that the
     * object is now dirty as a result of the change. Second, it calls a change
     * set event if this object is in normal state and broadcast events are
     * "active."
     *
     * @param field The field that was totally redone.
     * @param old_props The list of Property objects that used to be in that
     * list.
     */
    @Override
    public void propsSet(PropertyListField field, List old_props) {
        setDirty(true);

        if (_trigger_plist_events) {
            fireChangeEvent(EventNote.Type.PROPERTY, EventNote.SubType.SET, old_props);
        }
    }

    // =============================================================================
    /**
     * This returns the non-type name.
     *
     * @return The name - null if it doesn't exist.
     */
    @Override
    public String getName() {
        return _name;
    }

    // =============================================================================
    /**
     * This sets the non-type name. It can take a null to reset it.
     *
     * @see #getName
     * @param new_name The name to use.
     * @return The old name - null if it didn't exist.
     */
    @Override
    public String setName(String new_name) {
        String old_name = primSetName(new_name);

        // If StringUtils.stringEqual reports the names equal, nothing is marked dirty and no event
        // fires, although the field has already been assigned.
        if (StringUtils.stringEqual(new_name, old_name, true)) {
            return old_name;
        }

        // The dirty flag is set with its event first. Then the NAME change event carries the old
        // name as supporting info, and it fires only in NORMAL state.
        primSetDirty(true, true);
        fireChangeEvent(EventNote.Type.NAME, EventNote.SubType.NONE, old_name);

        return old_name;
    }

    // =============================================================================
    /**
     * This does the actual work to set the name property.
     *
     * @see #setName
     * @param new_name The name to use.
     * @return The old name - null if it didn't exist.
     */
    private String primSetName(String new_name) {
        return baseSetName(new_name);
    }

    // =============================================================================
    /**
     * This is the base method that sets the name.
     *
     * @see #setName
     * @param new_name The name to use.
     * @return The old name - null if it didn't exist.
     */
    private String baseSetName(String new_name) {
        String old_name = _name;

        _name = new_name;

        return old_name;
    }

    // =============================================================================
    /**
     * This returns the non-name type of the object.
     *
     * @return The type - null if it doesn't exist.
     */
    @Override
    public String getType() {
        return _type;
    }

    // =============================================================================
    /**
     * This sets the non-name type of the object. It can take a null to reset
     * it.
     *
     * @see #getType
     * @param new_type The type to use.
     * @return The old type - null if it didn't exist.
     */
    @Override
    public String setType(String new_type) {
        String old_type = primSetType(new_type);

        // The same rule as setName applies: equal types skip the dirty flag and the TYPE event,
        // after the field is already assigned.
        if (StringUtils.stringEqual(new_type, old_type, true)) {
            return old_type;
        }

        primSetDirty(true, true);
        fireChangeEvent(EventNote.Type.TYPE, EventNote.SubType.NONE, old_type);

        return old_type;
    }
    
    // =============================================================
    /**
     * This generates a default label for the Persistent in the
     * user interface: the alfa type name followed by the name, or
     * by the id label if there is no name.
     * 
     * @return The label this would have in the user interface.
     */
    @Override
    public String getLabel() {
	StringBuffer sb = new StringBuffer();

	// getAlfaType() must return a Nameable. For example, an alfa type named AObj and a name of x
	// give the label 'AObj x'.
	sb.append(  ((Nameable) getAlfaType() ).getName() ) ;
	sb.append(' ');

	if (getName() != null) {
		 sb.append(getName());
	} else {
	    // Unnamed objects fall back to the UUID prefix from computeIDLabel, so the UUID must
	    // contain a ':'.
	    sb.append(computeIDLabel()) ;  
	}

	return sb.toString() ;
    }

    // =============================================================================
    /**
     * This does the actual work to set the type property. It does not trigger
     * any events.
     *
     * @see #setType
     * @param new_type The type to use.
     * @return The old type - null if it didn't exist.
     */
    private String primSetType(String new_type) {
        String ret_val = _type;

        _type = new_type;

        return ret_val;
    }

    // =============================================================================
    /**
     * This returns the object type of the object. In order to use this type of
     * service, subclasses need to override this to return a singleton instance
     * of their Persistent class.
     *
     * @return A singleton of that object.
     */
    @Override
    public Persistent getAlfaType() {
        // Subclasses return their own sample here; otherwise labels use the base sample's name.
        return SAMPLE;
    }

    // =============================================================================
    /**
     * This returns the UUID for this object.
     *
     * @return The UUID for this object.
     */
    @Override
    public String getUUID() {
        return _uuid;
    }

    // =============================================================================
    /**
     * This returns the current state of the object.
     *
     * @return The current state.
     */
    @Override
    public LifeState getState() {
        return _state;
    }

    // =============================================================================
    /**
     * This returns the dirty state of the object.
     *
     * @return The dirty state.
     */
    @Override
    public boolean isDirty() {
        return _dirty;
    }

    // =============================================================================
    /**
     * This sets the dirty state and fires the dirty event if it changed.
     *
     * @param new_dirty The new state.
     * @return True if the dirty state changed.
     */
    @Override
    public boolean setDirty(boolean new_dirty) {
        return primSetDirty(new_dirty, true);
    }

    // =============================================================================
    /**
     * This is a test for the state of the object. It can check to see if it is
     * in one of the pre-defined states.
     *
     * @return true if the object is the passed in state.
     */
    @Override
    public boolean isState(LifeState ls) {
        // LifeState values are compared by identity, so they must be shared constants.
        return (getState() == ls) ? true : false;
    }

    // =============================================================================
    /**
     * This does the actual work to set the dirty state property. If it is set
     * to true, then it sets the master flag to true as well.
     *
     * @param new_dirty The dirty state to set it to.
     * @param trigger_event If true, then okay to trigger the event.
     * @see #setDirty
     * @return true if the object's values changed.
     */
    private boolean primSetDirty(boolean new_dirty, boolean trigger_event) {
        // Setting the same value is a no-op: there is no manager update and no event, and the
        // method returns false.
        if (_dirty == new_dirty) {
            return false;
        }

        _dirty = new_dirty;

        // Only a change to dirty is pushed to AlfaManagerImpl. Clearing one object never clears
        // the manager-wide flag.
        if (new_dirty) {
            AlfaManagerImpl.setAnyDirty(new_dirty);
        }

        if (trigger_event) {
            fireDirtyEvent();
        }

        return true;
    }

    // =============================================================================
    /**
     * This does the work of saving the object out.
     *
     * @param w The place to store the object out to. Adhere to the save
     * protocol.
     * @param args The optional arguments that may be required.
     * @return Save went okay (true/false).
     */
    @Override
    public boolean save(Writer w, Object args) {
        // The field keys name, type and proplist must match those read back in restore.
        // Annotations travel inside the property list under ANNOTATION_ATTR.
        String indent = PersistUtils.getSaveIndent(args);

        // Save the other attributes.
        PersistUtils.saveShortStringField(w, "name", getName(), indent);
        PersistUtils.saveShortStringField(w, "type", getType(), indent);

        // This adds the properties to the save file.
        PersistUtils.savePropertyListField(w, "proplist", "prop_name", "prop_value", getPropsDangerously(), indent);

        return true;
    }

    // =============================================================================
    /**
     * This does the work of restoring the object. This is a two-phase restore.
     * The constructor gets the object hooked into registry. This sets the
     * attributes and fields up to the passed in values.
     *
     * @param values The values for this object.
     * @return Restore went okay (true/false).
     */
    @Override
    public boolean restore(PropertyListField values) {
        // A null value list counts as success and leaves the object untouched, including its PROXY
        // state.
        if (values == null) {
            return true;
        }

        // primSetName and primSetType assign without dirty marking or events.
        primSetName((String) PersistUtils.restoreAttribute(values, "name", getName()));
        primSetType((String) PersistUtils.restoreAttribute(values, "type", getType()));

        PropertyListField plf = (PropertyListField) PersistUtils.restoreAttribute(values, "proplist", _properties);
        // When restoreAttribute hands back this object's own field, there is nothing new to merge.
        if (plf != _properties) {
            // For a PROXY stub, merging happens before NORMAL is set, so fireChangeEvent drops the
            // change events raised by putProp during the merge. Listeners hear nothing until
            // restore is complete.
            mergeProperties(plf.getPropsDangerously());
        }

        // Mark the object normal - all changes done.
        primSetState(LifeState.NORMAL);
        // The merges above mark the object dirty through the property listener. Clearing the flag
        // afterwards leaves a restored object clean, firing a dirty event only if the flag was
        // set. The manager-wide any-dirty flag is not cleared.
        setDirty(false);

        return true;
    }

    // =============================================================================
    /**
     * This does the actual work to actually merge in all the new properties
     * (from the passed in value) into this object. It will over-write prior
     * values if they can't be merged.
     *
     * @param new_props The properties to set into the object's property list.
     * They may already exist in it.
     */
    private void mergeProperties(List new_props) {
        if (new_props == null) {
            return;
        }

        for (int i = 0; i < new_props.size(); i++) {
            Property prop = (Property) new_props.get(i);
            String attrib = prop.getAttribute();

            // Annotations are merged one by one through addAnnotation, which skips ones already
            // present and throws IllegalArgumentException for null or non-persistable values. The
            // property value must be a List.
            if (ANNOTATION_ATTR.equals(attrib)) {
                List new_annos = (List) prop.getValue();

                for (int new_anno_i = 0; new_anno_i < new_annos.size(); new_anno_i++) {
                    Object new_anno = new_annos.get(new_anno_i);

                    addAnnotation(new_anno);
                }
            } else {
                Object new_prop_val = prop.getValue();
                Object my_prop_val = getPropValue(attrib, true);

                // Two Mergeable values are merged in place. If that merge returns false, the new
                // value overwrites the old one below.
                if ((my_prop_val instanceof Mergeable) && (new_prop_val instanceof Mergeable)) {
                    if (((Mergeable) my_prop_val).mergeProperties((Mergeable) new_prop_val)) {
                        continue;
                    }
                } else if (my_prop_val instanceof HashMap) {
                    mergeHashMapProps((HashMap) my_prop_val, new_prop_val, attrib);
                    continue;
                } else if (my_prop_val instanceof List) {
                    mergeListProps((List) my_prop_val, new_prop_val, attrib);
                    continue;
                }

                // New lists pass through Misc.copyList and new maps through createDeeperCopy
                // before being stored; plain values are stored as given.
                if (new_prop_val instanceof List) {
                    putProp(attrib, Misc.copyList((List) new_prop_val), true);
                } else if (new_prop_val instanceof HashMap) {
                    HashMap copy_map = createDeeperCopy((HashMap) new_prop_val); //copies only extend one deep

                    putProp(attrib, copy_map, true);
                } else {
                    putProp(attrib, new_prop_val, true);
                }
            }
        }
    }

    // =========================================================================
    /**
     * This method will copy a hashmap but also go one layer deeper and copy all
     * lists contained at the top level too.
     *
     * @param to_copy The hashmap to convert into a deeper copy 
     */
    private HashMap createDeeperCopy(HashMap to_copy) {
        // HashMap.clone is shallow: keys and values are shared with the original until the list
        // values are replaced below.
        HashMap copy = (HashMap) to_copy.clone();

        for (Iterator it = copy.entrySet().iterator(); it.hasNext();) {
            Map.Entry check_entry = (Map.Entry) it.next();
            Object check_value = check_entry.getValue();

            if (check_value instanceof List) {
                List new_list = Misc.copyList((List) check_value);

                // Replacing the value of an existing key is not a structural change, so this put
                // during iteration does not raise a ConcurrentModificationException. For example,
                // {a=[1, 2], b=x} yields a map whose 'a' entry holds the result of Misc.copyList
                // and whose 'b' entry is the same x.
                copy.put(check_entry.getKey(), new_list);
            }
        }

        return copy;
    }

    // =========================================================================
    /**
     * This takes a Hashmap and a value, and if the value is a map, adds it to
     * the attribute specified. If the value is not a HashMap, then it just
     * overwrites. If it is a map, then lists in both maps are merged and other
     * lists are copied.
     *
     * @param add_to_map The already existing map that values in are or may be
     * added to
     * @param new_prop_val A value that may be a map to merge in or may be a
     * value set on the attribute
     * @param attrib The attribute to use to hold the returned hashmap if one is
     * not handed in.
     */
    private void mergeHashMapProps(HashMap add_to_map, Object new_prop_val, String attrib) {

        // A null new value leaves the existing map untouched rather than clearing it.
        if (new_prop_val == null) {
            return;
        }

        if (new_prop_val instanceof HashMap) {
            HashMap additions = (HashMap) new_prop_val;
            boolean made_change = false;

            for (Iterator it = additions.entrySet().iterator(); it.hasNext();) {
                Map.Entry add_entry = (Map.Entry) it.next();
                Object add_to_value = add_to_map.get(add_entry.getKey());
                Object add_value = add_entry.getValue();

                // Lists present on both sides are joined in order, skipping elements already
                // contained by equals. For example, [a, b] merged with [b, c] gives [a, b, c].
                if ((add_value instanceof List) && (add_to_value instanceof List)) {
                    List add_to_list = (List) add_to_value;
                    List add_list = (List) add_value;

                    for (int i = 0; i < add_list.size(); i++) {
                        Object add_element = add_list.get(i);

                        if (!add_to_list.contains(add_element)) {
                            add_to_list.add(add_element);
                            made_change = true;
                        }
                    }
                } else {
                    // Any other entry replaces the existing one, and a new list value goes through
                    // Misc.copyList first.
                    if (add_value instanceof List) {
                        add_value = Misc.copyList((List) add_value);
                    }
                    Object prev_val = add_to_map.put(add_entry.getKey(), add_value);
                    // This is an identity comparison: putting the very same object counts as no
                    // change, while an equal but distinct value counts as a change.
                    if (prev_val != add_value) {
                        made_change = true;
                    }
                }
            }

            // The map is changed in place, so the property field sees no put and calls no
            // listener. A single CHANGED event for the whole merge is fired here instead, carrying
            // the current Property.
            if (made_change) {
                fireChangeEvent(EventNote.Type.PROPERTY, EventNote.SubType.CHANGED, getProp(attrib, true));
            }
        } else {
            //value isn't of the right type, so just overwrite it
            putProp(attrib, new_prop_val, true);
        }
    }

    // =========================================================================
    /**
     * This takes a list and a value, and if the value is a list, adds its
     * missing elements to the existing list. If the value is not a list, then
     * it just overwrites.
     *
     * @param add_to_list The already existing list that may be added to
     * @param new_prop_val A value that may be a list to merge in or may be a
     * value set on the attribute
     * @param attrib The attribute to use to hold the returned list if one is
     * not handed in.
     */
    private void mergeListProps(List add_to_list, Object new_prop_val, String attrib) {
        // A null new value leaves the existing list untouched.
        if (new_prop_val == null) {
            return;
        }

        if (new_prop_val instanceof List) {
            List additions = (List) new_prop_val;
            boolean made_change = false;

            for (int i = 0; i < additions.size(); i++) {
                Object possible_add = additions.get(i);

                // Elements are appended in order and duplicates are skipped by equals, so [a, b]
                // merged with [b, c] becomes [a, b, c].
                if (!add_to_list.contains(possible_add)) {
                    add_to_list.add(possible_add);
                    made_change = true;
                }
            }

            // The list is changed in place, so this one CHANGED event stands in for the property
            // listener.
            if (made_change) {
                fireChangeEvent(EventNote.Type.PROPERTY, EventNote.SubType.CHANGED, getProp(attrib, true));
            }
        } else {
            //value isn't of the right type, so just overwrite it
            putProp(attrib, new_prop_val, true);
        }
    }

    // =============================================================================
    /**
     * This merges the basic information of the passed in object to this. It
     * handles the properties.
     *
     * @param aobj The aobj to use.
     */
    @Override
    public void mergeBasicInfo(AObj aobj) {
        // Only properties are merged here; name and type stay as they are, unlike in
        // copyEssentialInfo.
        if (aobj == null) {
            return;
        }

        mergeProperties(aobj.getPropsDangerously());
    }

    // =============================================================================
    /**
     * This does the actual work to copy the values from the passed in object to
     * this one. It copies the name and type directly and merges the
     * properties.
     *
     * @param aobj The object to copy the information from.
     */
    protected void copyEssentialInfo(AObj aobj) {
        if (aobj == null) {
            return;
        }

        // Name and type are copied without dirty marking or change events. Then the properties are
        // merged with the same rules as restore.
        copyNameableInfo(aobj);

        // Override any existing default properties with those form the root.
        mergeProperties(aobj.getPropsDangerously());
    }

    // =============================================================================
    /**
     * This does the actual work to copy the name and type from the passed in
     * object to this one. It doesn't do the properties.
     *
     * @param nameable The object to copy the name information from.
     */
    private void copyNameableInfo(Nameable nameable) {
        primSetType(nameable.getType());
        primSetName(nameable.getName());
    }

    // =============================================================================
    /**
     * This transmits that this object has been completely created at this
     * point.
     */
    @Override
    public void fireNewPersistentEvent() {
        primFireNewPersistentEvent();
    }

    // =============================================================================
    /**
     * This sets the state of this object. This should probably be used
     * sparingly, but this allows constructors to be split up in areas where
     * parameter checking is necessary.
     *
     * @param new_state The state to set it to.
     */
    @Override
    public void setState(LifeState new_state) {
        // Like primSetState, this assigns without validation or events. Moving to or from NORMAL
        // switches change events on or off.
        _state = new_state;
    }

    // =============================================================================
    /**
     * This allows the UUID of this Persistent object to be re-set when it is
     * being initially created (in the Restore). It cannot take a null, but it
     * doesn't check to see if it's valid either.
     *
     * @param uuid The UUID to assign to this object.
     */
    @Override
    public void setUUID(String uuid) {
        Validate.notNull(uuid, "uuid", false);
        _uuid = uuid;
    }

    // =============================================================================
    /**
     * This actually fires the dirty event. The store for it may not exist if
     * there are no listeners for it.
     *
     */
    @Override
    public void fireDirtyEvent() {
        // The store is null until the first dirty listener is added, and again after deletion.
        if ((_dirty_listener_store != null) && _dirty_listener_store.hasListeners()) {
            List list = _dirty_listener_store.getListeners();

            for (int i = 0; i < list.size(); i++) {
                ((DirtyListener) list.get(i)).dirtyStateChanged(this);
            }
        }
    }

    // =============================================================================
    /**
     * This actually fires the delete event. The store for it may not exist if
     * there are no listeners for it. The default action post deletion is also
     * run.
     *
     */
    @Override
    public void fireDeleteEvent() {
        if ((_delete_listener_store != null) && _delete_listener_store.hasListeners()) {
            List list = _delete_listener_store.getListeners();

            for (int i = 0; i < list.size(); i++) {
                ((DeleteListener) list.get(i)).objectDestroyed(this);
            }
        }
        
        // This runs after the listeners, whether or not any exist, so listeners are called while
        // the UUID association is still in place.
        postDeletionAction(getUUID());
    }

    // =============================================================================
    /**
     * This actually fires the change event. The change event is fired when any
     * part of the Entity changes and the object is in normal state. The store
     * for it may not exist if there are no listeners for it.
     *
     * @param type The type of the event that is being fired
     * @param sub_type This is the sub type for many property events - it can
     * give additional information about the kind of event. It should be set to
     * EventNote.SubType.NONE when it's not needed.
     * @param supporting_info This is the additional information that a listener
     * may need to process the change event.
     */
    @Override
    public void fireChangeEvent(EventNote.Type type, EventNote.SubType sub_type, Object supporting_info) {
        // Change events fire only in NORMAL state, so objects under construction, proxies, deleted
        // objects and the CONSTANT sample stay silent.
        if ((_change_listener_store == null) || (_state != LifeState.NORMAL)) {
            return;
        }

        EventNote en = new EventNote(this, type, sub_type, supporting_info);

        if (_change_listener_store.hasListeners()) {
            List list = _change_listener_store.getListeners();

            for (int i = 0; i < list.size(); i++) {
                ((ChangeListener) list.get(i)).objectChanged(en);
            }
        }
    }

    // =============================================================================
    /**
     * This lets a caller know if this object could fire a change event. That
     * needs a change listener store and the normal state.
     *
     * @return <code>true</code> if an event could be fired.
     */
    protected boolean canFireChangeEvent() {
        // This must keep the same condition as the guard in fireChangeEvent.
        return ((_change_listener_store == null) || (_state != LifeState.NORMAL)) ? false : true;
    }

    // =============================================================================
    /**
     * This does the work to change the state of the object. It doesn't check to
     * see if the state is valid.
     *
     * @param new_state The new state to set the object to.
     */
    private void primSetState(LifeState new_state) {
        _state = new_state;
    }

    // =============================================================================
    /**
     * This returns the List of properties that are in the PropertyListField
     * object. The list returned is a copy.
     *
     * @return A list containing copies of the Property objects. It may be zero
     * length.
     */
    @Override
    public List getProperties() {
        return _properties.getProps();
    }
    
     // =============================================================================
    /**
     * This returns the List of properties that are in the PropertyListField
     * object. The list returned is the list used by the Property list and
     * shouldn't be directly modified by objects outside of the AObj.
     * 
     * @return A list containing the list containing the real Property objects.
     *  It may be zero length.
     */
    @Override
    public List getPropsDangerously() {
        return  _properties.getPropsDangerously();
    }

    // =============================================================================
    /**
     * This returns the number of properties.
     *
     * @return The number of attribute values that this object holds.
     */
    @Override
    public int getPropsSize() {
        return _properties.size();
    }

    // =============================================================================
    /**
     * This returns if the property list for this Entity is empty.
     *
     * @return true if the list is zero length.
     */
    @Override
    public boolean isPropsEmpty() {
        return _properties.isEmpty();
    }

    // =============================================================================
    /**
     * This will return the Property object for the passed in attribute name.
     *
     * @param attrib The attribute to search for. Case sensitivity is indicated
     * by the next argument.
     * @param case_sensitive this tells the matching algorithm to consider case
     * in figuring out equality or not.
     * @return The matching property.
     */
    @Override
    public Property getProp(String attrib, boolean case_sensitive) {
        return _properties.getProp(attrib, case_sensitive);
    }

    // =============================================================================
    /**
     * This will return the value for the matching attribute within the list.
     * Since each value within the Property object is shared with clients, do
     * not do bulk property validation using this call.
     *
     * @param attrib The attribute to search for. Case sensitivity is indicated
     * by the next argument.
     * @param case_sensitive this tells the matching algorithm to consider case
     * in figuring out equality or not.
     * @return The matching object or null if one doesn't exist.
     */
    @Override
    public Object getPropValue(String attrib, boolean case_sensitive) {
        return _properties.getPropValue(attrib, case_sensitive);
    }

    // =============================================================================
    /**
     * This will return a property that uses the passed in value.
     *
     * @param val The value to search for.
     * @return The Property that matches, or null if one can't be found.
     */
    @Override
    public Property findPropValue(Object val) {
        return _properties.findValue(val);
    }

    // =============================================================================
    /**
     * This will set the list of Property objects for this Entity. Property
     * events are fired for the change.
     *
     * @param props The list of Property objects to set.
     * @return true if the properties changed.
     */
    @Override
    public boolean setProperties(List props) {
        // Turning the flag on lets propsSet fire a SET change event, and it is turned off again
        // right after.
        _trigger_plist_events = true;

        boolean made_change = _properties.setProps(props);

        _trigger_plist_events = false;

        return made_change;
    }

    // =============================================================================
    /**
     * This will set the list of Property objects for this Entity's
     * PropertyListField without firing property change events.
     *
     * @param props The list of Property objects to set.
     * @return true if the properties changed.
     */
    protected boolean primSetProperties(List props) {
        // The flag is forced off, so only the dirty marking in propsSet happens.
        _trigger_plist_events = false;

        return _properties.setProps(props);
    }

    // =============================================================================
    /**
     * This will put the value into the list as a transient property. If the
     * field already contains a transient Property for the attribute, the new
     * value is put into it. A non-transient Property for the attribute is
     * replaced. This kicks off the property events for whatever values are
     * necessary.
     *
     * @param attrib The attribute to put the value on.
     * @param val The value to stick on the list.
     * @param case_sensitive this tells the matching algorithm to consider case
     * in figuring out equality or not.
     * @return If false, then the properties haven't changed.
     */
    @Override
    public boolean putTransientProp(String attrib, Object val, boolean case_sensitive) {
        Property match_prop = _properties.getProp(attrib, case_sensitive);

        if (match_prop == null) {
            TransientProperty tp
                    = new TransientPropertyImpl(attrib, val);

            _trigger_plist_events = true;
            _properties.putProp(tp, case_sensitive);
            _trigger_plist_events = false;

            return true;
        }

        if (match_prop instanceof TransientProperty) {

            _trigger_plist_events = true;

            boolean made_changes = _properties.putProp(attrib, val, case_sensitive);

            _trigger_plist_events = false;

            return made_changes;
        }

        TransientProperty tp = new TransientPropertyImpl(attrib, val);

        _trigger_plist_events = true;
        // The removal goes to the field directly, so propRemoved marks the object dirty but no
        // REMOVED event fires. Listeners see only the ADDED event for the new transient property.
        _properties.removeProp(attrib, case_sensitive);
        _properties.putProp(tp, case_sensitive);
        _trigger_plist_events = false;

        return true;
    }

    // =============================================================================
    /**
     * This will put the value into the list. This kicks off the property added
     * or property changed event for whatever values are necessary.
     *
     * @param attrib The attribute to put the value on.
     * @param val The value to stick on the list.
     * @param case_sensitive this tells the matching algorithm to consider case
     * in figuring out equality or not.
     * @return If false, then the properties haven't changed.
     */
    @Override
    public boolean putProp(String attrib, Object val, boolean case_sensitive) {
        // Only this call's property callbacks fire change events, and the flag is cleared again
        // before returning.
        _trigger_plist_events = true;

        boolean made_change = _properties.putProp(attrib, val, case_sensitive);

        _trigger_plist_events = false;

        return made_change;
    }

    // =============================================================================
    /**
     * This will put the value into the list without firing property change
     * events.
     *
     * @param attrib The attribute to put the value on.
     * @param val The value to stick on the list.
     * @param case_sensitive this tells the matching algorithm to consider case
     * in figuring out equality or not.
     * @return If false, then the properties haven't changed.
     */
    protected boolean primPutProp(String attrib, Object val, boolean case_sensitive) {
        // Property events are suppressed, but propAdded or propChanged still marks the object
        // dirty.
        _trigger_plist_events = false;

        return _properties.putProp(attrib, val, case_sensitive);
    }

    // =============================================================================
    /**
     * This will remove the matching value from the list. If the list doesn't
     * have any match, then return a null. This fires the property removed
     * event.
     *
     * @param attrib The attribute to be removed from the property list.
     * @param case_sensitive this tells the matching algorithm to consider case
     * in figuring out equality or not.
     * @return The Property object from the list, null if there is none.
     */
    @Override
    public Property removeProp(String attrib, boolean case_sensitive) {
        // The field's propRemoved callback only marks the object dirty, so the REMOVED event is
        // fired here, and only when something was removed.
        Property prop_removed = _properties.removeProp(attrib, case_sensitive);

        if (prop_removed != null) {
            fireChangeEvent(EventNote.Type.PROPERTY, EventNote.SubType.REMOVED, prop_removed);
        }

        return prop_removed;
    }

    // =============================================================================
    /**
     * This will remove the matching value from the list without firing a
     * change event.
     *
     * @param attrib The attribute to be removed from the property list.
     * @param case_sensitive this tells the matching algorithm to consider case
     * in figuring out equality or not.
     * @return The Property object from the list, null if there is none.
     */
    protected Property primRemoveProp(String attrib, boolean case_sensitive) {
        // This still marks the object dirty through propRemoved; only the change event is skipped.
        return _properties.removeProp(attrib, case_sensitive);
    }

    // =============================================================================
    /**
     * This adds a PropertyListListener to the handler of the properties for
     * this object.
     *
     * @see PropertyListFieldListener
     * @param l The listener to add to the list.
     * @return If false, then it wasn't added.
     */
    @Override
    public boolean addPropertiesListener(PropertyListFieldListener l) {
        return _properties.addListener(l);
    }

    // =============================================================================
    /**
     * This removes a PropertyListListener from the handler of the properties
     * for this object.
     *
     * @see PropertyListFieldListener
     * @param l The listener to be removed to the list.
     * @return If false, then it wasn't removed.
     */
    @Override
    public boolean removePropertiesListener(PropertyListFieldListener l) {
        return _properties.removeListener(l);
    }

    // =============================================================================
    /**
     * This will return a copy of the list of annotations for this Entity.
     *
     * @return The list of annotations for this Entity.
     */
    @Override
    public List getAnnotations() {
        // Misc.copyList is applied to the stored list, or to a fresh empty list when none is set.
        return Misc.copyList(getAnnotationsDangerously());
    }
    
    /**
     * This will return the list of annotations for this Entity. It is never
     * null. The returned value should not be modified. If none is set, a new
     * empty list is returned.
     *
     * @return The list of annotations for this Entity.
     */
    @Override
    public List getAnnotationsDangerously() {
        List annos = (List) getPropValue(ANNOTATION_ATTR, true);

        // The empty list is not stored, so adding to it adds no annotation; addAnnotation is the
        // way to add one.
        if (annos == null) {
            annos = new ArrayList();
        }

        return annos;
    }

    // =============================================================================
    /**
     * This will add the passed in object to the list of annotations. It won't
     * add the same value to the list more than once.
     *
     * @param anno The value to add to the list
     * @return If false, then the value is already in the list.
     * @see #getAnnotations
     * @exception IllegalArgumentException Thrown if anno isn't a persistent
     * type.
     */
    @Override
    public boolean addAnnotation(Object anno) {
        Validate.notNull(anno, "anno", false);

        // Only String, Persistent, Number and Boolean annotations are accepted, since the list is
        // saved with the other properties.
        if (!(anno instanceof String)
                && !(anno instanceof Persistent)
                && !(anno instanceof Number)
                && !(anno instanceof Boolean)) {
            String msg
                    = new StringBuffer().append("The annotation '").append(anno.toString()).append("' is not of a type that can be persisted!").toString();

            throw new IllegalArgumentException(msg);
        }

        List annos = (List) getPropValue(ANNOTATION_ATTR, true);

        if (annos == null) {
            annos = new ArrayList();

            annos.add(anno);
            // The first annotation creates the list through primPutProp, which marks the object
            // dirty without a PROPERTY event. The ANNOTATION event below is the one listeners see.
            primPutProp(ANNOTATION_ATTR, annos, true);
            fireChangeEvent(EventNote.Type.ANNOTATION, EventNote.SubType.ADDED, anno);

            return true;
        }

        // Duplicates are detected by equals, and a duplicate fires no event.
        if (annos.contains(anno)) {
            return false;
        }

        // Later annotations change the stored list in place, so the property field is not involved.
        // The object is marked dirty here and only the ANNOTATION event reports the addition.
        annos.add(anno);
        setDirty(true);
        fireChangeEvent(EventNote.Type.ANNOTATION, EventNote.SubType.ADDED, anno);

        return true;
    }

    // =============================================================================
    /**
     * This will remove the passed in object from the list of annotations. If
     * the object is not in the list, then return false.
     *
     * @param anno The value to remove from the list.
     * @return If false, then the value isn't in the list.
     * @see #getAnnotations
     */
    @Override
    public boolean removeAnnotation(Object anno) {
        Validate.notNull(anno, "anno", false);

        List annos = (List) getPropValue(ANNOTATION_ATTR, true);

        if (annos == null) {
            return false;
        }

        // This removes the first element equal to anno.
        boolean ret_val = annos.remove(anno);

        if (ret_val) {
            // An emptied list is dropped as a property, so the annotation property exists only
            // while it has entries. Using primRemoveProp keeps this from showing up as a PROPERTY
            // event.
            if (annos.isEmpty()) {
                primRemoveProp(ANNOTATION_ATTR, true);
            }

            fireChangeEvent(EventNote.Type.ANNOTATION, EventNote.SubType.REMOVED, anno);
        }

        return ret_val;
    }

    // =============================================================================
    /**
     * This does the actual work for marking the object as deleted. It removes
     * all listeners and lets interested parties know what is going on. Be sure
     * to override this if more cleanup behavior needs to occur.
     *
     * @return The AObj was marked as deleted.
     */
    public boolean primDelete() {
        return primDeleteHelper(false);
    }

    // =============================================================================
    /**
     * This does the actual work for marking a subclass object as deleted. It
     * removes all listeners but doesn't fire the delete event.
     *
     * @return The AObj was marked as deleted.
     */
    protected boolean primDeleteSubclass() {
        return primDeleteHelper(true);
    }

    // =============================================================================
    /**
     * This does the actual work for marking the object as deleted. It removes
     * all listeners and lets interested parties know what is going on.
     *
     * @param subclass If true, then this is working on behalf of a subclass.
     * Don't kick off the main delete event. Otherwise, work for the whole
     * thing.
     * @return The AObj was marked as deleted.
     */
    private boolean primDeleteHelper(boolean subclass) {
        // Deleting twice is a no-op that returns false.
        if (isState(LifeState.DELETED)) {
            return false;
        }

        if (!subclass) {
            // The delete event fires before teardown, so listeners still see the properties,
            // listener stores and current state, and it also runs postDeletionAction. The subclass
            // path skips both, leaving the UUID association in place.
            fireDeleteEvent();
        }

        // The listener must come off before _properties is dropped. Afterwards any property access
        // on this object, including reset and getPropsSize, throws NullPointerException.
        removePropertiesListener(this);

        _properties = null;
        setState(LifeState.DELETED);
        // Deleted objects are marked dirty without a dirty event, which also sets the manager-wide
        // any-dirty flag.
        primSetDirty(true, false);

        // Dropping the stores releases all listeners; adding a listener later starts a new store.
        _delete_listener_store = null;
        _dirty_listener_store = null;
        _change_listener_store = null;

        return true;
    }

    // =============================================================================
    /**
     * This resets the value inside this AObj. It clears the properties, name
     * and type. The uuid is kept.
     *
     */
    @Override
    public void reset() {
        // Clearing the field directly marks the object dirty through propsSet but fires no SET
        // event. setName and setType then fire NAME and TYPE events only if the values change.
        _properties.setProps(null);

        setName(null);
        setType(null);
    }

    // =============================================================================
    /**
     * This returns a list of all the Connectable objects held in the
     * properties of this object, including those directly inside list or map
     * values.
     *
     * @param filter This allows connections to be filtered.
     * @param mark_store The set used to mark the connections.
     * @param opt_arg Optional arguments are usually passed in to help finish
     * the traversal.
     * @return The list of all connections, possibly empty.
     */
    @Override
    public List getPrimitiveConnections(ConnectionFilter filter, Set mark_store, Object opt_arg) {
        List my_connects = new ArrayList();
        List props = getPropsDangerously();

        if (props != null) {

            // Loop through the whole list and get all of the Connectables.
            for (int i = 0; i < props.size(); i++) {
                Property prop = (Property) props.get(i);
                Object val = prop.getValue();

                // Containers are scanned one level deep: list elements, and map keys and values
                // plus lists held as map values. GeneralUtils.addNeededConnection does the
                // filtering and marking.
                if (val instanceof Connectable) {
                    GeneralUtils.addNeededConnection((Connectable) val, my_connects, filter, mark_store, opt_arg);
                } else if (val instanceof List) {
                    getListConnections((List) val, my_connects, filter, mark_store, opt_arg);
                    //only one list level is searched
                } else if (val instanceof HashMap) {
                    getHashMapConnections((HashMap) val, my_connects, filter, mark_store, opt_arg);
                    //only one map level is searched
                }
            }
        }

        return my_connects;
    }

    // =============================================================================
    /**
     * This returns a list of all the objects that this object has a connection
     * to. For the base object these are the primitive connections.
     *
     * @param filter This allows connections to be filtered.
     * @param mark_store The set used to mark the connections.
     * @param opt_arg Optional arguments are usually passed in to help finish
     * the traversal.
     * @return The list of all connections, possibly empty.
     */
    @Override
    public List getConnections(ConnectionFilter filter, Set mark_store, Object opt_arg) {
        return getPrimitiveConnections(filter, mark_store, opt_arg);
    }

    // =============================================================================
    /**
     * This helps get the value of a list that could have connectables in it.
     *
     * @param list_to_process The list to process
     * @param my_connects The list of the connections held by the object
     * @param filter This allows connections to be filtered.
     * @param mark_store The set used to mark the connections.
     * @param opt_arg Optional arguments are usually passed in to help finish
     * the traversal.
     */
    private void getListConnections(List list_to_process, List my_connects, ConnectionFilter filter, Set mark_store, Object opt_arg) {

        for (int list_i = 0; list_i < list_to_process.size(); list_i++) {
            Object list_ele = list_to_process.get(list_i);

            if (list_ele instanceof Connectable) {
                GeneralUtils.addNeededConnection(((Connectable) list_ele), my_connects, filter, mark_store, opt_arg);
            }
        }
    }

    // =============================================================================
    /**
     * This helps get the value of a map that could have connectables in the
     * keys and/or values.
     *
     * @param hm_to_process The hashmap to process
     * @param my_connects The list of the connections held by the object
     * @param filter This allows connections to be filtered.
     * @param mark_store The set used to mark the connections.
     * @param opt_arg Optional arguments are usually passed in to help finish
     * the traversal.
     */
    private void getHashMapConnections(HashMap hm_to_process, List my_connects, ConnectionFilter filter, Set mark_store, Object opt_arg) {

        for (Iterator it = hm_to_process.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();

            // Keys and values are checked separately, so a single entry can contribute two
            // connections.
            if (entry.getKey() instanceof Connectable) {
                GeneralUtils.addNeededConnection(((Connectable) entry.getKey()), my_connects, filter, mark_store, opt_arg);
            }

            if (entry.getValue() instanceof Connectable) {
                GeneralUtils.addNeededConnection(((Connectable) entry.getValue()), my_connects, filter, mark_store, opt_arg);
            } else if (entry.getValue() instanceof List) {
                getListConnections((List) entry.getValue(), my_connects, filter, mark_store, opt_arg);
            }
        }
    }

    // =============================================================================
    /**
     * This adds a listener to the list for events that occur when a new
     * instance of a Persistent is created. This is a class method, so when it
     * gets called, it is for all newly created objects.
     *
     * @see Persistent
     * @see NewObjectListener
     * @param l The NewObjectListener subclass to add.
     * @return true if the listener was added.
     */
    public static boolean addNewObjectListener(NewObjectListener l) {
        // The store is static, so a listener added here hears about every announced Persistent of
        // any class.
        return _new_listener_store.addListener(l);
    }

    // =============================================================================
    /**
     * This removes a listener from the list for events that occur when a new
     * instance of a Persistent is created.
     *
     * @see Persistent
     * @see NewObjectListener
     * @param l The NewObjectListener subclass to remove.
     * @return true if the listener was removed.
     */
    public static boolean removeNewObjectListener(NewObjectListener l) {
        return _new_listener_store.removeListener(l);
    }

    // =============================================================================
    /**
     * This adds a listener to the list for events that occur when an instance
     * of an Persistent is deleted. The store is created when needed.
     *
     * @see Persistent
     * @see DeleteListener
     * @param l The DeleteListener subclass to add.
     * @return true if the listener was added.
     */
    @Override
    public boolean addDeleteListener(DeleteListener l) {
        // The store exists only once a listener is added. After deletion it is null again, and
        // adding a listener creates a new one.
        _delete_listener_store = ListenerStore.setupListenerStoreWhenNecessary(_delete_listener_store);

        return _delete_listener_store.addListener(l);
    }

    // =============================================================================
    /**
     * This removes a listener from the list for events that occur when an
     * instance of an Persistent is deleted.
     *
     * @see Persistent
     * @see DeleteListener
     * @param l The DeleteListener subclass to remove.
     * @return true if the listener was removed. False if it wasn't either
     * removed or can't be removed.
     */
    @Override
    public boolean removeDeleteListener(DeleteListener l) {
        if (_delete_listener_store != null) {
            return _delete_listener_store.removeListener(l);
        }

        return false;
    }

    // =============================================================================
    /**
     * This adds a listener to the list for events that occur when an instance
     * of an Persistent changes its dirty state. The store is created when
     * needed.
     *
     * @see Persistent
     * @see DirtyListener
     * @param l The DirtyListener subclass to add.
     * @return Returns true if the listener was added.
     */
    @Override
    public boolean addDirtyListener(DirtyListener l) {
        _dirty_listener_store = ListenerStore.setupListenerStoreWhenNecessary(_dirty_listener_store);

        return _dirty_listener_store.addListener(l);
    }

    // =============================================================================
    /**
     * This removes a listener from the list for events that occur when an
     * instance of an Persistent changes its dirty state.
     *
     * @see Persistent
     * @see DirtyListener
     * @param l The DirtyListener subclass to remove.
     * @return returns true if the listener was removed. False if it wasn't
     * either removed or can't be removed.
     */
    @Override
    public boolean removeDirtyListener(DirtyListener l) {
        if (_dirty_listener_store != null) {
            return _dirty_listener_store.removeListener(l);
        }

        return false;
    }

    // =============================================================================
    /**
     * This adds a listener to the list for events that occur when an instance
     * of an Persistent changes. The store is created when needed.
     *
     * @see Persistent
     * @see ChangeListener
     * @param l The ChangeListener subclass to add.
     * @return Returns true if the listener was added.
     */
    @Override
    public boolean addChangeListener(ChangeListener l) {
        _change_listener_store = ListenerStore.setupListenerStoreWhenNecessary(_change_listener_store);

        return _change_listener_store.addListener(l);
    }

    // =============================================================================
    /**
     * This removes a listener from the list for events that occur when an
     * instance of an Persistent changes.
     *
     * @see Persistent
     * @see ChangeListener
     * @param l The ChangeListener subclass to remove.
     * @return returns true if the listener was removed. False if it wasn't
     * either removed or can't be removed.
     */
    @Override
    public boolean removeChangeListener(ChangeListener l) {
        if (_change_listener_store != null) {
            return _change_listener_store.removeListener(l);
        }

        return false;
    }

    // =============================================================================
    /**
     * This generates a default label for the concept in the user interface:
     * the concept name, or "&lt;unnamed alfa type (id label)&gt;".
     *
     * @param con The concept to compute the label for.
     * @param sb The string buffer to attach the label to.
     */
    protected void computeConceptLabel(Concept con, StringBuffer sb) {
        String name = con.getName();

        if (name != null) {
            sb.append(name);
        } else {
            // For example, an unnamed concept whose alfa type is named Concept, with this object's
            // UUID starting 'abc:', gives '<unnamed Concept (abc)>'.
            sb.append("<unnamed ");
            sb.append(  ((Nameable) con.getAlfaType() ).getName() ) ;
            sb.append(" (" );
            sb.append(computeIDLabel()) ;
            sb.append(")>");
        }
    }

	/**
	 * This is intended to work with the result of get UUID for this object and
	 * to take that string and produce a short label from it.
	 * 
	 * @return The part of the UUID before the first ':'.
	 */
	protected String computeIDLabel() {
		   String uuid = getUUID() ;
        // The UUID must contain a ':'. The label is everything before the first one, so
        // 'abc:def:1' gives 'abc'.
        int num_sep = uuid.indexOf(':');

        return uuid.substring(0,num_sep);
	}

    // ==============================================================================
    /**
     * This generates a label for this object. It includes the class name, hash
     * code, name, type, UUID, state and properties.
     *
     * @return The label for this object.
     */
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();

        result.append(new StringBuffer().append("[").append(Misc.getClassName(this, true)).append('.').append(hashCode()).toString());
        result.append(new StringBuffer().append(" name: '").append(_name).append("'").toString());
        result.append(new StringBuffer().append(" type: '").append(_type).append("'").toString());
        result.append(new StringBuffer().append(" UUID: '").append(_uuid).append("'").toString());
        result.append(new StringBuffer().append(" state: '").append(_state).append("'").toString());
        // After deletion _properties is null and prints as 'null'.
        result.append(new StringBuffer().append(" props: '").append(_properties).append("'").toString());
        result.append(']');

        return result.toString();
    }
}
