/*
 * Static helpers that a Classifiable implementation calls with its own list of CatRefs, each
 * CatRef pairing one Category with the trees in which the owner is classified under it. The read
 * helpers turn refs into categories or test membership. isKindOf first looks for an exact match in
 * the tree, then for any classified category that descends from the requested one. addCategory
 * either extends the existing ref for a category or creates a CatRefImpl for it. Removals take a
 * tree off a ref and delete the ref once it has no tree left. Most entry points first require the
 * owner to be in an editable state.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;

import java.util.ArrayList;
import java.util.List;

/**
    Shared static helpers for Classifiable implementations, working on their list of CatRefs.
 
    @see ClassifiableInternal
    */

public class ClassifiableImpl {

    // conversions from CatRef to Category:
    protected final static List getCategories(AlfaType col, List categoryRefs) {
        GeneralUtils.requireEditableState(col);
        return toCategoryList(categoryRefs);
    }
    
    /**
     * Builds a new list just as getCategories does, so changing the result never changes
     * categoryRefs.
     */
    protected final static List getCategoriesDangerously(AlfaType col, List categoryRefs) {
        GeneralUtils.requireEditableState(col);
        return toCategoryList(categoryRefs);
    }

    /**
     * Keeps the order of the refs and adds one entry per ref, so a category named by two refs
     * appears twice.
     */
    private final static List toCategoryList(List categoryRefs) {
        List list = new ArrayList();
        for (int i = 0; i < categoryRefs.size(); i++) {
            CatRef catRef = (CatRef)categoryRefs.get(i);
            list.add(catRef.getCategory());
        }
        return list;
    }


    // classify: 
    protected final static boolean isKindOf(AlfaType col, Category categoryConcrete, ClassificationTree tree, List catRefs) {
        Args.checkNotNull(categoryConcrete, "cat", false);
        GeneralUtils.requireEditableState(col);

        // A category outside the tree can't match in it, so the refs are not scanned at all.
        if (!categoryConcrete.belongsToClassificationTree(tree)) {return false;}

        // Set when any ref is classified in the tree; if none is, no descendant can match, so the
        // second pass is skipped.
        boolean allowTree = false;
        // first just scan for an exact match
        for (int i = 0; i < catRefs.size(); i++) {
            CatRef catRef = (CatRef)catRefs.get(i);
            if (catRef.getClassificationTreesDangerously().contains(tree)) {
                allowTree = true;
                if (catRef.getCategory() == categoryConcrete) {
                    return true;
                }
            }
        }
        if (!allowTree) { return false; }

        // now go through all the catRefs to see if any is a subcat of this cat
        for (int i = 0; i < catRefs.size(); i++) {
            CatRef catRef = (CatRef)catRefs.get(i);
            if (catRef.getClassificationTreesDangerously().contains(tree)) {
                // Example: refs classify the owner under C in tree T, and A is asked for, with A
                // above B above C in T; no exact match exists, but A.hasDecendentCategory(C, T)
                // follows sub links whose parent list in T holds the parent, finds C and returns
                // true.
                if (categoryConcrete.hasDecendentCategory(catRef.getCategory(), tree)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Every category must match; an empty list gives true, a null list false.
     */
    protected final static boolean isKindOf(AlfaType col, List categoryConcretes, ClassificationTree tree, List catRefs) {
        GeneralUtils.requireEditableState(col);   
        if (categoryConcretes == null) { return false; }
        for (int i = 0; i < categoryConcretes.size(); i++) {
            Category cat = (Category)categoryConcretes.get(i);
            if (isKindOf(col, cat, tree, catRefs) == false) {
                return false;
            }
        }
        return true;
    }

    protected final static boolean isKindOf(AlfaType col, String categoryLabel, ClassificationTree tree, List catRefs) {
        GeneralUtils.requireEditableState(col);   
        if (categoryLabel == null || tree == null ) { return false; }
        // One matching category among those found for the label is enough.
        List list = tree.findCategories(categoryLabel, true, -1);
        for (int i = 0; i < list.size(); i++) {
            Category cat = (Category)list.get(i);
            if (isKindOf(col, cat, tree, catRefs)) { return true; }
        }
        return false;
    }


    protected final static boolean addCategory(ClassifiableInternal col, Category categoryConcrete, ClassificationTree tree, List catRefs) {
        Args.checkNotNull(categoryConcrete, "cat", false);
        Args.checkNotNull(tree, "tree", false);
        GeneralUtils.requireEditableState(col);

        // Classifying under a category in a tree it doesn't belong to is rejected with an
        // IllegalArgumentException.
        if (categoryConcrete.belongsToClassificationTree(tree) == false) {
            String msg = "Category '" + categoryConcrete.getUUID()
                + "' must be in the ClassificationTree '"
                + tree.getUUID() + "'!";
            throw new IllegalArgumentException(msg);
        }
        // When the owner already has a ref for this category, only the tree is added to it and the
        // result of addClassificationTree is returned.
        CatRef ref = findCatRef(categoryConcrete, catRefs);
        if (ref != null) {
            return ref.addClassificationTree(tree); // adds it to the existing link
        } else {
            // a new CatRefImpl connects itself
            new CatRefImpl(col, (CategoryImpl)categoryConcrete, tree);
            return true;
        }
    }

    /**
     * Compares by identity and returns the first ref for the category, or null if there is none.
     */
    private final static CatRef findCatRef(Category cat, List catRefs) {
        for (int i = 0; i < catRefs.size(); i++) {
            CatRef ref = (CatRef)catRefs.get(i);
            if (ref.getCategory() == cat) { 
                return ref;
            }
        }
        return null;
    }


    // returns true if the requested link was removed
    protected final static boolean removeCategory(AlfaType col, Category categoryConcrete, ClassificationTree tree, List catRefs) {

        Args.checkNotNull(categoryConcrete, "cat", false);
        Args.checkNotNull(tree, "tree", false); 
        GeneralUtils.requireEditableState(col);

        CatRef ref = findCatRef(categoryConcrete, catRefs);
        if (ref == null) { return false; }

        // The ref is deleted whenever its tree list is empty afterwards, even when this tree was
        // not in it.
        boolean changedSomething = ref.removeClassificationTree(tree);
        if (ref.getClassificationTreesDangerously().isEmpty()) {
            ((CatRefImpl)ref).primDelete();
        }
        return changedSomething;                
    }



    // returns true if the requested link was removed
    protected final static boolean removeCategory(AlfaType col, Category categoryConcrete, List catRefs) {

        Args.checkNotNull(categoryConcrete, "cat", false);
        GeneralUtils.requireEditableState(col);

        CatRef ref = findCatRef(categoryConcrete, catRefs);

        if (ref == null) { return false; }

        // Deletes the whole ref, so every tree for this category goes at once.
        return ((CatRefImpl)ref).primDelete();

    }

    /**
     * Needs both the same category instance and the tree in that ref; no state check is made here.
     */
    protected final static boolean hasCategory(Category cat, ClassificationTree tree, List catRefs) {
        for (int i = 0; i < catRefs.size(); i++) {
            CatRef ref = (CatRef)catRefs.get(i);
            if (ref.getCategory() == cat && ref.getClassificationTreesDangerously().contains(tree)) {
                return true;
            }
        }
        return false;
    }


    protected final static List getMyClassificationTrees(AlfaType col, Category cat, List catRefs) {
        Args.checkNotNull(cat, "cat", false);
        GeneralUtils.requireEditableState(col);


        CatRef ref = findCatRef(cat, catRefs);

        // Asking for the trees of a category the owner isn't classified under is an
        // IllegalArgumentException.
        if (ref == null) { 
            String msg = "Category '" + cat.getUUID() + "' is not a Category of '" + col.getUUID() + "'!";
            throw new IllegalArgumentException(msg);
        }

        return ref.getClassificationTrees();
    }


    /** Adds the CatRef to the owner's list of CatRefs. */
    public static final boolean primLinkCatRef(ClassifiableInternal owner, CatRef catRef, List catRefs) {
        return GeneralUtils.linkObjects( owner, catRef, catRefs );
    }

    public static final boolean primUnlinkCatRef(ClassifiableInternal owner, CatRef catRef, List catRefs) {
        return GeneralUtils.unlinkObjects(owner, catRef, catRefs);
    }

    public static final void removeCategoryReferences(ClassifiableInternal owner) {
        // Each ref currently listed by getCatRefs is deleted through primDelete.
        List list = owner.getCatRefs();
        for (int i = 0; i < list.size(); i++) {
            CatRefImpl ref = (CatRefImpl)list.get(i);
            ref.primDelete();
        }

    }

}
