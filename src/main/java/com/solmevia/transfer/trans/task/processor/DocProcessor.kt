package com.solmevia.transfer.trans.task.processor

/**
 * Processor for data type 4 that keeps every BaseProcessor default.
 */
class DocProcessor : BaseProcessor("Doc", 4)
