// Stand-in for the galdevio host's path provider: the app's cache dir.
package galdevio;

import android.content.Context;

import java.io.File;

public class PathProvider {
    private final Context context;

    public PathProvider(Context context) {
        this.context = context;
    }

    public File getCachePath() {
        return context.getCacheDir();
    }
}
