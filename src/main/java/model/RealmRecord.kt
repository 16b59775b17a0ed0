/*
 * Holds one exam attempt as a Realm object: when it was taken, which exam, whether it passed, the
 * question IDs split by outcome, and a count per outcome. Each field has a read/update pair that
 * only returns or assigns it.
 */
package model

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class RealmRecord : RealmModel {

    var date: String = ""
    var examID: Int = -1
    /**
     * Realm requires unique primary keys, so each stored record needs its own id rather than the
     * -1 default.
     */
    @PrimaryKey
    var id: Int = -1
    var passed: Boolean = false

    var rightIDs: RealmList<Int> = RealmList()
    var wrongIDs: RealmList<Int> = RealmList()
    var unansweredIDs: RealmList<Int> = RealmList()

    /**
     * Totals are stored apart from the ID lists and are never computed from their sizes here, so
     * callers set both.
     */
    var totalRight: Int = -1
    var totalWrong: Int = -1
    var totalUnanswered: Int = -1

    fun readDate(): String = date
    fun updateDate(date: String) { this.date = date }
    fun readExamID(): Int = examID
    fun updateExamID(examID: Int) { this.examID = examID }
    fun readId(): Int = id
    fun updateId(id: Int) { this.id = id }
    fun readPassed(): Boolean = passed
    fun updatePassed(passed: Boolean) { this.passed = passed }
    fun readRightIDs(): RealmList<Int> = rightIDs
    fun updateRightIDs(rightIDs: RealmList<Int>) { this.rightIDs = rightIDs }
    fun readWrongIDs(): RealmList<Int> = wrongIDs
    fun updateWrongIDs(wrongIDs: RealmList<Int>) { this.wrongIDs = wrongIDs }
    fun readUnansweredIDs(): RealmList<Int> = unansweredIDs
    fun updateUnansweredIDs(unansweredIDs: RealmList<Int>) { this.unansweredIDs = unansweredIDs }
    fun readTotalRight(): Int = totalRight
    fun updateTotalRight(totalRight: Int) { this.totalRight = totalRight }
    fun readTotalWrong(): Int = totalWrong
    fun updateTotalWrong(totalWrong: Int) { this.totalWrong = totalWrong }
    fun readTotalUnanswered(): Int = totalUnanswered
    fun updateTotalUnanswered(totalUnanswered: Int) { this.totalUnanswered = totalUnanswered }
}
