package com.jk.pdfconvert.utils

import android.icu.text.Transliterator

/**
 * Splits text into tokens and gives each Chinese character its pinyin (upper case, no tones), on
 * the platform's ICU transliteration.
 */
class HanziToPinyin private constructor() {

    class Token(@JvmField var type: Int, @JvmField var source: String, @JvmField var target: String) {
        companion object {
            const val LATIN = 1
            const val PINYIN = 2
            const val UNKNOWN = 3
        }
    }

    private val transliterator: Transliterator? = try {
        Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper")
    } catch (e: Throwable) {
        null
    }

    /** One PINYIN token per Chinese character; other runs split at spaces, LATIN when ASCII. */
    fun get(input: String?): ArrayList<Token> {
        val tokens = ArrayList<Token>()
        if (input.isNullOrEmpty()) {
            return tokens
        }
        val run = StringBuilder()
        for (c in input) {
            if (Character.UnicodeScript.of(c.code) == Character.UnicodeScript.HAN) {
                addRun(tokens, run)
                val pinyin = toPinyin(c.toString())
                if (pinyin.isNotEmpty() && pinyin != c.toString()) {
                    tokens.add(Token(Token.PINYIN, c.toString(), pinyin))
                } else {
                    tokens.add(Token(Token.UNKNOWN, c.toString(), c.toString()))
                }
            } else if (Character.isWhitespace(c)) {
                addRun(tokens, run)
            } else {
                run.append(c)
            }
        }
        addRun(tokens, run)
        return tokens
    }

    private fun addRun(tokens: ArrayList<Token>, run: StringBuilder) {
        if (run.isEmpty()) {
            return
        }
        val text = run.toString()
        val type = if (text.all { it.code < 128 }) Token.LATIN else Token.UNKNOWN
        tokens.add(Token(type, text, text))
        run.setLength(0)
    }

    private fun toPinyin(text: String): String {
        val t = transliterator ?: return ""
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
