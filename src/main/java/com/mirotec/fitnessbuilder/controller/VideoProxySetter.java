/*
 * Writes the cache proxy into VideoActivity's package-visible field.
 */
package com.mirotec.fitnessbuilder.controller;

public final class VideoProxySetter {
    public static void setCacheProxy(VideoActivity videoActivity, com.danikula.videocache.HttpProxyCacheServer cacheProxy) {
        videoActivity.cacheProxy = cacheProxy;
    }
}
