package com.telvizo.labs.alfa;

/** Decides whether two objects are similar. */
public interface SimilarityChecker {
    public boolean similarTo(AlfaType first, AlfaType second, Object options);
}
