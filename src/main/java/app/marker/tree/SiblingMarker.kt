/*
 * Member-less TreeMarker subtype, sitting beside NodeMarker rather than beneath it.
 */
package app.marker.tree

interface SiblingMarker : TreeMarker
