package app.util
object HexUtils { fun decodeHexDigit(c: Char): Int = Character.digit(c, 16) }
