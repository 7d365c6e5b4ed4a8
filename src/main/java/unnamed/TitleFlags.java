package unnamed;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.TitleFlagsRealmProxyInterface;

/**
 * A title with a count and sticky, hidden and read flags. read starts false in both constructors.
 */
public class TitleFlags extends RealmObject implements TitleFlagsRealmProxyInterface {
    @PrimaryKey
    private String title;
    private int count;
    private boolean sticky;
    private boolean hidden;
    private boolean read;

    public TitleFlags() {
        f(false);
    }

    /**
     * Takes hidden before sticky. Both are booleans, so swapping them at a call site still
     * compiles.
     */
    public TitleFlags(String title, int count, boolean hidden, boolean sticky) {
        f(false);
        b(title);
        b(count);
        e(hidden);
        d(sticky);
    }

    public String getTitle() {
        return f();
    }

    public int getCount() {
        return g();
    }

    public boolean isSticky() {
        return h();
    }

    public boolean isHidden() {
        return i();
    }

    public boolean isRead() {
        return j();
    }

    public void setTitle(String title) {
        b(title);
    }

    public void setCount(int count) {
        b(count);
    }

    public void setSticky(boolean sticky) {
        d(sticky);
    }

    public void setHidden(boolean hidden) {
        e(hidden);
    }

    /**
     * A selected tab is the one flagged by hidden: the selected defaults are built with it true.
     */
    public void setSelected(boolean selected) {
        e(selected);
    }

    public void setRead(boolean read) {
        f(read);
    }




    /**
     * Prints hidden before sticky. Example: title "A", count 3, not hidden, sticky, unread gives
     * "A(3,false,true,false)".
     */
    @Override
    public String toString() {
        return f() +
                "(" + g() +
                "," + i() +
                "," + h() +
                "," + j() +
                ')';
    }

    @Override
    public void b(int count) {
        this.count = count;
    }

    @Override
    public void b(String title) {
        this.title = title;
    }

    @Override
    public void d(boolean sticky) {
        this.sticky = sticky;
    }

    @Override
    public void e(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String f() {
        return title;
    }

    @Override
    public void f(boolean read) {
        this.read = read;
    }

    @Override
    public int g() {
        return count;
    }

    @Override
    public boolean h() {
        return sticky;
    }

    @Override
    public boolean i() {
        return hidden;
    }

    @Override
    public boolean j() {
        return read;
    }
}
