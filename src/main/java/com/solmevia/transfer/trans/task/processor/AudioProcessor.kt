package com.solmevia.transfer.trans.task.processor

/**
 * Processor for data type 3 that keeps every BaseProcessor default.
 */
class AudioProcessor : BaseProcessor("Audio", 3)
