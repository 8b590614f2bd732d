/*
 * Asks HanziToPinyin for the one-character string and uses the first token's text only when it is
 * a PINYIN token.
 */
package com.jk.pdfconvert.utils

/**
 * Pinyin of one character for sort keys: a Chinese character gives its pinyin in upper case, any
 * other character itself.
 */
object PinYinUtil {

    @JvmStatic
    fun getPingYin(c: Char): String {
        val tokens = HanziToPinyin.getInstance().get(c.toString())
        if (tokens.isNotEmpty() && tokens[0].type == HanziToPinyin.Token.PINYIN) {
            return tokens[0].target
        }
        return c.toString()
    }
}
