package importing

/** An imported item (an installed app with its data) waiting to be written to the breakpoint file. */
typealias ImportTask = entry.MultiBpEntry
