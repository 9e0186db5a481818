/*
 * Shows a list popup menu next to an anchor view and sizes it from its measured items. show() runs
 * the steps in a fixed order. First, updateAdapters picks the default MenuListAdapter built by
 * setItems or the customAdapter, and adds head and foot copies of the first and last item when
 * there are too many items. Next, attachToAnchor records the anchor, clips the window's visible
 * frame to the root view, and listens for root layout changes. Then measureContent sizes the popup
 * from every adapter item, and updatePosition computes the offsets. Any change to the root view's
 * bounds while the popup shows dismisses it, and dismiss undoes the head, foot and listener setup.
 */
package app.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import app.listener.ItemClickListener
import app.resources.DimenIds
import app.resources.IdRes
import app.resources.LayoutRes
import com.solmevia.skydesign.checkbox.SkyRadioButton

/**
 * @Description 弹窗 PopupMenu，item 总数超过 10 个时限制列表高度，并显示顶部/底部遮罩
 *
 * ListView 的 Adapter 默认使用内置的，也可以使用外部传入的定制 Adapter
 * 弹窗宽度限制在最小宽度和最大宽度之间，高度根据 item 自动计算
 */
open class PopupMenu(private val mContext: Context) : SpringPopup(mContext), View.OnLayoutChangeListener {
    /**
     * These are the offsets handed to showAsDropDown. xOffset is replaced in attachToAnchor when
     * alignRight is set, and yOffset is not reassigned in this class.
     */
    private var xOffset = 0
    private var yOffset = 0

    /**
     *  右对齐显示
     */
    var alignRight = false
    /**
     * Set by attachToAnchor; it holds a View, which lint flags as a possible context leak.
     */
    @SuppressLint("StaticFieldLeak")
    var anchorView: View? = null
    /**
     * The anchor's global visible rect, used only to compute the alignRight offset.
     */
    private lateinit var anchorRect: Rect
    private lateinit var defaultAdapter: BaseAdapter
    private lateinit var functionAdapter: BaseAdapter
    lateinit var listView: ListView
    lateinit var functionListView: ListView
    private val contentView: View
    private lateinit var lineView: View
    private lateinit var headView: View
    private lateinit var footView: View
    private lateinit var parentRectOnScreen: Rect
    /**
     * The window's visible display frame, clipped to the root view's screen rect in
     * attachToAnchor; it bounds both the measure width and the autoPosition checks.
     */
    private lateinit var decorViewRect: Rect
    private var contentWidth = 0
    private var contentHeight = 0
    /**
     * A value of zero disables the maxHeight cap and the fixedHeight override in measureContent;
     * neither is assigned in this class.
     */
    private var maxHeight = 0
    private var minWidth = 0
    private var maxWidth = 0
    private var fixedHeight = 0
    private var verticalPadding = 0
    /**
     * Not assigned in this class, so updatePosition takes its non-auto branch.
     */
    private var autoPosition = false
    private var items: List<MenuItem> = arrayListOf()
    private var functionItems: List<MenuItem> = arrayListOf()
    private var itemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * When non-null, updateAdapters uses this instead of the default adapter and skips the head
     * view, foot view and bottom mask setup.
     */
    var customAdapter: BaseAdapter? = null
        set(value) {
            field = value
        }
    private var popupItemClickListener: ItemClickListener? = null
    private var functionItemClickListener: ItemClickListener? = null

    private lateinit var topMaskView: View
    private lateinit var bottomMaskView: View
    /**
     * Whichever adapter updateAdapters chose; measureContent reads it, so updateAdapters must run
     * first.
     */
    private lateinit var adapter: BaseAdapter
    /**
     * A detached ListView used only as the parent for adapter.getView during measurement, so items
     * are measured without being added to listView.
     */
    private val measureParent = ListView(mContext)
    /**
     * Only valid after attachToAnchor has filled decorViewRect.
     */
    val decorWidth get() = decorViewRect.right - decorViewRect.left
    /**
     * Counts both lists together; for example, 8 items plus 3 function items gives 11, which is
     * over 10.
     */
    val isOverflowing get() = items.size + functionItems.size > ITEMS_LIMIT

    init {
        minWidth = mContext.resources.getDimensionPixelSize(DimenIds.popup_min_width)
        maxWidth = mContext.resources.getDimensionPixelSize(DimenIds.popup_max_width)
        with(measureParent) {
            divider = null
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Inflated here so listView, functionListView and the masks exist before setItems or show
        // use them.
        contentView = inflateContentView(mContext)
        exitTransition = null
        enterTransition = null
        verticalPadding = mContext.resources.getDimensionPixelOffset(DimenIds.popup_vertical_padding)
    }

    /**
     * 因为要在一个Item的位置显示 headView 和 footView，所以只能自定义 createItemView
     * 不处理 divider
     */
    @SuppressLint("InflateParams")
    fun createItemView(item: MenuItem, position: Int): View {
        // Inflated against listView for its layout params, but not attached to it.
        val itemView = LayoutInflater.from(mContext).inflate(LayoutRes.popup_list_item, listView, false)
        val itemIcon = itemView.findViewById<ImageView>(IdRes.popup_item_icon)!!
        val itemText = itemView.findViewById<TextView>(IdRes.popup_item_text)!!
        val itemRadioButton = itemView.findViewById<SkyRadioButton>(IdRes.popup_item_radio)!!
        itemText.text = item.content
        // A spannable text, when set, replaces the plain content.
        item.spannableContent?.let {
            itemText.text = it
        }
        itemText.setTextColor(mContext.getColor(item.contentColor))
        // A drawable icon takes precedence; otherwise iconRes is used, and the icon is hidden when
        // iconRes is 0.
        item.icon?.let {
            itemIcon.background = it
        } ?: run {
            itemIcon.setBackgroundResource(item.iconRes)
            itemIcon.visibility = if (item.iconRes == 0) View.GONE else View.VISIBLE
        }
        if (item.checkable) {
            itemRadioButton.visibility = View.VISIBLE
        } else {
            itemRadioButton.visibility = View.GONE
        }
        itemRadioButton.isChecked = item.checked
        itemView.apply {
            // The listener reports the position given here, then toggles the radio button; head
            // and foot copies report 0 and items.size - 1.
            setOnClickListener {
                popupItemClickListener?.onItemClick(it, position)
                itemRadioButton.toggle()
            }
            isEnabled = item.enabled
        }
        return itemView
    }

    /**
     * 显示在锚点下方
     * 点击同样的 view 不会引起反复 resume
     */
    fun show(anchorView: View?) {
        // Returning while already showing means repeated taps on the anchor do not show it again.
        if (anchorView == null) return
        if (isShowing) return
        // Adapters must be set before measuring because measureContent reads adapter, and
        // attaching must come before measuring because decorWidth comes from decorViewRect.
        updateAdapters()
        attachToAnchor(anchorView)
        measureContent()
        setContentView(contentView)
        updatePosition()
    }

    /**
     * 在已设置的锚点上显示弹窗
     */
    fun showAtAnchor() {
        // Returns silently when no anchor has been set.
        show(anchorView ?: return)
    }

    fun updatePosition() {
        anchorView?.let {
            // Picks a quadrant from whether the popup would cross the clipped frame's right or
            // bottom edge minus the edge margin. For example, anchor x 100, contentWidth 300,
            // right edge 1080 and margin 16 gives 400 < 1064, so x stays at the offset.
            if (autoPosition) {
                val anchorViewLocationInWindow = IntArray(2)
                it.getLocationInWindow(anchorViewLocationInWindow)
                val deltaMargin = mContext.resources.getDimensionPixelOffset(DimenIds.popup_edge_margin)

                var x = xOffset
                var y = yOffset

                if (anchorViewLocationInWindow[0] + x + contentWidth < decorViewRect.right - deltaMargin) {
                    if (anchorViewLocationInWindow[1] + y + contentHeight < decorViewRect.bottom - deltaMargin) {//左下
                        setPivotMode(100)
                        // y becomes yOffset minus the anchor height; for example, a 48 px anchor
                        // with yOffset 0 gives -48, and the upper branches also subtract
                        // contentHeight.
                        y = -(it.height - y)
                    } else {//左上
                        setPivotMode(102)
                        y = -(it.height - y) - contentHeight
                    }
                } else {
                    if (anchorViewLocationInWindow[1] + y + contentHeight < decorViewRect.bottom - deltaMargin) {//右下
                        setPivotMode(101)
                        // On the right-hand branches the popup is shifted left by its whole width.
                        x -= contentWidth
                        y = -(it.height - y)
                    } else {//右上
                        setPivotMode(103)
                        x -= contentWidth
                        y = -(it.height - y) - contentHeight
                    }
                }
                showAsDropDown(it, x, y, Gravity.NO_GRAVITY)
            } else {
                // For example, right edge 1080, anchor left 900 and margin 16 give xOffset 164;
                // with a width of 300, x is -136.
                showAsDropDown(it, if (alignRight) xOffset - width else xOffset, yOffset, Gravity.NO_GRAVITY)
            }
        }
    }

    /**
     * Registered on the anchor's root view; identical old and new bounds are ignored.
     */
    override fun onLayoutChange(paramView: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val rect = Rect(left, top, right, bottom)
        val oldRect = Rect(oldLeft, oldTop, oldRight, oldBottom)
        if (isShowing && rect != oldRect) {
            dismiss()
        }
    }

    override fun dismiss() {
        // Head and foot views exist only after an overflowing default-adapter show; removing them
        // lets the next show add fresh ones without stacking duplicates.
        if (isOverflowing && ::headView.isInitialized && ::footView.isInitialized) {
            listView.removeHeaderView(headView)
            listView.removeFooterView(footView)
        }
        anchorView?.rootView?.removeOnLayoutChangeListener(this)
        setContentView(null)
        super.dismiss()
    }

    /**
     * 添加 List 的最后一个 item 到 footview
     */
    fun addFootView() {
        // Requires items to be non-empty; the copy gets extra bottom padding, and its item is
        // passed as selectable footer data.
        val index = items.size - 1
        footView = createItemView(items[index], index).apply {
            setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom + verticalPadding)
        }
        listView.addFooterView(footView, items[index], true)
    }

    /**
     * 添加 List 的第一个 item 到 headView
     */
    fun addHeadView() {
        headView = createItemView(items[0], 0).apply {
            setPadding(paddingStart, paddingTop + verticalPadding, paddingEnd, paddingBottom)
        }
        listView.addHeaderView(headView, items[0], true)
    }

    /**
     * Once header or footer views exist, ListView returns its wrapping adapter here, not the one
     * passed in.
     */
    val listAdapter: ListAdapter
        get() = listView.adapter

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnPopupItemClickListener(listener: ItemClickListener) {
        popupItemClickListener = listener
    }

    fun setFunctionItemClickListener(listener: ItemClickListener) {
        functionItemClickListener = listener
    }

    /** The menu's items, and the function items listed below a line. */
    fun setItems(items: List<MenuItem>, functionItems: List<MenuItem> = emptyList()) {
        this.items = items
        this.functionItems = functionItems
        // New adapters are built on each call, and click listeners are attached to them later in
        // updateAdapters.
        defaultAdapter = MenuListAdapter().also { it.context = mContext; it.setItems(items) }
        functionAdapter = MenuListAdapter().also { it.context = mContext; it.setItems(functionItems) }
    }

    /**
     * 设置 adapter 及点击监听，item 过多时添加 headView 和 footView
     */
    fun updateAdapters() {
        if (customAdapter == null) {
            adapter = defaultAdapter
            popupItemClickListener?.let {
                (defaultAdapter as MenuListAdapter).itemViewClickListener = it
            }
            functionItemClickListener?.let {
                (functionAdapter as MenuListAdapter).functionItemClickListener = it
            }
            // The list starts at the top, so the bottom mask starts visible when overflowing.
            if (isOverflowing) {
                addHeadView()
                addFootView()
                bottomMaskView.visibility = View.VISIBLE
            } else {
                bottomMaskView.visibility = View.GONE
            }
        } else {
            adapter = customAdapter!!
        }
        listView.adapter = adapter
        // When there are no function items, functionListView keeps its old adapter and
        // measureContent hides the line.
        if (functionItems.isNotEmpty()) {
            functionListView.adapter = functionAdapter
        }
        // Only a non-null listener is applied, so one set earlier stays on the list view.
        itemClickListener?.let {
            listView.onItemClickListener = it
        }
    }

    /**
     * attach 到锚点，并做一些元素的获取、设置参数等
     */
    fun attachToAnchor(anchorView: View) {
        decorViewRect = Rect()
        anchorRect = Rect()
        parentRectOnScreen = Rect()
        this.anchorView = anchorView
        // Removing the listener before adding it keeps repeated attaches from registering twice.
        anchorView.rootView.removeOnLayoutChangeListener(this)
        anchorView.rootView.addOnLayoutChangeListener(this)
        anchorView.getWindowVisibleDisplayFrame(decorViewRect)
        anchorView.getGlobalVisibleRect(anchorRect)
        anchorView.rootView.getGlobalVisibleRect(parentRectOnScreen)
        if (alignRight) {
            // Uses the frame's right edge before it is clipped to the root view below.
            xOffset = decorViewRect.right - anchorRect.left - mContext.resources.getDimensionPixelOffset(DimenIds.popup_edge_margin)
        }
        //这里选择的 rect 均是弹窗在当前 parent 中相对屏幕位置的 rect，而 anchorRect 是 parentRect 的子集。
        decorViewRect.left = decorViewRect.left.coerceAtLeast(parentRectOnScreen.left)
        decorViewRect.top = decorViewRect.top.coerceAtLeast(parentRectOnScreen.top)
        decorViewRect.right = decorViewRect.right.coerceAtMost(parentRectOnScreen.right)
        decorViewRect.bottom = decorViewRect.bottom.coerceAtMost(parentRectOnScreen.bottom)
    }

    @SuppressLint("InflateParams")
    fun inflateContentView(paramContext: Context?): View {
        // Inflated with no parent; show later passes it to setContentView.
        val contentView = LayoutInflater.from(paramContext).inflate(LayoutRes.popup_content, null).also {
            listView = it.findViewById(IdRes.popup_list_view)!!
            functionListView = it.findViewById(IdRes.function_list_view)!!
            lineView = it.findViewById(IdRes.function_line)!!
            bottomMaskView = it.findViewById(IdRes.alpha_view_bottom)!!
            topMaskView = it.findViewById(IdRes.alpha_view_top)!!
        }

        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val listViewBottom = view?.bottom
                // The bottom mask hides when the last visible child's bottom equals the list's
                // bottom, and it stays visible when the list has no children.
                val lastChildBottom = view?.getChildAt((view.childCount) - 1)?.bottom
                if (listViewBottom == lastChildBottom) {
                    bottomMaskView.visibility = View.GONE
                } else {
                    bottomMaskView.visibility = View.VISIBLE
                }
                if (view != null && view.getChildAt(0)?.top == 0) {
                    topMaskView.visibility = View.GONE
                } else {
                    topMaskView.visibility = View.VISIBLE
                }
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }
        })

        return contentView
    }

    /**
     * The height of the last item measured while overflowing, used as the row height in
     * measureContent.
     */
    private var lastItemHeight = 0

    /**
     * Adds into contentWidth and contentHeight without resetting them, so callers reset them
     * first. The width is capped at decorWidth. An item with a fixed height switches the height
     * spec to EXACTLY, and that spec stays for the items after it.
     */
    fun measureItems(count: Int, adapter: BaseAdapter) {
        val w = MeasureSpec.makeMeasureSpec(decorWidth, MeasureSpec.AT_MOST)
        var childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        for (index in 0 until count) {
            val measureView = adapter.getView(index, null, measureParent)
            val itemHeight = (measureView.layoutParams as AbsListView.LayoutParams).height
            if (itemHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
            }
            measureView.measure(w, childHeightSpec)
            val childWidth = measureView.measuredWidth
            val childHeight = measureView.measuredHeight
            contentWidth = contentWidth.coerceAtLeast(childWidth)
            if (isOverflowing) {
                lastItemHeight = childHeight
            }
            contentHeight += childHeight
        }
    }

    fun measureContent() {
        contentWidth = 0
        contentHeight = 0
        lastItemHeight = 0
        val adapterCount = adapter.count
        if (adapterCount > 0) {
            measureItems(adapterCount, adapter)
        }
        // For example, 12 items, 2 function items, a last row of 48 px and padding of 8 give 48 ×
        // 8 + 16 = 400.
        if (isOverflowing) {
            contentHeight = lastItemHeight * (ITEMS_LIMIT - functionItems.size) + verticalPadding * 2
        }
        if (maxHeight != 0 && contentHeight > maxHeight) {
            contentHeight = maxHeight
        }
        // The list height is set before the function items are added, so it excludes them, while
        // the popup height includes them and the divider line.
        listView.layoutParams = listView.layoutParams.apply {
            height = contentHeight
        }
        // measure functionListView
        val functionItemSize = functionItems.size
        if (functionItemSize > 0) {
            measureItems(functionItemSize, functionAdapter)
            lineView.visibility = View.VISIBLE
            contentHeight += mContext.resources.getDimensionPixelOffset(DimenIds.popup_function_line_height)
        } else {
            lineView.visibility = View.GONE
        }

        // A non-zero fixedHeight overrides everything measured above.
        if (fixedHeight != 0) {
            contentHeight = fixedHeight
        }

        // For example, minWidth 200, maxWidth 560 and a measured width of 150 give 200.
        contentWidth = contentWidth.coerceAtLeast(minWidth).coerceAtMost(maxWidth)
        setWidth(contentWidth)
        setHeight(contentHeight)
    }

    companion object {
        /**
         * The threshold on the combined item count above which the list height is capped and head,
         * foot and masks are used.
         */
        private const val ITEMS_LIMIT = 10
    }
}
