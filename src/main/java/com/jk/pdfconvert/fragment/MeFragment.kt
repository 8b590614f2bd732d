/*
 * Shows the profile screen: a header with name, ID, avatar and VIP details read from StorageUtils,
 * plus rows that open the login, user info, VIP, about and XYActivity screens or call
 * Util.OpenCustom. initLayout registers with EventBusUtils, sizes the avatar and fills the header
 * through setPayInfo, and onDestroy unregisters. A SET_USER_INFO event runs setPayInfo again.
 * onResume re-checks MyApplication.isVip to show or hide the VIP button. Throughout, an empty
 * stored JWT means the user is not logged in.
 */
package com.jk.pdfconvert.fragment

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.jk.pdfconvert.MyApplication
import com.jk.pdfconvert.R
import com.jk.pdfconvert.activity.AboutActivity
import com.jk.pdfconvert.activity.LoginNewActivity
import com.jk.pdfconvert.activity.UserInfoActivity
import com.jk.pdfconvert.activity.VipActivity
import com.jk.pdfconvert.activity.XYActivity
import com.jk.pdfconvert.base.BaseFragment
import com.jk.pdfconvert.event.EventBusUtils
import com.jk.pdfconvert.event.EventMessage
import com.jk.pdfconvert.event.EventbusCode
import com.jk.pdfconvert.utils.StorageUtils
import com.jk.pdfconvert.utils.Util
import com.ixneren.utils.QxqUtils
import com.ixneren.views.ItemLayout

/**
 * 我的
 */

class MeFragment : BaseFragment() {
    override fun setContentView(): Int {
        return R.layout.fragment_me
    }

    override fun initLayout(view: View) {
        EventBusUtils.register(this)
        // Width and height are both one fifth of what QxqUtils.getWidth returns, so the avatar is
        // square; for example, 1080 gives 216 for each.
        requireView().findViewById<ImageView>(R.id.userAvatar).layoutParams.width = QxqUtils.getWidth(mContext) / 5
        requireView().findViewById<ImageView>(R.id.userAvatar).layoutParams.height = QxqUtils.getWidth(mContext) / 5
        // This code only hides vipLayout when payState is false; nothing here makes it visible
        // again.
        if (!MyApplication.payState) {
            requireView().findViewById<RelativeLayout>(R.id.vipLayout).visibility = View.GONE
        }
        setPayInfo()
        // The version text is a fixed string, not read from the package.
        requireView().findViewById<ItemLayout>(R.id.bbxxBtn).setRText("V2.4.0802")
    }

    /**
     * Every row passes this fragment as its listener, so all six clicks end up in onClick below.
     */
    override fun initListener(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.userLayout).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.vipBtn).setOnClickListener(this)
        requireView().findViewById<ItemLayout>(R.id.lxkfBtn).setOnClickListener(this)
        requireView().findViewById<ItemLayout>(R.id.bbxxBtn).setOnClickListener(this)
        requireView().findViewById<ItemLayout>(R.id.yhxyBtn).setOnClickListener(this)
        requireView().findViewById<ItemLayout>(R.id.yszcBtn).setOnClickListener(this)
    }

    override fun initData() {

    }

    /**
     * Each branch compares the clicked view by identity against a fresh findViewById lookup, and a
     * view that matches no branch is ignored.
     */
    override fun onClick(p0: View) {
        if (p0 == requireView().findViewById<ConstraintLayout>(R.id.userLayout)) {
            if (StorageUtils.getJWT(mContext).isEmpty()) {
                startActivity(Intent(activity, LoginNewActivity::class.java))
            } else {
                // The shared-element transition animates the avatar under the transition_image
                // name; activity!! throws if the fragment is detached.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!,
                        requireView().findViewById<ImageView>(R.id.userAvatar),
                        getString(R.string.transition_image))
                startActivity(Intent(activity, UserInfoActivity::class.java),
                        options.toBundle())
            }
        } else if (p0 == requireView().findViewById<ImageView>(R.id.vipBtn)) {
            // The VIP screen is started for a result with request code 2003.
            startActivityForResult(Intent(mContext, VipActivity::class.java), 2003)
        } else if (p0 == requireView().findViewById<ItemLayout>(R.id.lxkfBtn)) {
            Util.OpenCustom(activity)
        } else if (p0 == requireView().findViewById<ItemLayout>(R.id.bbxxBtn)) {
            startActivity(Intent(mContext, AboutActivity::class.java))
        } else if (p0 == requireView().findViewById<ItemLayout>(R.id.yhxyBtn)) {
            val intent = Intent(mContext, XYActivity::class.java)
            // The extra "type" is 1 here and 2 for yszcBtn, so XYActivity can tell the two rows
            // apart.
            intent.putExtra("type", 1)
            startActivity(intent)
        } else if (p0 == requireView().findViewById<ItemLayout>(R.id.yszcBtn)) {
            val intent = Intent(mContext, XYActivity::class.java)
            intent.putExtra("type", 2)
            startActivity(intent)
        }
    }

    /**
     * onResume toggles only vipBtn, while vipInfoLayout changes only when setPayInfo runs.
     */
    override fun onResume() {
        super.onResume()
        if (MyApplication.isVip) {
            requireView().findViewById<ImageView>(R.id.vipBtn).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.vipBtn).visibility = View.VISIBLE
        }
    }

    /**
     * setPayInfo runs from initLayout and again on each SET_USER_INFO event.
     */
    private fun setPayInfo() {
        // With a JWT, the stored name and "ID:" plus the user id are shown; without one, fixed
        // prompt texts are shown.
        if (StorageUtils.getJWT(mContext).isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.userName).text = StorageUtils.getUserName(mContext)
            requireView().findViewById<TextView>(R.id.userId).text = "ID:" + StorageUtils.getUserId(mContext)
        } else {
            requireView().findViewById<TextView>(R.id.userName).text = "登录"
            requireView().findViewById<TextView>(R.id.userId).text = "解锁更多功能"
        }
        val avatar = StorageUtils.getUserAvatar(mContext)
        // An empty avatar string uses the bundled user_logo. Otherwise Glide loads the image
        // circle-cropped, with user_logo as both placeholder and error image.
        if (avatar.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.userAvatar).setImageResource(R.mipmap.user_logo)
        } else {
            val options = RequestOptions.bitmapTransform(CircleCrop()).error(R.mipmap.user_logo).placeholder(R.mipmap.user_logo)
            Glide.with(mContext).load(avatar).apply(options).into(requireView().findViewById(R.id.userAvatar))
        }
        // VIP users see their type name and "有效期:" plus the end date in place of the VIP button.
        if (MyApplication.isVip) {
            requireView().findViewById<ImageView>(R.id.vipBtn).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.vipInfoLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.vipType).text = StorageUtils.getUserVipTypeName(mContext)
            requireView().findViewById<TextView>(R.id.vipTime).text = "有效期:" + StorageUtils.getUserVipEndDate(mContext)
        } else {
            requireView().findViewById<ImageView>(R.id.vipBtn).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.vipInfoLayout).visibility = View.GONE
        }
    }

    override fun onEventBusReceiveEvent(event: EventMessage<*>?) {
        super.onEventBusReceiveEvent(event)
        // The event!! call throws on a null event, and codes other than SET_USER_INFO are ignored.
        when (event!!.code) {
            EventbusCode.SET_USER_INFO -> setPayInfo()
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregister pairs with the register call in initLayout.
        EventBusUtils.unregister(this)
    }
}
