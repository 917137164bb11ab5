/*
 * Robolectric tests that drive the exam, practice and review screens and check both what they show
 * and what the Backend object then holds for a student. Private helpers tap views, choose
 * zero-based options, swipe the question text, answer the latest dialog and jump to a question
 * number. The tests combine these into whole exam runs. They then compare screen text, started
 * activities, and the exam records and mistakes stored under the student's ID.
 */
package com.brinorix.jspxcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.brinorix.jspxcx.activity.CuotiActivity;
import com.brinorix.jspxcx.activity.CuotiListActivity;
import com.brinorix.jspxcx.activity.KaoshiActivity;
import com.brinorix.jspxcx.activity.KaoshiResultActivity;
import com.brinorix.jspxcx.activity.KaoshiSceen;
import com.brinorix.jspxcx.activity.LoginActivity;
import com.brinorix.jspxcx.activity.MNKS1Activity;
import com.brinorix.jspxcx.activity.MNKS3Activity;
import com.brinorix.jspxcx.activity.NetStudyActivity;
import com.brinorix.jspxcx.activity.Sxlx1Activity;
import com.brinorix.jspxcx.activity.VideoPlayer;
import com.brinorix.jspxcx.activity.Zhlx3Activity;
import com.brinorix.jspxcx.activity.ZhlxActivity;
import com.brinorix.jspxcx.activity.ZsksActivity;
import com.brinorix.jspxcx.view.CuotiView;
import com.brinorix.wsxx.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * Keys into Backend.get().students; the first is passed with password 123456 and the other
     * with 654321.
     */
    private static final String ID = "520101199001011234";
    private static final String LISI = "230101199202023456";

    @Before
    public void reset() throws Exception {
        // Resetting before every test keeps records and mistakes from one test out of index checks
        // such as records(ID).get(0) in the next.
        Backend.get().reset();
    }



    /** Taps an exam button and waits for the paper to load. */
    private static <T extends KaoshiActivity> T exam(Activity from, int button, Class<T> target) {
        // Suits only screens where a paper loads. It waits for next to become enabled, which stays
        // off for a school without a paper plan, so that test opens its screen without this
        // helper.
        from.findViewById(button).performClick();
        T exam = Ui.open(target);
        Ui.until(() -> exam.findViewById(R.id.next).isEnabled());
        return exam;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the screen shows the question with this number ("n/" starts its title). */
    private static void shows(Activity a, int number) {
        // startsWith on "n/" keeps 1 from matching question 11, whose title starts "11/".
        Ui.until(() -> text(a, R.id.kaoti_title).startsWith(number + "/"));
    }

    /**
     * Positions count from 0, so choose(a, 1) picks B, as the recorded mistake 1001_B for question
     * 1 shows.
     */
    private static void choose(Activity a, int option) {
        ((AdapterView<?>) a.findViewById(R.id.optionList)).performItemClick(null, option, option);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** A horizontal swipe across the question text, from x to x. */
    private static void swipe(Activity a, float fromX, float toX) {
        // Down, one midpoint move and up, all at y 50 and 10 ms apart; in the tests a swipe from
        // 300 to 100 moves to the next question.
        View v = a.findViewById(R.id.line_kaoti);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    private static String dialogText() {
        // Answer feedback, confirmations and the fail prompt all appear in the submit_kaoti view
        // of the latest dialog.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit_kaoti)).getText().toString();
    }

    /** Taps a button of the latest dialog and lets its click arrive. */
    private static void dialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 交卷, then 确定 in the confirmation; returns what the confirmation said. */
    private static String handIn(Activity exam) {
        tap(exam, R.id.end);
        String asked = dialogText();
        // In these dialogs the negative button is 确定; the same button chooses 继续答题 in the fail
        // prompt.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        return asked;
    }

    /** 跳转: types the number in the dialog, taps 确定 and waits for that question. */
    private static void jump(Activity a, int number) {
        tap(a, R.id.turn);
        AlertDialog turn = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) turn.findViewById(R.id.turn_number)).setText(String.valueOf(number));
        turn.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shows(a, number);
    }

    private static void tapItem(ListView list, int position) {
        // Passes a row view built by the adapter, whereas choose passes null as the view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static List<JSONObject> records(String id) throws Exception {
        // Throws NullPointerException if no student is stored under the id.
        return Backend.get().students.get(id).examRecords;
    }

    @Test
    public void sceneTreeShowsAndATappedSceneIsPlayed() throws Exception {
        tap(Ui.hub(R.id.btn_congye, ID, "123456"), R.id.scene);
        KaoshiSceen scenes = Ui.open(KaoshiSceen.class);
        ListView tree = scenes.findViewById(R.id.treelist);
        // Before any tap, only the back button, the title and the two top-level entries show.
        assertEquals("返回\n场景教学视频\n城市道路\n夜间行驶\n", Ui.texts(scenes.getWindow().getDecorView()));

        tapItem(tree, 0); // the folder opens, its scenes in their order
        Ui.until(() -> Ui.texts(tree).equals("城市道路\n靠边停车\n通过路口\n夜间行驶\n"));
        // After the first entry opens, position 2 is its second child, 通过路口. Tapping it starts
        // VideoPlayer with the 201.mp4 address on the backend's host.
        tapItem(tree, 2);
        assertEquals("http://" + Backend.get().host() + "/vod/201.mp4",
                Ui.started(VideoPlayer.class).getStringExtra("path"));
    }

    @Test
    public void mockExamMovesBetweenQuestionsShowsTheRightAnswerAndSubmits() throws Exception {
        MNKS1Activity exam = exam(Ui.hub(R.id.btn_congye, ID, "123456"), R.id.subject1, MNKS1Activity.class);
        // Five questions; the first is true or false, so it has two options.
        assertEquals("1/5)驾驶机动车应当随身携带驾驶证。", text(exam, R.id.kaoti_title));
        assertEquals(2, ((ListView) exam.findViewById(R.id.optionList)).getAdapter().getCount());
        Ui.until(() -> "29:59".equals(text(exam, R.id.time))); // 30 minutes, counting down

        choose(exam, 1);
        tap(exam, R.id.next);
        // A wrong answer is reported with the right option when leaving the question, before the
        // screen moves on.
        assertEquals("第1题:\t\t回答错误,正确答案是：A", dialogText());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        shows(exam, 2);
        ImageView image = exam.findViewById(R.id.kaoti_image);
        Ui.until(() -> image.getDrawable() != null); // the question's picture, from its address
        choose(exam, 1);
        // Question 2, answered B, is left by swiping; it is the one right answer behind the final
        // score of 20.
        swipe(exam, 300, 100);
        shows(exam, 3);
        assertTrue(text(exam, R.id.kaoti_title).endsWith("下列哪些情况不得超车？(多选)"));
        assertEquals(4, ((ListView) exam.findViewById(R.id.optionList)).getAdapter().getCount());
        for (int option = 0; option < 4; option++) { // A, B and C are right; the extra D makes it wrong
            choose(exam, option);
        }
        // Tapping last also reports the wrong multi-choice answer, then returns to question 2.
        tap(exam, R.id.last);
        assertEquals("第3题:\t\t回答错误,\n正确答案是：ABC", dialogText());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        shows(exam, 2);
        // Questions 4 and 5 are never answered, which the hand-in prompt counts as 还有2题.
        jump(exam, 5);

        assertEquals("还有2题未做,确认要交卷么？", handIn(exam));
        Ui.started(KaoshiResultActivity.class);
        JSONObject record = records(ID).get(0);
        // At 20 points each, one right answer of five gives 20.
        assertEquals("Exam 1 20", record.getString("Kind") + " " + record.getString("SubjectId") + " " + record.getString("Score"));
        assertTrue(record.getIntValue("ExamTime") > 0);
        List<JSONObject> mistakes = Backend.get().students.get(ID).mistakes;
        List<String> wrong = new ArrayList<>();
        for (JSONObject mistake : mistakes) {
            wrong.add(mistake.getString("ExamId") + "_" + mistake.getString("Erran"));
        }
        Collections.sort(wrong);
        // Each mistake is the question id and the chosen option. Sorting removes any dependence on
        // upload order, and unanswered questions add none.
        assertEquals("[1001_B, 1003_D]", wrong.toString());
    }

    @Test
    public void tooManyLostPointsFailTheExamAndOfferToGoOnOrRestart() throws Exception {
        MNKS1Activity exam = exam(Ui.hub(R.id.btn_congye, ID, "123456"), R.id.subject1, MNKS1Activity.class);
        // Zero-based wrong options for questions 1 to 3: B, A and D.
        int[] wrong = {1, 0, 3};
        for (int question = 1; question <= 3; question++) { // 3 x 20 points lost, more than 100 - 60
            choose(exam, wrong[question - 1]);
            tap(exam, R.id.next);
            dialogButton(DialogInterface.BUTTON_NEGATIVE);
            shows(exam, question + 1);
        }
        // After the third wrong answer the loss passes the 40 points allowed. The fail prompt
        // shows, and the exam is already handed in with score 0 and three mistakes.
        assertEquals("您已经做错3道题,扣除60.0分\t\t\n考试不合格，是否继续答题", dialogText());
        assertTrue(Ui.toast("提交成功"));
        assertEquals(0, records(ID).get(0).getIntValue("Score"));
        assertEquals(3, Backend.get().students.get(ID).mistakes.size());

        dialogButton(DialogInterface.BUTTON_NEGATIVE); // 继续答题
        // Going on relabels the hand-in button 重新考试, and tapping it opens a new mock exam.
        assertEquals("重新考试", text(exam, R.id.end));
        tap(exam, R.id.end);
        Ui.started(MNKS1Activity.class);
    }

    @Test
    public void aSchoolWithoutAPaperPlanGetsNoExam() throws Exception {
        // Opened without the exam helper because no paper arrives, so next stays disabled.
        tap(Ui.hub(R.id.btn_congye, "520302198805053333", "abc123"), R.id.subject1);
        MNKS1Activity exam = Ui.open(MNKS1Activity.class);
        assertTrue(Ui.toast("未生成出题方案"));
        assertFalse(exam.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void practiceIsSubmittedAsPractice() throws Exception {
        tap(Ui.hub(R.id.btn_chupei, ID, "123456"), R.id.btn_zhlx);
        // The second button on the practice menu opens the subject 3 practice with four questions.
        Zhlx3Activity practice = exam(Ui.open(ZhlxActivity.class), R.id.btn_zh2, Zhlx3Activity.class);
        assertEquals("综合科目三练习", text(practice, R.id.kaoshi_title));
        assertEquals("1/4)夜间会车应当在距对向来车150米以外改用近光灯。", text(practice, R.id.kaoti_title));
        choose(practice, 0);
        assertEquals("还有3题未做,确认要交卷么？", handIn(practice));
        Ui.started(KaoshiResultActivity.class);
        JSONObject record = records(ID).get(0);
        // One right answer of four gives 25, and the record's kind is Practice rather than Exam.
        assertEquals("Practice 3 25", record.getString("Kind") + " " + record.getString("SubjectId") + " " + record.getString("Score"));
    }

    @Test
    public void sequentialPracticeLoadsTheChosenRangeInBankOrder() throws Exception {
        // for types 2 and 3 this button practises the whole bank
        Sxlx1Activity practice = exam(Ui.hub(R.id.btn_congye, ID, "123456"), R.id.subject3, Sxlx1Activity.class);
        Spinner ranges = practice.findViewById(R.id.sp_qty);
        // A nine-question bank gives a single range, 1-9.
        assertEquals(1, ranges.getCount());
        assertEquals("1-9", ranges.getItemAtPosition(0));
        assertEquals("1/9)驾驶机动车应当随身携带驾驶证。", text(practice, R.id.kaoti_title));
        jump(practice, 9);
        assertEquals("9/9)遇到校车停车上下学生时应当怎样？", text(practice, R.id.kaoti_title));
        choose(practice, 0);
        assertEquals("还有8题未做,确认要交卷么？", handIn(practice));
        Ui.started(KaoshiResultActivity.class);
        JSONObject record = records(ID).get(0); // stored under the subject the practice was drawn from
        // Here Score reads 1 for the single answered question, while the mock exam recorded 20 for
        // its one right answer.
        assertEquals("1 100 全部科目", record.getString("Score") + " " + record.getString("SubjectId") + " "
                + record.getString("SubjectName"));
    }

    @Test
    public void formalExamIsHandedInWithItsDrawForType2AndAsAnExamOtherwise() throws Exception {
        NetStudyActivity hub = Ui.hub(R.id.btn_jxjy, ID, "123456");
        ZsksActivity exam = exam(hub, R.id.zsks, ZsksActivity.class);
        assertEquals("正式考试", text(exam, R.id.kaoshi_title));
        assertTrue(text(exam, R.id.kaoti_title).startsWith("1/4)"));
        // Handed in with no option chosen.
        handIn(exam);
        Ui.started(KaoshiResultActivity.class);
        assertEquals("Official", records(ID).get(0).getString("Kind")); // Topics and DrawExamId matched the draw

        // The same student, through the btn_congye hub, hands in a record of kind Exam, the second
        // one stored.
        exam = exam(Ui.hub(R.id.btn_congye, ID, "123456"), R.id.zsks, ZsksActivity.class);
        handIn(exam);
        Ui.started(KaoshiResultActivity.class);
        assertEquals("Exam", records(ID).get(1).getString("Kind"));
    }

    /** The exam screens read the clock the host keeps here, so idleFor moves their time on. */
    @Test
    @Config(instrumentedPackages = {"com.brinorix.jspxcx.activity.KaoshiActivity", "com.brinorix.jspxcx.activity.MNKS1Activity"})
    public void heartbeatAfterAnotherLoginSendsTheStudentBackToLogin() throws Exception {
        exam(Ui.hub(R.id.btn_congye, ID, "123456"), R.id.subject1, MNKS1Activity.class);
        Ui.loginElsewhere(ID, "123456", "3");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11)); // the next check is due
        assertTrue(Ui.toast("账号在其他地方登录"));
        Ui.started(LoginActivity.class);
    }

    @Test
    public void resultScreenAndAnswerCardReviewTheExam() throws Exception {
        MNKS3Activity exam = exam(Ui.hub(R.id.btn_chupei, LISI, "654321"), R.id.subject3, MNKS3Activity.class);
        // Counted before the run so the check after handing in can show that no record was added.
        int earlier = records(LISI).size();
        choose(exam, 0);
        // A right answer moves on with no dialog; the wrong one on question 2 needs 确定 first.
        tap(exam, R.id.next);
        shows(exam, 2);
        choose(exam, 1);
        tap(exam, R.id.next);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        shows(exam, 3);
        handIn(exam);
        // 李四's earlier mock exams (seed data) fill the school's 1 hour: the result shows, no record is kept
        assertTrue(Ui.toast("已满模拟学时：1小时,学时不记录"));
        Intent shown = Ui.started(KaoshiResultActivity.class);
        assertEquals(earlier, records(LISI).size());

        KaoshiResultActivity result = Robolectric.buildActivity(KaoshiResultActivity.class, shown).setup().get();
        String texts = Ui.texts(result.getWindow().getDecorView());
        // 25.0 points for one right answer of four; texts is the assertion message, so a mismatch
        // prints the whole screen.
        assertTrue(texts, texts.startsWith("模拟练习考试结果\n不合格\n考试得分：25.0 分\n答对题数：1 题\n用时：0分"));
        tap(result, R.id.retry);
        Ui.started(MNKS3Activity.class);

        // A second result screen is built from the same intent, since tapping retry has already
        // acted on the first.
        result = Robolectric.buildActivity(KaoshiResultActivity.class, shown).setup().get();
        tap(result, R.id.seeerror);
        CuotiListActivity card = Ui.open(CuotiListActivity.class);
        List<Button> buttons = ((CuotiView) card.findViewById(R.id.cuotiView)).getList();
        // Expected backgrounds for questions 1 to 4: right, wrong, then two unanswered.
        int[] colours = {R.drawable.kaotiright, R.drawable.error, R.drawable.none, R.drawable.none};
        for (int i = 0; i < 4; i++) {
            Button b = buttons.get(i);
            assertEquals(String.valueOf(i + 1), b.getText().toString());
            assertEquals(colours[i], shadowOf(b.getBackground()).getCreatedFromResId());
            // At least one text line tall, so rows that share the card's height have not
            // collapsed.
            assertTrue("button " + (i + 1) + " is " + b.getHeight() + " px tall", b.getHeight() >= b.getLineHeight());
        }

        // Index 1 is the button labelled 2, so the review opens on question 2.
        buttons.get(1).performClick();
        CuotiActivity review = Ui.open(CuotiActivity.class);
        assertFalse("the review hands nothing in", dialogText().contains("考试不合格"));
        assertEquals("2/4)雾天行车应当开启什么灯？", text(review, R.id.kaoti_title));
        assertEquals("\n回答错误\n\n正确答案是：A", text(review, R.id.kaoti_desc));
        // The option list is disabled, so answers can be read but not changed.
        assertFalse(review.findViewById(R.id.optionList).isEnabled());
        swipe(review, 300, 100);
        shows(review, 3);
        // Question 3 was never answered, so its description reads 未做.
        assertEquals("\n未做", text(review, R.id.kaoti_desc));
        tap(review, R.id.btn_back);
        Ui.started(CuotiListActivity.class);
    }

    @Test
    public void gifQuestionPictureIsLoadedFromItsAddress() throws Exception {
        MNKS1Activity exam = exam(Ui.hub(R.id.btn_congye, ID, "123456"), R.id.subject1, MNKS1Activity.class);
        jump(exam, 4);
        ImageView image = exam.findViewById(R.id.kaoti_image);
        // Passes only once the second layer of a TransitionDrawable is a GlideDrawable, that is,
        // after Glide has put the loaded GIF in place.
        Ui.until(() -> image.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) image.getDrawable()).getDrawable(1) instanceof GlideDrawable);
    }
}
