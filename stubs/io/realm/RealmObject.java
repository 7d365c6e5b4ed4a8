// Stand-in for the Realm database's object base: a stored object knows the in-memory realm that holds it.
package io.realm;

import java.util.Iterator;
import java.util.List;

public abstract class RealmObject {
    /**
     * The in-memory realm that holds this object; null for an object that is not stored, such as
     * a new one or a copy taken with copyFromRealm.
     */
    Realm.Store store;

    /**
     * Deletes this stored object from its realm.
     */
    public void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Only an object stored in a realm can be deleted from it");
        }
        synchronized (store) {
            List<RealmObject> table = store.tables.get(getClass());
            for (Iterator<RealmObject> iterator = table.iterator(); iterator.hasNext(); ) {
                if (iterator.next() == this) {
                    iterator.remove();
                    break;
                }
            }
            store = null;
        }
    }
}
