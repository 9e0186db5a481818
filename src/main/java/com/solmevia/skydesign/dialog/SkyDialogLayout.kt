/*
 * Inflates the dialog layout into this frame and fills it from a `SkyDialogConfig`. Title and
 * message are shown or hidden, and button texts and forced orientation go to the button layout. An
 * optional custom view, inflated from a layout id or given directly, is added to the custom panel
 * with margins chosen by its type. `bindConfig` must run before `bindButtonListeners`, since the
 * listeners read the stored config and nothing is bound while it is null. Each click calls the
 * config's listener with the dialog and the standard `DialogInterface` button id, then dismisses
 * through the facade when the matching close flag is set.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.SkyThemes
import com.solmevia.skydesign.text.SkyEditText
import com.solmevia.skydesign.textbutton.SkyTextButton

class SkyDialogLayout(
    context: Context?, attrs: AttributeSet? = null
) : FrameLayout(
    context!!, attrs, SkyThemes.dialogStyle, 0
) {

    /**
     * Stores the constructor's context for inflating; it is cleared on detach.
     */
    private var context: Context? = null
    /**
     * Set only when the custom view is a `SkyEditText`, so callers can read its input; otherwise
     * it stays null.
     */
    var editText: SkyEditText? = null
        private set
    private var config: SkyDialogConfig? = null

    private var titleView: TextView? = null

    private var messageView: TextView? = null

    private var buttonLayout: SkyDialogButtonLayout? = null

    private var customContainer: LinearLayout? = null

    private val customAreaTopMargin: Int by lazy {
        resources.getDimension(DimenIds.dialogCustomAreaTopMargin).toInt()
    }

    private val customAreaHorMargin: Int by lazy {
        resources.getDimension(DimenIds.dialogCustomAreaHorMargin).toInt()
    }

    /**
     * One shared params object that each binding mutates before adding the view. Values a branch
     * doesn't overwrite remain; the list view branch, for instance, keeps the current top margin.
     */
    private val customAreaLp: LinearLayout.LayoutParams by lazy {
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also {
            it.topMargin = customAreaTopMargin
        }
    }

    init {
        this.context = context
        // Inflation attaches the layout as children, so the `findViewById` calls below can find
        // them.
        inflate(this.context, LayoutRes.skyDialogLayout, this)

        titleView = findViewById(IdRes.dialogTitle)
        messageView = findViewById(IdRes.dialogMessage)
        buttonLayout = findViewById(IdRes.dialogButtonPanel)
        customContainer = findViewById(IdRes.dialogCustomPanel)

        // Makes links in the message clickable and sets the color shown while a link is pressed.
        messageView?.setMovementMethod(LinkMovementMethod.getInstance())
        messageView?.setHighlightColor(getContext().getColor(ColorIds.dialogLinkHighlight))
    }



    /**
     * Each button getter returns null if the button panel wasn't found.
     */
    fun getNegativeBtn(): SkyTextButton? {
        return buttonLayout?.getNegativeBtn()
    }

    fun getNeutralBtn(): SkyTextButton? {
        return buttonLayout?.getNeutralBtn()
    }

    fun getPositiveBtn(): SkyTextButton? {
        return buttonLayout?.getPositiveBtn()
    }

    /**
     * 绑定对话框按钮回调
     */
    fun bindButtonListeners(dialog: SkyDialog, dialogFragment: DialogFacade) {
        // Does nothing until `bindConfig` has stored a config.
        config?.let { config ->
            //点击确定按钮回调
            buttonLayout?.getPositiveBtn()?.setOnClickListener { view ->
                config.positiveButtonListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                // The config's listener runs first, and dismissal follows only when this flag is
                // set.
                if (config.closeWhenClickPos) {
                    dialogFragment.dismissSafely()
                }
            }
            //点击取消按钮回调
            buttonLayout?.getNegativeBtn()?.setOnClickListener { view ->
                config.negativeButtonListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                if (config.closeWhenClickNeg) {
                    dialogFragment.dismissSafely()
                }
            }
            //点击中立按钮回调
            buttonLayout?.getNeutralBtn()?.setOnClickListener { view ->
                config.neutralButtonListener?.onClick(dialog, DialogInterface.BUTTON_NEUTRAL)
                if (config.closeWhenClickNeu) {
                    dialogFragment.dismissSafely()
                }
            }
        }
    }

    /**
     * 设置文本或者隐藏
     */
    fun setTextOrHide(charSequence: CharSequence?, textView: TextView?) {
        // Only null hides the view; any other text makes it visible.
        if (charSequence == null) {
            textView?.visibility = GONE
        } else {
            textView?.visibility = VISIBLE
            textView?.text = charSequence
        }
    }

    fun bindConfig(config: SkyDialogConfig) {
        this.config = config

        //设置标题信息，没有就隐藏View
        setTextOrHide(config.strTitle, titleView)
        //设置信息，没有就隐藏View
        setTextOrHide(config.strMessage, messageView)

        // Posted so the message has a layout and line count when its gravity is chosen.
        messageView?.let { view ->
            view.post {
                updateTitleGravity(config, view)
            }
        }

        //按钮样式，文字等绑定
        buttonLayout?.setButtonTexts(config.strPositive, config.strNegative, config.strNeutral)

        config.forceButtonVertical?.let {
            buttonLayout?.setForceVertical(it)
        }

        // 布局的方式传入直接转换为View
        if (config.customLayoutResId != 0) {
            config.customView =
                LayoutInflater.from(context)
                    .inflate(config.customLayoutResId, customContainer, false)
        }

        //添加自定义的容器
        config.customView?.also { customView ->
            // 前面有Message，后面有列表，去除列表部分top margin
            if (customView is SkyDialogRecyclerview<*> && config.strMessage != null && messageView != null) {
                customAreaLp.topMargin = 0
                (messageView!!.parent as? ViewGroup)?.removeView(messageView)
                (customView as SkyDialogRecyclerview<*>).setDialogMessage(messageView!!)
            } else if (customView is SkyDialogListView) {
                customAreaLp.marginStart = 0
                customAreaLp.marginEnd = 0
            } else {
                customAreaLp.topMargin = customAreaTopMargin
                customAreaLp.marginStart = customAreaHorMargin
                customAreaLp.marginEnd = customAreaHorMargin
            }

            if (customView is SkyEditText) {
                editText = customView
            }

            // Detaches the view from any previous parent, because `addView` throws for a view that
            // already has one.
            customView.parent?.let {
                (it as? ViewGroup)?.removeView(customView)
            }

            // Fill mode clears all four margins, overriding whatever the type-based branch set.
            if(config.hasSetViewFillDialog){
                customAreaLp.apply {
                    topMargin = 0
                    marginStart = 0
                    marginEnd = 0
                    bottomMargin = 0
                }
            }

            customContainer?.addView(customView, customAreaLp)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context = null
    }

    companion object {

        /**
         * With no title, the message is centered. With a title, a multi-line message aligns to
         * start and a single line is centered. Without a layout yet, the gravity is left
         * unchanged.
         */
        private fun updateTitleGravity(config: SkyDialogConfig, messageView: TextView) {
            if(config.strTitle == null){
                messageView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            }else{
                messageView.layout?.lineCount?.let {
                    if(it > 1){
                        messageView.gravity = Gravity.START
                    }else{
                        messageView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    }
                }
            }
        }
    }

}
