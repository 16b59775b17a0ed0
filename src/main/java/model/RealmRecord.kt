package model

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField

/**
 * Open because Realm subclasses model classes with generated proxies.
 */
@RealmClass
open class RealmRecord : RealmModel {

    var label: String = ""
    var index: Int = -1
    @PrimaryKey
    @RealmField(name = "id")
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

    fun readLabel(): String = label
    fun updateLabel(label: String) { this.label = label }
    fun readIndex(): Int = index
    fun updateIndex(index: Int) { this.index = index }
    fun readLevel(): Int = level
    fun updateLevel(level: Int) { this.level = level }
    fun readEnabled(): Boolean = enabled
    fun updateEnabled(enabled: Boolean) { this.enabled = enabled }
    fun readPrimaryIds(): RealmList<Int> = primaryIds
    fun updatePrimaryIds(primaryIds: RealmList<Int>) { this.primaryIds = primaryIds }
    fun readSecondaryIds(): RealmList<Int> = secondaryIds
    fun updateSecondaryIds(secondaryIds: RealmList<Int>) { this.secondaryIds = secondaryIds }
    fun readTertiaryIds(): RealmList<Int> = tertiaryIds
    fun updateTertiaryIds(tertiaryIds: RealmList<Int>) { this.tertiaryIds = tertiaryIds }
    fun readStartTime(): Int = startTime
    fun updateStartTime(startTime: Int) { this.startTime = startTime }
    fun readEndTime(): Int = endTime
    fun updateEndTime(endTime: Int) { this.endTime = endTime }
    fun readOrder(): Int = order
    fun updateOrder(order: Int) { this.order = order }
}
