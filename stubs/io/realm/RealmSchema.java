// Stand-in for the Realm database's schema: the stored classes by name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<String, RealmObjectSchema>();

    /**
     * The schema of a class already in this schema, or null.
     */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    /**
     * Adds a class to this schema and returns its schema.
     */
    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema();
        classes.put(className, schema);
        return schema;
    }
}
