/*
 * Supplies three fixed result categories as shared constants; the private constructor stops other
 * instances, so comparing by identity tells them apart.
 */
package com.telvizo.labs.litsearch;

public class ResultType {

    public final static ResultType UNREAD = new ResultType("UNREAD");

    public final static ResultType READ = new ResultType("READ");

    public final static ResultType COMPLETED = new ResultType("COMPLETED");

    private String _type;


    private ResultType(String type) {
        _type = type;
    }


    /**
     * Returns the label given at construction, such as "READ".
     */
    @Override
    public String toString() {
        return _type;
    }

}
