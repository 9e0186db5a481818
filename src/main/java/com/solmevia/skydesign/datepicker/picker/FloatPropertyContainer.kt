/*
 * Holds one mutable Float; @Keep stops code shrinking from removing the class or its accessors.
 */
package com.solmevia.skydesign.datepicker.picker

import androidx.annotation.Keep

@Keep data class FloatPropertyContainer(@set:Keep @get:Keep
                                        var value: Float)
