package unnamed;

import io.realm.RealmObject;

/**
 * Realm-stored Integer wrapper whose value is always set through a and read through b.
 */
public class IntegerValue extends RealmObject implements io.realm.IntegerValueRealmProxyInterface
{
	private Integer value;
	
	public IntegerValue() {
		
	}

	public IntegerValue(Integer value) {
		this.a(value);
	}
	
	public Integer getValue(){
		return b();
	}
	
	@Override
	public void a(Integer value) {
		this.value = value;
	}

	@Override
	public Integer b() {
		return value;
	}
}
