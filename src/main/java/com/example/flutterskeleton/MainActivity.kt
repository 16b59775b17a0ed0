/*
 * Connects the Flutter UI to native question and exam storage through a single method channel.
 * When the engine is configured, plugins are registered, one QuestionManager is created, and a
 * handler is attached to the channel. Each incoming call is matched by its method name, its
 * arguments are read from a map and cast to the types that branch expects, and the call is
 * forwarded together with the channel's result object. Only two branches reply themselves: one
 * answers null, and the fallback answers unknown names with an error.
 */
package com.example.flutterskeleton

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import unnamed.QuestionManager

class MainActivity: FlutterActivity() {
    /**
     * The Dart side must open its channel with exactly this string, or its calls never reach the
     * handler below.
     */
    private val channelName = "skeleton/realm";

    /**
     * FlutterActivity calls this while setting up its engine, so plugins are registered before the
     * channel handler is attached.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        // Every call on the channel shares this one instance for as long as the handler stays
        // attached.
        val questionManager = QuestionManager()

        // Flutter expects one reply per call, so each branch either replies directly or passes the
        // result on for the called method to answer.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName).setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
        // Note: this method is invoked on the main thread.
        @Suppress("UNCHECKED_CAST")
        val args = (call.arguments as Map<String, Any?>?) ?: emptyMap()

            // The arguments map is empty when Dart sends none, so any branch that reads a key then
            // fails its cast.
            when (call.method) {
                "setupRealm" -> {
                    // The application context outlives this activity, so storing it does not keep
                    // the activity alive.
                    questionManager.setup(applicationContext, result)
                }
                "isFirstLaunch" -> {
                    questionManager.sendEnabledState(result)
                }
                "resetAllProgress" -> {
                    questionManager.resetAllProgress(result)
                }
                "getQuestionWithId" -> {
                    // These casts do not allow null. A missing key or a value of another type
                    // throws inside the handler instead of sending an error reply. A Dart int too
                    // large for 32 bits arrives as a Long and also fails here.
                    val questionId = args["questionId"] as Int
                    val skipMandatoryFilter = args["skipMandatoryFilter"] as Boolean
                    questionManager.getQuestion(result, questionId, skipMandatoryFilter)
                }
                "getQuestionsWithIds" -> {
                    // Only the outer List type is checked at runtime. A wrong element type fails
                    // later, when an element is read as Int.
                    val questionIds = args["questionIds"] as List<Int>
                    questionManager.getQuestionsByIds(result, questionIds)
                }
                "getMarkOnQuestionWithId" -> {
                    val questionId = args["questionId"] as Int
                    questionManager.getQuestionMarked(result, questionId)
                }
                "setMarkOnQuestionWithId" -> {
                    val questionId = args["questionId"] as Int
                    val newMarkedValue = args["newMarkedValue"] as Boolean
                    questionManager.setMarked(result, questionId, newMarkedValue)
                }
                "getNumberOfQuestionsForAllProgresses" -> {
                    questionManager.getProgressCounts(result)
                }
                "getQuestionIdsWithProgress" -> {
                    val progress = args["progress"] as String
                    questionManager.getQuestionsByProgress(result, progress)
                }
                "getNumberOfMarkedAndUnmarkedQuestions" -> {
                    questionManager.getMarkedCounts(result)
                }
                "getMediaPathForId" -> {
                    val questionId = args["questionId"] as Int
                    questionManager.getQuestionMediaPath(result, questionId)
                }
                "getPreviousSelectedLicenseTypeId" -> {
                    // The answer is always null, and nothing is looked up.
                    result.success(null)
                }
                "getAllExamDataAnsweredRightAndWrongData" -> {
                    questionManager.getExamTotals(result)
                }
                "getAllMarkedQuestionIds" -> {
                    questionManager.sendMarkedQuestions(result)
                }
                "getUnansweredQuestionIds" -> {
                    questionManager.getUnansweredQuestions(result)
                }
                "getNumberOfPassedAndFailedExams" -> {
                    questionManager.getPassedCounts(result)
                }
                "getBarChartXAxisLabelsForChartType" -> {
                    val chartType = args["chartType"] as String
                    questionManager.getChartLabels(result, chartType)
                }
                "enoughDataToDisplayForStatisticsType" -> {
                    val statisticsType = args["statisticsType"] as String
                    questionManager.hasStatistics(result, statisticsType)
                }
                "setMockedTrainingStaticstics" -> {
                    val greenListLength = args["greenListLength"] as Int
                    val redListLength = args["redListLength"] as Int
                    // The counts are passed through unchanged; nothing here checks that they are
                    // zero or above.
                    questionManager.addTrainingDays(result, greenListLength, redListLength)
                }
                "getDetailTextForCellLeadingTo" -> {
                    val leadingTo = args["leadingTo"] as String
                    questionManager.getCellCount(result, leadingTo)
                }
                "setMockedProgressForQuestion" -> {
                    // This branch reads the key "id", not "questionId", so Dart must send it under
                    // that name.
                    val questionId = args["id"] as Int
                    // The standard codec turns a Dart double into Double, so Dart must send 1.0
                    // rather than 1. An int would arrive as Int and fail this cast.
                    val progress = args["progress"] as Double
                    questionManager.updateProgressValue(result, questionId, progress)
                }
                "getLatestExamsData" -> {
                    questionManager.getExamHistory(result)
                }
                "getLatestPracticeData" -> {
                    questionManager.getTrainingHistory(result)
                }
                "getLatestExamHistory" -> {
                    questionManager.getLatestExam(result)
                }
                "getAllQuestionIDsWithoutGreenLearningProgress" -> {
                    questionManager.getUnlearnedQuestions(result)
                }
                "updateOrAddSingleQuestion" -> {
                    @Suppress("UNCHECKED_CAST")
                    val questionData = args["question"] as HashMap<String, Any>
                    questionManager.addQuestion(result, questionData)
                }
                "deleteSingleQuestion" -> {
                    val id = args["id"] as Int
                    questionManager.deleteQuestion(result, id)
                }
                "updateQuestionAttribute" -> {
                    val attribute = args["attribute"] as String
                    val questionId = args["questionId"] as Int
                    // The attribute is passed on as a plain string, with no check against a known
                    // set of names.
                    questionManager.updateQuestionAttribute(result, attribute, questionId)
                }
                "setMandatoryForQuestionsOfLicenseType" -> {
                    val licenseId = args["licenseId"] as Int
                    val mandatoryQuestions = args["mandatoryQuestions"] as List<Int>
                    questionManager.setMandatory(result, licenseId, mandatoryQuestions)
                }
                "moveSingleQuestion" -> {
                    @Suppress("UNCHECKED_CAST")
                    val moveAttributes = args["moveAttributes"] as HashMap<String, Any>
                    questionManager.moveQuestion(result, moveAttributes)
                }
                "patchSingleQuestion" -> {
                    @Suppress("UNCHECKED_CAST")
                    val patchAttributes = args["patchAttributes"] as HashMap<String, Any>
                    questionManager.patchQuestion(result, patchAttributes)
                }
                "updateExamHistory" -> {
                    // All eight keys are required. The counts and ID lists arrive separately, and
                    // nothing here checks that totalRight equals rightIDs.size.
                    val totalRight = args["totalRight"] as Int
                    val rightIDs = args["rightIDs"] as List<Int>
                    val totalWrong = args["totalWrong"] as Int
                    val wrongIDs = args["wrongIDs"] as List<Int>
                    val totalUnanswered = args["totalUnanswered"] as Int
                    val unansweredIDs = args["unansweredIDs"] as List<Int>
                    val passed = args["passed"] as Boolean
                    val examID = args["examID"] as Int
                    questionManager.saveExamResult(
                        result, totalRight, rightIDs, totalWrong,
                        wrongIDs, totalUnanswered, unansweredIDs, passed, examID
                    )
                }
                else -> {
                    // This sends a regular error, so Dart sees a PlatformException with this code
                    // rather than the MissingPluginException that notImplemented would give.
                    result.error("FlutterMethodNotImplemented", null, null)
                }
            }
        }
    }
}
