package unnamed;

import io.realm.RealmObject;

/**
 * Realm-stored Integer wrapper whose value is always set through realmSet$value and read through
 * realmGet$value.
 */
public class IntegerValue extends RealmObject implements io.realm.IntegerValueRealmProxyInterface
{
	private Integer value;
	
	public IntegerValue() {
		
	}

	public IntegerValue(Integer value) {
		this.realmSet$value(value);
	}
	
	public Integer getValue(){
		return realmGet$value();
	}
	
	@Override
	public void realmSet$value(Integer value) {
		this.value = value;
	}

	@Override
	public Integer realmGet$value() {
		return value;
	}
}
