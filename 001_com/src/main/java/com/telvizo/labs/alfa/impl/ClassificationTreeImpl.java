/*
 * Keeps a classification tree as one root Category and works on the category graph below it,
 * following only parent links that belong to this tree. Searches walk down from the root
 * recursively and can stop at a result limit. Each edit first checks that the tree is not the base
 * tree and that the categories belong to the right tree, then hands the link change to
 * CategoryImpl. Removing a category or subtree moves its classified objects and children up to its
 * super categories. Deleting the tree removes the whole graph from the root, and save/restore
 * persist the root under the "root" key.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.Classifiable;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;
import com.obbera.basic.StringUtils;
import com.obbera.fields.Property;
import com.obbera.fields.PropertyList;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ClassificationTreeImpl extends AObjImpl implements ClassificationTree {

    /**
     * One sample instance is registered with the manager when the class loads and is returned as
     * the type of every instance.
     */
    private static final ClassificationTree TYPE = (ClassificationTree) AlfaManagerImpl.addSampleInstance(new ClassificationTreeImpl());

    /**
     * Null while the tree has no root; getAllCategories and the find methods then return empty
     * results.
     */
    private Category treeRoot;

    protected ClassificationTreeImpl() {
    }

    protected ClassificationTreeImpl(String name) {
        super(name);
    }

    protected ClassificationTreeImpl(String name, boolean sysDefined) {
        super(0);
        setName(name);
        constructorSupport(true, sysDefined);
    }

    static final AlfaType getSharedAlfaType() {
        return TYPE;
    }

    @Override
    public final AlfaType getAlfaType() {
        return TYPE;
    }

    /**
     * Only an identity change counts: setting the same instance again returns false and does not
     * mark the object dirty. The old root's links are not touched here; setRootCategory does that
     * first.
     */
    public final boolean setTreeRoot(Category cat) {
        if (cat == treeRoot) {
            return false;
        }
        this.treeRoot = cat;
        setDirty(true);
        return true;
    }

    @Override
    public final Category getTreeRoot() {
        return treeRoot;
    }

    @Override
    public final Set getAllCategories() {
        // A new mutable set is returned on each call, so callers may change it.
        if (treeRoot == null) {
            return new HashSet(0);
        }
        return treeRoot.getSubTree(this);
    }

    @Override
    public final Set getTreesReferenced() {
        // The set merges the trees of every category, so a tree that several categories share
        // shows up once.
        Set trees = new HashSet();
        Set allCats = getAllCategories();
        for (Iterator itor = allCats.iterator(); itor.hasNext();) {
            Category cat = (Category) itor.next();
            trees.addAll(cat.getClassificationTreesDangerously());
        }
        return trees;
    }

    @Override
    public final List findCategories(String propName, Object value, boolean isTemplate, int max) {
        ArrayList cats = new ArrayList();
        if (propName != null && treeRoot != null) {
            // A limit of 0 becomes -1, and since the list size never equals -1 the search runs to
            // the end. Any negative max also means no limit. With max 2 the walk stops right after
            // the second match.
            if (max == 0) {
                max = -1;
            }
            findCategoriesFrom(treeRoot, propName, value, isTemplate, cats, max);
        }
        return cats;
    }

    private void findCategoriesFrom(Category cat, String propName, Object value, boolean isTemplate, List cats, int max) {
        Property prop;
        prop = cat.getProp(propName, isTemplate);
        if (prop != null) {
            Object propValue = prop.getValue();
            // A match is either two Strings that StringUtils.equalsWithCase accepts with its flag
            // set to true, or the same reference; && binds tighter than ||. Other values such as
            // numbers match only when they are the same instance, and a null value matches a null
            // property value.
            if ((propValue instanceof String) && (value instanceof String)
                    && StringUtils.equalsWithCase((String) propValue, (String) value, true)
                    || propValue == value) {
                cats.add(cat);
                // Stops this level once the limit is reached, and each caller's loop checks again
                // so the whole recursion unwinds.
                if (cats.size() == max) {
                    return;
                }
            }
        }
        // The sub categories are read without a tree filter, so hasParentCategory keeps only links
        // owned by this tree. Categories already collected as matches are not searched again.
        List subCats = cat.getSubCategoriesDangerously(null);
        for (int j = 0; j < subCats.size(); j++) {

            CategoryImpl subCat = (CategoryImpl) subCats.get(j);

            if (subCat.hasParentCategory(cat, this) && !cats.contains(subCat)) {
                findCategoriesFrom(subCat, propName, value, isTemplate, cats, max);
                if (cats.size() == max) {
                    return;
                }
            }
        }
    }

    @Override
    public final List findCategories(String catName, boolean caseSensitive, int max) {
        ArrayList cats = new ArrayList();
        if (max == 0) {
            max = -1;
        }
        if (treeRoot != null) {
            collectCategoriesByName(catName, treeRoot, caseSensitive, cats, max);
        }
        return cats;
    }

    private void collectCategoriesByName(String catName, Category cat, boolean caseSensitive, List cats, int max) {
        // The same depth-first walk as findCategoriesFrom, but it matches on the category name
        // with the caller's case flag.
        if (StringUtils.equalsWithCase(catName, cat.getName(), caseSensitive)) {
            cats.add(cat);
            if (cats.size() == max) {
                return;
            }
        }
        List subCats = cat.getSubCategoriesDangerously(null);
        for (int j = 0; j < subCats.size(); j++) {
            CategoryImpl subCat = (CategoryImpl) subCats.get(j);
            if (subCat.hasParentCategory(cat, this) && !cats.contains(subCat)) {
                collectCategoriesByName(catName, subCat, caseSensitive, cats, max);
                if (cats.size() == max) {
                    return;
                }
            }
        }
    }

    @Override
    public final void connectSubCategory(Category cat, Category sub_cat) {
        GeneralUtils.requireEditableState(this);
        checkModifiable("adding subCategories");
        Args.checkNotNull(cat, "cat", false);
        Args.checkNotNull(sub_cat, "sub_cat", false);
        // Both ends must already belong to this tree; shareSubCategory is the call that brings in
        // a category from outside.
        if (!cat.belongsToClassificationTree(this)) {
            throw new IllegalArgumentException("The Category " + cat.getUUID()
                    + " doesn't belong to the ClassificationTree  " + getUUID() + "!");
        }
        if (!sub_cat.belongsToClassificationTree(this)) {
            throw new IllegalArgumentException("The sub-category " + sub_cat.getUUID()
                    + " doesn't belong to the ClassificationTree  " + getUUID() + "!");
        }
        ((CategoryImpl) cat).connectSubCategory((CategoryImpl) sub_cat, this);
    }

    /**
     * Returns true when the disconnect left sub_cat in the DELETED state, as the final state check
     * shows.
     */
    @Override
    public final boolean disconnectSubCategory(Category cat, Category sub_cat) {
        GeneralUtils.requireEditableState(this);
        checkModifiable("disconnecting subCategories");
        Args.checkNotNull(cat, "cat", false);
        Args.checkNotNull(sub_cat, "sub_cat", false);
        if (!cat.belongsToClassificationTree(this)) {
            throw new IllegalArgumentException("The Category " + cat.getUUID()
                    + " doesn't belong to the ClassificationTree  " + getUUID() + "!");
        }
        if (!sub_cat.belongsToClassificationTree(this)) {
            throw new IllegalArgumentException("The sub-category " + sub_cat.getUUID()
                    + " doesn't belong to the ClassificationTree  " + getUUID() + "!");
        }
        ((CategoryImpl) sub_cat).disconnectSuperCategory((CategoryImpl) cat, this, true);
        return sub_cat.isState(ObjectState.DELETED);
    }

    @Override
    public final void shareSubCategory(Category cat, Category sub_cat) {
        GeneralUtils.requireEditableState(this);
        checkModifiable("sharing subCategories");
        Args.checkNotNull(cat, "cat", false);
        Args.checkNotNull(sub_cat, "sub_cat", false);
        if (!cat.belongsToClassificationTree(this)) {
            throw new IllegalArgumentException("The Category " + cat.getUUID()
                    + " doesn't belong to the ClassificationTree  " + getUUID() + "!");
        }
        // The opposite of connectSubCategory: sub_cat must not belong to this tree yet, and the
        // connect call adds it.
        if (sub_cat.belongsToClassificationTree(this)) {
            throw new IllegalArgumentException("The sub-category " + sub_cat.getUUID()
                    + " already belongs to the ClassificationTree  " + getUUID() + "!");
        }
        ((CategoryImpl) cat).connectSubCategory((CategoryImpl) sub_cat, this);
    }

    @Override
    public final void shareSubTree(Category cat, Category sub_cat, ClassificationTree sub_cat_tree) {
        GeneralUtils.requireEditableState(this);
        checkModifiable("sharing subtrees");
        Args.checkNotNull(cat, "cat", false);
        Args.checkNotNull(sub_cat, "sub_cat", false);
        Args.checkNotNull(sub_cat_tree, "sub_cat_tree", false);
        if (this == sub_cat_tree) {
            throw new IllegalArgumentException("sub_cat_tree cannot be the same ClassificationTree"
                    + "as this tree!");
        }
        if (!cat.belongsToClassificationTree(this)) {
            throw new IllegalArgumentException("The Category " + cat.getUUID()
                    + " doesn't belong to the ClassificationTree  " + getUUID() + "!");
        }
        if (!sub_cat.belongsToClassificationTree(sub_cat_tree)) {
            throw new IllegalArgumentException("The sub-category " + sub_cat.getUUID()
                    + " doesn't belong to the ClassificationTree  " + sub_cat_tree.getUUID() + "!");
        }
        // Every check runs before anything is linked, so a category already in this tree makes the
        // call fail with this tree unchanged.
        Set subTree = sub_cat.getSubTree(sub_cat_tree);
        requireNotInTree(subTree, this);
        shareSubCategory(cat, sub_cat);
        // sub_cat is added to the set (a no-op if it is already there) so the set passed to
        // addTree covers the whole shared subtree. sub_cat is then skipped in the loop because
        // shareSubCategory has already attached it.
        subTree.add(sub_cat);
        for (Iterator itor = subTree.iterator(); itor.hasNext();) {
            CategoryImpl inSub_cat = (CategoryImpl) itor.next();
            if (sub_cat == inSub_cat) {
                continue;
            }
            inSub_cat.addTree(sub_cat_tree, this, subTree);
        }
    }

    /**
     * Throws for the first category in the collection that already belongs to this tree.
     */
    private void requireNotInTree(Collection cats, ClassificationTree tree) {
        for (Iterator itor = cats.iterator(); itor.hasNext();) {
            Category cat = (Category) itor.next();
            if (cat.belongsToClassificationTree(this)) {
                throw new IllegalArgumentException("The category " + cat.getUUID()
                        + " already belongs to the ClassificationTree  "
                        + this.getUUID() + "!");
            }
        }
    }

    /**
     * When a root already exists, its classified objects and its children move to the new root and
     * the old root leaves this tree before the new one is stored. With no old root, only the field
     * is set.
     */
    protected final void setRootCategory(Category newRootCat) {
        if (treeRoot != null) {
            List newRootCategories = Collections.singletonList(newRootCat);
            detachFromClassifiables(treeRoot, newRootCategories);
            reconnectSubCategories(treeRoot, newRootCategories);
            ((CategoryImpl) treeRoot).removeTree(this, true);
        }
        setTreeRoot(newRootCat);
    }

    @Override
    public final boolean removeSubTree(Category subTreeRoot) {
        checkModifiable("removing subtrees");
        // Returns false for a null category or one outside this tree, and leaves the tree
        // unchanged.
        return deleteCategoryTree(subTreeRoot);
    }

    private boolean deleteCategoryTree(Category removeRoot) {
        if (removeRoot == null) {
            return false;
        }
        if (!removeRoot.belongsToClassificationTree(this)) {
            return false;
        }
        if (getTreeRoot() == removeRoot) {
            // Removing from the root empties the tree.
            setTreeRoot(null);
        }
        // The super categories are read before anything is removed, since the recursion below
        // breaks links. Objects classified anywhere in the subtree are re-filed under these
        // categories.
        List roots = removeRoot.getSuperCategoriesDangerously(this);
        Set visitedCats = new HashSet();
        removeTreeRecursive(removeRoot, roots, visitedCats);
        return true;
    }

    /**
     * Post-order removal: children go before their parent. visitedCats stops cycles and repeat
     * visits to a category reached through more than one parent.
     */
    private void removeTreeRecursive(Category removeCat, List roots, Set visitedCats) {
        if (visitedCats.contains(removeCat)) {
            return;  //avoid recursive infinite loop
        } else {
            visitedCats.add(removeCat);
        }
        List subCats = removeCat.getSubCategories(this);
        if (!subCats.isEmpty()) {
            for (int i = 0; i < subCats.size(); i++) {
                Category subnode = (Category) subCats.get(i);
                removeTreeRecursive(subnode, roots, visitedCats);
            }
        }
        detachFromClassifiables(removeCat, roots);
        ((CategoryImpl) removeCat).removeTree(this, true);
    }

    @Override
    public final boolean removeCategory(Category removeCat) {
        checkModifiable("removing categories");
        if (removeCat == null) {
            return false;
        }
        if (!removeCat.belongsToClassificationTree(this)) {
            return false;
        }
        // The root cannot be spliced out because it has no super category to take its children;
        // this call throws instead.
        if (getTreeRoot() == removeCat) {
            String msg = "The root category " + removeCat.getUUID()
                    + " of ClassificationTree  " + getUUID()
                    + " cannot be removed with removeCategory()! "
                    + "Use createClassificationTreeRoot() or removeSubTree() insead.";
            throw new IllegalArgumentException(msg);
        }
        // Splices out a single category. With A above B above C, removing B makes C a child of A,
        // and objects classified under B move to A.
        List superCategories = removeCat.getSuperCategoriesDangerously(this);
        detachFromClassifiables(removeCat, superCategories);
        reconnectSubCategories(removeCat, superCategories);
        ((CategoryImpl) removeCat).removeTree(this, true);
        return true;
    }

    /**
     * Each child loses its link to removeCat and gains a link to every category in roots. When
     * roots is empty, the child has no parent left in this tree.
     */
    private void reconnectSubCategories(Category removeCat, List roots) {
        List subCats = removeCat.getSubCategories(this);
        for (int i = 0; i < subCats.size(); i++) {
            CategoryImpl child = (CategoryImpl) subCats.get(i);
            child.disconnectSuperCategory((CategoryImpl) removeCat, this, false);
            for (int j = 0; j < roots.size(); j++) {
                ((CategoryImpl) roots.get(j)).connectSubCategory(child, this);
            }
        }
    }

    /**
     * Takes the classified objects from every tree (null filter). Each one loses removeCat in this
     * tree and gains every category in roots.
     */
    private void detachFromClassifiables(Category removeCat, List roots) {
        List instObjs = removeCat.getClassifiables(null);
        for (int i = 0; i < instObjs.size(); i++) {
            Classifiable instObj = (Classifiable) instObjs.get(i);
            instObj.removeCategory(removeCat, this);
            for (int j = 0; j < roots.size(); j++) {
                instObj.addCategory((CategoryImpl) roots.get(j), this);
            }
        }
    }

    @Override
    public final boolean primDelete() {
        GeneralUtils.requireNotDeleting(this);
        return doDelete(false);
    }

    @Override
    protected final boolean primDeleteSubclass() {
        return doDelete(true);
    }

    /**
     * Returns false if the tree is already deleted. The state is set to DELETING before the
     * categories are removed. The delete event fires only on a direct delete, not when a subclass
     * deletion calls in. deleteCategoryTree does nothing for a null root.
     */
    private boolean doDelete(boolean deletingSubclass) {
        if (isState(ObjectState.DELETED)) {
            return false;
        }
        setState(ObjectState.DELETING);
        if (!deletingSubclass) {
            fireDeleteEvent();
        }
        deleteCategoryTree(treeRoot);
        return super.primDeleteSubclass();
    }

    @Override
    public final boolean save(Writer writer, Object o) {
        String indent = PersistUtils.getSaveIndent(o);
        PersistUtils.savePersistentReference(writer, "root", getTreeRoot(), indent);
        return super.save(writer, o);
    }

    @Override
    public final void saveLoadStatement(Writer writer, String indent) {
        PersistUtils.println(writer, indent + "<loadtree name=\"" + getTreeSaveName() + "\" tree_uuid=\"" + getUUID() + "\" />");
    }

    /**
     * Turns the UUID into a file name: ':' and '.' become '-' and ".ct" is added, so "a:b.c"
     * becomes "a-b-c.ct".
     */
    protected final String getTreeSaveName() {
        String uuid = getUUID();
        uuid = uuid.replace(':', '-');
        uuid = uuid.replace('.', '-');
        uuid += ".ct";
        return uuid;
    }

    @Override
    public final boolean restore(PropertyList values) {
        Args.checkNotNull(values, "values", false);
        GeneralUtils.requireLoadedOrSaved(this);
        // Sets the field directly, not through setTreeRoot, so restoring does not mark the object
        // dirty. It reads the same "root" key that save writes.
        this.treeRoot = (Category) PersistUtils.restoreReferences((PropertyList) values, "root", this);
        return super.restore((PropertyList) values);
    }

    @Override
    public final List getConnections(ConnectionFilter filter, Set visitedConns, Object extra1) {
        // extra1 is read as a Boolean. When it is null or false, the superclass connections are
        // gathered with an accept-all filter. Either way, the root is tested against the caller's
        // filter.
        Boolean traverseDeeper = (Boolean) extra1;

        ConnectionFilter useFilter = filter;
        if (traverseDeeper == null || !traverseDeeper) {
            useFilter = GeneralUtils.getAcceptAllFilter();
        }
        List retval = super.getConnections(useFilter, visitedConns, extra1);
        GeneralUtils.addIfAccepted((Connectable) treeRoot, retval, filter, visitedConns, extra1);
        return retval;
    }

    private void checkModifiable(String msg) {
        // Every edit path calls this first. It throws when this object is the base tree held by
        // the CT manager, and the message names the operation, e.g. "by adding subCategories".
        if (AlfaGlobals.NetworkFactory.getCTManager().getBaseClassificationTree() == this) {
            Exception e = new IllegalArgumentException("The base classification tree" + " cannot be modified " + "by " + msg + ".");
            e.fillInStackTrace();
            throw (IllegalArgumentException) e;
        }
    }
}
