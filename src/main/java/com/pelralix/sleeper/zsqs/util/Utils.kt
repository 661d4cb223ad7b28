package com.pelralix.sleeper.zsqs.util

import java.util.regex.Pattern

object Utils {

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    fun isMobileNO(mobile: String): Boolean = Pattern.matches("1[3-9]\\d{9}", mobile)

    /**
     * SMS verification code: 6 digits.
     */
    fun isCodeNO(code: String): Boolean = Pattern.matches("\\d{6}", code)
}
