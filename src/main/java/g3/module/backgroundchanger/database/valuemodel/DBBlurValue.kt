package g3.module.backgroundchanger.database.valuemodel

/** Stored value of a blur favourite: its strength. */
class DBBlurValue(val value: Int)
