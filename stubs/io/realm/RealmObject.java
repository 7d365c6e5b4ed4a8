// Stand-in for the Realm database's object base under its real name; see an.
package io.realm;

public abstract class RealmObject extends an {
}
