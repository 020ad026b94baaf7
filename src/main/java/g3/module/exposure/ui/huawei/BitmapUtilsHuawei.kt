package g3.module.exposure.ui.huawei

/** Decodes a photo at a given size, as the people cut-out module's helper does. */
typealias BitmapUtilsHuawei = g3.module.libhuaweipeople.huawei.BitmapUtilsHuawei
