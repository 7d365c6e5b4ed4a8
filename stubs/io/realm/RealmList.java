// Stand-in for the Realm database's list field: an ordered list that the stand-in realm copies with its owner.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
