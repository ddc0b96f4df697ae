package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.ExcludedConnectable;

class CTManagerImpl$ClassifiableAndTreeFilter implements ConnectionFilter {
    private ClassificationTree tree;
    private final CTManagerImpl owner;
    
    public CTManagerImpl$ClassifiableAndTreeFilter(CTManagerImpl owner, ClassificationTree cTree) {
        this.owner = owner;
        this.tree = cTree;
    }
    
    /**
     * Categories pass only if they belong to the tree being saved. Other ClassificationTrees and
     * ExcludedConnectable objects are always refused, so a save never pulls in another tree.
     */
    public final boolean testConnectable(Connectable connectable, Object options) {
        if(connectable instanceof Category)
            return ((Category)connectable).belongsToClassificationTree(tree);
        // anything else passes unless it is a ClassificationTree or an ExcludedConnectable.
        return !(connectable instanceof ExcludedConnectable) && !(connectable instanceof ClassificationTree);
    }

}
