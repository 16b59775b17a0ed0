package model

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField

@RealmClass
open class RealmRecordDetail : RealmModel {

    var label: String = ""
    var description: String = ""
    var tagline: String = ""
    @PrimaryKey
    @RealmField(name = "id")
    var level: Int = -1

    /**
     * Unlike the other record classes, times here default to 0 rather than -1.
     */
    @RealmField(name = "answered")
    var startTime: Int = 0
    @RealmField(name = "displayed")
    var endTime: Int = 0
    @RealmField(name = "mandatory")
    var visible: Boolean = true
    @RealmField(name = "marked")
    var active: Boolean = false

    @RealmField(name = "rightAnswers")
    var priority: Int = 0
    @RealmField(name = "wrongAnswers")
    var rank: Int = 0
    @RealmField(name = "progress")
    var weight: Double = 0.0

    /**
     * Each list starts empty rather than null.
     */
    var tagsA: RealmList<String> = RealmList()
    var tagsB: RealmList<String> = RealmList()
    @RealmField(name = "answerHistory")
    var flagsList: RealmList<Boolean> = RealmList()

    fun readLabel(): String = label
    fun updateLabel(label: String) { this.label = label }
    fun readDescription(): String = description
    fun updateDescription(description: String) { this.description = description }
    fun readTagline(): String = tagline
    fun updateTagline(tagline: String) { this.tagline = tagline }
    fun readLevel(): Int = level
    fun updateLevel(level: Int) { this.level = level }
    fun readStartTime(): Int = startTime
    fun updateStartTime(startTime: Int) { this.startTime = startTime }
    fun readEndTime(): Int = endTime
    fun updateEndTime(endTime: Int) { this.endTime = endTime }
    fun readVisible(): Boolean = visible
    fun updateVisible(visible: Boolean) { this.visible = visible }
    fun readActive(): Boolean = active
    fun updateActive(active: Boolean) { this.active = active }
    fun readPriority(): Int = priority
    fun updatePriority(priority: Int) { this.priority = priority }
    fun readRank(): Int = rank
    fun updateRank(rank: Int) { this.rank = rank }
    fun readWeight(): Double = weight
    fun updateWeight(weight: Double) { this.weight = weight }
    fun readTagsA(): RealmList<String> = tagsA
    fun updateTagsA(tagsA: RealmList<String>) { this.tagsA = tagsA }
    fun readTagsB(): RealmList<String> = tagsB
    fun updateTagsB(tagsB: RealmList<String>) { this.tagsB = tagsB }
    fun readFlagsList(): RealmList<Boolean> = flagsList
    fun updateFlagsList(flagsList: RealmList<Boolean>) { this.flagsList = flagsList }
}
