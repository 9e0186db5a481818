/*
 * Touch-effect LinearLayout that plays a short haptic effect on each click while hapticEnabled is
 * true. The VibratorManager is fetched lazily on the first vibration and then reused. The
 * vibration starts before the normal click handling runs.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.os.CombinedVibration;
import android.os.VibrationEffect;
import android.os.VibratorManager;
import android.util.AttributeSet;

import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectLinearLayout;

public class SkySwitchPreferenceLinearLayout extends SkyTouchEffectLinearLayout {
    public boolean hapticEnabled = true;
    public VibratorManager vibratorManager;

    public SkySwitchPreferenceLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void initVibratorManager() {
        if (this.vibratorManager == null) {
            // getSystemService can return null where the service does not exist, which is why
            // vibrate() checks for null before use.
            this.vibratorManager = (VibratorManager) getContext().getSystemService("vibrator_manager");
        }
    }

    @Override // android.view.View
    public boolean performClick() {
        if (this.hapticEnabled) {
            vibrate();
        }
        return super.performClick();
    }

    public void vibrate() {
        if (this.vibratorManager == null) {
            initVibratorManager();
        }
        VibratorManager vibratorManager = this.vibratorManager;
        if (vibratorManager != null && vibratorManager.getDefaultVibrator().hasVibrator()) {
            // Cancelling first stops any effect still playing, so fast repeated clicks do not
            // queue up vibrations.
            this.vibratorManager.cancel();
            this.vibratorManager.vibrate(CombinedVibration.createParallel(VibrationEffect.createPredefined(0)));
        }
    }
}
