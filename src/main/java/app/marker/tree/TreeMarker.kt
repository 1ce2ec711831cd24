package app.marker.tree

/**
 * Root of the tree markers: NodeMarker and SiblingMarker extend it; it adds no members.
 */
interface TreeMarker
