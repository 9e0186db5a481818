package com.solmevia.skydesign.swiperecyclerview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkySwipeRecyclerViewTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void swipingAnItemLeftOpensItsMenu() {
        Context context = RuntimeEnvironment.getApplication();
        SkySwipeRecyclerView list = new SkySwipeRecyclerView(context, null);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.swipeEnabled = true;
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                SwipeMenuLayout item = new SwipeMenuLayout(context, null);
                item.contentView = new FrameLayout(context);
                item.menuView = new SwipeMenuView(context);
                item.addView(item.contentView, new FrameLayout.LayoutParams(-1, 100));
                item.addView(item.menuView);
                item.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(item) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

            @Override
            public int getItemCount() { return 3; }
        });
        list.measure(ViewGroup.MeasureSpec.makeMeasureSpec(480, ViewGroup.MeasureSpec.EXACTLY),
                ViewGroup.MeasureSpec.makeMeasureSpec(600, ViewGroup.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);

        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 50f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 220f, 50f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 220f, 50f, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        SwipeMenuLayout item = (SwipeMenuLayout) list.getChildAt(0);
        assertEquals(item.menuView.getSmallOpenWidth(), item.contentView.getScrollX());
        // the first menu button has scrolled in from the row's edge and shows there
        Bitmap bitmap = Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));
        View menu1 = item.menuView.getMenu1();
        int x = item.getWidth() + menu1.getLeft() + menu1.getWidth() / 2 - menu1.getScrollX();
        assertEquals(0xFF666666, bitmap.getPixel(x, item.getTop() + menu1.getHeight() / 2));
    }
}
