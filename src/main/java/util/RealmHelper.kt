package util

import io.realm.RealmModel
import io.realm.RealmObject

object RealmHelper {

    /**
     * Deletes a stored record from its realm.
     */
    fun delete(record: RealmModel) {
        RealmObject.deleteFromRealm(record)
    }
}
