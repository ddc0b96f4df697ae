package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.LifeState;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.event.ChangeListener;
import com.telvizo.labs.alfa.event.DeleteListener;
import com.telvizo.labs.alfa.event.DirtyListener;
import com.telvizo.labs.alfa.event.EventNote;
import com.obbera.basic.ListenerStore;
import com.obbera.basic.Misc;
import com.obbera.basic.Validate;
import com.obbera.fields.PropertyListField;

import java.io.Writer;
import java.util.List;

/** Handles persistence (creation, deletion, dirty handling), including support for event
* notfications.
*
*/
public abstract class AbstractPersistentInternal implements PersistentInternal {
    
   /**
    * A ListenerStore to support DeleteListeners
    */
   private transient ListenerStore _delete_listener_store;

  /**
    * A ListenerStore to support DirtyListeners
    */
   private transient ListenerStore _dirty_listener_store;

  /**
    * A ListenerStore to support ChangeListeners
    */
   private transient ListenerStore _change_listener_store;

    /** The state of this Persistent, which indicates methods that can be used at runtime. */
    private transient LifeState _state;

    /** Holds the dirty state of this persistent. */
    private transient boolean _dirty;

    /** Holds the permanent unique ID assigned to this object.  If no UUID is supplied
     * at construction, a new UUID is generated.
     */
    private String _uuid;
    
    /** Handles the construction of a new constant object, which always gets a newly
     * generated UUID and the CONSTANT state.
     */
    public final void APIConstantConstructorSupport() {
        // Constants are never marked dirty here, so creating one does not raise the AlfaManager
        // any-dirty flag.
        _uuid = Misc.generateUUID(null);  // constants must always generate new UUIDs
        primSetState(LifeState.CONSTANT);
    }

    /** Handles the construction of a new object from a factory.
     * @param persistent_uuid the UUID of the persistent to construct, or null to generate
     * a new UUID and create a normal (rather than proxy) object.
     */
    public final void APIConstructorSupport( String persistent_uuid) {
        // A null UUID means a brand-new object: it gets a fresh UUID, the NORMAL state and the
        // dirty flag. A given UUID instead makes a PROXY that keeps that UUID and stays clean.
        if( persistent_uuid == null) {
            _uuid = Misc.generateUUID(null);  // generate a new uuid if not specified
            primSetState(LifeState.NORMAL);
            // No event is fired because no listener store can exist yet during construction. The
            // call still raises the AlfaManager any-dirty flag.
            primSetDirty( true, false);  // primary constructor, new objects are inherently dirty
        } else {
            primSetState(LifeState.PROXY);
            _uuid = persistent_uuid;
        }
    }

    /** Used internally to register this object with the AlfaManager by its UUID immediately
     * after creation.
     */
    public final void processNewAPIEvent() {
        // Registration is keyed by UUID, so this must run after one of the constructor support
        // methods has set _uuid.
        AlfaManagerImpl.addPersistentUUIDAssoc( this);
    }
    
    //--------------------------------------------------------------------------------------------
    // The section below defines the methods defined in the Persistent interface,
    // in rough order of the client's predicted use of them (getters and setters first).
    //
    
    /** Returns the unique identifier of this object, which can be used to match
     * two persistent objects, as they are guaranteed to be equal if their UUIDs
     * are the same.
     * @return the unique identifier for a Persistent object
     */    
    public String getUUID() { return( _uuid); }
    
    @Override public LifeState getState() { return( _state); }

    @Override public boolean isDirty() { return( _dirty); }
    
    @Override public boolean setDirty( boolean new_dirty) {
        // The public setter notifies DirtyListeners whether the flag is being set or cleared, but
        // only when the value actually changes. The return value tells the caller which case
        // applied.
        return( primSetDirty( new_dirty, true));
    }

    @Override public boolean isState( LifeState ls) {
        return( getState() == ls);
    }
       

    @Override public boolean addDeleteListener(DeleteListener l) {
        // Listener stores are created on first add, so an object with no listeners carries none.
        // The remove methods return false while their store is still null.
        _delete_listener_store = ListenerStore.setupListenerStoreWhenNecessary( _delete_listener_store);
        return( _delete_listener_store.addListener( l));
    }


    @Override public boolean removeDeleteListener(DeleteListener l) {
        if( _delete_listener_store != null)
            return( _delete_listener_store.removeListener( l));
        else
            return( false);
    }


    @Override public boolean addChangeListener(ChangeListener l) {
        _change_listener_store = ListenerStore.setupListenerStoreWhenNecessary( _change_listener_store);
        return( _change_listener_store.addListener( l));
    }


    @Override public boolean removeChangeListener(ChangeListener l) {
        if( _change_listener_store != null)
            return( _change_listener_store.removeListener( l));
        else
            return( false);
    }


    @Override public boolean addDirtyListener(DirtyListener l) {
        _dirty_listener_store = ListenerStore.setupListenerStoreWhenNecessary( _dirty_listener_store);
        return( _dirty_listener_store.addListener( l));
    }


    @Override public boolean removeDirtyListener(DirtyListener l) {
        if( _dirty_listener_store != null)
            return( _dirty_listener_store.removeListener( l));
        else
            return( false);
    }

    public abstract boolean save( Writer w, Object context);
    public abstract boolean restore( PropertyListField fields);
    

    /** Returns the Persistent object associated with this class of wrapper.
     * @return the Persistent associated with this wrapper
     */
    public abstract Persistent getAlfaType();

    /** Used internally to release the Persistent so the GC can work on any wrapped object.
     * @return true if the associated Persistent was freed, false if the Persistent was already null or freed.
     */
    public abstract boolean primDelete();


    /** Triggers DirtyEvent notification to all DirtyListeners added via {@link #addDirtyListener}.
     */
    public void fireDirtyEvent() {
        // A null store means no DirtyListener was ever added, or the object has been deleted.
        if( (_dirty_listener_store != null) && _dirty_listener_store.hasListeners()) {
            List list = _dirty_listener_store.getListeners();
            for( int i=0; i<list.size(); i++) {
                DirtyListener l = (DirtyListener) list.get( i);
                l.dirtyStateChanged( this);
            }
        }
    }


    /** Triggers a new event notification for this new object.
     */
    public abstract void fireNewPersistentEvent();


    /** Triggers DeleteEvent notification to all DeleteListeners added via {@link #addDeleteListener},
     * then performs the post-deletion action.
     */
    public void fireDeleteEvent() {
        if( (_delete_listener_store != null) && _delete_listener_store.hasListeners()) {
            List list = _delete_listener_store.getListeners();
            for( int i=0; i<list.size(); i++) {
                DeleteListener l = (DeleteListener) list.get( i);
                l.objectDestroyed( this);
            }
        }
        // The UUID association is removed only after every DeleteListener has run, so during
        // objectDestroyed the object is still registered under its UUID.
        postDeletionAction( getUUID());
    }


    /** Triggers ChangeEvent notification to all ChangeListeners added via {@link #addChangeListener},
     * if this Persistent is in the NORMAL state.
     * @param type what type of change occurred
     * @param sub_type a subtype finer grain than type
     * @param info an arbitrary object with more information (for instance the category or the concept, relation, node, etc.)
     */
    public void fireChangeEvent( EventNote.Type type, EventNote.SubType sub_type, Object info) {
        // Only NORMAL objects notify. PROXY, CONSTANT and DELETED objects fire no change events,
        // so a proxy stays silent until setState moves it to NORMAL.
        if( _state != LifeState.NORMAL) return;
        if( _change_listener_store == null) return;
        EventNote en = new EventNote( this, type, sub_type, info);
        if( _change_listener_store.hasListeners()) {
            List list = _change_listener_store.getListeners();
            for( int i=0; i<list.size(); i++) {
                ChangeListener l = (ChangeListener) list.get( i);
                l.objectChanged( en);
            }
        }
    }


    /**
     * Sets the life state of this object.
     * @param new_state the state to use immediately
     */
    public void setState( LifeState new_state) { primSetState( new_state); }

    /**
     * Primitively sets the life state of this object.
     * @param new_state the new state
     * @return the old state
     */
    public final LifeState primSetState( LifeState new_state) {
        LifeState old_state = _state;
        _state = new_state;
        return( old_state);
    }

    /** Sets the UUID held by this persistent.
     * @param uuid the uuid to save
     */
    public void setUUID( String uuid) {
        // A UUID is required, and a null value is rejected before the field is overwritten.
        Validate.notNull( uuid, "uuid", false);
        _uuid = uuid;
    }


    public void APIPrimDeleteHelper() {
        // The state becomes DELETED before the dirty flag is set, so a deleted object counts as an
        // unsaved change and raises the manager's any-dirty flag. The false argument keeps
        // DirtyListeners from being told, and their store is dropped right after.
        setState( LifeState.DELETED);
        primSetDirty( true, false);
        _delete_listener_store = null;  // allow garbage collection
        _dirty_listener_store = null;   
    }


    /** Removes the UUID association of the deleted object from the AlfaManager.  Subclasses may
     * override this to offer different behavior.
     * @param UUID the UUID of the ALFA object that was deleted.
     */
    protected void postDeletionAction( String UUID) {
        AlfaManagerImpl.removePersistentUUIDAssoc( UUID);
    }


    /** Called to primitively set the modification state of this Persistent.
     * If the new value is true, the AlfaManager is marked as dirty as well.
     * @param new_dirty the new value to set
     * @param trigger_event false if the dirty value should be set internally
     * without triggering an event notification, true if this change of state
     * should trigger a DirtyEvent
     * @return true if the dirty state changed
     */
    public final boolean primSetDirty( boolean new_dirty, boolean trigger_event) {
        // An unchanged value returns false with no DirtyListener call and no manager update. For
        // example, setDirty(true) on an already dirty object does nothing.
        if( _dirty == new_dirty) return( false);  // not an actual change
        _dirty = new_dirty;
        
        if( new_dirty) AlfaManagerImpl.setAnyDirty( new_dirty);
        // since we set this ALFA object to dirty, set AlfaManager to dirty since if we
        // were doing something to make it not dirty anymore (a save for example), then
        // AlfaManager is only cleaned after all (interested) ALFA objects are made clean.  Similarly,
        // if we make an ALFA object clean, we don't have to do anything, we will see if anyone else
        // is dirty.
        
        if( trigger_event) fireDirtyEvent();  // allow notification of clean objects as well as dirty
        
        return( true);  // The dirty bit changed
    }

}  // END AbstractPersistentInternal Class
