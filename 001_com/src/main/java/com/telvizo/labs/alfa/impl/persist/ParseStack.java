package com.telvizo.labs.alfa.impl.persist;

import java.util.ArrayList;
import java.util.List;

/** The stack of active tag monitors; peek gives null below the bottom. */
public class ParseStack {
    private List items;

    public ParseStack(int size) {
        items = new ArrayList(size);
    }

    public void push(Object item) {
        items.add(item);
    }

    public Object pop() {
        return items.remove(items.size() - 1);
    }

    public Object peek() {
        return peek(0);
    }

    /** The item fromTop places below the top (0 is the top). */
    public Object peek(int fromTop) {
        int i = items.size() - 1 - fromTop;
        return (i < 0) ? null : items.get(i);
    }
}
