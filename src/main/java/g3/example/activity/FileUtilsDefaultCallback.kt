package g3.example.activity

import lib.mylibutils.MyLog

/**
 * The menu saves through saveExternal, which takes its own callback; a main-file save only logs
 * its path.
 */
class FileUtilsDefaultCallback : (String) -> Unit {
    override fun invoke(path: String) {
        MyLog.d("FileUtilsEditor", "saved $path")
    }
}
