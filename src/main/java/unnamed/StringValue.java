package unnamed;

import io.realm.RealmObject;

/**
 * Realm-stored String wrapper whose value is always set through a and read through b.
 */
public class StringValue extends RealmObject implements io.realm.StringValueRealmProxyInterface
{
	private String value;
	
	public StringValue() {
		
	}

	public StringValue(String value) {
		this.a(value);
	}
	
	public String getValue(){
		return b();
	}
	
	@Override
	public void a(String value) {
		this.value = value;
	}

	@Override
	public String b() {
		return value;
	}

}
