/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.telvizo.labs.alfa.impl.persist;

class PersistUtils$1 {}
