package g3.module.backgroundchanger.model

/**
 * An item of the detail grid of the view interface's updateDataDetail, which the screens leave
 * unused.
 */
class BGChangeDetailImageModel
