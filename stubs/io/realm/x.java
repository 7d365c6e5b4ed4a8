// Stand-in for the Realm database's field accessors of TextInfo (short name x): the model reads and writes its stored fields through these.
package io.realm;

public interface x {
    String b();
    void b(String text);
}
