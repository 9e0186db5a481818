package queue

/** A received item waiting to be written to the breakpoint file. */
typealias QueueItem = entry.MultiBpEntry
