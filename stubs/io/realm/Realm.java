// Stand-in for the Realm database: an in-memory store per realm name that keeps copies of the objects saved to it.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Realm implements Closeable {

    /**
     * The objects kept under one realm name, one table per class. A store lives as long as the
     * process; its lock is held for each transaction.
     */
    static final class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<Class<?>, List<RealmObject>>();
    }

    private static final Map<String, Store> STORES = new HashMap<String, Store>();

    /**
     * A transaction body, run with the realm's store locked.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    final RealmConfiguration configuration;
    final Store store;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (STORES) {
            Store known = STORES.get(configuration.name);
            if (known == null) {
                // A new store starts empty at the configured schema version, so it needs no
                // migration; the store lives only as long as the process.
                known = new Store();
                STORES.put(configuration.name, known);
            }
            store = known;
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    /**
     * Sets up the database for the application; the in-memory stand-in has no files to place, so
     * there is nothing to keep.
     */
    public static void init(Context context) {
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
     * Starts a query over the stored objects of a class.
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * Stores a copy of the object and returns that copy. When the class has a primary key and an
     * object with the same key is stored, that one takes the new values.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (store) {
            if (object.store == store) {
                return object;
            }
            List<RealmObject> table = table(object.getClass());
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object id = read(key, object);
                for (RealmObject stored : table) {
                    Object storedId = read(key, stored);
                    if (storedId == null ? id == null : storedId.equals(id)) {
                        copyFields(object, stored);
                        return (E) stored;
                    }
                }
            }
            E stored = copy(object);
            stored.store = store;
            table.add(stored);
            return stored;
        }
    }

    /**
     * Stores a copy of each object, as copyToRealmOrUpdate does for one.
     */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<E>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    /**
     * A detached copy of a stored object, with its lists and linked objects copied too.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        synchronized (store) {
            return copy(object);
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<E>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    /**
     * Deletes every object of this realm.
     */
    public void deleteAll() {
        synchronized (store) {
            for (List<RealmObject> table : store.tables.values()) {
                for (RealmObject stored : table) {
                    stored.store = null;
                }
                table.clear();
            }
        }
    }

    /**
     * Nothing is held open by an in-memory realm.
     */
    @Override
    public void close() {
    }

    /**
     * The stored objects of a class; only a class that the configuration's modules list is kept.
     */
    List<RealmObject> table(Class<?> clazz) {
        if (!configuration.classes.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for realm "
                    + configuration.name);
        }
        List<RealmObject> table = store.tables.get(clazz);
        if (table == null) {
            table = new ArrayList<RealmObject>();
            store.tables.put(clazz, table);
        }
        return table;
    }

    /**
     * The stored field of that name, declared in the class or a superclass below the object base.
     */
    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            copyFields(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    private static void copyFields(Object from, Object to) {
        for (Field field : fields(from.getClass())) {
            try {
                field.set(to, copyValue(field.get(from)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value instanceof RealmObject) {
            return copy(value);
        }
        if (value instanceof RealmList) {
            return copyList((RealmList<Object>) value);
        }
        return value;
    }

    private static RealmList<Object> copyList(RealmList<Object> list) {
        RealmList<Object> copy = new RealmList<Object>();
        for (Iterator<Object> iterator = list.iterator(); iterator.hasNext(); ) {
            copy.add(copyValue(iterator.next()));
        }
        return copy;
    }
}
