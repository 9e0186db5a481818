package entry

/**
 * One item the new phone has received and imported: a line of the breakpoint file "compl_multi".
 * name is the old phone's id of the item (the file's path, or the package name of an app), which
 * the old phone leaves out of the queue when the transfer resumes.
 */
data class MultiBpEntry(val type: Int, val name: String) {
    /** For an app (types 6 and 11), name is its package name. */
    val pkgName: String get() = name
}
