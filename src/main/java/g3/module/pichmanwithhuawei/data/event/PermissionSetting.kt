package g3.module.pichmanwithhuawei.data.event

/**
 * The user's answer to the permission prompt of NotifyDialog, posted on the default EventBus:
 * true asks for the app's settings page, false gives up.
 */
class PermissionSetting(val boolean: Boolean)
