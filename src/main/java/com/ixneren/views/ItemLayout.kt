/*
 * A list-row view that reads its styled XML attributes into private fields when it is built, then
 * inflates item_layout once and copies those values into the icon, title, description, right-hand
 * text and arrow views. The fields are only read during inflation. Afterwards, the only way to
 * change the display is setRText, which works through the right-hand TextView reference kept
 * during inflation.
 */
package com.ixneren.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixneren.R

class ItemLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle, R.style.ItemLayout){

    private var icon:Int = 0
    private var title:String = ""
    private var titleColor:Int = 0
    private var titleSize:Float = 0.0f
    private var des: String = ""
    private var desColor:Int = 0
    private var desSize:Float = 0.0f
    private var desVisibility:Boolean = true
    private var rJiantouVisibility:Boolean = false
    private var rText:String = ""
    private var rTextColor:Int = 0
    private var rTextSize = 0.0f
    /**
     * Assigned only in inflateContent; setRText does nothing while this is still null.
     */
    private var rTextView: TextView? = null

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout)
        icon = ta.getResourceId(R.styleable.ItemLayout_icon,0)
        title = ta.getString(R.styleable.ItemLayout_title) ?: ""
        titleColor = ta.getColor(R.styleable.ItemLayout_title_color,ContextCompat.getColor(context, R.color.black))
        // getDimension returns pixels, so the 16sp default is also converted to pixels. At a
        // scaled density of 2.0 this gives 32px, which inflateContent applies with
        // COMPLEX_UNIT_PX.
        titleSize = ta.getDimension(R.styleable.ItemLayout_title_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0F, resources.displayMetrics))
        des = ta.getString(R.styleable.ItemLayout_des) ?: ""
        desColor = ta.getColor(R.styleable.ItemLayout_des_color,ContextCompat.getColor(context, R.color.black9))
        desSize = ta.getDimension(R.styleable.ItemLayout_des_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F, resources.displayMetrics))
        // An absent or empty description makes the description view GONE rather than leaving an
        // empty line.
        if (TextUtils.isEmpty(des)) {
            desVisibility = false
        }
        // The arrow defaults to true when the attribute is absent, so the field's initial false is
        // always overwritten here.
        rJiantouVisibility = ta.getBoolean(R.styleable.ItemLayout_r_jiantou_visibility,true)
        rText = ta.getString(R.styleable.ItemLayout_r_text) ?: ""
        rTextColor = ta.getColor(R.styleable.ItemLayout_r_text_color,ContextCompat.getColor(context, R.color.black9))
        rTextSize = ta.getDimension(R.styleable.ItemLayout_r_text_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0F, resources.displayMetrics))
        // Every value has already been copied into fields, so recycling before inflating loses
        // nothing.
        ta.recycle()
        // This must come after all fields are read, because inflateContent only reads them.
        inflateContent()
    }


    /**
     * Each call inflates and adds a new copy of the content, and rTextView is repointed to that
     * copy.
     */
    fun inflateContent() {
        val content = LayoutInflater.from(context).inflate(R.layout.item_layout, null)
        val icon = content.findViewById<ImageView>(R.id.icon)
        // A resource id of 0 means no icon attribute was given, so the image view is hidden.
        if (this.icon == 0) {
            icon.setVisibility(GONE)
        } else {
            icon.setImageResource(this.icon)
        }
        val title = content.findViewById<TextView>(R.id.title)
        title.text = this.title
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.titleSize)
        title.setTextColor(this.titleColor)
        val des = content.findViewById<TextView>(R.id.des)
        des.text = this.des
        des.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.desSize)
        des.setTextColor(this.desColor)
        des.setVisibility(if (this.desVisibility) VISIBLE else GONE)
        rTextView = content.findViewById<TextView>(R.id.rText)
        rTextView!!.text = this.rText
        rTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.rTextSize)
        rTextView!!.setTextColor(this.rTextColor)
        val rImage = content.findViewById<ImageView>(R.id.rImage)
        rImage.setVisibility(if (this.rJiantouVisibility) VISIBLE else GONE)
        addView(content)
    }


    /**
     * Only the displayed text changes; the rText field keeps its value from XML.
     */
    fun setRText(text: String) {
        if (rTextView != null) {
            rTextView!!.text = text
        }
    }



}
