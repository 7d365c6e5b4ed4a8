// Stand-in for the Realm database's list field under its real name; see ak.
package io.realm;

public class RealmList<E> extends ak<E> {
}
