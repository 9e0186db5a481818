package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import app.resources.DimenIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopupMenuPlacementTest {
    @Test
    public void rightAlignedMenuOpensBelowAnchorEndingAtFrameMargin() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(60, 40);
        lp.leftMargin = 30;
        lp.topMargin = 100;
        root.addView(anchor, lp);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        PopupMenu menu = new PopupMenu(activity);
        menu.setItems(Arrays.asList(new MenuItem(null, "One", false, false), new MenuItem(null, "Two", true, true)),
                Collections.emptyList());
        menu.setAlignRight(true);
        menu.show(anchor);
        shadowOf(Looper.getMainLooper()).idle();

        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        int margin = activity.getResources().getDimensionPixelOffset(DimenIds.popup_edge_margin);
        WindowManager.LayoutParams placed = (WindowManager.LayoutParams) menu.getContentView().getRootView().getLayoutParams();
        assertEquals(frame.right - margin, placed.x + menu.getWidth());
        assertEquals(at[1] + anchor.getHeight(), placed.y);
    }

    @Test
    public void overflowingMenuWithCustomAdapterDismisses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View anchor = new View(activity);
        activity.setContentView(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        List<MenuItem> items = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            items.add(new MenuItem(null, "Item " + i, false, false));
            names.add("Item " + i);
        }
        PopupMenu menu = new PopupMenu(activity);
        menu.setItems(items, Collections.emptyList());
        menu.setCustomAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        menu.show(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, menu.getListView().getAdapter().getCount());

        menu.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
    }
}
