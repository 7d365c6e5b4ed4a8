package unnamed;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One user-profile record that a page reported, kept until it has been sent to the index service.
 */
public class UserProfile extends RealmObject {
    @PrimaryKey
    private String id;
    private String data;
    private long time;

    public UserProfile() {
    }

    public UserProfile(String id, String data, long time) {
        this.id = id;
        this.data = data;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public long getTime() {
        return time;
    }
}
