package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaException;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Classifiable;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;
import com.obbera.gui.StatusLog;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** An implementation of Category for AlfaObjects to use.
    <P>
    Sub-, super-categories, trees and classifiables are kept as link lists;
    for each ClassificationTree there is an index-matched list of the parent
    categories this Category has in that tree.
*/
public class CategoryImpl extends AObjImpl implements Category {

    /**
     * One sample instance is registered with AlfaManagerImpl when the class loads, and getAlfaType
     * returns it for every CategoryImpl.
     */
    private static final Category managedInstance = (Category) AlfaManagerImpl.addSampleInstance(new CategoryImpl());

    // ClassificationTree refs
    private List classificationTrees = new ArrayList();

    // list of lists - index matched with classificationTrees; each holds the parents in that tree
    private List parentCategoryMaps = new ArrayList();

    // classifiables linked to this category
    private transient List classifiables = new ArrayList();

    // subcats of this
    private List subCategories = new ArrayList();

    // all the superCategories, across every tree
    private List superCategories = new ArrayList(); 

    /** Used as the sample instance. */
    protected CategoryImpl() { super(); }

    protected CategoryImpl(String label) {
        super(label);
    }

    /** Creates a Category belonging to the given tree. */
    protected CategoryImpl( String label, ClassificationTree tree, boolean changeTree) { 
        super(label, false);
        // The tree and an empty parent list are added together, so both lists have size 1 before
        // constructorSupport runs.
        Args.checkNotNull(tree, "tree", false);
        classificationTrees.add(tree);
        List pcats = new ArrayList(1);
        parentCategoryMaps.add(pcats);
        constructorSupport(true, changeTree);
    }

    // ----------------------------------------------------------------
    // Meta methods implement AlfaObject's required meta methods:

    /** Return the shared sample instance. */
    final static AlfaType getSharedAlfaType() {
        return managedInstance;
    }

    /** Get the MetaObject Type for this kind of AlfaObject. */
    public final AlfaType getAlfaType() {
        return managedInstance;
    }

    // ----------------------------------------------------------------
    // OVERRIDES

    /** Disconnect and delete all the links. */
    public final boolean primDelete() {
        GeneralUtils.requireNotDeleting(this);
        return deleteInternal(false);
    }

    protected final boolean primDeleteSubclass() {
        return deleteInternal(true);
    }

    /**
     * State goes to DELETING before any unlinking. The delete event fires only on the primDelete
     * path, not when a subclass drives the delete.
     */
    private boolean deleteInternal(boolean calledFromSubClass) {
        if (isState(ObjectState.DELETED)) { return false; }

        setState(ObjectState.DELETING);
        if (!calledFromSubClass) { fireDeleteEvent(); }

        // Loop over the returned list, not the field, because each removeCategory call may change
        // this category's classifiable links.
        List cats = getClassifiables(null); // clear any classifications.
        for (int i = 0; i < cats.size(); i++) {
            ClassifiableInternal cl = (ClassifiableInternal)cats.get(i);
            cl.removeCategory(this);
        }

        // unlink sub cats
        cats = getSubCategories(null);
        // unlinkSubCategory drops this category from every parent list of the sub, then removes
        // both link directions.
        for (int i = 0; i < cats.size(); i++) {
            CategoryImpl cat = (CategoryImpl)cats.get(i);
            unlinkSubCategory(cat);
        }

        // tell superCats to drop this link, too
        cats = superCatsIn(null);
        for (int i = 0; i < cats.size(); i++) {
            CategoryImpl cat = (CategoryImpl)cats.get(i);
            // The parent removes this category from its subs, which also strips the parent from
            // this category's parent lists.
            cat.unlinkSubCategory(this);
        }

        List trees = getClassificationTrees();
        for (int i = 0; i < trees.size(); i++) {
            ClassificationTree tree = (ClassificationTree)trees.get(i);
            if (tree.getTreeRoot() == this) { 
                // a tree rooted here loses its root
                ((ClassificationTreeImpl)tree).setTreeRoot(null);
            }
        }

        // Both lists are cleared together so they stay index-matched and validateParentMaps still
        // passes afterwards.
        classificationTrees.clear();
        parentCategoryMaps.clear();

        return super.primDeleteSubclass();
    }

    // ----------------------------------------------------------------
    // Classifiables info
    // ----------------------------------------------------------------

    /** Return a List of all the Classifiables of this Category.
        @param tree May be null, in which case there is no filter (i.e. accept any tree.)
    */
    public final List getClassifiables(ClassificationTree tree) {
        GeneralUtils.requireKnownState(this);
        if (tree == null) {
            return com.obbera.basic.ObjectUtils.copyList(classifiables);
        }
        return classifiablesIn(tree);
    }


    /*
    Without a tree, returns the internal list itself.
    USE WITH CAUTION!
        @param tree May be null, in which case there is no filter (i.e. accept any tree.)
    */
    public final List getClassifiablesDangerously(ClassificationTree tree) {
        GeneralUtils.requireKnownState(this);
        if (tree == null) {
            return classifiables;
        }
        return classifiablesIn(tree);
    }


    /**
     * A classifiable counts only if it holds this category in the given tree. Being linked to this
     * category is not enough.
     */
    private List classifiablesIn(ClassificationTree tree) {
        List list = new ArrayList();
        for (int i = 0; i < classifiables.size(); i++) {
            Classifiable cl = (Classifiable)classifiables.get(i);
            if (cl.hasCategory(this, tree)) { list.add(cl); }
        }    
        return list;
    }


    // ----------------------------------------------------------------

    public final List getClassificationTrees() {
        GeneralUtils.requireKnownState(this);
        return com.obbera.basic.ObjectUtils.copyList(classificationTrees);
    }


    /*
    Returns the internal list of classificationTrees.
   USE WITH CAUTION!
    */
    public final List getClassificationTreesDangerously() {
        GeneralUtils.requireKnownState(this);
        return classificationTrees;
    }


    // ----------------------------------------------------------------
    /**
       Return true if this cat is used in the given tree.
       */
    public final boolean belongsToClassificationTree(ClassificationTree tree) {
        GeneralUtils.requireKnownState(this);
        if (tree == null) { return false; }

        return classificationTrees.contains(tree);
    }

    // ----------------------------------------------------------------
    /** Return list of parent categories of this category for specified tree.
        @param tree May be null, in which case there is no filter (i.e. accept any tree.)
    */
    public final List getSuperCategories(ClassificationTree tree) {
        GeneralUtils.requireKnownState(this);
        validateParentMaps();
        return superCatsIn(tree);
    }

    /**
     * A tree this category is not in gives a fresh empty list, not null.
     */
    private List superCatsIn(ClassificationTree tree) { 
        if (tree == null) {
            return com.obbera.basic.ObjectUtils.copyList(superCategories);
        }

        int index = classificationTrees.indexOf(tree);
        if (index >= 0) {
            return com.obbera.basic.ObjectUtils.copyList((List)parentCategoryMaps.get(index));
        }
        return new ArrayList(0);
    }

    /*
    Returns the internal parent lists.
    USE WITH CAUTION!
        @param tree May be null, in which case all superCategories are returned.
    */
    public final List getSuperCategoriesDangerously(ClassificationTree tree) {
        GeneralUtils.requireKnownState(this);
        // With no tree, the field is returned without checking the tree/parent-list sizes. With an
        // unknown tree, the result is a fresh empty list, and adding to it changes nothing.
        if (tree == null) {
            return superCategories;
        }
        validateParentMaps();
        int index = classificationTrees.indexOf(tree);
        if (index >= 0) {
            return (List)parentCategoryMaps.get(index);
        }
        return new ArrayList(0);
    }


    /**
     * Invariant: parentCategoryMaps.get(i) holds the parents in classificationTrees.get(i), so
     * both lists must always have the same size.
     */
    private void validateParentMaps() {
        if (parentCategoryMaps.size() != classificationTrees.size()) {
            GeneralUtils.throwAlfaException("Found '" + getLabel() + "' with a pcatmap of size " + parentCategoryMaps.size() +
                                  " and a tree size of " + classificationTrees.size());
        }
    } 

    // ----------------------------------------------------------------
    /** Return list of sub categories of this category.
        @param tree May be null, in which case there is no filter (i.e. accept any tree.)
    */ 

    public final List getSubCategories(ClassificationTree tree) {
        GeneralUtils.requireKnownState(this);
        if (tree == null) {
            return com.obbera.basic.ObjectUtils.copyList(subCategories);
        } else {
            return subCategoriesIn(tree);
        }
    }


    /*
    Without a tree, returns the internal list of subCats.
    USE WITH CAUTION!
        @param tree May be null, in which case there is no filter (i.e. accept any tree.)
    */
    public final List getSubCategoriesDangerously(ClassificationTree tree) {
        GeneralUtils.requireKnownState(this);
        if (tree == null) {
            return subCategories;
        } else {
            return subCategoriesIn(tree);
        }
    }


    /**
     * subCategories spans all trees. A sub is kept only if its parent list for tree contains this
     * category.
     */
    private List subCategoriesIn(ClassificationTree tree) {
        List list = new ArrayList();
        for (int i = 0; i < subCategories.size(); i++) {
            CategoryImpl cat = (CategoryImpl)subCategories.get(i);
            if (cat.hasParentCategory(this, tree)) {
                list.add(cat);
            }
        }
        return list;
    }


    /**
       Get all descendants of this Category as a set.
        @param tree May be null, in which case there is no filter (i.e. accept any tree.)
    */
    public final Set getSubTree(ClassificationTree tree) {
        Set treeSet = new HashSet();
        collectSubTree(treeSet, tree);
        return treeSet;
    }

    /**
     * The treeSet check keeps a category reachable by several paths from being walked twice. For
     * example, if A has subs B and C and both have D, then D is added and descended once.
     */
    private void collectSubTree(Set treeSet, ClassificationTree tree) {
        List subCats = getSubCategoriesDangerously(null);
        for (int i = 0; i < subCats.size(); i++) {
            CategoryImpl cat = (CategoryImpl)subCats.get(i);
            if (!treeSet.contains(cat)) { 
                if (tree == null || cat.hasParentCategory(this, tree)) {
                    treeSet.add(cat);
                    cat.collectSubTree(treeSet, tree);
                }
            }
        }
    }

    /** Returns true if cat is a descendant of this Category in the given tree.
    */
    public final boolean hasDecendentCategory(Category cat, ClassificationTree tree) {
        GeneralUtils.requireKnownState(this);
        if ( cat == null) { return false; }
        // Only subs whose parent list in tree holds this category are followed, depth first.
        for (int i = 0; i < subCategories.size(); i++) {
            CategoryImpl subcat = (CategoryImpl)subCategories.get(i);
            if (subcat.hasParentCategory(this, tree)) {
                if (subcat == cat) {
                    return true;
                } else if ( subcat.hasDecendentCategory(cat, tree) ) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Returns true if cat is a direct sub category of this Category in the given tree.
    */
    public final boolean hasSubCategory(Category cat, ClassificationTree tree) {
        GeneralUtils.requireKnownState(this);
        if (cat == null) { return false; }
        for (int i = 0; i < subCategories.size(); i++) {
            CategoryImpl subcat = (CategoryImpl)subCategories.get(i);
            if (subcat.hasParentCategory(this, tree)) {
                if (subcat == cat) { return true; }
            }
        }
        return false;
    }

    // ----------------------------------------------------------------
    // --- Editing:
    // ----------------------------------------------------------------

    protected final boolean primLinkClassifiable(Classifiable cl) {
        // Duplicates are ignored and return false.
        if (classifiables.contains(cl)) { return false; }
        classifiables.add(cl);
        return true;
    }

    protected final boolean primUnlinkClassifiable(Classifiable cl) {
        Args.checkNotNull(cl, "cl", false);
        return classifiables.remove(cl);
    }

    // ----------------------------------------------------------------
    /**
       Removes the tree and its parent list from this Category.
       If deleteIfEmpty is set and no tree is left, this Category is deleted.

       @return true if the tree was removed
       */
    protected final boolean removeTree(ClassificationTree tree, boolean deleteIfEmpty) {

        // The index is taken before unlinking shrinks classificationTrees, so the matching parent
        // list can still be found and removed. The parent list is cleared even if the unlink
        // changes nothing.
        int index = classificationTrees.indexOf(tree);
        if (index >= 0) {
            List parentCats = (List)parentCategoryMaps.get(index);
            parentCats.clear();
        }

        boolean changedSomething = GeneralUtils.unlinkObjects(this, tree, classificationTrees);
        if (changedSomething) { 
            if (index >= 0) {
                parentCategoryMaps.remove(index);
            }
        }

        validateParentMaps();

        // Deleting goes through primDelete, so checkDeletable still applies.
        if (classificationTrees.isEmpty() && deleteIfEmpty) {
            primDelete();
        }
        return changedSomething;
    }

    /** Links this Category to tree, taking over those parents from sourcetree that are in scope.
       @return true if something was actually changed
     */
    protected final boolean addTree(ClassificationTree sourcetree, ClassificationTree tree, Collection scope) {
        boolean changedSomething = false;
        // The new parent list is appended. It lines up only if the newly linked tree sits last in
        // classificationTrees. Parents are copied from sourcetree and filtered by scope: parents
        // [P, Q] with scope {P} give [P]. A null sourcetree offers all supercategories.
        if (linkToTree(tree)) {
            // The new tree needs its parent list:
            List list = superCatsIn(sourcetree); 
            List mylist = new ArrayList(list.size());
            for (int i = 0; i < list.size(); i++) {
                Category cat = (Category)list.get(i);
                if (scope.contains(cat)) {
                    mylist.add(cat);
                } 
            }
            parentCategoryMaps.add(mylist); 
            changedSomething = true;
        } else {
            // The tree is already linked, so any missing in-scope parents from sourcetree are
            // merged into its existing list without duplicates.
            int index = classificationTrees.indexOf(tree);
            List catlist = (List)parentCategoryMaps.get(index);
            // make sure we have all the parents we're supposed:
            List superCats = getSuperCategories(sourcetree);
            for (int i = 0; i < superCats.size(); i++) {
                Category cat = (Category)superCats.get(i);
                if (catlist.contains(cat) == false && scope.contains(cat)) {
                    catlist.add(cat);
                    changedSomething = true;
                }
            }
        }
        return changedSomething;
    }

    private boolean linkToTree(ClassificationTree tree) {
        return GeneralUtils.linkObjects(this, tree, classificationTrees);
    }

    // ----------------------------------------------------------------
    /* Links subcat below this Category in alignTree. */
    public final boolean connectSubCategory(CategoryImpl subcat, ClassificationTree alignTree) {

        // Order matters. The sub must be linked to alignTree before addSuperCategory looks up that
        // tree's parent list.
        addSubCategoryLink(subcat);
        subcat.linkToTree(alignTree);
        return subcat.addSuperCategory(this, alignTree);
    }

    private boolean linkSubCategory(CategoryImpl subcat) {
        addSubCategoryLink(subcat);
        return ((CategoryImpl)subcat).addSuperCategoryLink(this);
    }

    /**
     * Parent-list entries are removed before the links, so no parent list names a category that is
     * no longer a superCategory.
     */
    private boolean unlinkSubCategory(CategoryImpl subcat) {
        subcat.removePCatMapEntries(this);

        removeSubCategoryLink(subcat);
        return ((CategoryImpl)subcat).removeSuperCategoryLink(this);
    }


    /** Remove superCat from this Category's parents in alignedTree.
        If it is no parent in any tree anymore, the links between both are removed.

        @param superCat 
        @param alignedTree Only remove from this tree.
        @param removeClassIfLast If true and no parent is left in alignedTree, this Category is removed from that tree.
        @return true if something was changed
        */
    protected final boolean disconnectSuperCategory(CategoryImpl superCat, ClassificationTree alignedTree, boolean removeClassIfLast) {

        if (superCat == null) { return false; }

        int index = classificationTrees.indexOf(alignedTree);
        if (index < 0) { return false; }
        List parentCats = (List)parentCategoryMaps.get(index);

        // Only the parent list for alignedTree is touched. Other trees keep superCat as a parent.
        boolean changedSomething = GeneralUtils.unlinkObjects(this, superCat, parentCats);

        if (!changedSomething) { return false; }

        // When the last parent in the tree goes, the tree removes this category and the method
        // returns early, skipping the link check below.
        if (parentCats.isEmpty() && removeClassIfLast) {
            alignedTree.removeCategory(this);
            return true;
        }

        // The sub/super links are dropped only once superCat is a parent in no tree at all.
        if (isSuperCategoryInAnyTree(superCat) == false) {
            superCat.removeSubCategoryLink(this);
            this.removeSuperCategoryLink(superCat);
        }
        return changedSomething;
    }


    private boolean isSuperCategoryInAnyTree(Category checkSuperCat) {
        for (int i = 0; i < parentCategoryMaps.size(); i++) {
            List subCats = (List)parentCategoryMaps.get(i);
            if (subCats.contains(checkSuperCat)) { 
                return true;
            }
        }
        return false;
    }

    // --------------------------------------------------------------
    protected final boolean hasParentCategory(Category parentCat, ClassificationTree alignedTree) {
        // A tree this category is not in always gives false.
        int index = classificationTrees.indexOf(alignedTree);
        if (index >= 0) {
            List subCats = (List)parentCategoryMaps.get(index);
            if (subCats.contains(parentCat)) { return true; }
        }
        return false;
    }
    // --------------------------------------------------------------
    /*
    In every parent list that contains target, also add newcat.
    */
    public final void addPCatMapEntriesForMatchingCat(Category newcat, Category target) {
        // Only the parent lists change. newcat is not added to superCategories here.
        for (int i = 0; i < parentCategoryMaps.size(); i++) {
            List subCats = (List)parentCategoryMaps.get(i);
            if (subCats.contains(target)) {
                if (!subCats.contains(newcat)) {
                    subCats.add(newcat);
                }
            }
        }
    }

    // --------------------------------------------------------------
    // Removes superCat from the parent lists of all trees.
    protected final boolean removePCatMapEntries(Category superCat) {
        // Only the parent lists change. The superCategories and subCategories links stay.
        boolean changedSomething = false;
        for (int i = 0; i < parentCategoryMaps.size(); i++) {
            List subCats = (List)parentCategoryMaps.get(i);
            if (subCats.remove(superCat)) {
                changedSomething = true;
            }
        }

        return changedSomething;
    }

    // --------------------------------------------------------------

    private boolean addSubCategoryLink(Category subcat) {
        return GeneralUtils.linkObjects(this, subcat, subCategories);
    }

    private boolean addSuperCategoryLink(Category superCat) {
        return GeneralUtils.linkObjects(this, superCat, superCategories);
    }

    /* Adds superCat as a parent in alignedTree and links it as a superCategory. */
    private boolean addSuperCategory(Category superCat, ClassificationTree alignedTree) {

        // Update the tree/pcatmap pair:
        int index = classificationTrees.indexOf(alignedTree);
        if (index < 0) {
            StatusLog.logError( "primFullyLinkSuperCategory: ClassificationTree '" + alignedTree.getLabel() + "' was not of Category '" + getLabel() + "'." );
        }
        // The sizes differ when linkToTree has just added alignedTree without a parent list. The
        // new list is then appended for it. For example, trees [T1, T2] and maps [[A]] become
        // [[A], [superCat]].
        if (parentCategoryMaps.size() != classificationTrees.size()) {
            List subCats = new ArrayList(1);
            subCats.add(superCat);
            parentCategoryMaps.add(subCats);
        } else {
            // A repeated parent is logged and not added twice. The superCategories link below is
            // still attempted.
            List subCats = (List)parentCategoryMaps.get(index);
            if (!subCats.contains(superCat)) {
                subCats.add(superCat);
            } else {
                GeneralUtils.debugPrint( "Warning! '" + superCat.getLabel() + "' is already a parent of '" + getLabel() + "'." );
            }
        }

        // Now update the regular superCat list.

        boolean changedSomething = (GeneralUtils.linkObjects(this, superCat, superCategories));

        return changedSomething;
    }

    // --------------------------------------------------------------

    private boolean removeSubCategoryLink(Category cat) {
        return GeneralUtils.unlinkObjects(this, cat, subCategories);
    }

    private boolean removeSuperCategoryLink(Category cat) {
        return GeneralUtils.unlinkObjects(this, cat, superCategories);
    }

    // ----------------------------------------------------------------
    // TREE ATTRS:
    // ----------------------------------------------------------------

    public final boolean isRoot(ClassificationTree tree) {
        GeneralUtils.requireEditableState(this);
        Args.checkNotNull(tree, "tree", false);

        return tree.getTreeRoot() == this;

    }

    public final boolean isLeaf(ClassificationTree tree) {
        GeneralUtils.requireEditableState(this);
        Args.checkNotNull(tree, "tree", false);
        return primIsLeaf(tree);
    }


    /**
     * A category outside the tree is not a leaf of it. Otherwise it is a leaf when no sub lists it
     * as a parent in that tree.
     */
    protected final boolean primIsLeaf(ClassificationTree tree) {
        if (belongsToClassificationTree(tree) == false) {
            return false;
        }

        for (int i = 0; i < subCategories.size(); i++) {
            if (((CategoryImpl)subCategories.get(i)).hasParentCategory(this, tree)) {
                return false;
            }
        }
        return true;
    }


    /** Restores the trees, sub and super categories and parent maps, then the base fields.
        Throws an AlfaException if a tree appears twice. */
    public final boolean restore(com.obbera.fields.PropertyList srcMap) {
        Args.checkNotNull(srcMap, "values", false);
        GeneralUtils.requireLoadedOrSaved(this);

        // Trees are restored first, so the tree count is known when the parent lists are rebuilt.
        // A tree listed twice throws AlfaException.
        List trees = (List)PersistUtils.restoreRequiredReferences(srcMap, "trees", this);
        for (int i = 0; i < trees.size(); i++) {
            ClassificationTreeImpl tree = (ClassificationTreeImpl)trees.get(i);
            if (classificationTrees.contains(tree)) { 
                String msg = "Found a Category " + getUUID() + " with the same tree "
                    + tree.getUUID() + " appearing twice!";
                throw new AlfaException(msg);

            } else {
                classificationTrees.add(tree); 
            }
        }

        // linkSubCategory sets only the sub/super links. Parent lists are set below.
        List list = (List)PersistUtils.restoreReferences(srcMap, "subcategories", this);
        for (int i = 0; i < list.size(); i++) {
            this.linkSubCategory((CategoryImpl)list.get(i));
        }

        // Each parent links this category as its sub, so both directions are set. After this loop,
        // list holds the supercategories.
        list = (List)PersistUtils.restoreReferences(srcMap, "supercategories", this);
        for (int i = 0; i < list.size(); i++) {
            ((CategoryImpl)list.get(i)).linkSubCategory(this); 
        }

        List pcatmaps = (List)PersistUtils.restoreReferences(srcMap, "pcatmaps", this);
        // save writes no pcatmaps when mustSaveParentCategoryInfo is false. In that case every
        // tree gets its own copy of all supercategories: trees [T1, T2] with parent [P] give [[P],
        // [P]].
        if (pcatmaps.isEmpty()) {
            if (mustSaveParentCategoryInfo()) {
            }
            // no saved maps: every tree gets all the restored supercategories
            parentCategoryMaps = createParentMaps(classificationTrees.size(), list); 
        } else {
            parentCategoryMaps = com.obbera.basic.ObjectUtils.copyList(pcatmaps);
        }
        // A saved pcatmaps whose size differs from the tree count throws here.
        validateParentMaps();
        return super.restore(srcMap);
    }

    private List createParentMaps(int size, List superCategories) {
        List list = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            List copy = com.obbera.basic.ObjectUtils.copyList(superCategories);
            list.add(copy);
        }
        return list;
    }


    /** Return true (meaning we need to save the parent maps) only if this Category is in more than one tree
        and its parents can't be derived on restore, i.e. there is more than one super category
        or the super category doesn't have exactly the same ClassificationTrees. */
    protected final boolean mustSaveParentCategoryInfo() {

        // With one tree or none, the parent lists can be rebuilt from superCategories alone. With
        // a single parent in exactly the same trees, each tree's list is just that parent.
        if (classificationTrees.size() <= 1) { return false; }
        if (superCategories.isEmpty()) { return false; }
        if (superCategories.size() > 1) { return true;  }
        if (!hasSameClassificationTrees((Category)superCategories.get(0))) { return true; }
        return false;
    }


    /*
       Returns true if cat belongs to exactly the same trees as this Category.
    */
    protected final boolean hasSameClassificationTrees(Category cat) {

        List list = cat.getClassificationTreesDangerously();  
        if (classificationTrees.size() != list.size()) { return false; }

        for (int i = 0; i < classificationTrees.size(); i++) {
            ClassificationTree tree = (ClassificationTree)classificationTrees.get(i);
            if (list.contains(tree) == false) { return false; }
        }
        return true;
    }

    public final boolean save(Writer tw, Object fmt) {
        GeneralUtils.requireEditableState(this);
        String indent = PersistUtils.getSaveIndent(fmt);

        // The keys written here must match the ones restore reads. pcatmaps is written only when
        // restore could not rebuild it.
        PersistUtils.savePersistentReferences(tw, "subcategories", subCategories, indent);

        PersistUtils.savePersistentReferences(tw, "supercategories", superCategories, indent);

        PersistUtils.savePersistentReferences(tw, "trees", classificationTrees, indent);

        if (mustSaveParentCategoryInfo()) { 
            PersistUtils.savePersistentParentCategoryInfo(tw, "pcatmaps", "parents_in_tree", parentCategoryMaps, indent);
        } 

        return super.save(tw, fmt);
    }

    //
    // Connectable
    //
    /** Returns all the references of this object filtered by connectionFilter.
        Unless outClockVal is Boolean.TRUE, the base references are collected with an accept-all filter.
    */
    public final List getConnections(ConnectionFilter connectionFilter, Set skippers, Object outClockVal) {
        Boolean outClockFlag = (Boolean)outClockVal;
        // The inherited references use connectionFilter only when outClockVal is Boolean.TRUE.
        // This class's own references always use connectionFilter. A non-Boolean outClockVal
        // throws ClassCastException.
        final ConnectionFilter filter = (outClockFlag != null && outClockFlag.booleanValue() == true)
            ? connectionFilter : GeneralUtils.getAcceptAllFilter();
        // first get super
        List map = super.getConnections(filter, skippers, outClockVal);

        // now add this object's special references
        for (int i = 0; i < classificationTrees.size(); i++) {
            GeneralUtils.addIfAccepted((Connectable)classificationTrees.get(i), map, connectionFilter, skippers, outClockVal);
        }

        for (int i = 0; i < subCategories.size(); i++) {
            GeneralUtils.addIfAccepted((Connectable)subCategories.get(i), map, connectionFilter, skippers, outClockVal);
        }

        for (int i = 0; i < superCategories.size(); i++) {
            GeneralUtils.addIfAccepted((Connectable)superCategories.get(i), map, connectionFilter, skippers, outClockVal);
        }

        for (int i = 0; i < classifiables.size(); i++) {
            GeneralUtils.addIfAccepted((Connectable)classifiables.get(i), map, connectionFilter, skippers, outClockVal);
        }

        return map;
    }



}
