package g3.example.notification

/**
 * Extra keys of the alarm intent that LocalNotification and BroadcastNotification hand on.
 */
object NotiConstant {
    const val TITLE = "TITLE"
    const val BODY = "BODY"
    const val SMALL_ICON = "SMALL_ICON"
    const val LARGE_ICON = "LARGE_ICON"
}
