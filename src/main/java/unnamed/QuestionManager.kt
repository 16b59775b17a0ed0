/*
 * Stores and grades quiz questions in a local Realm database and answers Flutter method-channel
 * calls about them. Each handler reads or writes through the one Realm instance opened in setup,
 * which must run first, then replies through its MethodChannel.Result with plain values, lists or
 * maps. Answering a question goes through updateQuestionAttribute: a counter and the answer
 * history change, updateProgress turns the counts into one of four progress values, and right or
 * wrong answers are also tallied on a per-day training record. Exam results are stored as separate
 * records, and both record kinds are read back through a window of recent ids for history and
 * chart labels. Progress bands and the mandatory flag decide which questions most queries see.
 */
package unnamed

import android.content.Context
import android.util.Log
import io.flutter.plugin.common.MethodChannel
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random
import model.RealmRecord
import model.RealmRecordDetail
import model.RealmRecordSummary
import util.RealmHelper

/**
 * Keys shared by the maps exchanged with Flutter and by the Realm field names used in queries and
 * bulk updates, such as equalTo(ID, …) and setInt(ANSWERED, 0), so each value must match a field
 * of the question record.
 */
const val ID = "id";
const val QUESTION = "question";
const val EXPLANATION = "explanation";
const val ANSWERED = "answered";
const val DISPLAYED = "displayed";
const val MEDIAPATH = "mediaPath";
const val RIGHT_ANSWERS = "rightAnswers";
const val WRONG_ANSWERS = "wrongAnswers";
const val PROGRESS = "progress";
const val MARKED = "marked";
const val MANDATORY = "mandatory";
const val ANSWERS = "answers";
const val CORRECT_ANSWERS = "correctAnswers";
const val ANSWER_HISTORY = "answerHistory";



/**
 * Every method that touches db needs setup to have run first, since db is lateinit and reading it
 * earlier throws UninitializedPropertyAccessException. Question lookups mostly go through
 * getMandatoryQuestions, so a question whose mandatory flag is false is invisible to them.
 */
class QuestionManager{

    /****** Grading Logic **********/

    private var zeroProgress = 0.0;

    private var enabled = true;

    /**
     * updateProgress only writes 0.0, 0.01, 0.5 or 0.75, so each graded question falls in exactly
     * one band: 0.01 is red, 0.5 yellow, 0.75 green and 0.0 undefined. updateProgressValue can
     * store other values, which are placed by these same bounds.
     */
    private val greenThreshold = 0.75;
    private val yellowThreshold = 0.25;
    // 0.0 = undefined
    // (0.0 - 0.25] = red
    // (0.25 - 0.75) = yellow
    // [0.75 - 1.0] = green

    /****** Attributes ******/

    lateinit var db:Realm;

    /**
     * A new formatter per call, because SimpleDateFormat keeps mutable state and is not
     * thread-safe. Output is day-level only, so all records from one day share a date.
     */
    private fun createDateFormatter(): SimpleDateFormat{ return SimpleDateFormat("dd.MM.yyyy") ; };

    /*
    *  Fetches Data from Realm and interpretes it
    * */
    fun getCellCount(result: MethodChannel.Result, cellLeadingTo: String) {
        // The bad count adds the red, yellow and undefined ids, so it covers the mandatory
        // questions outside green. Counts are sent as strings, and an unknown cell name yields an
        // empty string.
        var cellContent = when (cellLeadingTo) {
            "CellLeadingTo.unansweredQuestions" -> this.getUnansweredIds().size.toString()
            "CellLeadingTo.markedQuestions" -> this.getMarkedIds().size.toString()
            "CellLeadingTo.goodLearningProgressQuestions" -> this.getQuestionIdsByProgress("LearningProgress.green").size.toString()
            "CellLeadingTo.badLearningProgressQuestions" -> ((this.getQuestionIdsByProgress("LearningProgress.red")+this.getQuestionIdsByProgress("LearningProgress.yellow")+this.getQuestionIdsByProgress("LearningProgress.undefined")).size).toString()
            else -> "";
        }
        result.success(cellContent);
    }

    /**
     * Must run before any other method. allowWritesOnUiThread lets the synchronous
     * executeTransaction calls below run on the UI thread, and the default configuration set here
     * is what getDefaultInstance opens.
     */
    fun setup(context: Context, result: MethodChannel.Result) {
        Realm.init(context);
        val config: RealmConfiguration =
                RealmConfiguration.Builder().schemaVersion(10L)
                        .name("data.realm")
                        .migration(DataMigration())
                        .allowWritesOnUiThread(true)
                        .build();
        Realm.setDefaultConfiguration(config);

        this.db = Realm.getDefaultInstance();
        result.success("Setup successful");
    }

    /**
     * Replies true only when at least two records of the chosen kind exist; a single record gives
     * false, and an unknown type gives false without touching the database.
     */
    fun hasStatistics(result: MethodChannel.Result, statisticsType: String) {
        var output = when(statisticsType){
            "StatisticsType.exam" -> {
                val exams = db.where(RealmRecord::class.java).findAll();
                if (exams==null){
                    result.error("DB Error", null, null);
                    return;
                }
                exams.size > 1
            }
            "StatisticsType.training" -> {
                val trainings = db.where(RealmRecordSummary::class.java).findAll();
                if (trainings==null){
                    result.error("All Training Days Fetch Errors", null, null);
                    return;
                }
                trainings.size > 1
            }
            else -> false;
        }
        result.success(output);
    }

    /**
     * The counter changes in its own transaction, then updateProgress regrades the question in a
     * second one. Right and wrong answers also append true or false to the answer history and are
     * counted on today's training day. findQuestion throws before anything is written when the id
     * is not a mandatory question; an unknown attribute changes no counter.
     */
    fun updateQuestionAttribute(result: MethodChannel.Result, attribute:String, questionID: Int) {

        val question = this.findQuestion(questionID);

        db.executeTransaction {
            when (attribute) {
                "AttributeToIncrement.answered" -> question.updateAnswered(question.readAnswered() + 1);
                "AttributeToIncrement.displayed" -> question.updateDisplayed(question.readDisplayed() + 1);
                "AttributeToIncrement.rightAnswers" -> {
                    question.updateRightAnswers(question.readRightAnswers() + 1);
                    question.readAnswerHistory().add(true);
                }
                "AttributeToIncrement.wrongAnswers" -> {
                    question.updateWrongAnswers(question.readWrongAnswers() + 1);
                    question.readAnswerHistory().add(false);
                }
            }
            db.copyToRealmOrUpdate(question);
        }
        // Runs after the increment has committed, so the grade is computed from the new counts.
        this.updateProgress(questionID);

        if ("AttributeToIncrement.rightAnswers".contains(attribute) ||
                attribute == "AttributeToIncrement.wrongAnswers") {
            this.recordTrainingAttribute(attribute, questionID);
        }
        result.success(true);
    }

    // Creates today's training day on its first answer, otherwise counts the answer on the existing one
    private fun recordTrainingAttribute(attribute: String, questionID:Int) {
        // Creates a new day only when none carries today's date. Its id is one past the id
        // read first, with the answer counted as 1 on its side and 0 on the other.
        val trainingDay = this.findTodayTrainingDay();
        if (trainingDay == null) {
            val id = db.where(RealmRecordSummary::class.java)?.max("id")?.toInt() ?: 0;
            db.executeTransaction {
                val newTrainingDay = RealmRecordSummary();
                newTrainingDay.updateId(id+1);
                newTrainingDay.updateDate(this.createDateFormatter().format(Date()));
                if (attribute == "AttributeToIncrement.rightAnswers") {
                    newTrainingDay.updateTotalRight(1);
                    newTrainingDay.updateTotalWrong(0);
                    newTrainingDay.readRightIDs().add(questionID);
                } else if (attribute == "AttributeToIncrement.wrongAnswers") {
                    newTrainingDay.updateTotalWrong(1);
                    newTrainingDay.updateTotalRight(0);
                    newTrainingDay.readWrongIDs().add(questionID);
                }
                db.copyToRealm(newTrainingDay);
            }
        } else {
            db.executeTransaction {
                if (attribute == "AttributeToIncrement.rightAnswers") {
                    trainingDay.updateTotalRight(trainingDay.readTotalRight() + 1);
                    trainingDay.readRightIDs().add(questionID);
                } else if (attribute == "AttributeToIncrement.wrongAnswers") {
                    trainingDay.updateTotalWrong(trainingDay.readTotalWrong() + 1);
                    trainingDay.readWrongIDs().add(questionID);
                } else {
                    // Any other attribute leaves today's existing day as it is.
                    return@executeTransaction;
                }
                db.copyToRealmOrUpdate(trainingDay);
            }
        }
    }

    /**
     * Grades from the counters alone: not yet displayed or not yet answered gives 0.0, no right
     * answer 0.01, one or two right 0.5, three or more 0.75. For example answered 4, displayed 5
     * and right 2 give 0.5, yellow. A negative right count matches no case and returns without
     * writing, and an unchanged value skips the write.
     */
    fun updateProgress(questionID: Int) {
        val question = this.findQuestion(questionID);

        val answered = question.readAnswered();
        val correct = question.readRightAnswers();
        val displayed = question.readDisplayed();
        val existingProgress = question.readProgress();
        val newProgress = if (displayed <= 0 || answered <= 0) zeroProgress
              else if (correct == 0) 0.01
              else if (1 <= correct && correct < 3) 0.5
              else if (correct >= 3) greenThreshold
              else return;

        if (existingProgress != newProgress) {
            db.executeTransaction {
                question.updateProgress(newProgress);
            };
        }
    }

    /**
     * Appends five training days dated today and the four days before, each with random totals and
     * no right or wrong ids; they are added even when days with those dates already exist.
     */
    fun addTrainingDays(result: MethodChannel.Result, greenListLength: Int, redListLength: Int) {
        // Runs i from 4 down to 0, so the oldest day is stored first and gets the lowest id.
        // The id is read again on every pass, after the previous summary was stored.
        for(i in (0..4).toList().reversed()) {
            val id = db.where(RealmRecordSummary::class.java)?.max("id")?.toInt() ?: 0;
            db.executeTransaction {
                val summary = RealmRecordSummary();
                summary.updateId(id+1);
                val date = this.createDateFormatter().format(this.subtractDays(Date(), i));
                summary.updateDate(date);
                // Random.nextInt needs a positive bound, so greenListLength and redListLength must
                // each be at least 2. With greenListLength 10 the value falls in 5..9.
                summary.updateTotalRight(Random().nextInt(greenListLength/2)+greenListLength/2);
                summary.updateTotalWrong(Random().nextInt(redListLength/2)+redListLength/2);

                db.copyToRealm(summary);
            }
        }
        result.success(true);
    }


    /**
     * Resets counters, progress, mark and answer history of every stored question, mandatory or
     * not, in one transaction through bulk setters addressed by field name; text, answers and the
     * mandatory flag stay as they are.
     */
    private fun applyQuestionDefaults() {
        val questions = db.where(RealmRecordDetail::class.java).findAll() ?: return;
        db.executeTransaction {
            questions.setInt(ANSWERED, 0);
            questions.setInt(DISPLAYED, 0);
            questions.setInt(RIGHT_ANSWERS, 0);
            questions.setInt(WRONG_ANSWERS, 0);
            questions.setDouble(PROGRESS, zeroProgress);
            questions.setBoolean(MARKED, false);
            questions.setList(ANSWER_HISTORY, RealmList<Boolean>());
        };
    }

    /**
     * Moves the given Date back by the given number of calendar days and returns that same object;
     * subtracting 3 from the 10th gives the 7th at the same time of day.
     */
    fun subtractDays(date: Date, numberOfDays: Int): Date {
        return this.addCalendarDays(date, Calendar.DATE, -numberOfDays);
    }

    fun addCalendarDays(date: Date, calendarField: Int, amount: Int): Date{
        val calendar = Calendar.getInstance();  // get calendar instance.
        calendar.setTime(date);
        // operation date set to the calendar.
        calendar.add(calendarField, amount);  // operation.
        // Writes the shifted time back into the caller's Date, so the argument itself is changed
        // and returned rather than a new Date.
        date.setTime(calendar.getTime().getTime());
        calendar.clear();

        return date;
    }

    fun sendEnabledState(result: MethodChannel.Result) {
        result.success(enabled);
    }
    fun sendMarkedQuestions(result: MethodChannel.Result) {
        result.success(toArrayList(getMandatoryQuestions().filter{it.readMarked()}.map { it.readId() }));
    }

    /**
     * Sums over every stored exam and replies with [right, wrong, unanswered]; with no exams it
     * replies with an error instead of zeros.
     */
    fun getExamTotals(result: MethodChannel.Result) {
        val exams = db.where(RealmRecord::class.java).findAll();
            if (exams==null || exams.size==0){
            result.error("DB Error", null, null);
            return;
        }
        val totalRight = exams.map{it.readTotalRight()}.sum();
        val totalWrong = exams.map {it.readTotalWrong()}.sum();
        val totalUnanswered = exams.map {it.readTotalUnanswered()}.sum();

        result.success(arrayListOf(totalRight, totalWrong, totalUnanswered));
    }

    /**
     * Stores a new record whose id is one past the highest exam id, 1 when there are none, dated
     * today at day level, with the id lists copied into Realm lists.
     */
    fun saveExamResult(
            result: MethodChannel.Result,
            totalRightAnswers: Int,
            rightIDs: List<Int>,
            totalWrongAnswers: Int,
            wrongIDs: List<Int>,
            totalUnansweredQuestions: Int,
            unansweredIDs: List<Int>,
            passed: Boolean,
            examID: Int
    ) {
        val id = db.where(RealmRecord::class.java)?.max("id")?.toInt() ?: 0;
        db.executeTransaction {
            val exam = RealmRecord();
            exam.updateId(id+1);
            val date = this.createDateFormatter().format(Date());
            exam.updateDate(date);
            exam.updateTotalRight(totalRightAnswers);
            exam.updateRightIDs(this.toRealmIntList(rightIDs));
            exam.updateTotalWrong(totalWrongAnswers);
            exam.updateWrongIDs(this.toRealmIntList(wrongIDs));
            exam.updateTotalUnanswered(totalUnansweredQuestions);
            exam.updateUnansweredIDs(this.toRealmIntList(unansweredIDs));
            exam.updatePassed(passed);
            exam.updateExamID(examID);

            db.copyToRealmOrUpdate(exam);
        }
        result.success(true);
    }

    /**
     * Unlearned means below the green bound, so red, yellow and undefined questions are all
     * included.
     */
    fun getUnlearnedQuestions(result: MethodChannel.Result) {
        result.success(toArrayList(getMandatoryQuestions().filter{it.readProgress() < greenThreshold}.map { it.readId() }));
    }

    /**
     * The dates are wrapped in an outer list, so the reply is a list holding one list of date
     * strings, taken from the same recent-id windows as the history calls. An unknown chart type
     * gives an empty list.
     */
    fun getChartLabels(result: MethodChannel.Result, chartType:String) {
        val labels = when(chartType) {
            "ChartType.trainingAnsweredRightAndWrongHistory" -> arrayListOf(this.getTrainingHistoryEntries().map { it.readDate() });
            "ChartType.examAnsweredRightAndWrongHistory" -> arrayListOf(this.getExamHistoryEntries().map{ it.readDate() });
            else -> ArrayList<Any>();
        };
        result.success(labels);
    }

    /**
     * Each entry is cast to its expected type, so a missing or wrongly typed entry throws before
     * the transaction starts. Only content fields are set; the record is inserted or replaces the
     * stored one with the same id, and the reply is sent from inside the transaction.
     */
    fun addQuestion(result: MethodChannel.Result, question:HashMap<String,Any>) {

        val question = RealmRecordDetail().apply {
            updateId(question[ID] as Int);
            updateQuestion(question[QUESTION] as String);
            updateExplanation(question[EXPLANATION] as String);
            this.updateMediaPath(question[MEDIAPATH] as String);
            this.updateMandatory(question[MANDATORY] as Boolean);
            this.updateAnswers(this@QuestionManager.toRealmStringList(question[ANSWERS] as List<String>));
            this.updateCorrectAnswers(this@QuestionManager.toRealmStringList(question[CORRECT_ANSWERS] as List<String>));
        }

        db.executeTransaction { realm ->
            realm.copyToRealmOrUpdate(question);
            result.success("inserted or updated question with id "+question.readId());
        };
    }



    /**
     * Filters mandatory questions against the band bounds and returns ids in ascending order. An
     * unrecognised band name returns the single id -1, which counts as one question for callers
     * that only take the size.
     */
    fun getQuestionIdsByProgress(progress: String): List<Int> {
        var allQuestions = this.getMandatoryQuestions();
        return when (progress) {
            "LearningProgress.green" -> allQuestions.filter {
                it.readProgress() >= this.greenThreshold
            }.map { it.readId() }
            "LearningProgress.red" -> allQuestions.filter {
                it.readProgress() <= this.yellowThreshold && it.readProgress() > this.zeroProgress
            }.map { it.readId() }
            "LearningProgress.yellow" -> allQuestions.filter {
                it.readProgress() > this.yellowThreshold && it.readProgress() < this.greenThreshold
            }.map { it.readId() }
            "LearningProgress.undefined" -> allQuestions.filter {
                it.readProgress() == this.zeroProgress
            }.map { it.readId() }

            else -> arrayListOf(-1);
        }
    }

    /**
     * first() throws NoSuchElementException when no mandatory question has this id, so every
     * caller fails for ids that are missing or not mandatory.
     */
    fun findQuestion(questionID: Int): RealmRecordDetail {
        return this.getMandatoryQuestions().filter{it.readId()==questionID}.first();
        }

    private fun findTodayTrainingDay(): RealmRecordSummary? {
        val today = this.createDateFormatter().format(Date());

        // Matches on the same day-level date the formatter writes, so a stored day matches only
        // within its calendar day in the device's default time zone.
        return db.where(RealmRecordSummary::class.java).equalTo("date", today).findFirst();
    }

    fun getQuestionMediaPath(result: MethodChannel.Result, questionID:Int) {
        val path = this.findQuestion(questionID).readMediaPath();
        result.success(path);
    }

    fun getQuestionMarked(result: MethodChannel.Result, questionID: Int) {
        val marked = this.findQuestion(questionID).readMarked();
        result.success(marked);
    }



    /**
     * Replies with [passed, failed], where failed counts every exam whose passed flag is false.
     */
    fun getPassedCounts(result: MethodChannel.Result) {
        val exams = db.where(RealmRecord::class.java).findAll();
        if (exams == null) {
            result.error("DB Error", null, null);
            return;
        }else{
            val passedCount = exams.count{it.readPassed()};
            val failedCount = exams.size - passedCount;
            result.success(arrayListOf(passedCount, failedCount));
        }
    }

    /**
     * With no training days at all, max returns null and the reply is an empty list.
     */
    fun getTrainingHistory(result: MethodChannel.Result) {
        val allTrainingDays = db.where(RealmRecordSummary::class.java).findAll();
        if (allTrainingDays == null) {
            result.error("Couldn't find question", null, null);
            return;
        }
        var latestID = allTrainingDays.max("id")?.toInt();
        if(latestID == null){
            result.success(ArrayList<Any>());
            return;
        }

        // With latestID 12 the cutoff is 7, and the filter keeps ids of 6 and above. That is up
        // to seven entries when ids are contiguous. The filter applies only once five or more
        // days exist; below that every day is returned.
        val cutoff = latestID - 5;

        var history: List<RealmRecordSummary> = allTrainingDays;
        if(allTrainingDays.size >= 5){
            history = allTrainingDays.filter {it.readId() >= cutoff-1};
        }
        result.success(history.map { this.trainingToMap(it) });
    }


    /**
     * Replies with null when no exam exists, otherwise with the map of the exam holding the
     * highest id.
     */
    fun getLatestExam(result: MethodChannel.Result) {
        val latestID = db.where(RealmRecord::class.java)?.max("id")?.toInt();
        if(latestID == null){
            result.success(null);
        }else{
            val latest = db.where(RealmRecord::class.java).equalTo("id", latestID).findFirst();
            result.success(this.examToMap(latest!!));
        }
    }

    /**
     * Unlike the training history, an empty exam table replies with an error rather than an empty
     * list.
     */
    fun getExamHistory(result: MethodChannel.Result) {
        val allExams = db.where(RealmRecord::class.java).findAll();
        if (allExams == null) {
            result.error("DB Error", null, null);
            return;
        }
        var latestID = allExams.max("id")?.toInt();
        if(latestID == null){
            result.error("LatestId fetch error", null, null);
            return;
        }
        // Same window as the training history. With latestID 12, exam ids 6 through 12 are
        // kept, and only when at least five exams exist.
        val cutoff = latestID - 5;

        var history: List<RealmRecord> = allExams;
        if(allExams.size >= 5){
            history = allExams.filter {it.readId() >= cutoff-1};
        }
        result.success(history.map { this.examToMap(it) });
    }


    /**
     * Copies every field of the question at fromId into a new object carrying toId, then in one
     * transaction upserts it, replacing any question already stored at toId, and deletes the
     * source. The !! throws when fromId does not exist, before anything is written.
     */
    fun moveQuestion(result: MethodChannel.Result, moveAttributes: HashMap<String, Any>) {
        val moveFromId = moveAttributes["fromId"] as Int;
        val moveToID = moveAttributes["toId"] as Int;

        val moveQuestion = db.where(RealmRecordDetail::class.java).equalTo(ID, moveFromId).findFirst()!!;
        val newHomeQuestion = RealmRecordDetail();


        newHomeQuestion.updateId(moveToID);
        newHomeQuestion.updateQuestion(moveQuestion.readQuestion());
        newHomeQuestion.updateExplanation(moveQuestion.readExplanation());
        newHomeQuestion.updateMediaPath(moveQuestion.readMediaPath());
        newHomeQuestion.updateMandatory(moveQuestion.readMandatory());
        newHomeQuestion.updateAnswers(moveQuestion.readAnswers());
        newHomeQuestion.updateCorrectAnswers(moveQuestion.readCorrectAnswers());

        newHomeQuestion.updateAnswered(moveQuestion.readAnswered());
        newHomeQuestion.updateDisplayed(moveQuestion.readDisplayed());
        newHomeQuestion.updateMediaPath(moveQuestion.readMediaPath());
        newHomeQuestion.updateRightAnswers(moveQuestion.readRightAnswers());
        newHomeQuestion.updateWrongAnswers(moveQuestion.readWrongAnswers());
        newHomeQuestion.updateProgress(moveQuestion.readProgress());
        newHomeQuestion.updateMarked(moveQuestion.readMarked());
        newHomeQuestion.updateMandatory(moveQuestion.readMandatory());
        newHomeQuestion.updateAnswerHistory(moveQuestion.readAnswerHistory());

        db.executeTransaction { realm ->
            realm.copyToRealmOrUpdate(newHomeQuestion);
            RealmHelper.delete(moveQuestion);
            result.success("replaced question with id: " + moveToID +" with question with id: "+ moveFromId);
        }

    }

    /**
     * Looks up the question by the map's id inside the transaction and applies only the keys
     * present; id and method are skipped, and unknown keys are printed and ignored. Answer lists
     * are cleared and refilled in place, while counters, progress and marks are left alone. A
     * missing id throws from the !!, which cancels the transaction.
     */
    fun patchQuestion(result: MethodChannel.Result, patchAttributes: HashMap<String, Any>) {
        db.executeTransaction { realm ->
            val patchQuestion = realm.where(RealmRecordDetail::class.java).equalTo(ID, patchAttributes["id"] as Int).findFirst()!!

            patchAttributes.forEach { (key, value) ->
                when (key) {
                    ID -> {}

                    QUESTION -> patchQuestion.updateQuestion(value as String)
                    EXPLANATION -> patchQuestion.updateExplanation(value as String)
                    MEDIAPATH -> patchQuestion.updateMediaPath(value as String)
                    MANDATORY -> patchQuestion.updateMandatory(value as Boolean)
                    ANSWERS -> {patchQuestion.readAnswers().clear();
                        patchQuestion.readAnswers().addAll(value as List<String>)
                    }
                    CORRECT_ANSWERS -> {patchQuestion.readCorrectAnswers().clear();
                        patchQuestion.readCorrectAnswers().addAll(value as List<String>)}
                    "method" -> {}
                    else -> System.out.print("Found unknown question patch attribute!")
                }
            };
            result.success("PATCHED question with id: " + patchAttributes["id"] + " in realmDB");
        }
    }

    /**
     * Sets progress directly and derives counters from it: 0.5 gives answered 50, right 40 and
     * wrong 10. Displayed is untouched, and the next updateProgress run regrades from the
     * counters; with right 40 and displayed above zero that gives 0.75 whatever value was set
     * here.
     */
    fun updateProgressValue(result: MethodChannel.Result, itemID: Int, updatePercentage: Double) {
        val question = this.findQuestion(itemID);
        db.executeTransaction {
            question.updateProgress(updatePercentage);
            question.updateAnswered((100*updatePercentage).toInt());
            question.updateRightAnswers((80*updatePercentage).toInt());
            question.updateWrongAnswers((20*updatePercentage).toInt());
            db.copyToRealmOrUpdate(question);
        }
        result.success(true);
    }

    /**
     * History is deleted first and question counters reset afterwards, in two separate
     * transactions.
     */
    fun resetAllProgress(result: MethodChannel.Result) {
        this.clearHistory();
        this.applyQuestionDefaults();
        result.success(true);
    }


    private fun clearHistory() {
        db.executeTransaction {
            db.delete(RealmRecordSummary::class.java);
            db.delete(RealmRecord::class.java);
        };
    }

    fun getUnansweredQuestions(result: MethodChannel.Result) {
        result.success(toArrayList(getMandatoryQuestions().filter{it.readAnswered() == 0}.map { it.readId() }));
    }

    /**
     * Replies with [marked, unmarked] among mandatory questions, so the two add up to the
     * mandatory count.
     */
    fun getMarkedCounts(result: MethodChannel.Result) {
        result.success(arrayListOf(this.getMarkedIds().size,
                this.getUnmarkedIds().size));
    }

    /**
     * Counts come back in the order green, yellow, red, undefined.
     */
    fun getProgressCounts(result: MethodChannel.Result) {
        val progresses = listOf("LearningProgress.green", "LearningProgress.yellow", "LearningProgress.red", "LearningProgress.undefined");
        val counts = progresses.map { this.getQuestionIdsByProgress(it).size };
        result.success(counts);
    }

    fun getQuestionsByProgress(result: MethodChannel.Result, progress: String) {
        val ids = this.getQuestionIdsByProgress(progress);
        result.success(toArrayList(ids));
    }

    /**
     * Both branches throw when no matching question exists, through !! or first().
     */
    fun getQuestion(result: MethodChannel.Result, id: Int, skipMandatoryFilter: Boolean) {
        val question = when(skipMandatoryFilter){
            // With skipMandatoryFilter true, any stored question can be returned; otherwise only a
            // mandatory one.
            true -> db.where(RealmRecordDetail::class.java).equalTo(ID, id).findFirst()!!
            false ->this.getMandatoryQuestions().filter { it.readId() == id }.first()
        };

        result.success(this.questionToMap(question));
    }

    /**
     * Results follow the ascending id order of the mandatory questions, not the order of
     * questionIds; a repeated id appears once, and ids of missing or non-mandatory questions are
     * dropped.
     */
    fun getQuestionsByIds(result: MethodChannel.Result, questionIds: List<Int>) {
        val questions = this.getMandatoryQuestions().filter {questionIds.contains(it.readId())};
        result.success(questions.map { this.questionToMap(it) });
    }

    /**
     * The lookup runs inside the transaction, so a missing or non-mandatory id throws there and no
     * reply is sent.
     */
    fun setMarked(result: MethodChannel.Result, itemID: Int, marked: Boolean) {
        db.executeTransaction {
            this.findQuestion(itemID).updateMarked(marked);
            result.success(true);
        }
    }

    fun setMandatory(result: MethodChannel.Result, licenseId: Int, mandatory: List<Int>) {
        db.executeTransaction { realm ->

            val all = db.where(RealmRecordDetail::class.java).findAll();
            // Every question is rewritten, so an empty list leaves no question mandatory and every
            // mandatory-only query returns nothing. licenseId appears only in the reply.
            for(question in all) {
                question.updateMandatory(mandatory.contains(question.readId()));
                realm.copyToRealmOrUpdate(question);
            }
            result.success("Set mandatory for license with id " + licenseId);
        }
    }


    /**
     * A missing id is only logged as null, and the reply still reports a deletion.
     */
    fun deleteQuestion(result: MethodChannel.Result, id: Int) {
        db.executeTransaction {
            val question = db.where(RealmRecordDetail::class.java).equalTo(ID, id).findFirst()
            Log.d("realm delete", question.toString())
            if (question != null) {
                RealmHelper.delete(question);
            }
            result.success("deleted question with id " + id + " from realm db");
        }
    }

    /**
     * Returns live query results sorted by ascending id; callers filter them in memory.
     */
    fun getMandatoryQuestions(): List<RealmRecordDetail> {
        return db.where(RealmRecordDetail::class.java).equalTo(MANDATORY,true).sort("id").findAll();
    }

    fun getMarkedIds(): List<Int> {
        return this.getMandatoryQuestions().filter{it.readMarked()}.map { it.readId() };
    }

    fun getUnmarkedIds(): List<Int> {
        return this.getMandatoryQuestions().filter{!it.readMarked()}.map { it.readId() };
    }

    fun getUnansweredIds(): List<Int> {
        // A question counts as unanswered while its answered counter is zero.
        return this.getMandatoryQuestions().filter{it.readAnswered() == 0}.map { it.readId() };
    }

    /**
     * Applies the same recent-id window as getExamHistory but returns an empty list instead of an
     * error when there are no exams.
     */
    fun getExamHistoryEntries(): List<RealmRecord> {
        val allExams = db.where(RealmRecord::class.java).findAll();
        if (allExams == null){
            return emptyList()}else{
            var latestID = allExams.max("id")?.toInt();
            if(latestID == null){
                return emptyList();
            }
            val cutoff = latestID - 5;

            return if (allExams.size >= 5) allExams.filter {it.readId() >= cutoff-1} else allExams;
        }
    }

    /**
     * Same window as getTrainingHistory; an empty table gives an empty list.
     */
    fun getTrainingHistoryEntries(): List<RealmRecordSummary> {
        val allTrainingDays = db.where(RealmRecordSummary::class.java).findAll();
        if (allTrainingDays == null){
            return emptyList()}else{
            var latestID = allTrainingDays.max("id")?.toInt();
            if(latestID == null){
                return emptyList();
            }
            val cutoff = latestID - 5;

            return if (allTrainingDays.size >= 5) allTrainingDays.filter {it.readId() >= cutoff-1} else allTrainingDays;
        }
    }

    /**
     * A null day maps to null; the id lists are copied into plain lists for the reply.
     */
    fun trainingToMap(train:RealmRecordSummary?): HashMap<String, Any>? {

        return if(train != null) hashMapOf(
                "id" to train.readId(),
                "date" to train.readDate(),
                "totalRight" to train.readTotalRight(),
                "totalWrong" to train.readTotalWrong(),
                "rightIDs" to toIntList(train.readRightIDs()),
                "wrongIDs" to toIntList(train.readWrongIDs()),
        ) else null;
    }

    fun examToMap(exam:RealmRecord): HashMap<String, Any> {

        return hashMapOf(
                "id" to exam.readId(),
                "date" to exam.readDate(),
                "totalRight" to exam.readTotalRight(),
                "totalWrong" to exam.readTotalWrong(),
                "totalUnanswered" to exam.readTotalUnanswered(),
                "passed" to exam.readPassed(),
                "rightIDs" to toIntList(exam.readRightIDs()),
                "wrongIDs" to toIntList(exam.readWrongIDs()),
                "unansweredIDs" to toIntList(exam.readUnansweredIDs()),
                "examID" to exam.readExamID()
        )
    }

    /**
     * Answer history is copied into a plain list, while answers and correct answers are passed as
     * the stored lists.
     */
    fun questionToMap(question:RealmRecordDetail): HashMap<String, Any> {

        return hashMapOf(
                ID to question.readId(),
                QUESTION to question.readQuestion(),
                EXPLANATION to question.readExplanation(),
                ANSWERED to question.readAnswered(),
                DISPLAYED to question.readDisplayed(),
                MEDIAPATH to question.readMediaPath(),
                RIGHT_ANSWERS to question.readRightAnswers(),
                WRONG_ANSWERS to question.readWrongAnswers(),
                PROGRESS to question.readProgress(),
                MARKED to question.readMarked(),
                MANDATORY to question.readMandatory(),
                ANSWERS to question.readAnswers(),
                CORRECT_ANSWERS to question.readCorrectAnswers(),
                ANSWER_HISTORY to toBoolList(question.readAnswerHistory())
        )
    }

    fun toIntList(input:RealmList<Int>): ArrayList<Int> {
        var allItems = ArrayList<Int>();
        input.forEach { it ->
            allItems.add(it)
        };
        return allItems;
    }

    /**
     * Any element that is not true, including a null entry, becomes false.
     */
    fun toBoolList(input: RealmList<Boolean>): ArrayList<Boolean> {
        var allItems = ArrayList<Boolean>();
        input.forEach { it ->
            if(it == true){
                allItems.add(true)
            }
            else{allItems.add(false)
            }
        };
        return allItems;
    }

    /**
     * Copies into an ArrayList, the list type the id replies above hand to Result.success.
     */
    fun toArrayList(input: List<Any>): ArrayList<Any> {
        var allItems = ArrayList<Any>();
        input.forEach { it ->
            allItems.add(it)
        };
        return allItems;
    }

    /**
     * Builds a fresh RealmList from plain ints for storing on a record.
     */
    fun toRealmIntList(input: List<Int>): RealmList<Int> {
        var allItems = RealmList<Int>();
        input.forEach { it ->
            allItems.add(it)
        };
        return allItems;
    }

    fun toRealmStringList(input: List<String>): RealmList<String> {
        var allItems = RealmList<String>();
        input.forEach { it ->
            allItems.add(it)
        };
        return allItems;
    }

}
