package unnamed

/** A mutable Int shared between a function and the lambdas it hands on (the form a captured `var` takes). */
class IntHolder(@JvmField var value: Int = 0)
