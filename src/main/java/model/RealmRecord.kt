package model

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * Open because Realm subclasses model classes with generated proxies.
 */
@RealmClass
open class RealmRecord : RealmModel {

    var label: String = ""
    var index: Int = -1
    var level: Int = -1
    var enabled: Boolean = false

    /**
     * Lists start empty, never null.
     */
    var primaryIds: RealmList<Int> = RealmList()
    var secondaryIds: RealmList<Int> = RealmList()
    var tertiaryIds: RealmList<Int> = RealmList()

    var startTime: Int = -1
    var endTime: Int = -1
    var order: Int = -1
}
