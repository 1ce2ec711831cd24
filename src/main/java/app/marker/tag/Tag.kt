/*
 * Empty marker interface with no members for implementers to provide.
 */
package app.marker.tag

@SinceKotlin("1.1")
public interface Tag
