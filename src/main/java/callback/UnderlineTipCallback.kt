package callback

/** Callback of SkyEditText. */
interface UnderlineTipCallback
