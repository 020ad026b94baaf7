// Stand-in for Firebase KTX (com.google.firebase.ktx.Firebase): the receiver of the Kotlin
// extensions, such as Firebase.database.
package com.google.firebase.ktx

object Firebase
