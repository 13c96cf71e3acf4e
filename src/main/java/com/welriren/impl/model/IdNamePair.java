/*
 * Holds a numeric id and a name in public mutable fields.
 */
package com.welriren.impl.model;

public final class IdNamePair {

    public long id;

    public String name;

    public IdNamePair(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public final String toString() {
        // Id 12 with name "ab" gives "12ab", and a null name gives "12null".
        return this.id + this.name;
    }
}
