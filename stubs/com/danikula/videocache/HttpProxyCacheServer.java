// Stand-in for danikula's AndroidVideoCache (com.danikula:videocache), which no registry serves:
// only the members the app calls. It caches nothing: getProxyUrl returns the original URL, so
// the player streams straight from it. The builder's settings are kept.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {

    private final File cacheDirectory;
    private final int maxCacheFilesCount;

    private HttpProxyCacheServer(File cacheDirectory, int maxCacheFilesCount) {
        this.cacheDirectory = cacheDirectory;
        this.maxCacheFilesCount = maxCacheFilesCount;
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {
        private File cacheDirectory;
        private int maxCacheFilesCount;

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File directory) {
            cacheDirectory = directory;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDirectory, maxCacheFilesCount);
        }
    }
}
