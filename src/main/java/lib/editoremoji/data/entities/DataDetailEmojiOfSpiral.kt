package lib.editoremoji.data.entities

/**
 * One emoji: its icon link and the link of the full picture.
 */
class DataDetailEmojiOfSpiral(
    val urlIcon: String,
    val urlFrames: String
)
