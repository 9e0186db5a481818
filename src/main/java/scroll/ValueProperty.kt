/*
 * Animation property that lets dynamic animations read and write the value field of a
 * FloatPropertyContainer, under the property name value.
 */
package scroll

import com.solmevia.skydesign.datepicker.picker.FloatPropertyContainer
import androidx.dynamicanimation.animation.FloatPropertyCompat

class ValueProperty : FloatPropertyCompat<FloatPropertyContainer>("value") {
    override fun getValue(container: FloatPropertyContainer): Float {
        return container?.value ?: 0f
    }

    override fun setValue(container: FloatPropertyContainer, value: Float) {
        container?.value = value
    }
}
