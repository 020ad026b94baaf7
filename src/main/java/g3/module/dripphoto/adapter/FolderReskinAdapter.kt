/*
 * A FolderAdapter whose listener interface carries its own name and adds nothing.
 */
package g3.module.dripphoto.adapter

import g3.module.dripphoto.data.entities.FolderNameHorizontal

class FolderReskinAdapter(list: ArrayList<FolderNameHorizontal>) : FolderAdapter(list) {
    interface FolderAdapterListener : FolderAdapter.FolderAdapterListener
}
