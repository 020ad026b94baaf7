package g3.module.backgroundchanger.reskin.event

import g3.dustscratchfilter.entities.DataUrl

/**
 * Posted on the EventBus when a favourite of this kind is removed in the favourites screen.
 */
class EffectEventUpdate(val item: DataUrl)
