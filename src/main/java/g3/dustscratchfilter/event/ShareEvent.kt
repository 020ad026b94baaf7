package g3.dustscratchfilter.event

/**
 * Posted (sticky) when a filtered photo was saved for sharing: path is the saved file.
 */
class ShareEvent(val path: String)
