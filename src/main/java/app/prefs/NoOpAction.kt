/*
 * Defines a shared lambda that takes no arguments and does nothing.
 */
package app.prefs

val NoOpAction = { }
