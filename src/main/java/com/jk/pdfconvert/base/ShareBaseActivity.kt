/*
 * Adds two helpers for the open-with screens. exit() closes the screen with no transition
 * animation, and startActivity(path) maps a route string to a screen; any route other than "/main"
 * does nothing.
 */
package com.jk.pdfconvert.base

import android.content.Intent

import com.jk.pdfconvert.activity.MainActivity

/**
 * Base of the "open with" screens: they read the file from intent.data, and close with exit().
 */
abstract class ShareBaseActivity : BaseActivity() {

    fun exit() {
        finish()
        overridePendingTransition(0, 0)
    }

    /** Opens a screen by route; "/main" is the tab screen. */
    fun startActivity(path: String) {
        when (path) {
            "/main" -> startActivity(Intent(this, MainActivity::class.java))
        }
    }
}
