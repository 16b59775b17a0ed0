/*
 * Checks the app's question, exam and practice store only through calls on its method channel,
 * built the way the Dart side would send them. Each test launches the app and calls setupRealm
 * first, without which a read fails, as the first test shows. Helpers build the argument maps: add
 * derives every question field from its id, answer increments one counter, and saveExam derives
 * totals from its id lists. Replies compare as plain maps, lists, numbers and strings, and
 * failures arrive as DartError.
 */
package unnamed

import example.DartError
import example.launchApp
import example.sendCall
import io.flutter.embedding.android.FlutterActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every job goes through MainActivity's channel, as the Dart side sends it. */
@RunWith(RobolectricTestRunner::class)
class QuestionManagerTest {

    private lateinit var activity: FlutterActivity
    /**
     * Same pattern as the "date" fields in replies, fixed when the test instance is made.
     */
    private val today = SimpleDateFormat("dd.MM.yyyy").format(Date())

    @Before
    fun launch() {
        activity = launchApp()
        call("setupRealm")
    }

    /**
     * No pairs means null arguments rather than an empty map.
     */
    private fun call(method: String, vararg arguments: Pair<String, Any?>) =
        sendCall(activity, method, if (arguments.isEmpty()) null else hashMapOf(*arguments))

    /**
     * Every field follows the id: id 3 gives "Q3", "E3" and "m3.png", so expectations can be
     * written from the id alone.
     */
    private fun add(id: Int, mandatory: Boolean = true, text: String = "Q$id") = call("updateOrAddSingleQuestion",
        "question" to hashMapOf("id" to id, "question" to text, "explanation" to "E$id", "mediaPath" to "m$id.png",
            "mandatory" to mandatory, "answers" to listOf("a", "b"), "correctAnswers" to listOf("a")))

    private fun question(id: Int, skipMandatoryFilter: Boolean = true) =
        call("getQuestionWithId", "questionId" to id, "skipMandatoryFilter" to skipMandatoryFilter)

    /**
     * The cast throws if the reply is a DartError, so use it only on questions that exist.
     */
    private fun map(id: Int) = question(id) as Map<*, *>

    private fun answer(id: Int, attribute: String) =
        call("updateQuestionAttribute", "attribute" to "AttributeToIncrement.$attribute", "questionId" to id)

    private fun mockProgress(id: Int, progress: Double) = call("setMockedProgressForQuestion", "id" to id, "progress" to progress)

    /**
     * Totals are the list sizes, e.g. right [1, 2] gives totalRight 2, so counts and ids always
     * agree.
     */
    private fun saveExam(right: List<Int>, wrong: List<Int>, unanswered: List<Int>, passed: Boolean, examID: Int = 1) =
        call("updateExamHistory", "totalRight" to right.size, "rightIDs" to right, "totalWrong" to wrong.size,
            "wrongIDs" to wrong, "totalUnanswered" to unanswered.size, "unansweredIDs" to unanswered,
            "passed" to passed, "examID" to examID)

    private fun ids(method: String) = (call(method) as List<*>).map { (it as Map<*, *>)["id"] }

    @Test
    fun setupRealmOpensTheDatabaseThatEveryOtherCallNeeds() {
        add(1)
        val second = launchApp()
        // The channel stub gives code "error" when the handler throws a RuntimeException; before
        // setupRealm this read gets that code.
        assertEquals("error", (sendCall(second, "getUnansweredQuestionIds") as DartError).code)
        assertEquals("Setup successful", sendCall(second, "setupRealm"))
        // The second activity sees question 1 stored through the first, as the store keeps each
        // realm file's objects for the life of the process.
        assertEquals(listOf(1), sendCall(second, "getUnansweredQuestionIds"))
    }

    @Test
    fun updateOrAddSingleQuestionStoresOrReplacesById() {
        assertEquals("inserted or updated question with id 1", add(1))
        // Same id again replaces rather than duplicates, so the count below is 0 marked, 1
        // unmarked.
        add(1, text = "New")
        assertEquals("New", map(1)["question"])
        assertEquals(listOf(0, 1), call("getNumberOfMarkedAndUnmarkedQuestions"))
    }

    @Test
    fun getQuestionWithIdAndGetQuestionsWithIdsReadQuestionsAsMaps() {
        add(2)
        add(1)
        val expected = mapOf("id" to 1, "question" to "Q1", "explanation" to "E1", "answered" to 0, "displayed" to 0,
            "mediaPath" to "m1.png", "rightAnswers" to 0, "wrongAnswers" to 0, "progress" to 0.0, "marked" to false,
            "mandatory" to true, "answers" to listOf("a", "b"), "correctAnswers" to listOf("a"), "answerHistory" to listOf<Boolean>())
        assertEquals(expected, question(1, skipMandatoryFilter = false))
        assertEquals(expected, question(1, skipMandatoryFilter = true))
        val questions = call("getQuestionsWithIds", "questionIds" to listOf(2, 1, 5)) as List<*>
        // Asked for 2, 1, 5, the reply is 1, 2: the unknown 5 is dropped, and neither request nor
        // insertion order is kept.
        assertEquals(listOf(1, 2), questions.map { (it as Map<*, *>)["id"] })
    }

    @Test
    fun aQuestionThatIsNotMandatoryIsFoundOnlyWithoutTheMandatoryFilter() {
        add(1, mandatory = false)
        assertEquals(false, map(1)["mandatory"])
        // With the filter on, the non-mandatory question answers an error; the list, media path
        // and unanswered reads below leave it out too.
        assertTrue(question(1, skipMandatoryFilter = false) is DartError)
        assertEquals(listOf<Any>(), call("getQuestionsWithIds", "questionIds" to listOf(1)))
        assertTrue(call("getMediaPathForId", "questionId" to 1) is DartError)
        assertEquals(listOf<Any>(), call("getUnansweredQuestionIds"))
    }

    @Test
    fun deleteSingleQuestionRemovesIt() {
        add(1)
        add(2)
        assertEquals("deleted question with id 1 from realm db", call("deleteSingleQuestion", "id" to 1))
        assertTrue(question(1) is DartError)
        assertEquals(listOf(2), call("getUnansweredQuestionIds"))
    }

    @Test
    fun moveSingleQuestionMovesAllItsData() {
        add(1)
        answer(1, "rightAnswers")
        call("setMarkOnQuestionWithId", "questionId" to 1, "newMarkedValue" to true)
        assertEquals("replaced question with id: 5 with question with id: 1",
            call("moveSingleQuestion", "moveAttributes" to hashMapOf("fromId" to 1, "toId" to 5)))
        assertTrue(question(1) is DartError)
        val moved = map(5)
        // Text, the one right answer, the mark and the history [true] all move to id 5.
        assertEquals(listOf("Q1", 1, true, listOf(true)),
            listOf(moved["question"], moved["rightAnswers"], moved["marked"], moved["answerHistory"]))
    }

    @Test
    fun patchSingleQuestionChangesTheGivenAttributes() {
        add(1)
        assertEquals("PATCHED question with id: 1 in realmDB", call("patchSingleQuestion", "patchAttributes" to
            hashMapOf("id" to 1, "method" to "patch", "question" to "Patched", "answers" to listOf("x"), "mandatory" to false)))
        val patched = map(1)
        assertEquals(listOf("Patched", listOf("x"), false, "E1"),
            listOf(patched["question"], patched["answers"], patched["mandatory"], patched["explanation"]))
    }

    @Test
    fun setMandatoryForQuestionsOfLicenseTypeMakesOnlyTheGivenIdsMandatory() {
        add(1)
        add(2)
        add(3)
        assertEquals("Set mandatory for license with id 7",
            call("setMandatoryForQuestionsOfLicenseType", "licenseId" to 7, "mandatoryQuestions" to listOf(2, 3)))
        // License 7's list [2, 3] clears question 1's mandatory flag, so it drops out of the
        // unanswered ids, which hold only mandatory questions.
        assertEquals(listOf(2, 3), call("getUnansweredQuestionIds"))
        assertEquals(false, map(1)["mandatory"])
    }

    @Test
    fun marksAreSetAndRead() {
        add(1)
        add(2)
        add(3)
        assertEquals(true, call("setMarkOnQuestionWithId", "questionId" to 2, "newMarkedValue" to true))
        assertEquals(true, call("getMarkOnQuestionWithId", "questionId" to 2))
        assertEquals(false, call("getMarkOnQuestionWithId", "questionId" to 1))
        assertEquals(listOf(2), call("getAllMarkedQuestionIds"))
        // The pair is [marked, unmarked]: one of three is marked.
        assertEquals(listOf(1, 2), call("getNumberOfMarkedAndUnmarkedQuestions"))
    }

    @Test
    fun updateQuestionAttributeCountsAndRecordsRightAndWrongAnswersOnToday() {
        add(1)
        for (attribute in listOf("displayed", "answered", "rightAnswers", "wrongAnswers")) {
            assertEquals(true, answer(1, attribute))
        }
        val question = map(1)
        // One right plus one wrong gives progress 0.5 and the history true, false in answer order.
        assertEquals(listOf(1, 1, 1, 1, 0.5, listOf(true, false)), listOf(question["displayed"], question["answered"],
            question["rightAnswers"], question["wrongAnswers"], question["progress"], question["answerHistory"]))
        val day = (call("getLatestPracticeData") as List<*>).single() as Map<*, *>
        // Today's single practice entry counts the one right and one wrong answer and lists
        // question 1 in both id lists.
        assertEquals(mapOf("id" to 1, "date" to today, "totalRight" to 1, "totalWrong" to 1, "rightIDs" to listOf(1),
            "wrongIDs" to listOf(1)), day)
    }

    @Test
    fun progressIsGradedFromTheCountersOnceAQuestionIsShownAndAnswered() {
        add(1)
        val grades = listOf("displayed", "answered", "rightAnswers", "rightAnswers", "rightAnswers").map {
            answer(1, it)
            map(1)["progress"]
        }
        // Traced: displayed alone stays 0.0; with answered 1 and nothing right it becomes 0.01;
        // answered stays 1 while rightAnswers rises to 1, 2, 3, giving 0.5, 0.5, 0.75.
        assertEquals(listOf(0.0, 0.01, 0.5, 0.5, 0.75), grades)
    }

    @Test
    fun learningProgressSortsMandatoryQuestionsByTheColourBorders() {
        (1..5).forEach { add(it) }
        mapOf(2 to 0.25, 3 to 0.26, 4 to 0.75, 5 to 0.74).forEach { (id, progress) -> mockProgress(id, progress) }
        // Counts run green, yellow, red, undefined: 0.75 is green, 0.26 and 0.74 yellow, 0.25 red,
        // and the untouched question 1 undefined.
        assertEquals(listOf(1, 2, 1, 1), call("getNumberOfQuestionsForAllProgresses"))
        assertEquals(listOf(listOf(4), listOf(3, 5), listOf(2), listOf(1)), listOf("green", "yellow", "red", "undefined")
            .map { call("getQuestionIdsWithProgress", "progress" to "LearningProgress.$it") })
        assertEquals(listOf(1, 2, 3, 5), call("getAllQuestionIDsWithoutGreenLearningProgress"))
        // Mocked progress also sets the answer counters, so only question 1 stays unanswered.
        assertEquals(listOf(1), call("getUnansweredQuestionIds"))
    }

    @Test
    fun setMockedProgressForQuestionSetsTheProgressAndItsCounters() {
        add(1)
        assertEquals(true, mockProgress(1, 0.5))
        val question = map(1)
        assertEquals(listOf(0.5, 50, 40, 10),
            listOf(question["progress"], question["answered"], question["rightAnswers"], question["wrongAnswers"]))
    }

    @Test
    fun getMediaPathForIdAnswersThePath() {
        add(1)
        assertEquals("m1.png", call("getMediaPathForId", "questionId" to 1))
    }

    @Test
    fun getDetailTextForCellLeadingToCountsTheCellsQuestions() {
        (1..3).forEach { add(it) }
        call("setMarkOnQuestionWithId", "questionId" to 1, "newMarkedValue" to true)
        mockProgress(2, 0.75)
        // Traced: unanswered are 1 and 3, marked is 1, good is 2 at 0.75, bad are 1 and 3 at 0.0,
        // and an unknown cell gives an empty string; counts come back as strings.
        assertEquals(listOf("2", "1", "1", "2", ""),
            listOf("unansweredQuestions", "markedQuestions", "goodLearningProgressQuestions", "badLearningProgressQuestions", "other")
                .map { call("getDetailTextForCellLeadingTo", "leadingTo" to "CellLeadingTo.$it") })
    }

    @Test
    fun examsAreSavedAndRead() {
        assertEquals(true, saveExam(listOf(1, 2), listOf(3), listOf(), passed = true))
        saveExam(listOf(1), listOf(2, 3), listOf(4), passed = false, examID = 10)
        // The entry's id counts saves, 2 here, apart from the examID 10 that was sent.
        assertEquals(mapOf("id" to 2, "date" to today, "totalRight" to 1, "totalWrong" to 2, "totalUnanswered" to 1,
            "passed" to false, "rightIDs" to listOf(1), "wrongIDs" to listOf(2, 3), "unansweredIDs" to listOf(4),
            "examID" to 10), call("getLatestExamHistory"))
        assertEquals(listOf(1, 2), ids("getLatestExamsData"))
        // Sums over both exams: right 2 + 1 = 3, wrong 1 + 2 = 3, unanswered 0 + 1 = 1.
        assertEquals(listOf(3, 3, 1), call("getAllExamDataAnsweredRightAndWrongData"))
        assertEquals(listOf(1, 1), call("getNumberOfPassedAndFailedExams"))
    }

    @Test
    fun examReadsWithNoExamAnswerAnErrorOrNothing() {
        // These codes differ from the "error" the channel gives for a thrown exception, so the
        // handler sends them itself.
        assertEquals(DartError("DB Error", null), call("getAllExamDataAnsweredRightAndWrongData"))
        assertEquals(DartError("LatestId fetch error", null), call("getLatestExamsData"))
        // With no exam the latest history is a null success and the counts are zeros, not errors.
        assertNull(call("getLatestExamHistory"))
        assertEquals(listOf(0, 0), call("getNumberOfPassedAndFailedExams"))
    }

    @Test
    fun setMockedTrainingStaticsticsAddsFiveDaysUpToToday() {
        assertEquals(true, call("setMockedTrainingStaticstics", "greenListLength" to 10, "redListLength" to 4))
        val days = call("getLatestPracticeData") as List<*>
        val fourDaysAgo = Calendar.getInstance().apply { add(Calendar.DATE, -4) }.time
        // One run adds five days, ids 1 to 5, from four days ago up to today.
        assertEquals(listOf(1, 2, 3, 4, 5), days.map { (it as Map<*, *>)["id"] })
        assertEquals(SimpleDateFormat("dd.MM.yyyy").format(fourDaysAgo), (days.first() as Map<*, *>)["date"])
        assertEquals(today, (days.last() as Map<*, *>)["date"])
        for (day in days) {
            // Only ranges are checked: 5 to 9 right and 2 to 3 wrong for list lengths 10 and 4.
            assertTrue((day as Map<*, *>)["totalRight"] as Int in 5..9 && day["totalWrong"] as Int in 2..3)
        }
    }

    @Test
    fun historyKeepsEveryEntryBelowFiveAndFromTheLatestIdMinusSixOn() {
        repeat(4) { saveExam(listOf(1), listOf(), listOf(), passed = true) }
        assertEquals(listOf(1, 2, 3, 4), ids("getLatestExamsData"))
        repeat(4) { saveExam(listOf(1), listOf(), listOf(), passed = true) }
        // Eight saves make the latest id 8, and 8 minus 6 gives 2, so entries 2 to 8 come back and
        // entry 1 is dropped.
        assertEquals((2..8).toList(), ids("getLatestExamsData"))
        repeat(2) { call("setMockedTrainingStaticstics", "greenListLength" to 2, "redListLength" to 2) }
        // Two mocked runs add ten practice days, ids 1 to 10; 10 minus 6 gives 4, so days 4 to 10
        // remain.
        assertEquals((4..10).toList(), ids("getLatestPracticeData"))
    }

    @Test
    fun statisticsNeedTwoEntriesAndLabelTheirDays() {
        val enough = { type: String -> call("enoughDataToDisplayForStatisticsType", "statisticsType" to "StatisticsType.$type") }
        val labels = { type: String -> call("getBarChartXAxisLabelsForChartType", "chartType" to "ChartType.$type") }
        saveExam(listOf(1), listOf(), listOf(), passed = true)
        assertEquals(listOf(false, false), listOf(enough("exam"), enough("training")))
        saveExam(listOf(1), listOf(), listOf(), passed = true)
        call("setMockedTrainingStaticstics", "greenListLength" to 2, "redListLength" to 2)
        // One exam and no training days were not enough; two exams and five days are, and an
        // unknown type answers false.
        assertEquals(listOf(true, true, false), listOf(enough("exam"), enough("training"), enough("other")))
        assertEquals(listOf(listOf(today, today)), labels("examAnsweredRightAndWrongHistory"))
        assertEquals(today, ((labels("trainingAnsweredRightAndWrongHistory") as List<*>).single() as List<*>).last())
        assertEquals(listOf<Any>(), labels("other"))
    }

    @Test
    fun resetAllProgressWipesHistoryAndResetsEveryQuestion() {
        add(1)
        add(2)
        listOf("displayed", "answered", "rightAnswers").forEach { answer(1, it) }
        call("setMarkOnQuestionWithId", "questionId" to 1, "newMarkedValue" to true)
        saveExam(listOf(1), listOf(), listOf(), passed = true)
        assertEquals(true, call("resetAllProgress"))
        assertEquals(mapOf("id" to 1, "question" to "Q1", "explanation" to "E1", "answered" to 0, "displayed" to 0,
            "mediaPath" to "m1.png", "rightAnswers" to 0, "wrongAnswers" to 0, "progress" to 0.0, "marked" to false,
            "mandatory" to true, "answers" to listOf("a", "b"), "correctAnswers" to listOf("a"), "answerHistory" to listOf<Boolean>()), map(1))
        assertEquals(listOf<Any>(), call("getLatestPracticeData"))
        assertNull(call("getLatestExamHistory"))
        answer(1, "rightAnswers")
        // If the reset left both questions holding one shared history list, the answer just given
        // to question 1 would appear in question 2's history too.
        assertEquals(listOf<Boolean>(), map(2)["answerHistory"])
    }
}
