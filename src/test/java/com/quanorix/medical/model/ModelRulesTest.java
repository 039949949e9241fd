package com.quanorix.medical.model;

import com.google.gson.JsonParser;
import com.quanorix.medical.database.tables.DataItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.quanorix.manager.PageActionManagerTest.area;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void mergeReplacesTheAreasOfThatPageOnly() {
        ActionR.MergeActions(7, 1, Arrays.asList(area(1, 0, 0, 10, 10), area(2, 20, 20, 10, 10)));
        ActionR.MergeActions(7, 2, Collections.singletonList(area(1, 0, 0, 10, 10)));

        ActionR.MergeActions(7, 1, Collections.singletonList(area(2, 50, 50, 10, 10)));

        assertNull(ActionR.GetByKey("7_1_1"));
        assertEquals(50f, ActionR.GetByKey("7_1_2").getPositionX(), 0f);
        assertEquals(1, ActionR.getActionsNotEmpty(7, 2).size());
    }

    @Test
    public void deletingABookmarkedPageKeepsTheOthersDeletingTheIssueRemovesAll() {
        DataItemEntity issue = new DataItemEntity();
        issue.setId(7);
        issue.setAppId(290);
        issue.setName("Issue");
        BookmarksR.createBookmark(1, issue);
        BookmarksR.createBookmark(4, issue);

        BookmarksR.deleteBookmark(7, 1);
        assertFalse(BookmarksR.hasBookmark(7, 1));
        assertTrue(BookmarksR.hasBookmark(7, 4));

        BookmarksR.deleteBookmark(7);
        assertEquals(0, BookmarksR.getBookmarksForApp(290).size());
    }

    @Test
    public void anIssueIsFoundByAnotherCopyOfItsId() {
        DataItemEntity stored = new DataItemEntity();
        stored.setId(7);
        DataItemEntity storedCopy = new DataItemEntity();
        storedCopy.setId(7);
        assertTrue(Collections.singletonList(stored).contains(storedCopy));

        String json = "{id:7,a_id:7,published_at:'',order_number:1,cover_image:'',pages:1,item_bought_inapp:false,"
                + "item_bought_code:false,eur_android:0,pln_android:0,usd_android:0,name:'',cloudfront_txt:'',"
                + "version:1,is_converted:'1',description:''}";
        DataItem item = DataItem.buildItem(new JsonParser().parse(json).getAsJsonObject(), 290);
        DataItem itemCopy = DataItem.buildItem(new JsonParser().parse(json).getAsJsonObject(), 290);
        assertTrue(Collections.singletonList(item).contains(itemCopy));
    }
}
