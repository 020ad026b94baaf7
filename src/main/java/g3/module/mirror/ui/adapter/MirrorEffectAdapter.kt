package g3.module.mirror.ui.adapter

import android.content.Context

import g3.module.mirror.bean.MirrorEffect
import g3.module.mirror.enums.MirrorTabType

/** The effect list of the first mirror screen: the same rows as the reskinned one. */
class MirrorEffectAdapter(context: Context, type: MirrorTabType, listEffect: ArrayList<MirrorEffect>) :
    MirrorEffectReskinAdapter(context, type, listEffect)
