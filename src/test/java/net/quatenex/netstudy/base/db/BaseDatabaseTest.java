/*
 * Checks that DBManager creates the greenDAO tables and that the DAO utility classes write rows
 * and read them back. Each test initialises the DBManager singleton first. Afterwards it closes
 * the database and deletes netstudy.db, so every test starts with empty tables and no rows are
 * left from another test. The tests cover four cases: config values are replaced per key, a
 * photo-search record keeps its questions, the course search log stays at its size limit, and the
 * latest notice per type is kept.
 */
package net.quatenex.netstudy.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quatenex.netstudy.base.db.config.ConfigDaoUtil;
import net.quatenex.netstudy.base.db.norletia.Norletia;
import net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil;
import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.base.db.notice.NoticeDaoUtil;
import net.quatenex.netstudy.base.db.search.CourseSearchLogDaoUtil;
import net.quatenex.netstudy.base.util.business.notice.OldNoticeUtil;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The greenDAO tables are created by DBManager and written and read back through the DAO utils. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDatabaseTest {

    @Before
    public void openDb() {
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDb() {
        DBManager.getInstance().close();
        RuntimeEnvironment.getApplication().deleteDatabase("netstudy.db");
    }

    @Test
    public void configIsStoredOncePerKey() {
        // An unknown key reads back as null.
        assertNull(ConfigDaoUtil.getConfig("domain"));
        ConfigDaoUtil.updateConfig("domain", "http://127.0.0.1:8080");
        // Writing the same key a second time replaces the value; the count of 1 below shows no
        // second row was added.
        ConfigDaoUtil.updateConfig("domain", "http://127.0.0.1:9090");
        assertEquals("http://127.0.0.1:9090", ConfigDaoUtil.getConfig("domain"));
        assertEquals(1, DBManager.getInstance().getDaoSession().getConfigDao().count());
    }

    @Test
    public void photoSearchRecordKeepsItsQuestions() {
        // saveNorletia returns the new row's id, which ties the questions below to this record.
        long id = NorletiaDaoUtil.saveNorletia("7", "/upload/a.jpg", 42L, 50);
        ArrayList<NorletiaQuestion> questions = new ArrayList<>(Arrays.asList(
                new NorletiaQuestion(null, id, "{\"question_id\":1}", "数学", 0),
                new NorletiaQuestion(null, id, "{\"question_id\":2}", "语文", 0)));
        NorletiaDaoUtil.saveNorletiaQuestion(questions);

        // Clearing the session drops greenDAO's cached entities, so the reads below come from the
        // database rather than from memory.
        DBManager.getInstance().getDaoSession().clear();
        Norletia norletia = NorletiaDaoUtil.getNorletia(id);
        assertEquals(42L, norletia.getServerNorletiaId());
        assertEquals("/upload/a.jpg", norletia.getImagePath());
        List<NorletiaQuestion> loaded = norletia.getQuestions();
        assertEquals(2, loaded.size());
        // The questions load back in the order they were saved.
        assertEquals("语文", loaded.get(1).getSubject());
        assertEquals(1, NorletiaDaoUtil.getAbcpensWithPage("7", 20, 1).size());
    }

    @Test
    public void fullSearchLogReplacesTheOldestEntry() throws InterruptedException {
        // With a limit of 2, the third save pushes out 语文, the oldest entry. The 5 ms pauses keep
        // the three saves apart in time.
        CourseSearchLogDaoUtil.saveCourseSearchLog("语文", 2);
        Thread.sleep(5);
        CourseSearchLogDaoUtil.saveCourseSearchLog("数学", 2);
        Thread.sleep(5);
        CourseSearchLogDaoUtil.saveCourseSearchLog("英语", 2);
        // The log reads newest first.
        assertEquals(Arrays.asList("英语", "数学"), CourseSearchLogDaoUtil.getCourseSearchLogs());
    }

    @Test
    public void latestReadNoticeOfATypeIsFound() throws Exception {
        NoticeDaoUtil.addNotice(3L, 1);
        NoticeDaoUtil.addNotice(5L, 1);
        // Of two notices of type 1, the one saved last, 5, is returned.
        assertEquals(Long.valueOf(5L), NoticeDaoUtil.getNotice(1));
        // OldNoticeUtil reads the id from the JSON data field and stores it for type 1, so 8
        // becomes the latest.
        OldNoticeUtil.updateNotice(new JSONObject("{\"data\":8}"), 1);
        assertEquals(Long.valueOf(8L), NoticeDaoUtil.getNotice(1));
    }
}
