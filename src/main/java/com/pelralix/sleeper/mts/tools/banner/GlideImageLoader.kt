/*
 * Banner image loader that accepts a drawable resource id, a string path or a BannerEntity. It
 * turns relative paths into absolute URLs under a fixed file-server prefix and loads the result
 * with Glide into a center-cropped view.
 */
package com.pelralix.sleeper.mts.tools.banner

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.pelralix.sleeper.zsqs.entity.BannerEntity
import com.pelralix.sleeper.zsqs.mvp.activity.SystemActivity
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader(){

    /**
     * 支持http和int类型的加载
     */
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        var imgUrl = ""
        // Only a blank string returns early; a null path or any other type leaves imgUrl empty,
        // and that empty value is still passed to Glide.
        if (path!=null){
            if (path is Int){
                imageView.setImageResource(path)
                return
            }
            if (path is String ){
                //Skip blank paths
                if(!path.isNotBlank())
                    return
                imgUrl = if (path.startsWith("http"))
                    path
                else
                    "http://img.example/files/$path"

            } else if (path is BannerEntity){
                // A bannerUrl that does not start with "http" is appended to the prefix; for
                // example "a/b.jpg" becomes the prefix followed by "a/b.jpg".
                imgUrl = if (path.bannerUrl.toString().startsWith("http")){
                    path.bannerUrl.toString()
                } else {
                    "http://img.example/files/${path.bannerUrl}"
                }

                // The click handler is attached only when targetPage is an http link, and it opens
                // SystemActivity with the banner title (defaulting to "推荐") and targetPage.
                if (path.targetPage.toString().startsWith("http")){
                    imageView.setOnClickListener {
                            context.startActivity(Intent(context, SystemActivity::class.java)
                                    .putExtra("title", path.title ?: "推荐").putExtra("url", path.targetPage))
                    }
                }
            }
        }
        Glide.with(context).load(imgUrl).into(imageView)
    }
}
