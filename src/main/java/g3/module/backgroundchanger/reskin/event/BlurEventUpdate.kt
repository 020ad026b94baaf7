package g3.module.backgroundchanger.reskin.event

import g3.module.backgroundchanger.filter.BgImage

/**
 * Posted on the EventBus when a favourite of this kind is removed in the favourites screen.
 */
class BlurEventUpdate(val item: BgImage)
