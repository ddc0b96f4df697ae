package com.telvizo.labs.alfa;

/** Keeps the ClassificationTrees; the base tree is read from ctrees/base.ct under the ALFA home. */
public interface CTManager {
    public ClassificationTree getBaseClassificationTree();
}
