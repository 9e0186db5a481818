/*
 * RecyclerView that never shows the caller's adapter directly: setAdapter wraps it in a
 * SwipeStateCallback. That wrapper receives the click, long-click, menu-click and full-open
 * listeners, the menu creator, and the touch, scroll, drag and swipe flags stored on this view.
 * Listeners set before or after setAdapter both reach the wrapper, because each setter pushes to
 * an existing wrapper and setAdapter re-applies the stored values. Change notifications from the
 * caller's adapter are relayed to the wrapper through mDataObserver. Drag and move support lives
 * in a DragHelper that is created on first need and attached to this view.
 */
package com.solmevia.skydesign.swiperecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemClickListener;
import callback.OnItemDeleteListener;
import swipe.SwipeItemLongClickListener;
import swipe.SwipeMenuClickListener;
import swipe.SwipeMenuCreator;
import swipe.SwipeStateCallback;

import drag.DragHelper;
import drag.OnItemMoveListener;
import drag.OnItemMovementListener;
import drag.OnItemStateChangedListener;
import drag.SkyItemTouchHelper;

public class SkySwipeRecyclerView extends RecyclerView {
    
    /**
     * The flag fields are copied into the wrapper only inside setAdapter, so changes made
     * afterwards take effect on the next setAdapter call.
     */
    public boolean scrollEnabled;

    public boolean swipeEnabled;

    public boolean itemTouchEnabled;

    public boolean itemDragEnabled;

    public boolean longPressDragEnabled;

    
    public boolean swipeMenuEnabled;

    public SwipeMenuClickListener mMenuItemClickListener;

    private SwipeMenuCreator mSwipeMenuCreator;

    
    /**
     * The adapter actually installed on the RecyclerView, or null when none is set.
     * getWrappedAdapter returns the caller's adapter.
     */
    public SwipeStateCallback mSwipeAdapter;

    
    /**
     * Registered on the caller's adapter and relays each change to the wrapper, which is the only
     * adapter the RecyclerView observes. It assumes mSwipeAdapter is non-null. That holds while it
     * is registered, because setAdapter unregisters it from the old adapter before the wrapper is
     * replaced or cleared.
     */
    public RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override public void onChanged() { mSwipeAdapter.notifyDataSetChanged(); }
        @Override public void onItemRangeChanged(int start, int count) { mSwipeAdapter.notifyItemRangeChanged(start, count); }
        @Override public void onItemRangeInserted(int start, int count) { mSwipeAdapter.notifyItemRangeInserted(start, count); }
        @Override public void onItemRangeRemoved(int start, int count) { mSwipeAdapter.notifyItemRangeRemoved(start, count); }
        @Override public void onItemRangeMoved(int from, int to, int count) { mSwipeAdapter.notifyItemMoved(from, to); }
    };

    
    public ItemClickListener mItemClickListener;

    public SwipeItemLongClickListener mItemLongClickListener;

    public OnItemDeleteListener mFullOpenListener;

    
    /**
     * Created by ensureTouchHelper. getItemTouchHelper and getSkyItemTouchHelper read it without
     * creating it, so one of the drag-related setters must have run first.
     */
    public DragHelper mHelper;

    
    /**
     * Read only when the helper is first created. Changing it later has no effect on an existing
     * helper.
     */
    public int mTouchHelperMode;

    /**
     * Last state reported to the listener that setLongPressDragEnabled(true) installs. isDragging
     * tests it for the value 2.
     */
    public int mDragState;

    /**
     * Row menu checked in onTouchEvent. When it is non-null and open, it is closed on events whose
     * action code is 2.
     */
    public SwipeMenuLayout mTouchedMenu;

    public SkySwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view holder is ignored and only the state number is kept.
     */
    private void setDragState(RecyclerView.ViewHolder viewHolder, int i) {
        this.mDragState = i;
    }

    /**
     * Creates the helper once and attaches it to this view. Every drag-related setter calls this
     * first, so the helper exists before it is configured.
     */
    public final void ensureTouchHelper() {
        if (this.mHelper == null) {
            this.mHelper = new DragHelper(getContext(), this.mTouchHelperMode);
            this.mHelper.attachToRecyclerView(this);
        }
    }

    public boolean isDragging() {
        return this.mDragState == 2;
    }
    
    public ItemTouchHelper getItemTouchHelper() {
        return this.mHelper.getItemTouchHelper();
    }

    
    public RecyclerView.Adapter getOriginAdapter() {
        if (this.mSwipeAdapter == null) {
            return null;
        }
        return this.mSwipeAdapter.getWrappedAdapter();
    }

    public SkyItemTouchHelper getSkyItemTouchHelper() {
        return this.mHelper.getSkyItemTouchHelper();
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == 2 && this.mTouchedMenu != null && this.mTouchedMenu.isContentOpened()) {
            this.mTouchedMenu.closeMenu();
        }
        // The event still goes on to normal handling after any menu has been closed.
        return super.onTouchEvent(motionEvent);
    }

    public void removeItemStateChangedListener(OnItemStateChangedListener onItemStateChangedListener) {
        ensureTouchHelper();
        this.mHelper.removeItemStateChangedListener(onItemStateChangedListener);
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Detaches the relay from the previous caller's adapter first, so it stops forwarding into
        // a wrapper that is about to be discarded.
        if (this.mSwipeAdapter != null) {
            this.mSwipeAdapter.getWrappedAdapter().unregisterAdapterDataObserver(this.mDataObserver);
        }
        if (adapter == null) {
            this.mSwipeAdapter = null;
        } else {
            adapter.registerAdapterDataObserver(this.mDataObserver);
            // A fresh wrapper is built on each call, even for the same adapter. Only what is set
            // on it below carries over from the previous one.
            this.mSwipeAdapter = new SwipeStateCallback(getContext(), adapter, this);
            this.mSwipeAdapter.setOnItemClickListener(this.mItemClickListener);
            this.mSwipeAdapter.setOnItemLongClickListener(this.mItemLongClickListener);
            this.mSwipeAdapter.setSwipeMenuCreator(this.mSwipeMenuCreator);
            this.mSwipeAdapter.setOnItemMenuClickListener(this.mMenuItemClickListener);
            this.mSwipeAdapter.setOnItemFullOpenListener(this.mFullOpenListener);
            this.mSwipeAdapter.setItemTouchEnabled(this.itemTouchEnabled);
            this.mSwipeAdapter.setScrollEnabled(this.scrollEnabled);
            this.mSwipeAdapter.setItemDragEnabled(this.itemDragEnabled);
            this.mSwipeAdapter.setSwipeEnabled(this.swipeEnabled);
        }
        if (this.mSwipeAdapter != null) {
            // adapter is always non-null when a wrapper exists here, and the wrapper mirrors its
            // stable-id setting. This must come before super.setAdapter, because RecyclerView
            // rejects stable-id changes once an adapter has observers.
            this.mSwipeAdapter.setHasStableIds(adapter.hasStableIds());
        }
        super.setAdapter(this.mSwipeAdapter);
    }

    /**
     * Enabling also installs a state listener that records drag state for isDragging. Disabling
     * leaves the last recorded state and that listener in place.
     */
    public void setLongPressDragEnabled(boolean z) {
        this.longPressDragEnabled = z;
        ensureTouchHelper();
        this.mHelper.setLongPressDragEnabled(z);
        if (z) {
            setOnItemStateChangedListener((viewHolder, i) -> setDragState(viewHolder, i));
        }
    }

    public void setOnItemClickListener(ItemClickListener swipeItemClickListener) {
        // The caller's listener is always wrapped, even when null. The object handed to the
        // adapter is therefore never null, and it filters position -1 and a missing listener
        // itself.
        this.mItemClickListener = new ItemClickWrapper(this, swipeItemClickListener);
        if (this.mSwipeAdapter != null) {
            this.mSwipeAdapter.setOnItemClickListener(this.mItemClickListener);
        }
    }

    public void setOnItemFullOpenListener(OnItemDeleteListener onItemDeleteListener) {
        this.mFullOpenListener = new FullOpenWrapper(this, onItemDeleteListener);
        if (this.mSwipeAdapter != null) {
            this.mSwipeAdapter.setOnItemFullOpenListener(this.mFullOpenListener);
        }
    }


    public void setOnItemLongClickListener(SwipeItemLongClickListener swipeItemLongClickListener) {
        this.mItemLongClickListener = new LongClickWrapper(this, swipeItemLongClickListener);
        if (this.mSwipeAdapter != null) {
            this.mSwipeAdapter.setOnItemLongClickListener(this.mItemLongClickListener);
        }
    }


    public void setOnItemMenuClickListener(SwipeMenuClickListener swipeMenuClickListener) {
        this.mMenuItemClickListener = new MenuClickWrapper(this, swipeMenuClickListener);
        if (this.mSwipeAdapter != null) {
            this.mSwipeAdapter.setOnItemMenuClickListener(this.mMenuItemClickListener);
        }
    }

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        ensureTouchHelper();
        this.mHelper.setOnItemMoveListener(onItemMoveListener);
    }

    public void setOnItemMovementListener(OnItemMovementListener onItemMovementListener) {
        ensureTouchHelper();
        this.mHelper.setOnItemMovementListener(onItemMovementListener);
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener onItemStateChangedListener) {
        ensureTouchHelper();
        this.mHelper.setOnItemStateChangedListener(onItemStateChangedListener);
    }

    public void setSwipeItemMenuEnabled(boolean z) {
        this.swipeMenuEnabled = z;
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        // Stored so that a later setAdapter passes it to the new wrapper too.
        this.mSwipeMenuCreator = swipeMenuCreator;
        if (this.mSwipeAdapter != null) {
            this.mSwipeAdapter.setSwipeMenuCreator(this.mSwipeMenuCreator);
        }
    }

    /**
     * Forwards menu clicks to the caller's listener and drops them when none was set. Unlike the
     * click wrappers, it passes every position through.
     */
    public static class MenuClickWrapper implements SwipeMenuClickListener {
        public SkySwipeRecyclerView recyclerView;
        public SwipeMenuClickListener listener;

        public MenuClickWrapper(SkySwipeRecyclerView skySwipeRecyclerView, SwipeMenuClickListener swipeMenuClickListener) {
            this.recyclerView = skySwipeRecyclerView;
            this.listener = swipeMenuClickListener;
        }

        @Override
        public void onItemMenuClick(int wrappedPosition, View view, int index, boolean z) {
            SwipeMenuClickListener swipeMenuClickListener = this.listener;
            if (swipeMenuClickListener != null) {
                swipeMenuClickListener.onItemMenuClick(wrappedPosition, view, index, z);
            }
        }
    }


    /**
     * Returns false, leaving the long press unhandled, when the position is -1 or no listener is
     * set. Otherwise it returns the listener's answer.
     */
    public static class LongClickWrapper implements SwipeItemLongClickListener {
        public SkySwipeRecyclerView recyclerView;
        public SwipeItemLongClickListener listener;

        public LongClickWrapper(SkySwipeRecyclerView skySwipeRecyclerView, SwipeItemLongClickListener swipeItemLongClickListener) {
            this.recyclerView = skySwipeRecyclerView;
            this.listener = swipeItemLongClickListener;
        }

        @Override
        public boolean onItemLongClick(View swipeView, View itemView, int wrappedPosition) {
            SwipeItemLongClickListener swipeItemLongClickListener;
            return (wrappedPosition == -1 || (swipeItemLongClickListener = this.listener) == null) ? false : swipeItemLongClickListener.onItemLongClick(swipeView, itemView, wrappedPosition);
        }
    }

    /**
     * Forwards full-open events unchanged when a listener exists, and drops them otherwise.
     */
    public static class FullOpenWrapper implements OnItemDeleteListener {
        public SkySwipeRecyclerView recyclerView;
        public OnItemDeleteListener listener;

        public FullOpenWrapper(SkySwipeRecyclerView skySwipeRecyclerView, OnItemDeleteListener onItemDeleteListener) {
            this.recyclerView = skySwipeRecyclerView;
            this.listener = onItemDeleteListener;
        }

        @Override
        public void onItemDelete(View view, int position, boolean isRightSwipe) {
            OnItemDeleteListener onItemDeleteListener = this.listener;
            if (onItemDeleteListener != null) {
                onItemDeleteListener.onItemDelete(view, position, isRightSwipe);
            }
        }
    }


    public static class ItemClickWrapper implements ItemClickListener {
        public SkySwipeRecyclerView recyclerView;
        public ItemClickListener listener;

        public ItemClickWrapper(SkySwipeRecyclerView skySwipeRecyclerView, ItemClickListener swipeItemClickListener) {
            this.recyclerView = skySwipeRecyclerView;
            this.listener = swipeItemClickListener;
        }

        @Override
        public void onItemClick(View view, int wrappedPosition) {
            // Position -1 is dropped before the listener is consulted.
            if (wrappedPosition == -1) {
                return;
            }
            ItemClickListener swipeItemClickListener = this.listener;
            if (swipeItemClickListener != null) {
                swipeItemClickListener.onItemClick(view, wrappedPosition);
            }
        }
    }
}
