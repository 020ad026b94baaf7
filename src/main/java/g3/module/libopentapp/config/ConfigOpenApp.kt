package g3.module.libopentapp.config

/**
 * What the host app shows on the open-app screens: button colours ("#RRGGBB", read with
 * Color.parseColor), whether GIF is offered as a save format, and the texts.
 */
object ConfigOpenApp {
    var colorConfirm = "#7B3FA8"
    var colorClose = "#9E9E9E"
    var gif = false
    var nameApp = "Photo Editor"
    var titlePermission = "Allow access to your photos to edit them"
    var titlePolicy = "Please read and accept our privacy policy"
}
