// Stand-in for the Realm database's field accessors of StringValue (short name as): the model reads and writes its stored fields through these.
package io.realm;

public interface as {
    void a(String value);
    String b();
}
