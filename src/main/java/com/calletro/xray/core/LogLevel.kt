/*
 * A higher level number means a more severe message, so levels can be compared by number.
 */
package com.calletro.xray.core

/**
 * Log levels, from the most to the least verbose; level is the position.
 */
enum class LogLevel(val level: Int) {
    verbose(0),
    debug(1),
    info(2),
    warning(3),
    error(4)
}
