package callback

/** Callback of SkyEditText. */
interface EditIconCallback
