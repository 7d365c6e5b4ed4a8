// Stand-in for the Realm database's field accessors of IntegerValue (short name j): the model reads and writes its stored fields through these.
package io.realm;

public interface j {
    void a(Integer value);
    Integer b();
}
