/*
 * Mutable mod record; every field except id and stated may be null.
 */
package com.pelralix.sleeper.zsqs.entity

data class ModEntity(var id: Int, var alias: String?, var cover: String?, var introduce: String?, var name: String?,
                     var price: String?, var parentCode: String?, var stated: Int)
