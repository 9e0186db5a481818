package callback

/**
 * Answer of an update check: whether the update API offers a newer version.
 */
interface UpdateCallback {
    fun onCheckResult(newAppFound: Boolean)
}
