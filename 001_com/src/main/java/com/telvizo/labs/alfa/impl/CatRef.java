package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Persistent;

import java.util.List;

/** A CatRef connects a classifiable to a category for one or more classification trees.
 * @see com.telvizo.labs.alfa.CTManager
 */

public interface CatRef extends AlfaType, Persistent {
// ====================================================================================
//      methods
// ====================================================================================
   
// ------------------------------------------------------------------------------------
//              get/set methods
// ------------------------------------------------------------------------------------

 
    /** Return a reference to the category to which this CatRef refers. A CatRef instance
     * unambiguously refers to one and only one category.
     * @return the category
     */
    public Category getCategory();
    
    /** Return a copy of the List of classificationTrees to which the catref belongs.
     * @return A list of references to ClassificationTree's the catRef belongs to.
     */
    public List getClassificationTrees();
    
    /** Return a dangeous reference to the list of classification trees.
     * @return A dangerous reference to the internal list of classification trees.
     */
    public List getClassificationTreesDangerously();
    
    /** Adds a ClassificationTree to this CatRef.
     * @param tree the tree to associate with the catref
     * @return whether anything actually changed.
     * @see #removeClassificationTree
     */
    public boolean addClassificationTree(ClassificationTree tree);
    
    /** Removes a ClassificationTree from this CatRef.
     * @return whether anything actually changed.
     * @param tree        the tree to remove from the catRef
     * @see #addClassificationTree
     */
    public boolean removeClassificationTree(ClassificationTree tree);
    /** Return a reference to the class which can make objects that 
    * are sample instances of this class.
    * @return The class which can make objects that 
    * are sample instances of this class.
    */
    public AlfaType getAlfaType();
    
}
