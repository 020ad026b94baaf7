/*
 * Three fixed categories, stored in each FeatureData's type field.
 */
package g3.module.homesquareblur.data.entities

enum class TypeData {
    TYPE_SIZE1, TYPE_SIZE2, TYPE_ADS
}
