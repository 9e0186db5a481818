/*
 * Defines a runtime exception that carries an integer error code.
 */
package com.solmevia.mscoreshare.ex

class MsCoreException(val code: Int, private val msg: String) : RuntimeException(msg)
