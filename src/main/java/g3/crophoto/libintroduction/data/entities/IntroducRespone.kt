package g3.crophoto.libintroduction.data.entities

/**
 * The server's introduction.json: one entry per intro key.
 */
data class IntroducRespone(
    val list_intro: ArrayList<IntroducItem> = arrayListOf()
)

/**
 * type_intro is the key an intro screen is configured with; link_video is its tutorial video.
 */
data class IntroducItem(
    val type_intro: String = "",
    val link_video: String = ""
)
