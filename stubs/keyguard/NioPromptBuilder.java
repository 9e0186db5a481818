/*
 * Stand-in for the vendor's keyguard library class that builds its credential prompt intent.
 * Off the vendor's phone it builds the platform's confirm-credential intent
 * (KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL) with the title; the three vendor options
 * ride along as extras.
 */
package keyguard;

import android.app.KeyguardManager;
import android.content.Intent;

public class NioPromptBuilder {
    private final Intent intent = new Intent(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL);

    public NioPromptBuilder setTitle(CharSequence title) {
        intent.putExtra(KeyguardManager.EXTRA_TITLE, title);
        return this;
    }

    public NioPromptBuilder setOption1(boolean on) {
        intent.putExtra("option1", on);
        return this;
    }

    public NioPromptBuilder setOption2(boolean on) {
        intent.putExtra("option2", on);
        return this;
    }

    public NioPromptBuilder setOption3(boolean on) {
        intent.putExtra("option3", on);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
