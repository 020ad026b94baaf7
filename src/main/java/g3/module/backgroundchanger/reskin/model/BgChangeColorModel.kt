package g3.module.backgroundchanger.reskin.model

import java.io.Serializable

/**
 * A group of colour backgrounds the colour screens page through.
 */
class BgChangeColorModel(val colorList: MutableList<ColorItemModel>) : Serializable
