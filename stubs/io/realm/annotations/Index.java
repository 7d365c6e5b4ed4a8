// Stand-in for the Realm database's index annotation; the in-memory stand-in store needs no index.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Index {
}
