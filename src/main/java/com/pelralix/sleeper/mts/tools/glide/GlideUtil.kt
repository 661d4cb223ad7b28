/*
 * Helpers that load network images with Glide. Relative paths get a fixed file-server prefix, and
 * a skip flag turns caching off for the request.
 */
package com.pelralix.sleeper.mts.tools.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object GlideUtil{


    /**
     * With skip true the request bypasses both the memory cache and the disk cache; with false,
     * Glide's default caching applies.
     */
    fun getOptions(skip: Boolean): RequestOptions {
        val options = RequestOptions()
                .skipMemoryCache(skip)
        if(skip){
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        return options
    }

    /**
     * Each read builds a new default RequestOptions.
     */
    val optionsWidth: RequestOptions
        get() {
            return RequestOptions()
        }

    /**
     * A null or blank url loads nothing; the thumbnail(0.5f) call shows a half-size pass first.
     */
    fun ImageLoad(context: Context, url:String?, imageView: ImageView, skip: Boolean = false) {
        if (url==null) {
            return
        }
        var mUrl = url
        if(url.isBlank()){
            return
        }
        if (!mUrl.startsWith("http")) {
            mUrl = "http://img.example/files/$url"
        }
        Glide.with(context).applyDefaultRequestOptions(getOptions(skip))
                .load(mUrl.trim()).thumbnail(0.5f).into(imageView)
    }

    /**
     * Same as ImageLoad, except the thumbnail is requested at one tenth of the size.
     */
    fun ImageLoads(context: Context, url:String?, imageView: ImageView, skip: Boolean = false) {
        if (url==null) {
            return
        }
        var mUrl = url
        if(url.isBlank()){
            return
        }
        if (!mUrl.startsWith("http")) {
            mUrl = "http://img.example/files/$url"
        }
        Glide.with(context).applyDefaultRequestOptions(getOptions(skip))
                .load(mUrl.trim()).thumbnail(0.1f).into(imageView)
    }

}
