/*
 * Robolectric tests for a draw's comment screen and its vote screen, both fed from Firestore data
 * that the test writes through db before opening the screen. Each test seeds documents, opens the
 * activity through open with a draw key and user id, and waits with TestSupport.settle so the
 * asynchronous loads can finish. The rows and votes helpers then read the adapters back as plain
 * strings to compare. Each test uses its own draw keys (c1 to c5, v1).
 */
package nws.android.thailottery;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Comments (Firestore comments/KEY/chats) and votes (votes/KEY/digits) of a draw. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Used only to seed comment and vote documents before or during a test.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Passes the draw key, user id and a fixed display name as extras, then waits 1500 ms so the
     * first page, the block list and any listeners have loaded before the caller asserts.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, String key, String fbId) throws InterruptedException {
        TestSupport.grantPermissions();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("HUAY_KEY", key);
        intent.putExtra("FB_ID", fbId);
        intent.putExtra("FB_NAME", "Somchai");
        // visible() attaches the window so the RecyclerView lays out and binds its rows, which
        // scrollToPosition and the later settles depend on.
        T activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        TestSupport.settle(1500);
        return activity;
    }

    /**
     * Comment i is stamped one minute after comment i-1, so for count 12 c11 is newest and c0
     * oldest, which is why newest-first lists start at c11. The add calls are not awaited; a later
     * settle covers them.
     */
    private void seedComments(String key, int count) {
        for (int i = 0; i < count; i++) {
            Map<String, Object> comment = new HashMap<>();
            comment.put("com_datetime", new Date(1500000000000L + i * 60000L));
            comment.put("user_name", "user" + i);
            comment.put("message", "c" + i);
            comment.put("img_link", "-");
            comment.put("status", true);
            db.collection("comments/" + key + "/chats").add(comment);
        }
    }

    /** The rows as the adapter binds them; "…" for the loading footer. */
    private static List<String> rows(RecyclerView list) {
        // Creates and binds a fresh holder for every position instead of reading laid-out
        // children, so items scrolled off screen are still listed. A view type whose layout has no
        // tvMessage is the loading footer.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView message = holder.itemView.findViewById(R.id.tvMessage);
            rows.add(message == null ? "…" : message.getText().toString());
        }
        return rows;
    }

    /**
     * The 2000 ms settle covers the write and the list refresh that follows it.
     */
    private void post(CommentPaginationActivity screen, String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.etMessage)).setText(text);
        screen.findViewById(R.id.btSend).performClick();
        TestSupport.settle(2000);
    }

    @Test
    public void commentsNewestFirstInPagesAndAPostAppearsOnce() throws Exception {
        // Twelve visible comments plus one with status false that is newer than all of them; the
        // hidden one must never be listed even though it would sort first.
        seedComments("c1", 12);
        Map<String, Object> hidden = new HashMap<>();
        hidden.put("com_datetime", new Date(1600000000000L));
        hidden.put("message", "hidden");
        hidden.put("status", false);
        db.collection("comments/c1/chats").add(hidden);

        CommentPaginationActivity screen = open(CommentPaginationActivity.class, "c1", "fb1");
        RecyclerView list = screen.findViewById(R.id.rvCommentList);
        // The first page holds the ten newest visible comments, c11 down to c2, plus the footer.
        assertEquals(Arrays.asList("c11", "c10", "c9", "c8", "c7", "c6", "c5", "c4", "c3", "c2", "…"), rows(list));

        // Position 10 is the footer; reaching it loads the next page, c1 and c0. With nothing left
        // to load, the footer disappears.
        list.scrollToPosition(10);
        TestSupport.settle(1500);
        assertEquals(Arrays.asList("c11", "c10", "c9", "c8", "c7", "c6", "c5", "c4", "c3", "c2", "c1", "c0"), rows(list));

        post(screen, "good luck all");
        // The new post is listed exactly once, at the top, and the list is back to ten rows plus
        // the footer.
        assertEquals(Arrays.asList("good luck all", "c11", "c10", "c9", "c8", "c7", "c6", "c5", "c4", "c3", "…"), rows(list));
    }

    @Test
    public void commentShortSixthAndBlockedAreRefused() throws Exception {
        // The padded two-letter text " ab " adds no row. Of the six posts, only the first five are
        // listed, and the sixth leaves the limit toast.
        CommentPaginationActivity screen = open(CommentPaginationActivity.class, "c2", "fb2");
        post(screen, " ab ");
        for (int i = 1; i <= 6; i++) post(screen, "message " + i);
        assertEquals("คุณส่งข้อความได้สูงสุด 5 ครั้ง/รอบ", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("message 5", "message 4", "message 3", "message 2", "message 1"),
                rows((RecyclerView) screen.findViewById(R.id.rvCommentList)));

        // blocked-user-id is on lottery_app/lottery_comment/block_users.txt
        seedComments("c3", 2);
        CommentPaginationActivity blocked = open(CommentPaginationActivity.class, "c3", "blocked-user-id");
        // For a blocked id the screen shows the block toast, disables send, and lists none of the
        // two seeded comments.
        assertEquals("ผู้ใช้งานนี้ถูก Block!", ShadowToast.getTextOfLatestToast());
        assertFalse(blocked.findViewById(R.id.btSend).isEnabled());
        assertEquals(0, rows((RecyclerView) blocked.findViewById(R.id.rvCommentList)).size());
    }

    @Test
    public void anotherPostKeepsTheDraftAndAFailedBlockListKeepsSendOff() throws Exception {
        // A comment added by someone else after the screen opened shows up without reopening, and
        // the text being typed is not overwritten.
        CommentPaginationActivity screen = open(CommentPaginationActivity.class, "c4", "fb4");
        EditText draft = screen.findViewById(R.id.etMessage);
        draft.setText("my draft");
        seedComments("c4", 1);   // another user posts
        TestSupport.settle(1000);
        assertEquals("my draft", draft.getText().toString());
        assertEquals(Arrays.asList("c0"), rows((RecyclerView) screen.findViewById(R.id.rvCommentList)));

        System.setProperty("storage.root", "target/no-storage");   // the block list cannot be downloaded
        try {
            // When the block list cannot be checked, send stays disabled. clearProperty in finally
            // keeps later tests on the default storage.
            CommentPaginationActivity unchecked = open(CommentPaginationActivity.class, "c5", "fb5");
            assertFalse(unchecked.findViewById(R.id.btSend).isEnabled());
        } finally {
            System.clearProperty("storage.root");
        }
    }

    @Test
    public void votesListedByCountAndAVoteRaisesIt() throws Exception {
        // Votes are stored one document per digit string, with the digit as the document id.
        Map<String, Object> vote = new HashMap<>();
        vote.put("vote_digit", "12");
        vote.put("vote_count", 3);
        db.collection("votes/v1/digits").document("12").set(vote);
        vote.put("vote_digit", "789");
        vote.put("vote_count", 5);
        db.collection("votes/v1/digits").document("789").set(vote);

        HuayVoteActivity screen = open(HuayVoteActivity.class, "v1", "fb1");
        assertEquals("โหวตเลขเด็ด", screen.getSupportActionBar().getTitle());
        ListView list = screen.findViewById(R.id.lvVotes);
        // Listed by count, highest first: 789 with 5 comes before 12 with 3.
        assertEquals("789  :  5 โหวต|12  :  3 โหวต", votes(list));

        EditText digit = screen.findViewById(R.id.etVoteDigit);
        digit.setText("12");
        screen.findViewById(R.id.btVote).performClick();
        TestSupport.settle(500);
        digit.setText("45");
        screen.findViewById(R.id.btVote).performClick();
        TestSupport.settle(500);
        // Voting 12 raises it from 3 to 4; 45 had no document, so it starts at 1 and, as the
        // lowest count, goes last.
        assertEquals("789  :  5 โหวต|12  :  4 โหวต|45  :  1 โหวต", votes(list));

        // Position 2 is 45 here, so the click raises it from 1 to 2.
        list.performItemClick(null, 2, 2);   // tapping a listed digit votes for it
        TestSupport.settle(500);
        assertEquals("45  :  2 โหวต", list.getAdapter().getItem(2).toString());

        digit.setText("1a");
        screen.findViewById(R.id.btVote).performClick();
        // The toast is checked with no settle, so the digit check is refused at once.
        assertEquals(screen.getString(R.string.msg_input_invalid), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joins each adapter item's toString with "|" so the whole list can be compared in one
     * assertion.
     */
    private static String votes(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) text.append(i > 0 ? "|" : "").append(list.getAdapter().getItem(i));
        return text.toString();
    }
}
