package com.pelralix.sleeper.mts.utils

import java.security.MessageDigest

object MD5Util {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    fun md5(text: String): String {
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { String.format("%02x", it) }
    }
}
