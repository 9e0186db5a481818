package index

/** Where the section of one index letter starts in the list. */
data class SectionPosition(val letter: String, val position: Int)
