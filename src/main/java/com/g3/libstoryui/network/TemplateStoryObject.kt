package com.g3.libstoryui.network

/**
 * The template list the server sends. A file's link is linkStart + rootFolder + "%2F" + category +
 * "%2F" + template folder + "%2F" + file name + token; a font's link is rootFont + "%2F" + font
 * name + token.
 */
class TemplateStoryObject {
    var linkStart: String? = null
    var rootFolder: String? = null
    var rootFont: String? = null
    var token: String? = null
    var listPhoto: List<PhotoObject>? = null
}
