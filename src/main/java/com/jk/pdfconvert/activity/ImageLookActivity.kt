/*
 * Shows the files in ZipLookActivity.fileDataList as a swipeable pager of images, starting at the
 * "position" intent extra. A counter displays the 1-based page number over the total. Each page is
 * a bare ImageView that QxqGlideLoaderUtil loads from that list; the adapter reads the list live
 * rather than keeping a copy.
 */
package com.jk.pdfconvert.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.jk.pdfconvert.R
import com.jk.pdfconvert.base.BaseActivity
import com.ixneren.glide.utils.QxqGlideLoaderUtil
import com.ixneren.glide.utils.QxqILoader

import kotlinx.android.synthetic.main.activity_imagelook.*

/**
 * 图片查看
 */
class ImageLookActivity : BaseActivity() {
    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.activity_imagelook
    }

    override fun initLayout() {
        setTcView()
        setTitle("图片查看")
        setBackBtn()
        mViewPager.adapter = ViewPagerAdapter()
        // Reads the starting page from the "position" extra, defaulting to 0.
        mViewPager.currentItem = intent.getIntExtra("position", 0)
        // Converts the 0-based index to 1-based. For example, position 2 of 5 files shows "3/5".
        page.text = "${(mViewPager.currentItem + 1)}/${ZipLookActivity.fileDataList.size}"
    }

    override fun initData() {}

    override fun initListener() {
        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the counter in step with swipes, using the same 1-based format as
                // initLayout.
                page.text = "${(position + 1)}/${ZipLookActivity.fileDataList.size}"
            }

        })
    }

    override fun onClick(v: View?) {
    }

    inner class ViewPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return ZipLookActivity.fileDataList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view === `object`
        }

        override fun getItemPosition(`object`: Any): Int {
            // Reporting every page as gone makes a dataset change rebuild all pages instead of
            // reusing the old ones.
            return POSITION_NONE
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key is the ImageView that instantiateItem added, so it can be removed directly.
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val root = ImageView(mContext)
            QxqGlideLoaderUtil.getLoader().loadFile(root, ZipLookActivity.fileDataList[position], QxqILoader.Options())
            try {
                container.addView(root)
            } catch (e: Exception) {
            }
            return root
        }
    }
}
