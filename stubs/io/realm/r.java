// Stand-in for the Realm database's field accessors of IdPool (short name r): the model reads and writes its stored fields through these.
package io.realm;

public interface r {
    void a(RealmList ids);
    void a(String category);
    String e();
    RealmList f();
}
