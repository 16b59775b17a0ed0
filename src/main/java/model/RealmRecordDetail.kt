/*
 * Holds one question as a Realm object: its text, explanation, media path, answer options and the
 * correct ones, plus per-question statistics such as times shown and answered, right and wrong
 * counts, a marked flag and a history of outcomes. Each field has a read/update pair that only
 * returns or assigns it.
 */
package model

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class RealmRecordDetail : RealmModel {

    var question: String = ""
    var explanation: String = ""
    var mediaPath: String = ""
    /**
     * Unique per stored question, so the -1 default has to be replaced before more than one
     * question is saved.
     */
    @PrimaryKey
    var id: Int = -1

    /**
     * Unlike the other record classes, counts here default to 0 rather than -1.
     */
    var answered: Int = 0
    var displayed: Int = 0
    /**
     * New questions start as mandatory and unmarked.
     */
    var mandatory: Boolean = true
    var marked: Boolean = false

    var rightAnswers: Int = 0
    var wrongAnswers: Int = 0
    /**
     * A separate Double that nothing in this class computes from the counters or the history, so
     * callers decide its scale.
     */
    var progress: Double = 0.0

    var answers: RealmList<String> = RealmList()
    /**
     * Correct answers are stored as strings, not as indexes into answers, and several can be
     * listed.
     */
    var correctAnswers: RealmList<String> = RealmList()
    /**
     * One Boolean per recorded answer; rightAnswers and wrongAnswers are separate counters, not
     * derived from this list.
     */
    var answerHistory: RealmList<Boolean> = RealmList()

    fun readQuestion(): String = question
    fun updateQuestion(question: String) { this.question = question }
    fun readExplanation(): String = explanation
    fun updateExplanation(explanation: String) { this.explanation = explanation }
    fun readMediaPath(): String = mediaPath
    fun updateMediaPath(mediaPath: String) { this.mediaPath = mediaPath }
    fun readId(): Int = id
    fun updateId(id: Int) { this.id = id }
    fun readAnswered(): Int = answered
    fun updateAnswered(answered: Int) { this.answered = answered }
    fun readDisplayed(): Int = displayed
    fun updateDisplayed(displayed: Int) { this.displayed = displayed }
    fun readMandatory(): Boolean = mandatory
    fun updateMandatory(mandatory: Boolean) { this.mandatory = mandatory }
    fun readMarked(): Boolean = marked
    fun updateMarked(marked: Boolean) { this.marked = marked }
    fun readRightAnswers(): Int = rightAnswers
    fun updateRightAnswers(rightAnswers: Int) { this.rightAnswers = rightAnswers }
    fun readWrongAnswers(): Int = wrongAnswers
    fun updateWrongAnswers(wrongAnswers: Int) { this.wrongAnswers = wrongAnswers }
    fun readProgress(): Double = progress
    fun updateProgress(progress: Double) { this.progress = progress }
    fun readAnswers(): RealmList<String> = answers
    fun updateAnswers(answers: RealmList<String>) { this.answers = answers }
    fun readCorrectAnswers(): RealmList<String> = correctAnswers
    fun updateCorrectAnswers(correctAnswers: RealmList<String>) { this.correctAnswers = correctAnswers }
    fun readAnswerHistory(): RealmList<Boolean> = answerHistory
    fun updateAnswerHistory(answerHistory: RealmList<Boolean>) { this.answerHistory = answerHistory }
}
