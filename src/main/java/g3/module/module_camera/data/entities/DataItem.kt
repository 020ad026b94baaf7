/*
 * An icon with its list of DataIcon entries, both non-null.
 */
package g3.module.module_camera.data.entities

import g3.module.mlkit_vision.demo.java.facedetector.DataIcon

data class DataItem(val iconItem: String, val data: ArrayList<DataIcon>)
