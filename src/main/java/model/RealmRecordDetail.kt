package model

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class RealmRecordDetail : RealmModel {

    var label: String = ""
    var description: String = ""
    var tagline: String = ""
    var level: Int = -1

    /**
     * Unlike the other record classes, times here default to 0 rather than -1.
     */
    var startTime: Int = 0
    var endTime: Int = 0
    var visible: Boolean = true
    var active: Boolean = false

    var priority: Int = 0
    var rank: Int = 0
    var weight: Double = 0.0

    /**
     * Each list starts empty rather than null.
     */
    var tagsA: RealmList<String> = RealmList()
    var tagsB: RealmList<String> = RealmList()
    var flagsList: RealmList<Boolean> = RealmList()
}
