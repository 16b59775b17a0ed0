package unnamed

import io.realm.RealmMigration

// No schema older than version 10 is in this code and the store keeps nothing across runs, so there
// is no migration step to run.
class DataMigration : RealmMigration
