/*
 * Turns a RecyclerView row into a swipe-to-reveal layout: dragging the content view left scrolls
 * it and the menu children by the same amount, and the content's horizontal scroll is the single
 * measure of how far the row is open. onInterceptTouchEvent records the down point and claims
 * horizontal drags past the touch slop. onTouchEvent then moves content and menus and resizes
 * menu1 on each move. On release, onTouchReleased compares the scroll with fractions of the row
 * width and chooses one of four endings: small open, back to small open, close or delete.
 * ValueAnimator update listeners turn each animated absolute position into a delta from the
 * current scroll. The swipeCallback's busy state and deleteTriggered gate all touch handling, and
 * deletions are reported with the holder's adapter position.
 */
package com.solmevia.skydesign.swiperecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.DimenIds;
import app.resources.RoundCircleAttrs;

import app.interpolator.SmoothInterpolator;
import app.interpolator.SwipeInterpolator;

import callback.OnItemDeleteListener;
import callback.SwipeStateCallback;

public class SwipeMenuLayout  extends FrameLayout {
    /**
     * Duration in milliseconds for animateDismiss when the menu builder reports the menu as
     * disabled, so the content slides completely off.
     */
    private static final int DELETE_ANIM_DURATION = 350;

    /**
     * Duration for animateDismiss when the menu is enabled and the row stops at the half-width
     * position.
     */
    private static final int OPEN_ANIM_DURATION   = 250;

    /**
     * Used for every close and also passed to performDelete from onTouchReleased.
     */
    private static final int CLOSE_ANIM_DURATION  = 350;

    /**
     * Duration of the snap to the small-open width in onTouchReleased.
     */
    private static final int SMALL_OPEN_ANIM_DURATION = 350;
    /**
     * Multiplied by getWidth(): a 1080 px row gives a full threshold of 540 px in
     * getAutoOpenFullThreshold and animateDelete.
     */
    public final float fullOpenRatio = 0.5f;      // 50%，用于整菜单滑出和自动彻底删除阈值
    /**
     * A 1080 px row gives 129.6 px; releasing past this but short of the small-open width snaps to
     * small open.
     */
    public final float smallOpenRatio = 0.12f;   // 12%，用于自动展开小菜单
    /**
     * In TWO mode a 1080 px row expands menu1 at scroll 540 and above and shrinks it at 540 and
     * below; animateDismiss also starts its target from this point.
     */
    public final float centerRatio = 0.5f;        // 用于菜单1分界条件



    /**
     * Holds the most recently started close animation; each animateClose replaces it.
     */
    public ValueAnimator closeAnimator;

    /**
     * Latch used by adjustMenu1Width: set while the scroll is below the full threshold and cleared
     * once the swipe callback fires on crossing upward, so the callback fires once per crossing
     * rather than on every move.
     */
    public boolean crossedBelowFull;

    /**
     * Mirror latch for crossing downward through the full threshold.
     */
    public boolean crossedAboveFull;
    public OnItemDeleteListener onItemDeleteListener;
    public boolean                  swipeEnable = true;
    public ValueAnimator            deleteAnimator;
    /**
     * Source of the adapter position for delete reports; it must be set before a delete can happen
     * while a listener is present.
     */
    public RecyclerView.ViewHolder viewHolder;

    public ValueAnimator smallOpenAnimator;
    /**
     * Set when a delete is reported without an animation; while true both touch handlers defer to
     * FrameLayout, until animateClose clears it.
     */
    public boolean deleteTriggered = false;

    /**
     * Expand and shrink animators for menu1 width in TWO mode; each cancels the other before
     * starting.
     */
    public ValueAnimator menu1ExpandAnimator;
    public ValueAnimator menu1ShrinkAnimator;
    /**
     * Set in onAnimationStart and cleared on end or cancel, so expandMenu1 and shrinkMenu1 do not
     * restart an animation that is already running.
     */
    public boolean    menu1Expanding;
    public boolean    menu1Shrinking;
    /**
     * Checked only on cancel: a running scroll is aborted, otherwise the row settles through
     * onTouchReleased.
     */
    public final OverScroller scroller;
    public final int          touchSlop;
    /**
     * downX and downY are recorded in onInterceptTouchEvent's ACTION_DOWN and give the total
     * displacement on release; onTouchEvent's ACTION_DOWN sets only lastX and lastY.
     */
    public int          downX;
    public int          downY;
    /**
     * Updated only when a move is applied, so the first applied move includes all the distance
     * dragged since the down event.
     */
    public int   lastX;
    public int   lastY;
    /**
     * Its scrollX is the open amount: 0 is closed, and positive values mean the content has moved
     * left.
     */
    public FrameLayout contentView;
    public SwipeMenuView menuView;
    /**
     * True once a move exceeds the slop and is more horizontal than vertical; reset on up and
     * cancel.
     */
    public boolean isSwiping;
    public boolean scrollPending;
    public AnimatorSet openAnimatorSet;
    /**
     * Bounds for menu1's width; menuGap is added to menuView's width whenever menu1 is resized
     * together with it.
     */
    public final int menu1MinWidth;
    public final int menu1MaxWidth;
    public final int menuGap;
    /**
     * Below this scroll, with menu1 already at its minimum width, adjustMenu1Width stops resizing.
     */
    public final int minScrollThreshold;
    /**
     * Extra distance past the row width that animateDismiss scrolls to when the menu is disabled.
     */
    public final int deleteScrollExtra;
    public final int menuSpacingSmall;
    /**
     * Reused by isTouchOnMenu1 and isTouchOnMenu2; getLocationOnScreen fills it with the screen x
     * and y.
     */
    public int[] screenLocation = new int[2];

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the content and menu child ids from XML attributes; the fields' initial value 0 is the
     * default passed to getResourceId and means no id was given.
     */
    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A clickable view returns true from onTouchEvent for ACTION_DOWN, so the later move and
        // up events of the gesture reach this layout.
        setClickable(true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, RoundCircleAttrs.SwipeMenuLayout);
        contentViewId = typedArray.getResourceId(RoundCircleAttrs.SwipeMenuLayout_contentViewId, contentViewId);
        menuViewId = typedArray.getResourceId(RoundCircleAttrs.SwipeMenuLayout_menuViewId, menuViewId);
        typedArray.recycle();
        // Platform slop in pixels, used by both the intercept test and the release logic.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new OverScroller(getContext());
        menu1MinWidth = getResources().getDimensionPixelSize(DimenIds.menu1_min_width);
        menu1MaxWidth = getResources().getDimensionPixelSize(DimenIds.menu1_max_width);
        menuGap = getResources().getDimensionPixelSize(DimenIds.menu_gap); // 菜单1和菜单2之间的间距
        minScrollThreshold = getResources().getDimensionPixelSize(DimenIds.min_scroll_threshold);
        deleteScrollExtra = getResources().getDimensionPixelSize(DimenIds.delete_scroll_extra);
        menuSpacingSmall = getResources().getDimensionPixelSize(DimenIds.menu_spacing_small);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (menuViewId != 0 && menuView == null) {
            menuView = (SwipeMenuView) findViewById(menuViewId);
        }
        if (contentViewId != 0 && this.contentView == null) {
            this.contentView = (FrameLayout) findViewById(contentViewId);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 只有当 contentView 存在时才进行布局
        if (contentView != null) {
            int contentWidth = contentView.getMeasuredWidth();
            int contentHeight = contentView.getMeasuredHeight();
            FrameLayout.LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
            int l = getPaddingLeft();
            int t = getPaddingTop() + layoutParams.topMargin;
            int r = l + contentWidth;
            int b = t + contentHeight;
            contentView.layout(l, t, r, b);
        }

        // 只有当 menuView 存在时才进行布局
        if (menuView != null) {
            int menuWidth = menuView.getMeasuredWidth();
            int l = getMeasuredWidth();

            int t = 0;
            int r = l + menuWidth;
            int b = bottom - top;
            menuView.layout(l, t, r, b);
        }
    }
    /**
     * Hit test in screen coordinates: the menu's screen x minus its scrollX gives where its drawn
     * content starts. For example, left 1080, scroll 300 and width 200 give a hit range of 780 to
     * 980. It only reports true while a menu mode is set and the row is open.
     */
    public final boolean isTouchOnMenu1(int menuWidth, float touchX) {
        boolean isTouchMenu1 = false;
        if (menuView.getMSwipeMenuBuilder().getMenuMode() != SwipeMenuBuilder.MenuMode.NONE && isContentOpened()) {
            getMenu1().getLocationOnScreen(screenLocation);
            if (touchX >= screenLocation[0] - getMenu1().getScrollX() && touchX <= (screenLocation[0] - getMenu1().getScrollX())
                    + getMenu1().getWidth()) {
                isTouchMenu1 = true;
            }
        }
        return isTouchMenu1;
    }

    // 手指是否点击 menu2
    public final boolean isTouchOnMenu2(int menuWidth, float touchX) {
        boolean isTouchMenu2 = false;
        if (menuView.getMSwipeMenuBuilder().getMenuMode() == SwipeMenuBuilder.MenuMode.TWO && isContentOpened()) {
            getMenu2().getLocationOnScreen(screenLocation);
            if (touchX >= screenLocation[0] - getMenu2().getScrollX() && touchX <= (screenLocation[0] - getMenu2().getScrollX())
                    + getMenu2().getWidth()) {
                isTouchMenu2 = true;
            }
        }
        return isTouchMenu2;
    }

    // 手指是否点击在内容区（未被滑动遮挡的部分）
    public boolean isTouchOnContent(int menuWidth, float touchX) {
        return touchX < (menuWidth - contentView.getScrollX());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptParent = super.onInterceptTouchEvent(ev);
        if (deleteTriggered || swipeCallback.getSwipeState().isBusy()) {
            return interceptParent;
        }
        if (!isSwipeEnable()) {
            return interceptParent;
        }
        if (!hasMenu()) {
            return interceptParent;
        }
        switch (ev.getAction()) {
            // Returning false on down lets children receive the gesture until a horizontal drag is
            // detected.
            case MotionEvent.ACTION_DOWN:
                downX = lastX = (int) ev.getX();
                downY = (int) ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so the drag must exceed the slop in total and be
                // more horizontal than vertical before the gesture is taken.
                int dx = (int) (ev.getX() - downX);
                int dy = (int) (ev.getY() - downY);
                // 如果是侧滑（X 方向大于 Y 方向），则拦截
                return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
            // Returning true here takes the up event away from the child, which then receives a
            // cancel. That way taps on an open row close it or act on a menu instead of clicking
            // the child.
            case MotionEvent.ACTION_UP:
                // 1. 首先判断手指抬起时是否在内容区
                boolean isTouchContentArea = isTouchOnContent(getWidth(), ev.getX());
                if (isContentOpened() && isTouchContentArea) {
                    closeMenu();
                    return true;
                }
                // 2. 判断抬起时是否在菜单区
                if (isTouchOnMenu1(getWidth(), ev.getRawX())) {
                    animateDismiss();
                    return true;
                }
                if (isTouchOnMenu2(getWidth(), ev.getRawX())) {
                    menuView.getMenu2().performClick();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                return false;
        }
        return interceptParent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSwipeEnable()) {
            return super.onTouchEvent(ev);
        }
        if (!hasMenu()) {
            return super.onTouchEvent(ev);
        }
        if (deleteTriggered || swipeCallback.getSwipeState().isBusy()) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves left, which opens the row.
                int dx = (int) (lastX - ev.getX());
                int dy = (int) (lastY - ev.getY());
                if (!isSwiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isSwiping = true;
                }
                // Stops a rightward drag at exactly closed: scroll 40 and dx -70 become dx -40,
                // leaving the scroll at 0.
                if (contentView.getScrollX() > 0 && contentView.getScrollX() + dx < 0) {
                    dx = -contentView.getScrollX();
                }
                // Moves the row only while it is already open, or when a leftward drag starts from
                // closed; a rightward drag on a closed row does nothing.
                if ((contentView.getScrollX() > 0 || (contentView.getScrollX() == 0 && dx > 0)) && isSwiping) {
                    contentView.scrollBy(dx, 0);
                    scrollMenus(dx, 0);
                    // Passes true so crossing the width thresholds during a drag notifies
                    // swipeCallback.
                    updateMenuWidths(dx, dy, true);
                    lastX = (int) ev.getX();
                    lastY = (int) ev.getY();
                    scrollPending = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Total displacement since down, used by onTouchReleased to tell a drag from a
                // tap.
                int dx = (int) (downX - ev.getX());
                int dy = (int) (downY - ev.getY());
                if (isSwiping) {
                    onTouchReleased(dx, dy);
                } else {
                    // 如果是点击：优先判断是否点击菜单区域
                    if (isTouchOnMenu1(getWidth(), ev.getRawX())) {
                        animateDismiss();
                        return true;
                    }
                    if (isTouchOnMenu2(getWidth(), ev.getRawX())) {
                        menuView.getMenu2().performClick();
                        return true;
                    }
                    if (isContentOpened() && isTouchOnContent(getWidth(), ev.getX())) {
                        closeMenu();
                    }
                }
                isSwiping = false;
                // Rewriting the action to cancel lets FrameLayout clear its pressed state without
                // performing a click after a drag or while the row is open.
                if (Math.abs(downX - ev.getX()) > touchSlop || Math.abs(downY - ev.getY()) > touchSlop
                        || isContentOpened()) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                isSwiping = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                } else {
                    // With no scroller running, a cancelled gesture still settles into one of the
                    // release endings.
                    onTouchReleased((int) (downX - ev.getX()), (int) (downY - ev.getY()));
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Keeps the menus' drawn contents moving in step with the content.
     */
    public final void scrollMenus(int dx, int dy) {
        if (getMenu1() != null) {
            getMenu1().scrollBy(dx, dy);
        }
        if (getMenu2() != null) {
            getMenu2().scrollBy(dx, dy);
        }
    }

    /**
     * In ONE mode menu1's width follows the drag; in TWO mode it animates to its maximum or
     * minimum on either side of the centre line. The flag only controls whether swipeCallback is
     * notified; animation updates pass false.
     */
    public final void updateMenuWidths(int dx, int dy, boolean needRequestLayout) {
        if (menuView.getMSwipeMenuBuilder().getMenuMode() == SwipeMenuBuilder.MenuMode.NONE) {
            return;
        }
        int threshold = (int) (getWidth() * centerRatio); // 中轴线（50%屏宽）
        if (menuView.getMSwipeMenuBuilder().getMenuMode() == SwipeMenuBuilder.MenuMode.ONE) {
            adjustMenu1Width(dx, needRequestLayout);
        } else if (menuView.getMSwipeMenuBuilder().getMenuMode() == SwipeMenuBuilder.MenuMode.TWO) {
            // 超过中轴线则展开
            if (contentView.getScrollX() >= threshold && getMenu1().getWidth() < menu1MaxWidth) {
                expandMenu1(needRequestLayout);
            } else if (contentView.getScrollX() <= threshold && getMenu1().getWidth() > menu1MinWidth) {
                shrinkMenu1(needRequestLayout);
            }
        }
    }

    // 单菜单模式下随滑动调整菜单1宽度，并在越过整菜单阈值时回调
    public final void adjustMenu1Width(int dx, boolean needRequestLayout) {
        if (contentView.getScrollX() < getAutoOpenFullThreshold()) {
            crossedBelowFull = true;
        }
        if (contentView.getScrollX() > getAutoOpenFullThreshold()) {
            crossedAboveFull = true;
        }
        if (contentView.getScrollX() >= getAutoOpenFullThreshold() && crossedBelowFull && needRequestLayout) {
            swipeCallback.onSwipeThresholdCrossed();
            crossedBelowFull = false;
        }
        if (contentView.getScrollX() <= getAutoOpenFullThreshold() && crossedAboveFull && needRequestLayout) {
            swipeCallback.onSwipeThresholdCrossed();
            crossedAboveFull = false;
        }
        // Skips resizing when nearly closed with menu1 already at its minimum, or when past the
        // maximum plus gap with menu1 already at its maximum.
        if (contentView.getScrollX() <= minScrollThreshold && getMenu1().getWidth() == menu1MinWidth) {
            return;
        }
        if (contentView.getScrollX() > this.menu1MaxWidth + menuGap && getMenu1().getWidth() == this.menu1MaxWidth) {
            return;
        }
        int width = getMenu1().getWidth() + dx;
        if (width > this.menu1MaxWidth) {
            width = this.menu1MaxWidth;
        } else if (width < menu1MinWidth) {
            width = menu1MinWidth;
        }
        getMenu1().getLayoutParams().width = width;
        menuView.getLayoutParams().width = width + menuGap;
        getMenu1().requestLayout();
    }

    /**
     * Runs when menu1 is tapped. With the menu enabled, a 1080 px row and a maximum of 200, the
     * target is 540 + 100 = 640; otherwise it is the row width plus deleteScrollExtra. Menu1's
     * click runs only after the slide ends, not on cancel.
     */
    public final void animateDismiss() {
        int targetX = 0;
        int duration = 0;
        if (menuView.getMSwipeMenuBuilder().isMenuEnabled()) {
            targetX = (int) (getWidth() * centerRatio) + menu1MaxWidth / 2;
            duration = OPEN_ANIM_DURATION;
        } else {
            targetX = getWidth() + deleteScrollExtra;
            duration = DELETE_ANIM_DURATION;
        }

        ValueAnimator dismissAnimator = ValueAnimator.ofInt(contentView.getScrollX(), targetX);
        dismissAnimator.addUpdateListener(this::onSwipeToDeleteUpdate);
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                dismissAnimator.removeListener(this);
                View menu1 = getMenu1(); // 这里拿出 menu1 去 click
                if (menu1 != null) {

                    menu1.performClick();
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                dismissAnimator.removeListener(this);
            }
        });
        dismissAnimator.setInterpolator(new SwipeInterpolator());
        dismissAnimator.setDuration(duration);
        dismissAnimator.start();
    }

    /**
     * Converts the absolute animated value into a delta from the current scroll, so content and
     * menus move together even if the scroll changed between frames.
     */
    private void onSwipeToDeleteUpdate(ValueAnimator animation) {
        int moveX = (int) animation.getAnimatedValue();
        int dx = moveX - contentView.getScrollX();
        contentView.scrollBy(dx, 0);
        updateMenuWidths(dx, 0, false);
        if (getMenu1() != null) {
            getMenu1().scrollBy(dx, 0);
        }
        if (getMenu2() != null) {
            getMenu2().scrollBy(dx, 0);
        }
    }

    /**
     * With a 1080 px row and a small-open width of 300: 130 to 299 snaps to 300, 301 to 539
     * returns to 300, and 540 or more deletes after a drag. Anything else closes. The close inside
     * the full branch applies only when the small-open width exceeds the full threshold.
     */
    public final void onTouchReleased(int dx, int dy) {
        if (menuView.getMSwipeMenuBuilder().getMenuMode() == SwipeMenuBuilder.MenuMode.NONE) {
            return;
        }
        int scrollOffset = Math.abs(contentView.getScrollX());
        // 小跨度: 超过 12% 且未达到小菜单宽度
        if (((float) scrollOffset > getAutoSmallOpenThreshold()) && (scrollOffset < menuView.getSmallOpenWidth())) {
            animateSmallOpen(SMALL_OPEN_ANIM_DURATION);
            return;
        }
        // 大跨度: 50%屏宽
        if (((float) scrollOffset >= getAutoOpenFullThreshold())) {
            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                if (isBelowSmallOpen())  { // 小跨度范围内
                    animateClose(CLOSE_ANIM_DURATION);
                     return;
                }
                // 否则 大范围删除
                performDelete(CLOSE_ANIM_DURATION);
            } else {
                if (isContentOpened()) {
                    animateClose(CLOSE_ANIM_DURATION);
                    return;
                }
                performDelete(CLOSE_ANIM_DURATION);
            }
            return;
        }
        // 小跨度范围内触发的松手回弹
        if (((float) scrollOffset > getBackToSmallOpenThreshold()) && (scrollOffset < getAutoOpenFullThreshold())) {
            animateBackToSmallOpen();
            return;
        }
        animateClose(CLOSE_ANIM_DURATION);
    }

    /**
     * With the menu enabled, the delete is reported after animateDelete finishes. Otherwise it is
     * reported at once and deleteTriggered blocks touches. Nothing is reported without a listener
     * or while the holder has no adapter position.
     */
    public final void performDelete(int animDuration) {
        if (menuView.getMSwipeMenuBuilder().isMenuEnabled()) {
            animateDelete(animDuration);
        } else {
            if (onItemDeleteListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                deleteTriggered = true;
                onItemDeleteListener.onItemDelete(this, viewHolder.getAdapterPosition(),
                        menuView.getMSwipeMenuBuilder().isMenuEnabled());
            }
        }
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {

        onItemDeleteListener = listener;

    }

    public void closeMenu() {
        animateClose(CLOSE_ANIM_DURATION);
    }

    /**
     * Clears deleteTriggered so touches work again, then animates the scroll to 0.
     */
    public void animateClose(int duration) {
        deleteTriggered = false;
        closeAnimator = ValueAnimator.ofInt(contentView.getScrollX(), 0);
        closeAnimator.setInterpolator(new SwipeInterpolator());
        closeAnimator.addUpdateListener(this::onCloseUpdate);
        closeAnimator.setDuration(duration);
        closeAnimator.start();
    }

    /**
     * The local value is half the maximum menu1 width, not the field. With a 1080 px row and a
     * maximum of 200, the target is 540 + 100 = 640.
     */
    public void animateDelete(int duration) {
        if (deleteAnimator != null) {
            deleteAnimator.cancel();
        }
        int menu1MinWidth = this.menu1MaxWidth / 2;
        int deleteOffset = (int) (getWidth() * fullOpenRatio);
        deleteAnimator = ValueAnimator.ofInt(contentView.getScrollX(), deleteOffset + menu1MinWidth);
        deleteAnimator.addUpdateListener(this::onDeleteAnimUpdate);
        deleteAnimator.setInterpolator(new SwipeInterpolator());
        deleteAnimator.setDuration(duration);
        deleteAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                deleteAnimator.removeListener(this);
                // Checked again at the end because the holder may have lost its position during
                // the animation.
                if (onItemDeleteListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemDeleteListener.onItemDelete(SwipeMenuLayout.this, viewHolder.getAdapterPosition(),
                            menuView.getMSwipeMenuBuilder().isMenuEnabled());
                }
            }
        });
        deleteAnimator.start();
    }
    /**
     * Unlike the delete and small-open updates, this also updates menu widths, without notifying
     * swipeCallback, so menu1 shrinks back as the row closes.
     */
    private void onCloseUpdate(ValueAnimator animation) {
        int moveX = (int) animation.getAnimatedValue();
        int dx = moveX - contentView.getScrollX();
        contentView.scrollBy(dx, 0);
        updateMenuWidths(dx, 0, false);
        if (getMenu1() != null) {
            getMenu1().scrollBy(dx, 0);
        }
        if (getMenu2() != null) {
            getMenu2().scrollBy(dx, 0);
        }
    }

    /**
     * Leaves menu widths untouched, so menu1 keeps its size while the row slides to the delete
     * position.
     */
    private void onDeleteAnimUpdate(ValueAnimator animation) {
        // 使用当前scrollX计算增量，避免scrolledBy累积过大
        int moveX = (int) animation.getAnimatedValue();
        int dx = moveX - contentView.getScrollX();
        contentView.scrollBy(dx, 0);
        if (getMenu1() != null) {
            getMenu1().scrollBy(dx, 0);
        }

        if (getMenu2() != null) {
            getMenu2().scrollBy(dx, 0);
        }
    }

    private void onSmallOpenUpdate(ValueAnimator animation) {
        int moveX = (int) animation.getAnimatedValue();
        int dx = moveX - contentView.getScrollX();
        contentView.scrollBy(dx, 0);
        if (getMenu1() != null) {
            getMenu1().scrollBy(dx, 0);
        }

        if (getMenu2() != null) {
            getMenu2().scrollBy(dx, 0);
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    /**
     * A null builder counts the same as mode NONE, and both touch handlers then defer to
     * FrameLayout.
     */
    public final boolean hasMenu() {
        if ((menuView.getMSwipeMenuBuilder() == null) || (menuView.getMSwipeMenuBuilder().getMenuMode() == SwipeMenuBuilder.MenuMode.NONE)) {
            return false;
        }
        return true;
    }

    // 检测当前是否侧滑展开
    public boolean isContentOpened() {
        if ((contentView != null) && (contentView.getScrollX() > 0)) {
            return true;
        }
        return false;
    }

    public boolean isBelowSmallOpen() {
        if (contentView.getScrollX() < menuView.getSmallOpenWidth()) {
            return true;
        }
        return false;
    }

    /**
     * Returns early if menu1 is absent, already expanding or already at its maximum. A running
     * shrink is cancelled first. The first control point's y of 1.32 makes the width briefly
     * overshoot before settling.
     */
    public final void expandMenu1(boolean needRequestLayout) {
        if (getMenu1() == null || menu1Expanding || getMenu1().getWidth() == this.menu1MaxWidth) {
            return;
        }
        if (menu1Shrinking) {
            menu1ShrinkAnimator.cancel();
        }
        menu1ExpandAnimator = ValueAnimator.ofInt(getMenu1().getWidth(), this.menu1MaxWidth);
        menu1ExpandAnimator.addUpdateListener(this::onMenu1ExpandUpdate);
        menu1ExpandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                menu1Expanding = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menu1Expanding = false;
                menu1ExpandAnimator.removeAllListeners();
                menu1ExpandAnimator.removeAllUpdateListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                menu1Expanding = false;
                menu1ExpandAnimator.removeAllListeners();
                menu1ExpandAnimator.removeAllUpdateListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        menu1ExpandAnimator.setInterpolator(new PathInterpolator(0.39f, 1.32f, 0.2f, 1f));
        menu1ExpandAnimator.setDuration(350);
        menu1ExpandAnimator.start();
        // Notifies swipeCallback once per started expansion, and only for drag-driven calls.
        if (needRequestLayout) {
            swipeCallback.onSwipeThresholdCrossed();
        }
    }

    /**
     * Cancels itself if menu1 disappears, for example when the mode changes during the animation.
     */
    private void onMenu1ExpandUpdate(ValueAnimator animation) {
        int width = (int) animation.getAnimatedValue();
        if (getMenu1() == null) {
            menu1ExpandAnimator.cancel();
        }
        if (getMenu1() != null) {
            getMenu1().getLayoutParams().width = width;
            getMenu1().requestLayout();
        }
    }

    /**
     * Has no width check of its own; updateMenuWidths calls it only while menu1 is wider than its
     * minimum.
     */
    public final void shrinkMenu1(boolean needRequestLayout) {
        if (getMenu1() == null || menu1Shrinking) {
            return;
        }

        if (menu1Expanding) {
            menu1ExpandAnimator.cancel();
        }
        menu1ShrinkAnimator = ValueAnimator.ofInt(getMenu1().getWidth(), this.menu1MinWidth);
        menu1ShrinkAnimator.addUpdateListener(this::onMenu1ShrinkUpdate);
        menu1ShrinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                menu1Shrinking = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menu1Shrinking = false;
                menu1ShrinkAnimator.removeAllUpdateListeners();
                menu1ShrinkAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                menu1Shrinking = false;
                menu1ShrinkAnimator.removeAllUpdateListeners();
                menu1ShrinkAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        menu1ShrinkAnimator.setInterpolator(new PathInterpolator(0.39f, 1.32f, 0.2f, 1f));
        menu1ShrinkAnimator.setDuration(350);
        menu1ShrinkAnimator.start();
        if (needRequestLayout) {
            swipeCallback.onSwipeThresholdCrossed();
        }
    }

    /**
     * Resizes only menu1, not the menu view.
     */
    private void onMenu1ShrinkUpdate(ValueAnimator animation) {
        int width = (int) animation.getAnimatedValue();
        getMenu1().getLayoutParams().width = width;
        getMenu1().requestLayout();
    }

    /**
     * Also resizes the menu view to width plus menuGap, matching adjustMenu1Width.
     */
    private void onMenu1WidthUpdate(ValueAnimator animation) {
        int width = (int) animation.getAnimatedValue();
        getMenu1().getLayoutParams().width = width;
        menuView.getLayoutParams().width = width + menuGap;
        getMenu1().requestLayout();
    }

    /**
     * Returns 0 in mode NONE, so any scroll counts as past the threshold.
     */
    private float getAutoOpenFullThreshold() {
        float totalWidth = 0;
        if (menuView.getMSwipeMenuBuilder().getMenuMode() != SwipeMenuBuilder.MenuMode.NONE) {
            totalWidth = getWidth() * fullOpenRatio;
        }
        return totalWidth;
    }

    private float getAutoSmallOpenThreshold() {
        return getWidth() * smallOpenRatio;
    }

    /**
     * Releasing between the small-open width and the full threshold returns to the small-open
     * width.
     */
    private float getBackToSmallOpenThreshold() {
        return menuView.getSmallOpenWidth();
    }

    /**
     * Returns null unless a mode is set, and getMenu2 returns null outside TWO mode, so callers
     * null-check before scrolling.
     */
    private View getMenu1() {
        View menu1 = null;
        if ((menuView != null) && (menuView.getMSwipeMenuBuilder().getMenuMode() != SwipeMenuBuilder.MenuMode.NONE)) {
            menu1 = menuView.getMenu1();
        }
        return menu1;
    }

    private View getMenu2() {
        View menu2 = null;
        if ((menuView != null) && (menuView.getMSwipeMenuBuilder().getMenuMode() == SwipeMenuBuilder.MenuMode.TWO)) {
            menu2 = menuView.getMenu2();
        }
        return menu2;
    }

    // 添加滑动动画
    public void animateSmallOpen(int duration) {
        // Moves only the scroll; menu widths are left as they are.
        smallOpenAnimator = ValueAnimator.ofInt(contentView.getScrollX(), menuView.getSmallOpenWidth());
        smallOpenAnimator.setInterpolator(new SmoothInterpolator());
        smallOpenAnimator.addUpdateListener(this::onSmallOpenUpdate);
        smallOpenAnimator.setDuration(duration);
        smallOpenAnimator.start();
    }

    /**
     * In ONE mode menu1 also shrinks to its minimum width alongside the scroll; the set's duration
     * and interpolator apply to every child animator.
     */
    public void animateBackToSmallOpen() {
        openAnimatorSet = new AnimatorSet();
        openAnimatorSet.setInterpolator(new SwipeInterpolator());
        ValueAnimator openAnimator = ValueAnimator.ofInt(contentView.getScrollX(), menuView.getSmallOpenWidth());
        openAnimator.addUpdateListener(this::onOpenToSmallUpdate);
        if (menuView.getMSwipeMenuBuilder().getMenuMode() == SwipeMenuBuilder.MenuMode.ONE) {
            ValueAnimator menu1WidthAnimator = ValueAnimator.ofInt(getMenu1().getWidth(), menu1MinWidth);
            menu1WidthAnimator.addUpdateListener(this::onMenu1WidthUpdate);
            openAnimatorSet.playTogether(openAnimator, menu1WidthAnimator);
        } else {
            openAnimatorSet.playTogether(openAnimator);
        }
        openAnimatorSet.setDuration(350);
        openAnimatorSet.start();
    }

    private void onOpenToSmallUpdate(ValueAnimator animation) {
        int moveX = (int) animation.getAnimatedValue();
        int dx = moveX - contentView.getScrollX();
        contentView.scrollBy(dx, 0);
        if (getMenu1() != null) {
            getMenu1().scrollBy(dx, 0);
        }

        if (getMenu2() != null) {
            getMenu2().scrollBy(dx, 0);
        }
    }
    /**
     * Must be set before any touch arrives, because both touch handlers read its busy state
     * without a check; it also receives the threshold notifications.
     */
    public SwipeStateCallback swipeCallback;
    /**
     * Zero means no id; field initializers run before the constructor body, which uses them as
     * defaults.
     */
    public int   contentViewId = 0;
    public int   menuViewId    = 0;
}
