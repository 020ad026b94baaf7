/*
 * A DripAdapter whose listener type carries its own name and adds nothing.
 */
package g3.module.dripphoto.adapter

import g3.module.dripphoto.data.entities.ImageStorage

/**
 * Behaves exactly like DripAdapter; only the listener interface name differs.
 */
class DripReskinAdapter(list: ArrayList<ImageStorage>) : DripAdapter(list) {
    interface DripListener : DripAdapter.DripListener
}
