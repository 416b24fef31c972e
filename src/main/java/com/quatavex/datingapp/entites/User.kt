package com.quatavex.datingapp.entites

/**
 * A profile stored under users/<uid>; age is the birth time in epoch ms.
 */
data class User(
    var uid: String? = "",
    var name: String? = "",
    var age: Long = 0,
    var sex: String? = "",
    var city: String? = "",
    var email: String? = "",
    var photo: String? = "",
    var likes: ArrayList<String>? = ArrayList(),
    var matches: ArrayList<String>? = ArrayList(),
    var canceled: ArrayList<String>? = ArrayList(),
    var dialogs: ArrayList<String> = ArrayList()
)
