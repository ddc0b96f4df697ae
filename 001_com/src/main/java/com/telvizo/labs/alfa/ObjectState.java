package com.telvizo.labs.alfa;

/**
 * Life state of an ALFA object, compared with ==. Several names stand for one state: a live
 * object (ACTIVE), one known by uuid only until it is restored (PROXY), one being built
 * (LOADING), and a constant (CONSTANT).
 */
public final class ObjectState {
    public static final ObjectState ACTIVE = new ObjectState("ACTIVE");
    public static final ObjectState NEW = ACTIVE, READY = ACTIVE, RESTORED = ACTIVE;
    public static final ObjectState PROXY = new ObjectState("PROXY");
    public static final ObjectState LOADED = PROXY, SAVED = PROXY;
    public static final ObjectState LOADING = new ObjectState("LOADING");
    public static final ObjectState CONSTRUCTING = LOADING, CREATING = LOADING;
    public static final ObjectState DELETING = new ObjectState("DELETING");
    public static final ObjectState DELETED = new ObjectState("DELETED");
    public static final ObjectState CONSTANT = new ObjectState("CONSTANT");
    public static final ObjectState UNINITIALIZED = CONSTANT;

    private final String label;

    private ObjectState(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
