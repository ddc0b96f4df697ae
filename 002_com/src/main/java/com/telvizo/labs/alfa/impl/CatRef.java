package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Matchable;
import com.telvizo.labs.alfa.Persistent;

import java.util.List;

/**
 *  Interface definition for a reference to a Category attached
 *  to a Classifiable, via a ClassificationTree.
 *
 */
public interface CatRef extends Persistent, Matchable {
    
    /**
     * Gets the Category on the other side of this reference.
     *
     * @return the Category
     */
    public Category getCategory();


    /**
     * Gets the ClassificationTrees that express this connection between
     * the collocated Category and Classifiable.
     *
     * @return a copy of the list of the ClassificationTrees
     */
    public List getClassificationTrees();


    /**
     * Returns the working copy of the List of ClassificationTrees associated
     * with this CatRef.  Don't use this unless you absolutely have to.
     *
     * @return the working copy of the List of ClassificationTrees associated
     *         with this CatRef.
     */
    public List getClassificationTreesDangerously();
    

    /**
     * Adds a ClassificationTree to the list of ClassificationTrees in which
     * this CatRef is used.
     *
     * @param ct the ClassificationTree.
     *
     * @return success
     */
    public boolean addClassificationTree(ClassificationTree ct);
    
    /**
     * Removes a ClassificationTree from the list of ClassificationTrees in 
     * which this CatRef is used.
     *
     * @return success
     */
    public boolean removeClassificationTree(ClassificationTree ct);
    
    /**
     * Returns the type object shared by all instances of the implementing class. CatRefImpl
     * returns its single sample, which is used as the type key when restoring and matching.
     */
    public Persistent getAlfaType();
}
