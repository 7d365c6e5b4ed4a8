// Stand-in for the Realm database's configuration: the realm's name and the classes its modules list.
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RealmConfiguration {
    final String name;
    final Set<Class<?>> classes;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        classes = builder.classes;
    }

    public static class Builder {
        private String name = "default.realm";
        private final Set<Class<?>> classes = new HashSet<Class<?>>();

        /**
         * The realm's name; configurations with the same name share one store.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * The stand-in's store is created in memory at the configured version, so no older
         * version is ever found and neither the version nor the migration is needed.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        /**
         * Only the classes listed by the module's RealmModule annotation can be kept in the realm.
         */
        public Builder modules(Object module) {
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module.getClass().getName() + " is not a RealmModule");
            }
            classes.addAll(Arrays.asList(annotation.classes()));
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
