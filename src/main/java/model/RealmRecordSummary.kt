/*
 * Holds a dated Realm summary of right and wrong question IDs with their totals, using the same
 * read/update accessor style as the other record classes.
 */
package model

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class RealmRecordSummary : RealmModel {

    var date: String = ""
    @PrimaryKey
    var id: Int = -1

    var rightIDs: RealmList<Int> = RealmList()
        /**
         * The list setters are private and there are no update methods for these lists, so callers
         * can only change their contents through readRightIDs and readWrongIDs.
         */
        private set
    var wrongIDs: RealmList<Int> = RealmList()
        private set

    var totalRight: Int = -1
    var totalWrong: Int = -1

    fun readDate(): String = date
    fun updateDate(date: String) { this.date = date }
    fun readId(): Int = id
    fun updateId(id: Int) { this.id = id }
    fun readRightIDs(): RealmList<Int> = rightIDs
    fun readWrongIDs(): RealmList<Int> = wrongIDs
    fun readTotalRight(): Int = totalRight
    fun updateTotalRight(totalRight: Int) { this.totalRight = totalRight }
    fun readTotalWrong(): Int = totalWrong
    fun updateTotalWrong(totalWrong: Int) { this.totalWrong = totalWrong }
}
