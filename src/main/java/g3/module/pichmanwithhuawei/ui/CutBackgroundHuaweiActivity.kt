package g3.module.pichmanwithhuawei.ui

import android.app.Activity

/**
 * PLACEHOLDER (issue 19's branch only): the cut-out screen belongs to issue 17, whose version
 * replaces this file. It is here so the background changer, which starts it for request 10001,
 * compiles. The background changer expects RESULT_OK with the cut-out PNG's Uri as the
 * Parcelable extra "CUTOUT_EXTRA_RESULT" (read by UtilView.getUri).
 */
class CutBackgroundHuaweiActivity : Activity()
