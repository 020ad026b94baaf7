package lib.editoremoji.data.entities

/**
 * emoji_background.json: emoji 1..total_emoji, links start_link + EmojiBackground%2F... + end_link.
 */
class DataResponseEmojiOfSpiral(
    val start_link: String = "",
    val end_link: String = "",
    val root_folder: String = "",
    val total_emoji: Int = 0
)
