package scroll

import com.solmevia.skydesign.datepicker.picker.FloatPropertyContainer
import v1.c_2

class ValueProperty : c_2<FloatPropertyContainer>("value") {
    /**
     * A null container reads as 0f, and a write to it does nothing.
     */
    override fun a(container: FloatPropertyContainer?): Float {
        return container?.value ?: 0f
    }

    override fun b(container: FloatPropertyContainer?, value: Float) {
        container?.value = value
    }
}
