package index

/** A list item that the index bar files under a letter. */
interface IndexItem {
    fun getLetter(): String
}
