package com.telvizo.labs.alfa;

import java.io.Writer;
import java.util.List;
import java.util.Set;

/** A tree of Categories under one root. */
public interface ClassificationTree extends AlfaObject {
    public Category getTreeRoot();
    public Set getAllCategories();
    public Set getTreesReferenced();
    public List findCategories(String propName, Object value, boolean isTemplate, int max);
    public List findCategories(String name, boolean caseSensitive, int max);
    public void connectSubCategory(Category category, Category subCategory);
    public boolean disconnectSubCategory(Category category, Category subCategory);
    public void shareSubCategory(Category category, Category subCategory);
    public void shareSubTree(Category category, Category subCategory, ClassificationTree subCategoryTree);
    public boolean removeSubTree(Category root);
    public boolean removeCategory(Category category);
    /** Writes the statement that loads this tree when a file using it is restored. */
    public void saveLoadStatement(Writer writer, String indent);
}
