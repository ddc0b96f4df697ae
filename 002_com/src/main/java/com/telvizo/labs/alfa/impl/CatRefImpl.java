package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.ALFAStructuralIntegrityException;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.LifeState;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.SimMatcher;
import com.telvizo.labs.alfa.event.NewObjectListener;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.ListenerStore;
import com.obbera.basic.Misc;
import com.obbera.basic.Validate;
import com.obbera.fields.PropertyListField;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 *  Default implementation for an ALFA Category reference to a Classifiable.
 *
 */
public class CatRefImpl extends AbstractPersistentInternal implements CatRef {
    /** Used for accessing stored attributes in sample & restoring. */
    private static final Persistent SAMPLE = 
        AlfaManagerImpl.addSample(new CatRefImpl());

    /* listeners */
    private static transient ListenerStore _new_listener_store = 
        new ListenerStore();
    
    /*  --  <i>Attributes</i>  --  */
    
    /** The Category on the other side of this taxonomically based connection. */
    private CategoryImpl _category;

    /** The Classifiable this CatRef is attached to. */
    private ClassifiableInternal _classifiable;

    /** The ClassificationTrees in which this connection is used. */
    private List _trees = new ArrayList();
    
    /*  --  <i>Constructors</i>  --  */

    /**
     * Creates the constant sample instance.
     */
    protected CatRefImpl() {
        // Used only for the shared sample. No new-object event is fired for it.
        APIConstantConstructorSupport();
    }
    
    /**
     * Creates a CatRef with the given UUID.
     *
     * @param uuid the UUID of the old object if it is the api replacement
     */
    protected CatRefImpl(String uuid) {
        // Fires the API event but not the new-persistent event, unlike the usual constructor. The
        // fields stay empty until restore fills them.
        APIConstructorSupport(uuid);
        processNewAPIEvent();
    }
    
    /**
     * This is the usual constructor.
     * Functionally creates an immutable CatRef, being a CatRef
     * to a specific ctree/category/classifiable.
     *
     * @param clas the Classifiable attached at the other end
     * @param cat the Category attached at the other end
     * @param tree the ClassificationTree in which the connection is formed
     */
    protected CatRefImpl(ClassifiableInternal clas, CategoryImpl cat,
            ClassificationTree tree) {
        // All arguments are checked before the object is registered, so a null argument leaves
        // nothing half-built.
        Validate.notNull(cat, "cat", false);
        Validate.notNull(tree, "tree", false);
        Validate.notNull(clas, "clas", false);
    
        APIConstructorSupport(null);
            
        // _classifiable is never assigned directly here; it is set through the Classifiable's
        // connectCatRef call.
        clas.connectCatRef(this);
        cat.primLinkClassifiable(clas);
        _category = cat;
        // we don't need to use the link() mechanism here since
        // clas & cat already do the work.
        _trees.add(tree);
        
        processNewAPIEvent();

        // Listeners are notified only after the CatRef is fully linked.
        primFireNewPersistentEvent();
    }

    /** Notifies the new-object listeners about this CatRef. */
    public void  fireNewPersistentEvent() {
        primFireNewPersistentEvent();
    }

    private void primFireNewPersistentEvent() {
        if (_new_listener_store.hasListeners()) {
            List list = _new_listener_store.getListeners();
            for (int i = 0; i < list.size(); i++) {
                ((NewObjectListener)list.get(i)).objectCreated(this);
            }
        }
    }
    
    /*  --  <i>Reference Methods</i>  --  */
    
    protected boolean primImmutableLinkClassifiable(ClassifiableInternal clas) {
        // Acts as a write-once link. The first assignment returns true, relinking the same
        // Classifiable returns false, and a different Classifiable throws.
        Validate.notNull(clas, "clas", false);
        boolean success = false;
    
        if (_classifiable == null) {
            _classifiable = clas;
            success = true;
        } else if (_classifiable != clas) {
            String msg = "Attempted to assign immutable Classifiable reference "
                + "in CatRef '" + this.getUUID() + "' from Classifiable '" +
                _classifiable.getUUID() + "' to Classifiable '" + clas.getUUID()
                + "'!";
            throw new ALFAStructuralIntegrityException(msg);
        }
        
        return( success );
    }
    
    /**
     * Returns false when there was nothing to unlink.
     */
    protected boolean primUnlinkClassifiable() {
        boolean success = false;
        
        if (_classifiable != null) {
            _classifiable = null;
            success = true;
        }
        
        return( success );
    }
    
    /*  --  <i>Persistent Interface</i>  --  */
    
    public boolean save(Writer w, Object args) {
        GeneralUtils.checkAbbyNormal(this);
    
        String indent = PersistUtils.getSaveIndent(args);
        
        // classifiable, category AND _trees
        PersistUtils.savePersistentReference(
            w, "classifiable", _classifiable, indent);
        PersistUtils.savePersistentReference(
            w, "category", getCategory(), indent);
            
        PersistUtils.savePersistentReferences(
            w, "trees", getClassificationTreesDangerously(), indent);
    
        return( true );
    }

    public boolean restore(PropertyListField values) {
        Validate.notNull(values, "values", false);

        GeneralUtils.ensureProxy(this);
        
        // References are restored by key, and the Category link to the Classifiable is rebuilt
        // afterwards because it is not stored on its own.
        _trees = (List)PersistUtils.restoreRequiredReferences(
            values, "trees", this);
        _category = (CategoryImpl)((List)PersistUtils.restoreRequiredReferences(
            values, "category", this)).get(0);
        _classifiable = (ClassifiableInternal)
            ((List)PersistUtils.restoreRequiredReferences(
                values, "classifiable", this)).get(0);
        _category.primLinkClassifiable(_classifiable);
    
        // The state becomes NORMAL only after every reference is in place.
        primSetState(LifeState.NORMAL);

        return( true );
    }

    /*  --  <i>Matchable Interface</i>  --  */
        
    public Persistent getAlfaType() {
        // All CatRefs share one sample as their type.
        return(SAMPLE);
    }
    
    /*  --  <i>CatRef Interface</i>  --  */
    
    public Category getCategory() {
        return( _category );
    }
    
    public List getClassificationTrees() {
        // Changes to the copy do not affect this CatRef. Changes to the working list from
        // getClassificationTreesDangerously bypass the dirty tracking done by add and remove.
        return( Misc.copyList(_trees) );
    }
    
    public List getClassificationTreesDangerously() {
        return( _trees );
    }
    
    public boolean addClassificationTree(ClassificationTree tree) {
        // Goes through the dirty-trigger helper so the change marks this CatRef for saving.
        return( GeneralUtils.primLinkPersistWithDirtyTrigger(
            this, tree, _trees) );
    }
    
    public boolean removeClassificationTree(ClassificationTree tree) {
        return( GeneralUtils.primUnlinkPersistWithDirtyTrigger(
            this, tree, _trees) );
    }

    /*  --  <i>Similarity</i>  --  */

    /**
     * Returns the sample instance.
     * This is purely internal, it may be useful for other ALFA objects
     * but it isn't part of the ALFA API specification.  It is a default
     * bare-bones instance
     */
    static Persistent getSampleInstance() {
        return( SAMPLE );
    }

    public boolean isSimilar(
            SimMatcher sim_finder, Persistent aobj, Object opt_args) {
        if (sim_finder == null) {
            return( false );
        }
        
        return( sim_finder.similarTo(this, aobj, opt_args) );
    }

    /*  --  <i>Fs management</i>  --  */
    
    //The delete method severs you from the Category & ClassificationTrees
    //as well.  The ClassificationTree list is dropped and the Category link
    //is removed when no other CatRef needs it.
    protected boolean primDeleteSubclass() {
        // Subclass deletion skips the in-progress check and the delete event.
        return( primDeleteHelper(true) );
    }

    public boolean primDelete() {
        GeneralUtils.ensureNotDeletionInProgress(this);
        return( primDeleteHelper(false) );
    }
    
    private boolean primDeleteHelper(boolean subclass) {
        // A repeated delete returns false and does nothing.
        if (isState(LifeState.DELETED)) {
            return( false );
        }
    
        // The state is set before the event fires, so listeners see the deletion as in progress.
        primSetState(LifeState.DELETION_IN_PROGRESS);
        
        if (!subclass) {
            fireDeleteEvent();
        }

        // Must run before disconnectCatRef, since it scans the Classifiable's CatRef list and uses
        // _classifiable.
        deleteCategoryClassifiableLinkWhenNecessary();

        _classifiable.disconnectCatRef(this);

        APIPrimDeleteHelper();
        
        // After this, methods that read _trees, such as getConnections, assume the CatRef is not
        // deleted.
        _trees = null;

        return( true );
    }

    /**
     * Unlinks the Classifiable from the Category unless another CatRef
     * of the Classifiable still refers to the same Category.
     */
    private void deleteCategoryClassifiableLinkWhenNecessary() {
        boolean ok_to_delete = true; // if there are no other references
        
        List clas_cat_refs = _classifiable.getCatRefsDangerously();
        for (int i = 0; i < clas_cat_refs.size(); i++) {
            CatRef other_cat_ref = (CatRef)clas_cat_refs.get(i);
            
            // Example: Classifiable X has two CatRefs to Category C through different trees.
            // Deleting one keeps the X–C link because the other still needs it.
            if ((other_cat_ref != this) && 
                (other_cat_ref.getCategory() == _category))
            {
                ok_to_delete = false;
            }
        }
        
        if (ok_to_delete) {
            _category.primUnlinkClassifiable(_classifiable);
        }
    }
        
   /*  --  <i>Connectable Interface</i>  --  */

    public List getPrimitiveConnections(
            ConnectionFilter filter, Set mark_store, Object opt_arg)
    {
        // Suppresses the primitive call to getConnections w/o
        // the ClassificationTrees.
        return( new ArrayList(0) );
    }

    /**
     * Collects the Category, the Classifiable and every tree, each passed through the filter and
     * mark store by addNeededConnection.
     */
    public List getConnections(
            ConnectionFilter filter, Set mark_store, Object opt_arg) {
    
        List my_connections = new ArrayList();

        GeneralUtils.addNeededConnection(
            _category, my_connections, filter, mark_store, opt_arg);
        GeneralUtils.addNeededConnection(
            _classifiable, my_connections, filter, mark_store, opt_arg);
        
        for (int i = 0; i < _trees.size(); i++) {
            GeneralUtils.addNeededConnection(
                (Connectable)_trees.get(i), my_connections, filter, mark_store,
                                          opt_arg);
        }
        
        return( my_connections );
    }
    
    /*  --  <i>Event Source methods</i>  --  */

    public static boolean addNewObjectListener(NewObjectListener l) {
        // The store is static, so a listener hears about every CatRef created, not just one.
        return( _new_listener_store.addListener(l) );
    }
    
    public static boolean removeNewObjectListener(NewObjectListener l) {
        return( _new_listener_store.removeListener(l) );
    }
}
