package com.example.apiimage.data.entities

/**
 * A folder tab: the folder name and its Vietnamese and English labels.
 */
class FolderName(
    val title: String,
    val nameVi: String,
    val nameEn: String
)
