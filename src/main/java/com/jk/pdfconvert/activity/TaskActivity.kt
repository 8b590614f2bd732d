/*
 * Shows the user's task list: it sets a title bar with a back button and adds a TaskListFragment
 * into fragmentLayout, with no data, listeners or click handling of its own.
 */
package com.jk.pdfconvert.activity

import android.view.View

import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.jk.pdfconvert.fragment.TaskListFragment

class TaskActivity : BaseActivity() {

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_task
    }

    override fun initData() {

    }

    override fun initLayout() {
        setTcView()
        setTitle("我的任务")
        setBackBtn()
        supportFragmentManager.beginTransaction().add(R.id.fragmentLayout, TaskListFragment())
            .commit()
    }

    override fun initListener() {

    }

    override fun onClick(v: View) {

    }

}
