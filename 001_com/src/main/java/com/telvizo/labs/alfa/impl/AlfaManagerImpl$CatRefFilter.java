/*
 * Connection filter used while collecting objects to save: it rejects Category and
 * ClassificationTree objects and accepts every other connectable, and neither the cookie nor the
 * stored manager affects the result.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;

class AlfaManagerImpl$CatRefFilter implements ConnectionFilter {
    final AlfaManagerImpl manager;
    AlfaManagerImpl$CatRefFilter(AlfaManagerImpl mgr) {
        manager = mgr;
    }
    public final boolean testConnectable(Connectable conObj, Object cookie) {
        return !(conObj instanceof Category
              || conObj instanceof ClassificationTree);
    }
}
