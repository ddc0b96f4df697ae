/*
 * Queries walk a Category's links in one ClassificationTree at a time: its super- and
 * subcategories, its whole subtree as a Set, the Classifiables placed in it, and whether another
 * Category lies below it.
 */
package com.telvizo.labs.alfa;

import java.util.List;
import java.util.Set;

/** A class in one or more ClassificationTrees; a null tree means all trees. */
public interface Category extends AlfaObject {
    public List getClassifiables(ClassificationTree tree);
    public List getClassificationTreesDangerously();
    public boolean belongsToClassificationTree(ClassificationTree tree);
    public List getSuperCategoriesDangerously(ClassificationTree tree);
    public List getSubCategories(ClassificationTree tree);
    public List getSubCategoriesDangerously(ClassificationTree tree);
    public Set getSubTree(ClassificationTree tree);
    public boolean hasDecendentCategory(Category category, ClassificationTree tree);
}
