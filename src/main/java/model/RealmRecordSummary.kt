package model

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class RealmRecordSummary : RealmModel {

    var label: String = ""
    var level: Int = -1

    var primaryIds: RealmList<Int> = RealmList()
        /**
         * Private setter: callers change the list contents but cannot replace the list.
         */
        private set
    var secondaryIds: RealmList<Int> = RealmList()
        private set

    var startTime: Int = -1
    var endTime: Int = -1
}
