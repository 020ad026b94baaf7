package g3.module.dripphoto.data.event

/**
 * The user's answer about the storage permission, posted on the default EventBus: true asks for
 * the app's settings page, false gives up.
 */
class PermissionSetting(val boolean: Boolean)
