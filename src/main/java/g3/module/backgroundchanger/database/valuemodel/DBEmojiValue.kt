package g3.module.backgroundchanger.database.valuemodel

/** Stored value of an emoji favourite. */
class DBEmojiValue(val urlIcon: String?, val urlFrames: String?)
