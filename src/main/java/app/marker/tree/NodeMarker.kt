/*
 * Member-less TreeMarker subtype that LeafMarker and NestedMarker both extend.
 */
package app.marker.tree

interface NodeMarker : TreeMarker
