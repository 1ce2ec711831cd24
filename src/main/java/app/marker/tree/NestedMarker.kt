/*
 * Member-less NodeMarker subtype, a sibling of LeafMarker in this hierarchy.
 */
package app.marker.tree

interface NestedMarker : NodeMarker
