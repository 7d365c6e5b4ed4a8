// Stand-in for the Realm database under its real name; the store itself is in af.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class Realm extends af {

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    /**
     * Runs the body at once on this thread, with the store locked.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    /**
     * The stand-in runs this transaction at once on the calling thread, so it is done when this
     * returns.
     */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransaction(transaction);
    }

    /**
     * Stores a copy of each object, as copyToRealmOrUpdate does for one.
     */
    public <E extends an> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<E>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public <E extends an> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<E>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }
}
