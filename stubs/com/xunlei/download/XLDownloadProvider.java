// Stand-in for the Xunlei download SDK's provider: the download table of the engine (see DownloadProvider).
package com.xunlei.download;

import com.android.providers.downloads.DownloadProvider;

public class XLDownloadProvider extends DownloadProvider {
}
