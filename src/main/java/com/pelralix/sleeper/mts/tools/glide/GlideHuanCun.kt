package com.pelralix.sleeper.mts.tools.glide

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File
import java.util.Locale

/**
 * Size and clearing of Glide's image cache (缓存).
 */
class GlideHuanCun private constructor() {

    companion object {
        private val glideHuanCun = GlideHuanCun()

        fun getInstance(): GlideHuanCun = glideHuanCun
    }

    /**
     * Size of the disk cache folder, e.g. "0.0Byte" or "1.5MB".
     */
    fun getCacheSize(context: Context): String {
        var size = folderSize(Glide.getPhotoCacheDir(context)).toDouble()
        val units = arrayOf("Byte", "KB", "MB", "GB")
        var i = 0
        while (size >= 1024 && i < units.size - 1) {
            size /= 1024
            i++
        }
        return String.format(Locale.US, "%.1f%s", size, units[i])
    }

    /**
     * Clears the memory cache (main thread only) and the disk cache (on a worker thread).
     */
    fun clearImageAllCache(context: Context) {
        val glide = Glide.get(context)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory()
            Thread { glide.clearDiskCache() }.start()
        } else {
            glide.clearDiskCache()
        }
    }

    private fun folderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (!file.isDirectory) return file.length()
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0
    }
}
