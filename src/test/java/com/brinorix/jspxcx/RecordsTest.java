/*
 * Checks the record screens a logged-in student reaches from the main and study screens. These are
 * study hours per subject and chapter, the paged theory and mock-exam history, and the
 * wrong-answer book with its deletes. rows() turns each list row into its visible texts joined by
 * |, and these are compared with values the stub Backend holds for two students. One test builds
 * the list adapters directly to show that each keeps its own rows.
 */
package com.brinorix.jspxcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brinorix.jspxcx.activity.KaoshiResultActivity;
import com.brinorix.jspxcx.activity.MNKS1Activity;
import com.brinorix.jspxcx.activity.MainActivity;
import com.brinorix.jspxcx.activity.MyCuoTiActivity;
import com.brinorix.jspxcx.activity.NetStudyActivity;
import com.brinorix.jspxcx.activity.PxxqActivity;
import com.brinorix.jspxcx.activity.XsxxActivity;
import com.brinorix.jspxcx.adapter.LLXqAdapter;
import com.brinorix.jspxcx.adapter.MNXqAdapter;
import com.brinorix.jspxcx.adapter.XsAdapter;
import com.brinorix.jspxcx.adapter.XsAdapterChu;
import com.brinorix.jspxcx.adapter.XyzjAdapter;
import com.brinorix.jspxcx.bean.LilunXiangqingBean;
import com.brinorix.jspxcx.bean.Xsxx;
import com.brinorix.jspxcx.bean.Xyzjxx;
import com.brinorix.wsxx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Two student IDs from the Backend data; LI carries the study, exam and mistake records that
     * most of these tests read.
     */
    private static final String ZHANG = "520101199001011234";
    private static final String LI = "230101199202023456";

    @Before
    public void reset() throws Exception {
        // Deletes and exams change the student records, so each test starts from the reset
        // backend.
        Backend.get().reset();
    }

    @Test
    public void studyHoursListSubjectsAndChapters() throws Exception {
        Ui.login(R.id.btn_jxjy, LI, "654321").findViewById(R.id.xscx).performClick();
        XsxxActivity hours = Ui.open(XsxxActivity.class);
        ListView chapters = hours.findViewById(R.id.zjlist);
        // The adapter is set once the records arrive, so its presence is the signal to read the
        // lists.
        Ui.until(() -> chapters.getAdapter() != null);
        // 11 credited videos of 2 s: 22 s of the 24 hours, and the one chapter's 4 s all done.
        assertEquals("[继续教育|0.01|24|未通过]", rows(hours.findViewById(R.id.jdlist)).toString());
        assertEquals("[继续教育课程|4秒|4秒|通过]", rows(chapters).toString());
        // The chapter section is shown for this training type.
        assertEquals(View.VISIBLE, hours.findViewById(R.id.pxmx_line).getVisibility());
    }

    /** A second list made while the first is shown, as after a reload: the first keeps its own rows. */
    @Test
    public void eachRecordListKeepsItsOwnRows() {
        Context c = RuntimeEnvironment.getApplication();
        // Each adapter is made twice, the second time with one row. If the rows lived in state
        // shared by instances, the first adapter would then report 1, not 2.
        XsAdapter hours = new XsAdapter(c, R.layout.xsitem, copies(2, new Xsxx()));
        new XsAdapter(c, R.layout.xsitem, copies(1, new Xsxx()));
        XsAdapterChu hoursChu = new XsAdapterChu(c, R.layout.xsitem, copies(2, new Xsxx()));
        new XsAdapterChu(c, R.layout.xsitem, copies(1, new Xsxx()));
        XyzjAdapter chapters = new XyzjAdapter(c, R.layout.xsitem, copies(2, new Xyzjxx()));
        new XyzjAdapter(c, R.layout.xsitem, copies(1, new Xyzjxx()));
        LLXqAdapter theory = new LLXqAdapter(c, R.layout.xqitem, copies(2, new LilunXiangqingBean()));
        new LLXqAdapter(c, R.layout.xqitem, copies(1, new LilunXiangqingBean()));
        assertEquals("2 2 2 2", hours.getCount() + " " + hoursChu.getCount() + " " + chapters.getCount() + " "
                + theory.getCount());
    }

    private static <T> List<T> copies(int n, T row) {
        // nCopies holds n references to the one row object and cannot be changed, so it is copied
        // into an ArrayList.
        return new ArrayList<>(Collections.nCopies(n, row));
    }

    @Test
    public void typeOneWithSignOutShowsItsSessionsInItsOwnLayouts() throws Exception {
        Ui.login(R.id.btn_chupei, LI, "654321").findViewById(R.id.xscx).performClick();
        XsxxActivity hours = Ui.open(XsxxActivity.class);
        ListView subjects = hours.findViewById(R.id.jdlist);
        Ui.until(() -> subjects.getAdapter() != null);
        // The sessions' hours done and today's, no needed column, no chapter section; type-2 credits don't count.
        assertEquals("[科目一|1|0, 科目四|0.5|0]", rows(subjects).toString());
        assertEquals(View.GONE, hours.findViewById(R.id.pxmx_line).getVisibility());

        // Back returns to the main screen, and the history list is reached from there through the
        // study screen.
        hours.findViewById(R.id.btn_back).performClick();
        Ui.open(MainActivity.class).findViewById(R.id.learn).performClick();
        Ui.open(NetStudyActivity.class).findViewById(R.id.pxxq).performClick();
        ListView list = Ui.open(PxxqActivity.class).findViewById(R.id.xqList);
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<JSONObject> sessions = Backend.get().students.get(LI).signOutRecords;
        // Sessions show newest first, so index 1 of the backend list is the top row; each end time
        // is taken from the backend record as stored.
        assertEquals("[科目四|2026-11-03 14:00:00|" + date(sessions.get(1).getLongValue("EndTime")) + "|30分0秒, 科目一|2026-11-02 09:00:00|"
                + date(sessions.get(0).getLongValue("EndTime")) + "|60分0秒]", rows(list).toString());
    }

    @Test
    public void trainingHistoryPagesTheoryAndMockRecords() throws Exception {
        Ui.login(R.id.btn_jxjy, LI, "654321").findViewById(R.id.learn).performClick();
        Ui.open(NetStudyActivity.class).findViewById(R.id.pxxq).performClick();
        PxxqActivity history = Ui.open(PxxqActivity.class);
        ListView list = history.findViewById(R.id.xqList);
        TextView pages = history.findViewById(R.id.pages_index);
        // Eleven theory records at ten per page give two pages.
        Ui.until(() -> "(1/2)".equals(pages.getText().toString()));
        List<String> theory = rows(list);
        assertEquals(10, theory.size());
        // Newest first, the server's /Date(ms)/ shown as a date, the credited seconds as a time.
        long begin = Backend.get().students.get(LI).videoRecords.get(10).getLongValue("BeginTime");
        assertEquals("继续教育|安全驾驶新规|" + date(begin) + "|" + date(begin + 2000) + "|00:00:02", theory.get(0));

        // btn_weiye jumps to page 2, which holds only the oldest record, index 0.
        history.findViewById(R.id.btn_weiye).performClick();
        Ui.until(() -> "(2/2)".equals(pages.getText().toString()));
        long first = Backend.get().students.get(LI).videoRecords.get(0).getLongValue("BeginTime");
        assertEquals("[继续教育|安全驾驶新规|" + date(first) + "|" + date(first + 2000) + "|00:00:02]", rows(list).toString());
        history.findViewById(R.id.btn_next).performClick();
        // Moving forward from the last page is refused with a toast.
        assertTrue(Ui.toast("已经是最后一页"));
        history.findViewById(R.id.btn_last).performClick();
        Ui.until(() -> "(1/2)".equals(pages.getText().toString()));
        // Going back to page 1 rebuilds the same ten rows as before.
        assertEquals(theory, rows(list));

        history.findViewById(R.id.btn_mnxq).performClick();
        // Switching to mock exams replaces the adapter, and the list starts again at page 1.
        Ui.until(() -> list.getAdapter() instanceof MNXqAdapter);
        long exam = Backend.get().students.get(LI).examRecords.get(10).getLongValue("BeginTime");
        // Type 2 hides the subject column.
        assertEquals("C2|" + date(exam) + "|90分|00:30:00", rows(list).get(0));
        history.findViewById(R.id.btn_next).performClick();
        Ui.until(() -> "(2/2)".equals(pages.getText().toString()));
        // Mock exams also number eleven: ten on page 1 and one on page 2.
        assertEquals(1, list.getAdapter().getCount());
        history.findViewById(R.id.btn_shouye).performClick();
        Ui.until(() -> "(1/2)".equals(pages.getText().toString()));
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void wrongAnswerBookDeletesOneThenAll() throws Exception {
        Ui.login(R.id.btn_congye, LI, "654321").findViewById(R.id.learn).performClick();
        Ui.open(NetStudyActivity.class).findViewById(R.id.cuotilist).performClick();
        MyCuoTiActivity book = Ui.open(MyCuoTiActivity.class);
        ListView list = book.findViewById(R.id.mistakesList);
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3
                && !rows(list).get(0).contains("正在加载图片")); // the question's picture has come
        assertEquals("1)图中标志表示什么？|A)注意行人\n\nB)禁止通行\n\nC)减速慢行\n\nD)前方学校\n\n|正确答案：B|我的答案：C|删除",
                rows(list).get(0));
        assertTrue(rows(list).get(1).startsWith("2)下列哪些情况不得超车？|"));

        // 删除 on the second row (ErrId 2), confirmed: the list opens again without it.
        View row = list.getAdapter().getView(1, null, list);
        // Row views are built fresh from the adapter, and the delete view's id is the record's
        // ErrId, hence findViewById(2).
        row.findViewById(2).performClick();
        // Deleting is confirmed on the negative button of the delete dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MyCuoTiActivity again = Ui.open(MyCuoTiActivity.class);
        ListView left = again.findViewById(R.id.mistakesList);
        Ui.until(() -> left.getAdapter() != null && left.getAdapter().getCount() == 2);
        // The backend list now holds ErrIds 1 then 3, and errIds() reverses that order.
        assertEquals("[3, 1]", errIds());

        View deleteAll = again.findViewById(R.id.btn_del_all);
        assertEquals(View.VISIBLE, deleteAll.getVisibility());
        deleteAll.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.until(() -> left.getAdapter().getCount() == 0);
        // With the book empty, the delete-all button hides.
        assertEquals(View.GONE, deleteAll.getVisibility());
        assertEquals("[]", errIds());
    }

    @Test
    public void tappingAMistakeAfterAnExamDoesNotCrash() throws Exception {
        // An exam handed in with the first answer wrong (B for A): the exam data stays loaded.
        Ui.login(R.id.btn_congye, ZHANG, "123456").findViewById(R.id.learn).performClick();
        Ui.open(NetStudyActivity.class).findViewById(R.id.subject1).performClick();
        MNKS1Activity exam = Ui.open(MNKS1Activity.class);
        // Once next is enabled the questions have loaded, and position 1 of the option list is the
        // second option.
        Ui.until(() -> exam.findViewById(R.id.next).isEnabled());
        ((AdapterView<?>) exam.findViewById(R.id.optionList)).performItemClick(null, 1, 1);
        exam.findViewById(R.id.end).performClick();
        // Handing in is confirmed, the result screen is left, and the book is opened from the
        // study screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.open(KaoshiResultActivity.class).findViewById(R.id.btn_back).performClick();
        Ui.open(NetStudyActivity.class).findViewById(R.id.cuotilist).performClick();

        MyCuoTiActivity book = Ui.open(MyCuoTiActivity.class);
        ListView list = book.findViewById(R.id.mistakesList);
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("1)驾驶机动车应当随身携带驾驶证。|A)正确\n\nB)错误\n\n|正确答案：A|我的答案：B|删除", rows(list).get(0));
        // Tapping the recorded mistake must neither throw nor change the list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    // ---- helpers


    /** What each row of a list shows, its visible texts joined with "|". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> cells = new ArrayList<>();
            // getView with no recycled view builds each row afresh, so every row's texts are read,
            // not only the rows on screen.
            cells(list.getAdapter().getView(i, null, list), cells);
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    private static void cells(View view, List<String> into) {
        // Buttons and edit fields are TextViews too, so labels such as 删除 appear among the cells;
        // empty texts are left out.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        // A hidden view hides its whole subtree, so children are visited only while their parent
        // is visible, in layout order.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            cells(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private static String errIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (JSONObject m : Backend.get().students.get(LI).mistakes) {
            // Each id is put at the front, so the string lists the backend's records last to
            // first: records 1 and 3 give [3, 1].
            ids.add(0, m.getString("ErrId"));
        }
        return ids.toString();
    }

    private static String date(long ms) {
        // Formats epoch milliseconds in the JVM's default zone, matching the date text the app's
        // list rows are expected to show.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(ms));
    }
}
