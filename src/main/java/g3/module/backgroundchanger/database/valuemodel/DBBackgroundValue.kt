package g3.module.backgroundchanger.database.valuemodel

/** Stored value of a background favourite. */
class DBBackgroundValue(val uriThumb: String, val uri: String, val name: String)
