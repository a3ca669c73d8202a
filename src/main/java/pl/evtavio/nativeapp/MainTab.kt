/*
 * Fixed set of seven tab values, each with an ordinal from its declaration order.
 */
package pl.evtavio.nativeapp

enum class MainTab { Add, Day, Stats, Diet, Vaccines, Visits, Settings }
