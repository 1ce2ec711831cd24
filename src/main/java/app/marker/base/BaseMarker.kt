/*
 * Empty marker interface; implementing it adds no members or behaviour.
 */
package app.marker.base

@SinceKotlin("1.3")
interface BaseMarker
