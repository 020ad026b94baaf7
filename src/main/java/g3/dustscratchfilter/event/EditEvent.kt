package g3.dustscratchfilter.event

import g3.dustscratchfilter.entities.DataSuccess

/**
 * Posted (sticky) when a filtered photo was saved for editing: the file, its category and the
 * filter's position in it.
 */
class EditEvent(val filePath: String, val mDataSuccess: DataSuccess, val mPositionFilter: Int)
