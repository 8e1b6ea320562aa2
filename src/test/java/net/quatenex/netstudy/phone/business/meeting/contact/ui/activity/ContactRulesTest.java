/*
 * Checks two contact picker rules: sortByLetter reorders a user list in place and returns its
 * section letters, and buildSections turns a GroupEntity into picker rows. It also moves any
 * overflow groups into a caller-supplied list. Inputs are built from JSON with Gson, and only the
 * returned lists and the mutated arguments are asserted.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.ui.activity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupSectionEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How the meeting contact pickers lay out people and groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactRulesTest {

    private static UserEntity user(String name, String spell) {
        // Writes a JSON null when spell is null, so shortSpell stays null rather than becoming the
        // text "null". Names and spells are spliced in unescaped, so they must not contain quotes.
        return new Gson().fromJson("{\"realname\":\"" + name + "\",\"shortSpell\":" + (spell == null ? "null" : "\"" + spell + "\"") + "}", UserEntity.class);
    }

    @Test
    public void contactsAreSortedByInitialWithOthersLast() {
        List<UserEntity> users = new ArrayList<>();
        users.add(user("周", "z"));
        users.add(user("1号", "1h"));
        users.add(user("安", "a"));
        users.add(user("无", null));
        users.add(user("艾", "Ai"));

        // The test reads users again afterwards, because sortByLetter reorders the passed list
        // rather than returning a sorted copy.
        List<String> letters = ContactActivity.sortByLetter(users);

        // "Ai" lands under A, so the initial is upper-cased. Both the digit spell "1h" and the
        // null spell fall under "#", which is placed after all letters.
        assertEquals("[A, Z, #]", letters.toString());
        StringBuilder order = new StringBuilder();
        for (UserEntity u : users) {
            order.append(u.getRealname()).append(' ');
        }
        // Within A, 安 ("a") comes before 艾 ("Ai"). Under #, 1号 and 无 appear in the order they were
        // added.
        assertEquals("安 艾 周 1号 无 ", order.toString());
    }

    @Test
    public void groupsBeyondTheFirstThreeWaitBehindMore() {
        GroupEntity entity = new Gson().fromJson("{\"groups\":[{\"id\":1},{\"id\":2},{\"id\":3},{\"id\":4},{\"id\":5}],"
                + "\"schools\":[{\"id\":9,\"name\":\"一中\"}]}", GroupEntity.class);
        // buildSections fills this list with the groups it leaves out of the visible rows.
        List<GroupSectionEntity> more = new ArrayList<>();

        // Per the later host case, true is the multi-select mode in which groups are listed at
        // all.
        List<GroupSectionEntity> rows = GroupActivity.buildSections(entity, true, more);

        // search, header, 3 groups, more, header, school
        assertEquals(8, rows.size());
        // Index 5 follows search (0), the group header (1) and groups 1–3 (2–4).
        assertEquals(GroupSectionEntity.ITEM_TYPE_GROUP_MORE, rows.get(5).getItemType());
        assertEquals(2, more.size());
        // The two groups past the first three, ids 4 and 5, go into more in their JSON order.
        assertEquals(4L, more.get(0).t.getId());

        // picking a host (single select) offers no groups at all
        List<GroupSectionEntity> hostRows = GroupActivity.buildSections(entity, false, new ArrayList<GroupSectionEntity>());
        // Single select drops the group header, the groups and the more row, leaving search, the
        // school header and the school.
        assertEquals(3, hostRows.size());
        assertEquals(GroupSectionEntity.ITEM_TYPE_SCHOOL, hostRows.get(2).getItemType());
    }
}
