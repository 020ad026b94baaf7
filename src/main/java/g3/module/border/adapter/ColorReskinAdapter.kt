package g3.module.border.adapter

/**
 * The colour strip of the border tool: the first border screen's strip. A click reports the
 * colour as "#RRGGBB" with its position; the chosen colour shows a ring.
 */
class ColorReskinAdapter(onClick: (String, Int) -> Unit) : ColorAdapter(onClick)
