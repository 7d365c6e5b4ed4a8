// Stand-in for the Realm database's list field under its short name (RealmList extends it): an ordered list that the stand-in realm copies with its owner.
package io.realm;

import java.util.ArrayList;

public class ak<E> extends ArrayList<E> {

    /**
     * Appends the object (add).
     */
    public void c(E object) {
        add(object);
    }

    /**
     * The object at location (get).
     */
    public E c(int location) {
        return get(location);
    }

    /**
     * The object at location (get), under the name the news tab views use.
     */
    public E getAt(int location) {
        return get(location);
    }

    /**
     * The object at location (get), under the name the news container uses.
     */
    public E getItem(int location) {
        return get(location);
    }

    /**
     * The object at location (get), under the name the news tab manager and pager use.
     */
    public E getTab(int location) {
        return get(location);
    }

    /**
     * Removes and returns the object at location (remove).
     */
    public E b(int location) {
        return remove(location);
    }
}
