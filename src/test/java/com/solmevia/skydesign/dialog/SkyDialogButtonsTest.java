package com.solmevia.skydesign.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkyDialogButtonsTest {
    private final int[] which = {0, 0};

    private SkyDialogLayout show(Activity activity) {
        SkyDialog.createBuilder(activity).setMessage("Download failed")
                .setPositiveButton("Retry", (d, w) -> which[0] = w)
                .setNegativeButton("Cancel", (d, w) -> which[1] = w).build().dismissWith("fail");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment shown = (DialogFragment) activity.getFragmentManager().findFragmentByTag("fail");
        SkyDialogLayout layout = (SkyDialogLayout) shown.getView();
        assertEquals("Retry", layout.getPositiveBtn().getText().toString());
        assertEquals("Cancel", layout.getNegativeBtn().getText().toString());
        assertNull(layout.getNeutralBtn().getParent());
        return layout;
    }

    @Test
    public void eachButtonCallsItsOwnListenerAndDismisses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        show(activity).getNegativeBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, which[0]);
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which[1]);
        assertNull(activity.getFragmentManager().findFragmentByTag("fail"));

        show(activity).getPositiveBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertNull(activity.getFragmentManager().findFragmentByTag("fail"));
    }

    @Test
    public void showsFromAFragmentActivityAndClosesWithAButton() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        SkyDialog.createBuilder(activity).setMessage("Download failed")
                .setPositiveButton("Retry", (d, w) -> which[0] = w).build().dismissWith("fail");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("fail");
        assertNotNull(shown);
        ((SkyDialogLayout) shown.getView()).getPositiveBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fail"));
    }

    @Test
    public void buttonBarOrdersThePlatformsNeutralNegativeAndPositiveIds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SkyButtonBarLayout bar = new SkyButtonBarLayout(activity, null);
        for (int id : new int[]{android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
            Button button = new Button(activity);
            button.setId(id);
            bar.addView(button);
        }
        bar.findButtons();
        assertEquals(android.R.id.button3, bar.getChildAt(0).getId());
        assertEquals(android.R.id.button2, bar.getChildAt(1).getId());
        assertEquals(android.R.id.button1, bar.getChildAt(2).getId());
    }
}
