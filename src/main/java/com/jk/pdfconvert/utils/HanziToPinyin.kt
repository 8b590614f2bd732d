/*
 * Turns a string into one token per character, with upper-case toneless pinyin for each Han
 * character. All calls use a single shared ICU transliterator, built once with the lazily created
 * instance.
 */
package com.jk.pdfconvert.utils

import android.icu.text.Transliterator

/**
 * Gives each Chinese character its pinyin (upper case, no tones), on the platform's ICU
 * transliteration.
 */
class HanziToPinyin private constructor() {

    class Token(@JvmField var type: Int, @JvmField var target: String) {
        companion object {
            const val PINYIN = 2
            const val UNKNOWN = 3
        }
    }

    private val transliterator: Transliterator? = try {
        // Han to Latin pinyin, then accents stripped to ASCII, then upper case, so "中" becomes
        // "ZHONG".
        Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper")
    } catch (e: Throwable) {
        // If the transliterator can't be built, every character falls back to UNKNOWN.
        null
    }

    /** One token per character: PINYIN with its pinyin for a Chinese one, else UNKNOWN with itself. */
    fun get(input: String?): ArrayList<Token> {
        val tokens = ArrayList<Token>()
        for (c in input.orEmpty()) {
            val text = c.toString()
            val pinyin = if (Character.UnicodeScript.of(c.code) == Character.UnicodeScript.HAN) toPinyin(text) else ""
            // A Han character that the transliterator leaves unchanged or empty is UNKNOWN too.
            tokens.add(if (pinyin.isNotEmpty() && pinyin != text) Token(Token.PINYIN, pinyin) else Token(Token.UNKNOWN, text))
        }
        return tokens
    }

    private fun toPinyin(text: String): String {
        val t = transliterator ?: return ""
        // Calls on the one shared transliterator are serialised.
        synchronized(t) {
            return t.transliterate(text).trim()
        }
    }

    companion object {
        private val sInstance by lazy { HanziToPinyin() }

        @JvmStatic
        fun getInstance(): HanziToPinyin {
            return sInstance
        }
    }
}
