package g3.module.backgroundchanger.reskin.event

import g3.module.backgroundchanger.emoji.DataDetailEmoji

/**
 * Posted on the EventBus when a favourite of this kind is removed in the favourites screen.
 */
class EmojiEventUpdate(val item: DataDetailEmoji)
