/*
 * Links an object to Categories per ClassificationTree. Categories are added and removed for a
 * given tree, though one removeCategory takes no tree. isKindOf can be asked with one Category, a
 * list of them or a Category name.
 */
package com.telvizo.labs.alfa;

import java.util.List;

/** An object that can be put in Categories of ClassificationTrees. */
public interface Classifiable {
    public List getCategories();
    public List getCategoriesDangerously();
    public boolean isKindOf(Category category, ClassificationTree tree);
    public boolean isKindOf(List categories, ClassificationTree tree);
    public boolean isKindOf(String categoryName, ClassificationTree tree);
    public boolean addCategory(Category category, ClassificationTree tree);
    public boolean removeCategory(Category category, ClassificationTree tree);
    public boolean removeCategory(Category category);
    public boolean hasCategory(Category category, ClassificationTree tree);
    public List getMyClassificationTrees(Category category);
}
