package callback

/** Callback of SkyEditText. */
interface InputCallback
