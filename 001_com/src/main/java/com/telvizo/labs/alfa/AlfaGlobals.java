/*
 * Declares the factory for ALFA objects: Concepts, Networks and Relations, the two managers,
 * listeners told of each new object, and sample instances of three types. Callers reach it through
 * the single constant NetworkFactory.
 */
package com.telvizo.labs.alfa;

import com.telvizo.labs.alfa.event.ObjectCreatedListener;
import com.telvizo.labs.alfa.impl.AlfaFactoryImpl;

/** Creates ALFA objects; NetworkFactory is the one instance. */
public interface AlfaGlobals {
    /**
     * Built once, when the interface is initialized.
     */
    public static final AlfaGlobals NetworkFactory = new AlfaFactoryImpl();

    public Concept createConcept(String name);
    public Network createNetwork();
    public Relation createRelation(Concept head, Concept tail, Role headRole, Role tailRole, Network network);
    public AlfaManager getAlfaManager();
    public CTManager getCTManager();
    public boolean addNewAObjListener(ObjectCreatedListener listener);
    public boolean removeNewAObjListener(ObjectCreatedListener listener);
    public Concept getConceptSampleInstance();
    public Category getCategorySampleInstance();
    public ClassificationTree getClassificationTreeSampleInstance();
}
