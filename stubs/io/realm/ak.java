// Stand-in for the Realm database's list field under its short name (RealmList extends it): an ordered list that the stand-in realm copies with its owner.
package io.realm;

import java.util.ArrayList;

public class ak<E> extends ArrayList<E> {
}
