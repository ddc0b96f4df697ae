package com.telvizo.labs.alfa;

/** An object that a SimilarityChecker can compare with others. */
public interface Persistent {
    public boolean isSimilar(SimilarityChecker checker, AlfaType other, Object options);
}
