/*
 * Stores per-title flags (a count plus sticky, hidden and read booleans) as a Realm object keyed
 * by title. Both constructors start with read false. Every public getter and setter goes through
 * the realmGet$/realmSet$ accessors, with setSelected writing the same hidden flag as setHidden.
 */
package unnamed;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.TitleFlagsRealmProxyInterface;

public class TitleFlags extends RealmObject implements TitleFlagsRealmProxyInterface {
    /**
     * Primary key: stored rows are identified by title.
     */
    @PrimaryKey
    private String title;
    private int count;
    private boolean sticky;
    private boolean hidden;
    private boolean read;

    /**
     * No-argument constructor, which Realm uses to create instances; it leaves title null and
     * count 0.
     */
    public TitleFlags() {
        realmSet$read(false);
    }

    /**
     * The arguments come as hidden then sticky, the reverse of the field order and of toString.
     */
    public TitleFlags(String title, int count, boolean hidden, boolean sticky) {
        realmSet$read(false);
        realmSet$title(title);
        realmSet$count(count);
        realmSet$hidden(hidden);
        realmSet$sticky(sticky);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public int getCount() {
        return realmGet$count();
    }

    public boolean isSticky() {
        return realmGet$sticky();
    }

    public boolean isHidden() {
        return realmGet$hidden();
    }

    public boolean isRead() {
        return realmGet$read();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setCount(int count) {
        realmSet$count(count);
    }

    public void setSticky(boolean sticky) {
        realmSet$sticky(sticky);
    }

    public void setHidden(boolean hidden) {
        realmSet$hidden(hidden);
    }

    /**
     * A selected tab is the one flagged by hidden: the selected defaults are built with it true.
     */
    public void setSelected(boolean selected) {
        realmSet$hidden(selected);
    }

    public void setRead(boolean read) {
        realmSet$read(read);
    }




    @Override
    public String toString() {
        // Renders title(count,hidden,sticky,read); e.g. title "a" with count 3 and only hidden set
        // gives a(3,true,false,false).
        return realmGet$title() +
                "(" + realmGet$count() +
                "," + realmGet$hidden() +
                "," + realmGet$sticky() +
                "," + realmGet$read() +
                ')';
    }

    @Override
    public void realmSet$count(int count) {
        this.count = count;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$sticky(boolean sticky) {
        this.sticky = sticky;
    }

    @Override
    public void realmSet$hidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$read(boolean read) {
        this.read = read;
    }

    @Override
    public int realmGet$count() {
        return count;
    }

    @Override
    public boolean realmGet$sticky() {
        return sticky;
    }

    @Override
    public boolean realmGet$hidden() {
        return hidden;
    }

    @Override
    public boolean realmGet$read() {
        return read;
    }
}
