// Stand-in for the Realm database's schema of one stored class: its fields by name and type.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return put(fieldName, fieldType);
    }

    /**
     * Adds a field that links to an object of the given class.
     */
    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return put(fieldName, objectSchema);
    }

    private RealmObjectSchema put(String fieldName, Object type) {
        fields.put(fieldName, type);
        return this;
    }
}
