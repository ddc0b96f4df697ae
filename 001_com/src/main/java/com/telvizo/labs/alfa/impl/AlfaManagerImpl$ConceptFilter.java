/*
 * Connection filter that rejects Role objects and accepts every other connectable, ignoring the
 * cookie, so a traversal that starts from a concept does not follow it out to its roles.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.Role;

class AlfaManagerImpl$ConceptFilter implements ConnectionFilter {
    final AlfaManagerImpl manager;
    AlfaManagerImpl$ConceptFilter(AlfaManagerImpl mgr) {
        manager = mgr;
    }
    public final boolean testConnectable(Connectable conObj, Object cookie) {
    	boolean result
    		= !(conObj instanceof Role);
        return result;
    }
}
