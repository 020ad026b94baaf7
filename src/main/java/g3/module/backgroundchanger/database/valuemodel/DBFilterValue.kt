package g3.module.backgroundchanger.database.valuemodel

/** Stored value of a filter favourite: its name. */
class DBFilterValue(val name: String?)
