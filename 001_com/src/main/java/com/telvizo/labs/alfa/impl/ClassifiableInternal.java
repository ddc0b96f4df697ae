/*
 * Contract a Classifiable object must also meet: it exposes its CatRef list, plain or internal,
 * and lets a CatRefImpl connect or disconnect itself.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Classifiable;

import java.util.List;

/**
   A Classifiable's AlfaObject implementation must implement this interface, too.
 */
public interface ClassifiableInternal extends Classifiable, AlfaType, Connectable {

    public List getCatRefs();
    public List getCatRefsDangerously();

    public boolean connectCatRef(CatRefImpl catRef);
    public boolean disconnectCatRef(CatRefImpl catRef);

}
