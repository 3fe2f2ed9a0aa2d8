/*
 * Enumerates logging detail levels, from nothing through basic lines and headers up to full
 * bodies.
 */
package net.jalvovia.logging

enum class LogLevel {
    NONE,
    BASIC,
    HEADERS,

    BODY
}
