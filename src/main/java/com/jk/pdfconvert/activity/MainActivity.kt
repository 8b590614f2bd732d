/*
 * Hosts four tab fragments in one container and switches between them in a single transaction that
 * shows one and hides the rest. tabIds and fragments share their indexes, so tab i's button, its
 * fragment slot and its tag "tab$i" always correspond. Fragments are created on first selection
 * and, after recreation, are recovered by tag. Other screens switch the tab by posting
 * MAIN_CHOOSE_TAB with the index as data.
 */
package com.jk.pdfconvert.activity

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.fragment.FileListFragment
import com.jk.pdfconvert.fragment.HomeFragment
import com.jk.pdfconvert.fragment.MeFragment
import com.jk.pdfconvert.fragment.TaskListFragment

/**
 * Tab screen: Home, the file library, the task list and Me. Only the shown tab is resumed, so a
 * tab's onResume runs each time it is shown (the file library reloads then).
 */
class MainActivity : BaseActivity() {

    private val tabIds = intArrayOf(R.id.tabHome, R.id.tabFiles, R.id.tabTask, R.id.tabMe)
    /**
     * Only initLayout's tag lookups and chooseTab fill this, so a null slot means that tab has not
     * been added yet.
     */
    private val fragments = arrayOfNulls<Fragment>(tabIds.size)

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_main
    }

    override fun initData() {
        EventBusUtils.register(this)
        // The first whole-card scan, which the chooser's "all" list reads (MyApplication.scanFileMap).
        MyApplication.scanFile()
    }

    override fun initLayout() {
        for (i in fragments.indices) {
            // After recreation the fragment manager has restored the tabs under the tags chooseTab
            // gave them; reusing them keeps chooseTab from adding a second copy.
            fragments[i] = supportFragmentManager.findFragmentByTag("tab$i")
        }
        chooseTab(0)
        EventBusUtils.post(EventMessage<Any>(EventbusCode.FINISH_FIRSTACTIVITY))
    }

    override fun initListener() {
        for (id in tabIds) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // A null view maps to id 0, which matches no resource id, so indexOf gives -1 and the
        // click is ignored.
        val index = tabIds.indexOf(v?.id ?: 0)
        if (index >= 0) {
            chooseTab(index)
        }
    }

    private fun chooseTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in fragments.indices) {
            val fragment = fragments[i] ?: continue
            if (i == index) {
                transaction.show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } else {
                // Capping hidden tabs at STARTED pauses them, so their onResume fires again when
                // they are next shown.
                transaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
        if (fragments[index] == null) {
            val fragment = when (index) {
                0 -> HomeFragment()
                1 -> FileListFragment()
                2 -> TaskListFragment()
                else -> MeFragment()
            }
            fragments[index] = fragment
            transaction.add(R.id.mainFragmentLayout, fragment, "tab$index")
        }
        transaction.commitAllowingStateLoss()
        for (i in tabIds.indices) {
            val color = if (i == index) R.color.colorAccent else R.color.black9
            findViewById<TextView>(tabIds[i]).setTextColor(ContextCompat.getColor(mContext, color))
        }
    }

    override fun onReceiveEvent(event: EventMessage<*>?) {
        super.onReceiveEvent(event)
        if (event != null && event.code == EventbusCode.MAIN_CHOOSE_TAB) {
            // A missing or non-Int payload falls back to tab 0. An Int outside 0 to 3 fails when
            // it is used to index fragments.
            chooseTab(event.data as? Int ?: 0)
        }
    }
}
