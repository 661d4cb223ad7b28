package com.pelralix.sleeper.mts

import com.pelralix.sleeper.mts.utils.SharePreferencesUtil

/**
 * The logged-in user's id and token, sent with every request. Loaded on first use (after
 * App.onCreate), so both start from the stored user.
 */
object ContentValue {

    @JvmField
    var UID: String = SharePreferencesUtil.getUid()

    @JvmField
    var TOKEN: String = SharePreferencesUtil.getToken()

    fun setUID(uid: String) {
        UID = uid
    }

    fun setTOKEN(token: String) {
        TOKEN = token
    }
}
