// Stand-in for the Realm database's query results: the stored objects a query found, in order.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        this.objects = new ArrayList<E>(objects);
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Deletes the last object from the realm and from these results; false when there is none.
     */
    public boolean deleteLastFromRealm() {
        if (objects.isEmpty()) {
            return false;
        }
        objects.remove(objects.size() - 1).deleteFromRealm();
        return true;
    }

    /**
     * These objects ordered by the field; an empty field sorts below every value.
     */
    public RealmResults<E> sort(String fieldName, final Sort sortOrder) {
        final Field field = Realm.field(clazz, fieldName);
        List<E> sorted = new ArrayList<E>(objects);
        Collections.sort(sorted, new Comparator<E>() {
            @SuppressWarnings("unchecked")
            @Override
            public int compare(E left, E right) {
                Comparable<Object> l = (Comparable<Object>) Realm.read(field, left);
                Comparable<Object> r = (Comparable<Object>) Realm.read(field, right);
                int order = l == null ? (r == null ? 0 : -1) : (r == null ? 1 : l.compareTo(r));
                return sortOrder == Sort.DESCENDING ? -order : order;
            }
        });
        return new RealmResults<E>(clazz, sorted);
    }
}
