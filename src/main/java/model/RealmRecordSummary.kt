package model

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField

@RealmClass
open class RealmRecordSummary : RealmModel {

    @RealmField(name = "date")
    var label: String = ""
    @PrimaryKey
    @RealmField(name = "id")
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

    fun readLabel(): String = label
    fun updateLabel(label: String) { this.label = label }
    fun readLevel(): Int = level
    fun updateLevel(level: Int) { this.level = level }
    fun readPrimaryIds(): RealmList<Int> = primaryIds
    fun readSecondaryIds(): RealmList<Int> = secondaryIds
    fun readStartTime(): Int = startTime
    fun updateStartTime(startTime: Int) { this.startTime = startTime }
    fun readEndTime(): Int = endTime
    fun updateEndTime(endTime: Int) { this.endTime = endTime }
}
