package g3.module.backgroundchanger.reskin.event

import g3.module.list.data.entities.BgImageHorizontal

/**
 * Posted on the EventBus when a favourite of this kind is removed in the favourites screen.
 */
class BackgroundiEventUpdate(val item: BgImageHorizontal)
