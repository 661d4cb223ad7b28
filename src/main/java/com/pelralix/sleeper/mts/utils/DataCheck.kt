package com.pelralix.sleeper.mts.utils

/**
 * Format checks of user input.
 */
object DataCheck {

    /**
     * At least 6 characters.
     */
    fun checkPassword(password: String): Boolean = password.length >= 6

    /**
     * An 18-digit mainland ID card number (the last may be X) with a valid check digit, or the
     * old 15-digit form.
     */
    fun isIDNumber(idNumber: String): Boolean {
        if (Regex("^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$").matches(idNumber)) return true
        if (!Regex("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$").matches(idNumber)) return false
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val sum = (0 until 17).sumOf { (idNumber[it] - '0') * weights[it] }
        return "10X98765432"[sum % 11] == idNumber[17].uppercaseChar()
    }

    /**
     * A mainland licence plate, e.g. 京A12345 (new-energy plates have 6 characters after the
     * letter).
     */
    fun isCarNum(carNum: String): Boolean {
        return Regex("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$")
                .matches(carNum.uppercase())
    }
}
