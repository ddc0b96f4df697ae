package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaException;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.SimilarityChecker;
import com.telvizo.labs.alfa.event.ObjectCreatedListener;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;
import com.obbera.basic.ObjectUtils;
import com.obbera.basic.ListenerList;
import com.obbera.fields.PropertyList;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** A CatRefImpl connects a classifiable to a category for one or more classification trees.
 * Once a classifiable has been assigned, it cannot be replaced by another classifiable.
 * @see com.telvizo.labs.alfa.CTManager
 */

public class CatRefImpl extends AbstractPersistentInternal implements CatRef {
// ====================================================================================
//      static variables
// ====================================================================================
    
    /** Shared exemplary instance.*/
    private final static AlfaType sharedAlfaType = 
        AlfaManagerImpl.addSampleInstance(new CatRefImpl());
    
    /**
     * Static, so every registered listener hears about every CatRefImpl created through
     * notifyCreated.
     */
    private static transient ListenerList listeners = new ListenerList();

// ====================================================================================
//      member variables
// ====================================================================================
    
    /** The Classifiable object to which the CatRef instance refers.*/
    private ClassifiableInternal classifiable;
    /** The category to which the CatRef instance refers.*/
    private CategoryImpl category;
    /** The classificationTrees this CatRef belongs to*/
    private List classificationTrees = new ArrayList();
// ====================================================================================
//      constructors
// ====================================================================================
    
    /** Default constructor for use when restoring CatRefs. It leaves the CatRef in 
    * a not-useable state.*/
    protected CatRefImpl(){
        // No creation event is fired here; restore fills in the fields and sets ACTIVE later.
        APIConstantConstructorSupport();
    }
    
    /** Constructor used by newCatRef()*/
    protected CatRefImpl(String theName){
        super();
        APIConstructorSupport(theName);
        // This constructor does not call notifyCreated; fireNewPersistentEvent can send that event
        // later.
        processNewAPIEvent();
    }
    
    /** Constructor used by clients who already know about the cat and tree and 
     * classifiable.
     * @param clas the classifiable
     * @param cat the category
     * @param tree the classificationtree
     * @throws IllegalArgumentException if one or more arguments is null.
     */
    protected CatRefImpl(ClassifiableInternal clas, 
    CategoryImpl cat, ClassificationTree tree){
        super();
        // All arguments are checked before anything is linked. A null argument therefore leaves
        // the classifiable and category untouched.
        Args.checkNotNull(cat, "cat", false);
        Args.checkNotNull(tree, "tree", false);
        Args.checkNotNull(clas, "clas", false);
        APIConstructorSupport(null);
        
        // connect the classifiable to us (well, "using" us, in our case).
        clas.connectCatRef(this);
        // connect the cat to the classifiable
        cat.primLinkClassifiable(clas);
        // remember the category and the tree
        category = cat;
        classificationTrees.add(tree);
        
        processNewAPIEvent();
        // Listeners are told only after category, tree and links are in place, so they see a
        // complete CatRef.
        notifyCreated();
    }
    
    // ====================================================================================
    //      overrides
    // ====================================================================================
    
    /** Notify anybody who cares that a new CatRef instance has been created.*/
    public final void fireNewPersistentEvent(){
        notifyCreated();
    }
    
    /** Iterate through the set of ObjectCreatedListeners to provide them with
     * the event that this o has been created.*/
    private void notifyCreated(){
        if(listeners.hasListeners()){
            List ll = listeners.getListeners();
            for(int i=0; i<ll.size(); i++){
                ObjectCreatedListener ocl = (ObjectCreatedListener)ll.get(i);
                ocl.objectCreated(this);
            }
        }
    }
    // ====================================================================================
    //      methods
    // ====================================================================================
    
// ------------------------------------------------------------------------------------
//              get/set methods
// ------------------------------------------------------------------------------------

/** Link the classifiable to this CatRef. Once linked, the CatRef keeps that classifiable
    * for the life of the CatRef instance.
    @param clas the classifiable object we want to link to
    @return whether the classifiable object got linked; false if it was already linked.
    @throws AlfaException if a different classifiable is already linked.
    */
    protected final boolean primImmutableLinkClassifiable(ClassifiableInternal clas){
        Args.checkNotNull(clas, "clas", false);
        // link in that (which could be a no-op.)
        if(classifiable == null){
            // The first link wins. Linking the same classifiable again returns false; a different
            // one throws and leaves the link as it was.
            classifiable = clas;
        } else if(classifiable == clas)
            return false;
        else {
            // we have no choice but to throw an exception, since we don't know what to clobber and 
            // not clobber.
            String msg = "Attempted to assign immutable Classifiable reference in CatRef '" + getUUID() +
                "' from Classifiable '" + classifiable.getUUID() + "' to Classifiable '" + clas.getUUID() + "'!"; 
            throw new AlfaException(msg); 
        }
        return true;
    }
    
    /** Unlink the classifiable from the CatRef.
    @return whether a classifiable was linked.
    @see #primDelete
    */
    protected final boolean primUnlinkClassifiable(){
        if(classifiable != null){
            classifiable = null;
            return true;
        }
        return false;
    }

/** Save the references of the CatRef to its classifiable, category and trees.
    * <p>
    *
    * @param writer  The writer to save to.
    * @param options The save options.
    * @return  Whether the save was successful.
    */
    public final boolean save(Writer writer, Object options){
        // Saving is refused unless the object is in an editable state.
        GeneralUtils.requireEditableState(this);
        String saveIndent = PersistUtils.getSaveIndent(options); 
        PersistUtils.savePersistentReference(writer, "classifiable", classifiable, saveIndent);
        PersistUtils.savePersistentReference(writer, "category", getCategory(), saveIndent);
        PersistUtils.savePersistentReferences(writer, "trees", getClassificationTreesDangerously(), saveIndent);
        return true;
    }
    
    /** Restore persistent data about the CatRef.*/
    public final boolean restore(PropertyList values){
        Args.checkNotNull(values, "values", false);
        GeneralUtils.requireLoadedOrSaved(this);
        // All three references are required. The category and classifiable must both be set before
        // the link below, and ACTIVE is set only after that link exists.
        classificationTrees = (List)PersistUtils.restoreRequiredReferences(values, "trees", this); 
        category = (CategoryImpl)PersistUtils.restoreRequiredReferences(values, "category", this); 
        classifiable = (ClassifiableInternal)PersistUtils.restoreRequiredReferences(values, "classifiable", this); 
        // even though the classifiable and category know about each other, we
        // now have to explicitly link them together.
        category.primLinkClassifiable(classifiable);
        primSetState(ObjectState.ACTIVE);
        return true;
    }

    
    /** Return a reference to the class which can make objects that 
    * are sample instances of this class.
    * @return The class which can make objects that 
    * are sample instances of this class.
    */
    public final AlfaType getAlfaType(){
        return sharedAlfaType;
    }
    
    
    /** Get a reference to the category object to which this 
    * object refers.
    * @return The Category object to which this object refers.
    */ 
    public final Category getCategory(){
        return category;
    }
    
        /** Return a copy of the List of classificationTrees to which the catref belongs.
        * @return A list of references to ClassificationTree's the catref belongs to.
        */
    public final List getClassificationTrees(){
        return ObjectUtils.copyList(classificationTrees);
    }
    
    /** Return a dangeous reference to the list of classification trees.
    * @return A dangerous reference to the internal list of classification trees.
    */
    public final List getClassificationTreesDangerously(){
        // Changes to this list change the CatRef itself. The list is null after the CatRef is
        // deleted.
        return classificationTrees;
    }
    
    /** Adds a ClassificationTree to this CatRef.
     * @param tree the tree to attach to this catRef
     * @return whether anything actually changed.
     * @see #removeClassificationTree
     */
    public final boolean addClassificationTree(ClassificationTree tree){
    // link the elements together, using the standard two-way connection mechanism.
        return GeneralUtils.linkObjects(this, tree, classificationTrees);
    }
    
    /** Removes a ClassificationTree from this CatRef.
     @param tree        the tree to remove from the catRef
     * @return whether anything actually changed.
    * @see #addClassificationTree
    */
    public final boolean removeClassificationTree(ClassificationTree tree){
        // Unlinking goes through ObjectUtils on both this CatRef and the tree.
        return GeneralUtils.unlinkObjects(this, tree, classificationTrees);
    }
// ------------------------------------------------------------------------------------
//              miscellaneous methods
// ------------------------------------------------------------------------------------

    static final AlfaType getSharedAlfaType(){
        return sharedAlfaType;
    }
    
    public final boolean isSimilar(SimilarityChecker identicalChecker, AlfaType u,
    Object userOptions){
        // A missing checker means "not similar" rather than an error.
        if(identicalChecker == null)
            return false;
        return identicalChecker.similarTo(this, u, userOptions);
    }
    
    protected final boolean primDeleteSubclass(){
        // Subclass mode skips fireDeleteEvent; otherwise the same steps run.
        return primDeleteHelper(true);
    }
    
    public final boolean primDelete(){
        GeneralUtils.requireNotDeleting(this);
        return primDeleteHelper(false);
    }
    
    /** Do the delete processing for CatRefs. Order matters. In particular, we
    * want to make sure that nobody tries to save anything about us while we're
    * forgetting ourselves.
    @param DeleteSubclassMode Whether this is a delete subclass operation.
    @return whether the delete was done, that is, whether the object was not
    already deleted.
    * @see #primDeleteSubclass
    @see #primDelete
    */
    private boolean primDeleteHelper(boolean DeleteSubclassMode){
        // A second delete returns false and changes nothing.
        if(!isState(ObjectState.DELETED)){
            // because we need to make sure other classes don't mess with 
            // us in the middle, we set the state to Deleting.
            primSetState(ObjectState.DELETING);
            // DELETING is set first, so requireNotDeleting in primDelete refuses a delete started
            // while this one runs. The link cleanup below needs a linked classifiable.
            if(!DeleteSubclassMode)
            fireDeleteEvent();
        
            // unlink the category from the classifiable if no other catref connects them
            unlinkCategoryIfUnused();
             
            // remove ourselves from the list of catrefs for the classifiable
            classifiable.disconnectCatRef(this);
        
            APIPrimDeleteHelper();
            
            // Once deleted, this CatRef has no tree list; getConnections and the tree accessors
            // depend on it.
            classificationTrees = null;
            
            return true;
        }        
        return false;     
    }
    
    
    private void unlinkCategoryIfUnused() {
        // here we're going to use the classifiable to get the current
        // CatRef collection, and see if there are any other catRefs 
        // connecting the category to the classifiable. That should tell
        // us whether we can really, truely break the link.
        List trialCats = classifiable.getCatRefsDangerously();
        boolean unlink = true;
        for(int j=0; j<trialCats.size(); j++){
            CatRef trialCat = (CatRef)trialCats.get(j);
            // The link is broken only if no other CatRef of the classifiable points at this
            // category. For example, CatRefs for trees A and B on one category keep the link when
            // one of them is deleted.
            if(trialCat != this && trialCat.getCategory() == category)
                unlink = false;
        }
        if(unlink)
            category.primUnlinkClassifiable(classifiable);
    }
    

    
    /** Return the primitive connections of this CatRef.
    
    @return an empty list.
    */
    public final List getPrimitiveConnections(ConnectionFilter filter, Set avoid, Object options) {
        // This CatRef reports no primitive connections; its links come from getConnections.
        return new ArrayList(0);
    }
        
    /**Returns a list of connections from this Connectable: its category, its
    * classifiable and its classification trees, as far as they are accepted.
    * <p>
    * @param avoid AlfaTypes that should not be added to the list.
    * @return a list of connections to other Alfa objects. 
    */
    public final List getConnections(ConnectionFilter filter, Set avoid, Object options) {
        ArrayList retVal = new ArrayList();
        // Category, classifiable and trees are each added only if the filter accepts them and they
        // are not in avoid.
        GeneralUtils.addIfAccepted(category, retVal, filter, avoid, options);
        GeneralUtils.addIfAccepted(classifiable, retVal, filter, avoid, options);
        for(int i=0; i<classificationTrees.size(); i++){
            GeneralUtils.addIfAccepted(((Connectable)classificationTrees.get(i)), retVal, filter, avoid, options);
        }
        return retVal;
    }
    
        
// ------------------------------------------------------------------------------------
//              listener methods
// ------------------------------------------------------------------------------------

    /** Add a listener to the set of listeners.
    @param nolistener The listener which has some sort of interest in being notified
    when new CatRef instances are created.
    @return Whether the set of listeners were actually changed.
    */
    public static final boolean addNewObjectListener(ObjectCreatedListener nolistener){
        return listeners.addListener(nolistener);
    }
    
    /** Remove a listener from the set of listeners.*/
    public static final boolean removeNewObjectListener(ObjectCreatedListener olistener){
        return listeners.removeListener(olistener);
    }
}
