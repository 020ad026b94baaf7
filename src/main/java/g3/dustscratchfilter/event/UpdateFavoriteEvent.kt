package g3.dustscratchfilter.event

/**
 * Posted when a filter is added to or removed from the favourites.
 */
class UpdateFavoriteEvent
