// Stand-in for the Realm database's query over the stored objects of one class (the code never names this type).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<E> matches = new ArrayList<E>();

    @SuppressWarnings("unchecked")
    RealmQuery(Realm realm, Class<E> clazz) {
        this.clazz = clazz;
        synchronized (realm.store) {
            for (RealmObject stored : realm.table(clazz)) {
                matches.add((E) stored);
            }
        }
    }

    /**
     * Keeps the objects whose field equals the value.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Realm.field(clazz, fieldName);
        for (Iterator<E> iterator = matches.iterator(); iterator.hasNext(); ) {
            Object fieldValue = Realm.read(field, iterator.next());
            if (fieldValue == null ? value != null : !fieldValue.equals(value)) {
                iterator.remove();
            }
        }
        return this;
    }

    /**
     * Keeps the objects whose numeric field is below the value; an empty field is not.
     */
    public RealmQuery<E> lessThan(String fieldName, int value) {
        Field field = Realm.field(clazz, fieldName);
        for (Iterator<E> iterator = matches.iterator(); iterator.hasNext(); ) {
            Object fieldValue = Realm.read(field, iterator.next());
            if (!(fieldValue instanceof Number) || ((Number) fieldValue).longValue() >= value) {
                iterator.remove();
            }
        }
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(clazz, matches);
    }

    /**
     * All matching objects ordered by the field.
     */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAll().sort(fieldName, sortOrder);
    }

    /**
     * The first matching object, or null.
     */
    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }
}
