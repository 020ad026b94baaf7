package g3.crophoto.libintroduction.data

/**
 * The reskinned intro shows the same slide images as the classic one.
 */
class ConfigImageReskin {
    fun getImageIntro(typeIntro: String): ArrayList<String> {
        return ConfigImage().getImageIntro(typeIntro)
    }
}
