/*
 * A SaveDrawingTask that reports failures to the reskin screen's exitWithError.
 */
package g3.module.dripphoto.data.local

import g3.module.dripphoto.ui.DripReskinActivity

class SaveDrawingTaskReskin(activity: DripReskinActivity) : SaveDrawingTask(activity, activity::exitWithError)
