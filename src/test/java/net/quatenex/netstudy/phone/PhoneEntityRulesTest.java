/*
 * Builds phone-screen entities from JSON with Gson, or by hand, and asserts three rules:
 * IndexNumsEntity.extend copies the one count a key names, each question type string gives a fixed
 * item type, and TeacherAdapterEntity objects with the same user id count once in a HashSet.
 */
package net.quatenex.netstudy.phone;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultEditEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.TeacherAdapterEntity;
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.IndexNumsEntity;

import org.junit.Test;

/**
 * Rules that the phone screens' data carry: badge merging, question layouts, teacher de-duplication.
 */
public class PhoneEntityRulesTest {

    @Test
    public void extendCopiesOnlyTheNamedCount() {
        // Each fresh count is ten times the shown one, so any copied field shows as a changed
        // value.
        IndexNumsEntity shown = new Gson().fromJson("{\"waitCourseNum\":1,\"couponNum\":2,\"unfinishedNum\":3,\"exerNum\":4,\"vodNum\":5}", IndexNumsEntity.class);
        IndexNumsEntity fresh = new Gson().fromJson("{\"waitCourseNum\":10,\"couponNum\":20,\"unfinishedNum\":30,\"exerNum\":40,\"vodNum\":50}", IndexNumsEntity.class);

        // The key order copies only unfinishedNum, 3 becoming 30, while the waiting-course and
        // coupon counts keep 1 and 2.
        shown.extend(fresh, "order");
        assertEquals(30, shown.getUnfinishedNum());
        assertEquals(1, shown.getWaitCourseNum());
        assertEquals(2, shown.getCouponNum());

        // A key extend does not know copies nothing, so exerNum and vodNum keep 4 and 5 rather
        // than 40 and 50.
        shown.extend(fresh, "unknown");
        assertEquals(4, shown.getExerNum());
        assertEquals(5, shown.getVodNum());
    }

    @Test
    public void questionTypeChoosesTheAnswerLayout() {
        String json = "{\"cardDetail\":{\"exerId\":\"9\",\"questions\":["
                + "{\"questionType\":\"SINGLE_CHOICE\"},{\"questionType\":\"MUlTIPLE_CHOICE\"},{\"questionType\":\"TFNG\"},"
                + "{\"questionType\":\"ESSAY_QUESTIONS\"},{\"questionType\":\"CLOZE\"}]}}";
        ResultEditEntity entity = new Gson().fromJson(json, ResultEditEntity.class);
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) {
            types[i] = entity.getCardDetail().getQuestions().get(i).getItemType();
        }
        assertEquals("[1, 2, 3, 4, 5]", java.util.Arrays.toString(types));
    }

    @Test
    public void aTeacherIsPickedOnlyOnce() {
        Set<TeacherAdapterEntity> picked = new HashSet<>();
        TeacherAdapterEntity first = new TeacherAdapterEntity();
        first.setUserId(7);
        first.setRealName("王老师");
        TeacherAdapterEntity again = new TeacherAdapterEntity();
        again.setUserId(7);
        again.setRealName("王老师（二班）");
        TeacherAdapterEntity other = new TeacherAdapterEntity();
        other.setUserId(8);
        picked.add(first);
        picked.add(again);
        picked.add(other);
        // The two id-7 entries with different names are expected to collapse into one, while
        // other, with id 8, stays.
        assertEquals(2, picked.size());
    }
}
