package com.solmevia.skydesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;

import com.solmevia.skydesign.inputbar.SkySearchInputBar;
import com.solmevia.skydesign.text.SkyEditText;
import com.solmevia.skydesign.titlebar.SkyTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkyWidgetsInflateTest {
    @Test
    public void widgetsInflateWithAttributesAndDraw() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SkyDialogTheme);
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.skydesign_example, null);

        SkySearchInputBar search = root.findViewById(R.id.exampleSearch);
        assertEquals("Search", search.getSearchEt().getHint().toString());
        SkyEditText edit = root.findViewById(R.id.exampleEdit);
        assertEquals("Name", edit.getHint().toString());
        SkyTitleBar title = root.findViewById(R.id.exampleTitleBar);
        assertNotNull(title.findViewById(R.id.titleView));
        assertNotNull(root.findViewById(R.id.exampleRound));
        assertEquals("One", ((android.widget.Spinner) root.findViewById(R.id.exampleSpinner)).getSelectedItem().toString());

        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        View press = root.findViewById(R.id.examplePress);
        press.setPressed(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0.8f, press.getScaleX(), 0.01f);
        press.setPressed(false);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1f, press.getScaleX(), 0.01f);
        root.findViewById(R.id.exampleEngine).setPressed(true);
    }
}
