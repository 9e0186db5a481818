package scrolling

/** Marks a view that keeps its own scrolling out of an enclosing scroll container. */
interface NonScrollableView
