package unnamed

/** A mutable reference shared between a function and the lambdas it hands on (the form a captured `var` takes). */
class BookmarkHolder(@JvmField var value: Any? = null)
