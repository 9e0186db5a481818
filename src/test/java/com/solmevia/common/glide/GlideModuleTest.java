package com.solmevia.common.glide;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlideModuleTest {
    @Test
    public void glideLoadsUrlsThroughTheAppsOkHttpClient() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        assertTrue(glide.getRegistry().getModelLoaders(new GlideUrl("https://example.com/icon.png")).get(0)
                instanceof OkHttpUrlLoader);
    }
}
