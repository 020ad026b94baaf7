/*
 * Fills the base tab's grid with emoji backgrounds. EmojiFactory checks its cache using the emoji
 * API, parameter, folder and cache time from BackgroundChangerPresenterV2. Its callback stores the
 * whole list on the shared presenter and shows each item's icon URL. A tap opens
 * BGChangeEmojiDetailActivity with the emoji type's ordinal and the tapped position.
 */
package g3.module.backgroundchanger.reskin.fragment

import android.content.Intent

import g3.module.backgroundchanger.emoji.EmojiFactory
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.dialog.BGChangeEmojiDetailActivity

import io.reactivex.disposables.CompositeDisposable

/**
 * The emoji backgrounds of emoji_background.json, kept in the presenter for the detail screen.
 */
class BgChangeEmojiTabFragment : BgChangeTabFragment() {
    private val disposable = CompositeDisposable()

    override fun loadData() {
        EmojiFactory(
            BackgroundChangerPresenterV2.EMOJI_BASE_API, BackgroundChangerPresenterV2.EMOJI_PARAMETER,
            BackgroundChangerPresenterV2.EMOJI_FOLDER_CACHE_EMOJi, BackgroundChangerPresenterV2.EMOJI_FOLDER_CACHE_TIME_EMOJi,
            requireContext(), disposable
        ) { list ->
            presenter.listEmoji = list
            // The thumbnails are mapped from the same list just stored in presenter.listEmoji, so
            // a grid position indexes that list directly.
            thumbAdapter.setData(list.map { it.urlIcon })
        }.checkCache()
    }

    override fun onItemClick(position: Int) {
        startDetail(Intent(requireContext(), BGChangeEmojiDetailActivity::class.java)
            .putExtra("TYPE", BGChangeType.TYPE_EMOJI.ordinal)
            .putExtra("POSITION", position))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing disposes whatever EmojiFactory added to this disposable while the view was
        // alive.
        disposable.clear()
    }

    companion object {
        fun newInstance(name: String) = BgChangeEmojiTabFragment().withName(name)
    }
}
