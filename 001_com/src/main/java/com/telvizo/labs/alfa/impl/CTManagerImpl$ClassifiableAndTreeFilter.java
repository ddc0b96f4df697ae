package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Classifiable;

class CTManagerImpl$ClassifiableAndTreeFilter implements ConnectionFilter {
    private ClassificationTree tree;
    private final CTManagerImpl owner;
    
    public CTManagerImpl$ClassifiableAndTreeFilter(CTManagerImpl owner, ClassificationTree cTree) {
        this.owner = owner;
        this.tree = cTree;
    }
    
    /**
     * Categories pass only if they belong to the tree being saved. Other ClassificationTrees and
     * Classifiable objects are always refused, so a save never pulls in another tree.
     */
    public final boolean testConnectable(Connectable connectable, Object options) {
        if(connectable instanceof Category)
            return ((Category)connectable).belongsToClassificationTree(tree);
        // anything else passes unless it is a ClassificationTree or a Classifiable.
        return !(connectable instanceof Classifiable) && !(connectable instanceof ClassificationTree);
    }

}
