/*
 * Key/version pair that VersionSyncRequest builds from each result entry and
 * VersionDatabase.saveAll stores as new_version.
 */
package unnamed;

public class VersionItem {
    private String key;
    private String version;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
