/*
 * The same background strip under its own type and listener name, adding nothing.
 */
package g3.module.dripphoto.adapter

import g3.module.dripphoto.data.entities.BgImage

class BackgroundReskinAdapter(list: ArrayList<BgImage>) : BackgroundAdapter(list) {
    interface BackgroundListener : BackgroundAdapter.BackgroundListener
}
