package g3.crophoto.libintroduction.data

import g3.crophoto.libintroduction.ui.view.intro.IntroView

/**
 * The three slide images of an intro live on the intro storage under Intro/<type_intro>/1..3.jpg.
 */
class ConfigImage {
    fun getImageIntro(typeIntro: String): ArrayList<String> {
        val list = ArrayList<String>()
        for (i in 1..3) {
            list.add(IntroView.urlApiElement + "o/Intro%2F" + typeIntro + "%2F" + i + ".jpg?alt=media")
        }
        return list
    }
}
