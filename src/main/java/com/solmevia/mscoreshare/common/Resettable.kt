/*
 * Single reset hook that ResettableRegistry stores and ResettableLazy implements.
 */
package com.solmevia.mscoreshare.common

interface Resettable {
    fun reset()
}
