/*
 * Pairs an ExtFile with an integer type, both fixed at construction.
 */
package com.solmevia.transfer.http.utils

class TypedFile(
  val type: Int,
  val file: ExtFile
)
