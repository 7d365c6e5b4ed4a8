/*
 * Serves image requests whose URI uses the file scheme and whose first path segment is the asset
 * segment, by opening the rest of the URI as an asset. canHandle filters the requests, then load
 * strips the fixed prefix through toAssetPath and wraps the asset stream in a Result marked as a
 * disk source.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

class AssetRequestHandler extends ImageRequestHandler {
    protected static final String ASSET_SEGMENT = "android_asset";
    private static final int prefixLength = ("file:///" + ASSET_SEGMENT + "/").length();

    private final AssetManager assets;

    public AssetRequestHandler(Context context){
        this.assets = context.getAssets();
    }

    @Override
    public boolean canHandle(ImageRequest data){
        Uri uri = data.uri;
        return ("file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && ASSET_SEGMENT
                .equals(uri.getPathSegments().get(0)));
    }

    @Override
    public Result load(ImageRequest data, int networkPolicy) throws IOException{
        InputStream is = assets.open(toAssetPath(data));
        return new Result(is, ImageLoader.ImageSource.DISK);
    }

    static String toAssetPath(ImageRequest request){
        // The cut is by character count and is not parsed, so it relies on the URI text starting
        // with exactly the prefix above.
        return request.uri.toString().substring(prefixLength);
    }
}
