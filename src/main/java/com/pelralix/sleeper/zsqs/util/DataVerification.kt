/*
 * Runs a chain of form-field checks in which each Builder method tests one value, shows a toast
 * through the supplied view on the first failure, and clears the shared verification flag. Every
 * check first looks at that flag, so once one fails the rest of the chain does nothing and the
 * user sees only the first message. Messages come from string resources resolved through the
 * application instance, or from literal text passed in or written in the method.
 */
package com.pelralix.sleeper.zsqs.util

import com.pelralix.sleeper.mts.base.IBaseView
import com.pelralix.sleeper.mts.utils.DataCheck
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import java.util.regex.Pattern

/**
 * 数据验证工具
 */

object DataVerification {

    /**
     * Resolves through the application instance's resources, so that instance must be set before
     * any resource-based check runs.
     */
    fun getString(id: Int): String = App.appInstance.resources.getString(id)

    open class Builder(val iview: IBaseView) {

        // Starts true and is only ever set to false by a failing check; it is public so the
        // outcome can be read after the last call in the chain.
        var verification = true

        fun phone(string: String?): Builder {
            if (verification) {
                if (string.isNullOrEmpty()) {
                    iview.showToast(getString(R.string.phone_empty))
                    verification = false
                } else if (!Utils.isMobileNO(string)) {
                    iview.showToast(getString(R.string.phone_error))
                    verification = false
                }
            }
            return this
        }

        fun code(string: String?): Builder {
            if (verification) {
                if (string.isNullOrEmpty()) {
                    iview.showToast(getString(R.string.verification_code_empty))
                    verification = false
                } else if (!Utils.isCodeNO(string)) {
                    iview.showToast(getString(R.string.verification_code_error))
                    verification = false
                }
            }
            return this
        }

        // Rejects only null or an empty string; a string of spaces passes here, while checkBlank
        // rejects it.
        fun checkEmpty(string: String?, emptyId: Int): Builder {
            if (verification) {
                if (string.isNullOrEmpty()) {
                    iview.showToast(getString(emptyId))
                    verification = false
                }
            }
            return this
        }

        fun checkBlank(string: String?, emptyId: Int): Builder {
            if (verification) {
                if (string.isNullOrBlank()) {
                    iview.showToast(getString(emptyId))
                    verification = false
                }
            }
            return this
        }

        fun checkBlank(s: String?, string: String): Builder {
            if (verification) {
                if (s.isNullOrBlank()) {
                    iview.showToast(string)
                    verification = false
                }
            }
            return this
        }

        fun checkNull(any: Any?, emptyId: Int): Builder {
            if (verification) {
                if (any == null) {
                    iview.showToast(getString(emptyId))
                    verification = false
                }
            }
            return this
        }

        fun password(password: String?): Builder {
            if (verification) {
                if (password.isNullOrBlank()) {
                    iview.showToast("密码必填")
                    verification = false
                } else if (!DataCheck.checkPassword(password)) {
                    iview.showToast("密码不能少于6位")
                    verification = false
                }
            }
            return this
        }

        fun isIdNum(idCard: String?): Builder {
            if (verification) {
                if (idCard.isNullOrBlank()) {
                    iview.showToast("身份证必填")
                    verification = false
                } else if (!DataCheck.isIDNumber(idCard)) {
                    iview.showToast("身份证错误")
                    verification = false
                }
            }
            return this
        }

        fun isCarNum(num: String?): Builder {
            if (verification) {
                if (num.isNullOrBlank()) {
                    iview.showToast("车牌号必填")
                    verification = false
                } else if (!DataCheck.isCarNum(num)) {
                    iview.showToast("车牌号错误")
                    verification = false
                }
            }
            return this
        }

        fun checkLength(input: String?, length: Int, message: String): Builder {
            if (verification) {
                // A null input counts as length 0, so it fails any required length above 0; the
                // test is strictly less-than, so a length of 6 accepts exactly six characters.
                if ((input?.length ?: 0) < length) {
                    iview.showToast(message)
                    verification = false
                }
            }
            return this
        }

        fun min(brandId: Int?, min: Int, message: String): Builder {
            if (verification) {
                // The bound is exclusive and null fails: with min 0, a value of 0 is rejected and
                // 1 passes.
                if (brandId == null || brandId <= min) {
                    iview.showToast(message)
                    verification = false
                }
            }
            return this
        }

        fun isCarNumber(toString: String): Builder {
            if (verification) {
                // Accepts exactly 17 characters, each an uppercase letter or a digit; lowercase
                // letters or any other length fail.
                if (!Pattern.compile("^[A-Z\\d]{17}$").matcher(toString).matches()) {
                    iview.showToast("车辆识别号错误")
                    verification = false
                }
            }
            return this
        }

        fun checkEqual(newPassword: String, newCheckPassword: String): Builder {
            if (verification) {
                // Unlike the other checks, a mismatch clears the flag without showing a toast, so
                // any message has to come from the caller.
                if (newPassword != newCheckPassword) {
                    verification = false
                }
            }
            return this
        }

        fun checkBankCard(bankCard: String): Builder {
            if (verification) {
                // Accepted lengths are 15 to 19 characters inclusive; only then is the last
                // character treated as the check digit.
                if (bankCard.length < 15 || bankCard.length > 19) {
                    iview.showToast("银行号错误")
                    verification = false
                } else {
                    val nonCheckCodeBankCard = bankCard.substring(0, bankCard.length - 1)
                    val luhmCheckCode = getBankCardCheckCode(nonCheckCodeBankCard)
                    // 'N' marks a payload that is not all digits, so such a card fails whatever
                    // its last character is.
                    if (luhmCheckCode == 'N' || luhmCheckCode != bankCard[bankCard.length - 1]) {
                        iview.showToast("银行号错误")
                        verification = false
                    }
                }
            }
            return this
        }

        // Computes the Luhn check digit for the digits before the check position, returning 'N'
        // when that payload is blank or contains a non-digit.
        private fun getBankCardCheckCode(nonCheckCodeBankCard: String): Char {
            if (nonCheckCodeBankCard.isBlank() || !Pattern.compile("\\d+").matcher(nonCheckCodeBankCard).matches()) {
                return 'N'
            }
            val bankCardNoCharArr = nonCheckCodeBankCard.trim().toCharArray()
            var luhmSum = 0
            var i = bankCardNoCharArr.size - 1
            var j = 0
            // Walks from the rightmost payload digit leftward; j counts positions from that end,
            // and even positions are doubled with the digits of the product added, so 8 becomes 16
            // and then 7.
            while (i >= 0) {
                var k = bankCardNoCharArr[i] - '0'
                if (j % 2 == 0) {
                    k *= 2
                    k = k / 10 + k % 10
                }
                luhmSum += k
                j++
                i--
            }

            // The check digit brings the total to a multiple of ten: payload "12" gives 2*2 + 1 =
            // 5, so the result is '5'; a sum already ending in 0 gives '0' instead of a character
            // for 10.
            return if (luhmSum % 10 == 0) {
                '0'
            } else {
                (10 - luhmSum % 10 + '0'.toInt()).toChar()
            }
        }
    }

}
