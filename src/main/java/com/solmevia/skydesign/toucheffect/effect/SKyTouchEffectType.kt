/*
 * Touch effect kinds, each carrying a fixed integer value: alpha 0, scale 1, engine 2.
 */
package com.solmevia.skydesign.toucheffect.effect

enum class SKyTouchEffectType(val value: Int) {
    ALPHA_TYPE(0),
    SCALE_TYPE(1),
    ENGINE_TYPE(2);
}
