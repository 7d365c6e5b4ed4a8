package unnamed;

import io.realm.RealmObject;

/**
 * Realm-stored String wrapper whose value is always set through realmSet$value and read through
 * realmGet$value.
 */
public class StringValue extends RealmObject implements io.realm.StringValueRealmProxyInterface
{
	private String value;
	
	public StringValue() {
		
	}

	public StringValue(String value) {
		this.realmSet$value(value);
	}
	
	public String getValue(){
		return realmGet$value();
	}
	
	@Override
	public void realmSet$value(String value) {
		this.value = value;
	}

	@Override
	public String realmGet$value() {
		return value;
	}

}
