/*
 * Mutable carousel item; all fields default, so it builds without arguments.
 */
package com.pelralix.sleeper.zsqs.entity

data class CarouselEntity(var id: Int? = 0,
                          var img: String? = "",
                          var href: String? = "",
                          var name: String? = "")
