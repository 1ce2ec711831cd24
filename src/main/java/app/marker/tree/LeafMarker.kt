/*
 * Member-less NodeMarker subtype, so any LeafMarker also counts as TreeMarker.
 */
package app.marker.tree

interface LeafMarker : NodeMarker
