/*
 * Shows the comment thread for one key from the Firestore collection comments/<key>/chats and lets
 * the user post to it. onCreate first checks the network, then checkUserBlock downloads a
 * block-list text file from Cloud Storage. A matching id leaves sending disabled; otherwise
 * loadCommentsList attaches a snapshot listener for up to 99 active comments, newest first. Each
 * snapshot replaces mCommentItemList, and 300 ms later loadFirstPage resets the adapter to the
 * first 10 items. Scrolling calls loadMoreItems, then loadNextPage appends the next slice from
 * currentItem. Posts go through btnSendOnClick and AddComment, at most five per activity instance,
 * and non-subscribers get an interstitial shown on back.
 */
package nws.android.thailottery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nws.android.thailottery.adapter.CommentAdapter;
import nws.android.thailottery.interfaces.PaginationScrollListener;
import nws.android.thailottery.model.CommentItem;
import nws.android.thailottery.utils.Common;

public class CommentPaginationActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "CommentActivity";

    /**
     * Static, so all instances share it; onCreate overwrites it with the current key's path before
     * the adapter, the query and AddComment use it.
     */
    private static String mCollectionPath = "";

    private RecyclerView recyclerView;

    private SharedPreferences DefaulSharedPrefs;
    private ProgressBar mProgressBar;

    private FirebaseAnalytics mFirebaseAnalytics;
    private MyApp mMyApp;
    private InterstitialAd mInterstitialAd;

    private AppCompatEditText etMessage;
    private AppCompatImageButton ibSend;

    /**
     * Holds the full result of the latest snapshot; onEvent assigns a new list each time, and the
     * paging methods copy slices of it into the adapter.
     */
    private List<CommentItem> mCommentItemList = new ArrayList<>();

    private FirebaseFirestore firestoreDB;
    private ListenerRegistration firestoreListener;

    private FirebaseStorage CloudStorage;
    private StorageReference StorageRefer;
    /**
     * Bucket that checkUserBlock reads the block list from, passed to FirebaseStorage.getInstance
     * in onCreate.
     */
    private String StorageBuckets = "gs://YOUR_STORAGE_BUCKET";
    /**
     * Joined with childName1 and block_users.txt to form the object path inside the bucket.
     */
    private String childName0 = "lottery_app/";
    private String childName1 = "lottery_comment/";

    private String mHKey; // ref. huay key
    private String mFBid, mFBname;
    /**
     * Limit passed to the snapshot query; with 10 items per page, 99 records make at most 10 pages
     * (9 full plus one of 9).
     */
    private long mMaxRecord = 99;
    /**
     * mCountSend only grows in AddComment's success callback; once it reaches mMaxSend (5),
     * btnSendOnClick refuses to post until a new activity instance starts, since both are instance
     * fields.
     */
    private int mMaxSend = 5, mCountSend = 0;
    private String mMessage = null, mFBemail;

    /**
     * A sender whose id equals this value gets the fixed display name set in onCreate instead of
     * the name from the intent.
     */
    private String fbId_Admin= "ADMIN_FACEBOOK_ID";


    /**
     * Pagination...
     */
    private static final int PAGE_START = 1;
    private CommentAdapter mAdapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * isLoading and isLastPage back the getters the scroll listener queries; loadMoreItems sets
     * isLoading, loadNextPage clears it, and the page methods set isLastPage.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Recomputed by loadFirstPage from the list size on every snapshot.
     */
    private int TOTAL_PAGES = 1;
    private int ITEM_PAGES = 10;
    private int currentPage = PAGE_START;
    /**
     * Index in mCommentItemList of the next item to show, which is also the number already copied
     * to the adapter.
     */
    private int currentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mMyApp = (MyApp) getApplication();
        DefaulSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        firestoreDB = FirebaseFirestore.getInstance();

        // The storage client must exist before checkUserBlock runs, or no block check or comment
        // load happens.
        if (CloudStorage == null){
            CloudStorage = FirebaseStorage.getInstance(StorageBuckets);
        }

        //get extra data from the intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key selects the chat collection; the id and name tag every outgoing comment and
            // drive the block check.
            mHKey = bundle.getString("HUAY_KEY");
            mFBid = bundle.getString("FB_ID");
            mFBname = bundle.getString("FB_NAME");
        }

        if (mFBid.equals(fbId_Admin)){
            mFBname = "®Sample.example©™";
        }

        // For example, key abc gives comments/abc/chats.
        mCollectionPath = "comments/" + mHKey + "/chats";

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter gets the initial empty list object; since onEvent later assigns new lists to
        // mCommentItemList, items reach the adapter only through clear and addAll.
        mAdapter = new CommentAdapter(mCollectionPath, mFBid ,mCommentItemList,this, firestoreDB);

        recyclerView = (RecyclerView) findViewById(R.id.rvCommentList);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The listener reads paging state through the three getters below and calls loadMoreItems
        // to request the next page.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the delay and cleared in loadNextPage, so isLoading()
                // reports true for the whole 500 ms wait.
                CommentPaginationActivity.this.isLoading = true;
                // currentPage advances here, not in loadNextPage, which compares it with
                // TOTAL_PAGES to decide whether another footer follows.
                CommentPaginationActivity.this.currentPage += 1;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 500);
            }

            @Override
            public int getTotalPageCount() {
                return CommentPaginationActivity.this.TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return CommentPaginationActivity.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return CommentPaginationActivity.this.isLoading;
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.GONE);

        etMessage = (AppCompatEditText) findViewById(R.id.etMessage);
        ibSend = (AppCompatImageButton) findViewById(R.id.btSend);
        ibSend.setOnClickListener(this);
        // Send stays disabled until the first snapshot arrives; the block path and handleError
        // keep it disabled.
        ibSend.setEnabled(false);

        // When offline, the message is shown and onCreate stops, so neither the block check nor
        // the listener starts.
        if (!NetworkUtil.isOnline(this)) {
            handleError(getString(R.string.msg_network_status));
            return;
        }

        // add val. to firebase analytics..
        Bundle bundle2 = new Bundle();
        bundle2.putString("category", "หน้าหลัก");
        bundle2.putString("action", "คลิ๊ก");
        bundle2.putString("label", "แสดงความคิดเห็น");
        bundle2.putLong("value", 1);
        mFirebaseAnalytics.logEvent("ga_event", bundle2);

        // Comments are loaded only if this check passes; see handleBlockUsersResponse.
        checkUserBlock();

    }

    /**
     * Runs 300 ms after every snapshot and rebuilds paging from scratch over the new list.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");

        // Example: 25 items gives 25/10 = 2, and 2*10 < 25 adds a page for 3; 20 items gives
        // exactly 2; 0 to 9 items give 0, raised to 1.
        TOTAL_PAGES = mCommentItemList.size() / ITEM_PAGES;
        if (TOTAL_PAGES < 1){
            TOTAL_PAGES = 1;
        }else if ((TOTAL_PAGES * ITEM_PAGES) < mCommentItemList.size()){
            // one more page for the remaining items
            TOTAL_PAGES += 1;
        }

        List<CommentItem> tmpData = new ArrayList<>();

        // a new snapshot starts the list again
        mAdapter.clear();
        currentPage = PAGE_START;
        isLastPage = false;
        currentItem = 0;
        // Copies at most ITEM_PAGES items, so currentItem ends at the count copied, which
        // loadNextPage starts from.
        for (int i = 0; i < ITEM_PAGES && i < mCommentItemList.size(); i++){

            tmpData.add(mCommentItemList.get(i));
            currentItem++;

        }

        mAdapter.addAll(tmpData);
        // A loading footer is appended only while pages remain; otherwise isLastPage is set at
        // once, e.g. for 7 items on one page.
        if (currentPage < TOTAL_PAGES){
            mAdapter.addLoadingFooter();
        }else{
            isLastPage = true;
        }

    }

    /**
     * Runs 500 ms after loadMoreItems, with currentPage already incremented.
     */
    private void loadNextPage(){
        Log.d(TAG, "loadNextPage: "+currentPage);
        List<CommentItem> tmpData = new ArrayList<>();

        // Removes the footer the previous page added before appending the new items.
        mAdapter.removeLoadingFooter();
        isLoading = false;

        int s = currentItem;
        // Last slice: takes whatever remains, e.g. 25 items with currentItem 20 copies indices 20
        // to 24. Otherwise exactly ITEM_PAGES items are copied from currentItem.
        if ((currentItem+ITEM_PAGES) >= mCommentItemList.size()){

            for (int i = s; i < mCommentItemList.size(); i++){
                tmpData.add(mCommentItemList.get(i));
                currentItem++;
            }

        }else {

            for (int i = s; i < (s+ITEM_PAGES); i++){
                tmpData.add(mCommentItemList.get(i));
                currentItem++;
            }

        }

        mAdapter.addAll(tmpData);
        // With 3 pages, a footer follows page 2, and page 3 sets isLastPage instead.
        if (currentPage != TOTAL_PAGES){
            mAdapter.addLoadingFooter();
        }else{
            isLastPage = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Detaches the snapshot listener so no more callbacks reach this activity's views; it
            // is still null if loadCommentsList never ran.
            if (firestoreListener != null) {
                firestoreListener.remove();
            }
        } catch (Exception ex) {
            // nothing..
        }

    }


    // check block user..
    private void checkUserBlock(){
        // Resolves to lottery_app/lottery_comment/block_users.txt within the bucket.
        final String StorageFileName = childName0 + childName1 + "block_users.txt";

        if (CloudStorage != null) {

            mProgressBar.setVisibility(View.VISIBLE);

            StorageRefer = CloudStorage.getReference().child(StorageFileName);


            // getBytes fails if the object is larger than this limit of 1 MiB, and that failure
            // ends in the failure listener below.
            final long ONE_MEGABYTE = 1024 * 1024;
            StorageRefer.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes) {

                    try {

                        // Decoded as UTF-8 text with one user id per line.
                        String text = new String(bytes, "UTF-8");
                        handleBlockUsersResponse(text);

                    } catch (UnsupportedEncodingException e) {

                        handleError(e.getMessage());

                        Log.e("Log", "Failed to download result..");

                        e.printStackTrace();
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                // Any download failure ends here: handleError leaves sending disabled, and
                // loadCommentsList never runs.
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle any errors
                    handleError(exception.getMessage());

                    Log.e("Log", "Failed to download result..");

                }
            });
        }

    }

    /**
     * Matching is exact and case-sensitive against mFBid. Lines are split on \n alone, so a \r
     * left at a line end becomes part of the compared text.
     */
    private void handleBlockUsersResponse(String text){
        String[] temp = text.split("\n");

        boolean isFound = false;

        // Reading all lines of input text file 1 by 1
        for (int i = 0; i < temp.length; i++) {
            if (temp[i].equals(mFBid)){
                isFound = true;
                break;
            }
        }

        // A blocked user gets a toast and a disabled send button, and the comment list is never
        // loaded.
        if (isFound){

            mProgressBar.setVisibility(View.GONE);
            etMessage.setText("");

            ibSend.setEnabled(false);
            Common.showToast(this, this, Gravity.BOTTOM, "ผู้ใช้งานนี้ถูก Block!", false);

        }else {

            // load comment list data
            loadCommentsList();
        }
    }

    private void loadCommentsList(){

        mProgressBar.setVisibility(View.VISIBLE);

        // Live query for documents with status true, newest com_datetime first, at most mMaxRecord
        // of them. onEvent runs for the first result and again for every later change.
        firestoreListener = firestoreDB.collection(mCollectionPath).whereEqualTo("status", true)
                .orderBy("com_datetime", Query.Direction.DESCENDING)
                .limit(mMaxRecord)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {

                        if (e != null) {
                            Log.e(TAG, "Listen failed!", e);
                            handleError(getString(R.string.msg_loaddata_error));
                            return;
                        }

                        // Each snapshot gets a fresh list, so the paging methods always slice the
                        // latest full result.
                        mCommentItemList = new ArrayList<>();
                        for (DocumentSnapshot doc : documentSnapshots) {
                            CommentItem item = doc.toObject(CommentItem.class);
                            // The Firestore document id is copied onto the item with setCom_id.
                            item.setCom_id(doc.getId());
                            mCommentItemList.add(item);
                        }

                        //hide progressbar..
                        mProgressBar.setVisibility(View.GONE);
                        ibSend.setEnabled(true);

                        // Paging is rebuilt 300 ms later through a Handler. Every snapshot,
                        // including the one a user's own post triggers, resets the view to the
                        // first page.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {

                                        loadFirstPage();

                                    }
                                }, 300
                        );

                    }
                });

        // The subscription flag is read from default preferences into a global on MyApp, and
        // subscribers get no interstitial.
        MyApp.G_SUBSCRIBED = DefaulSharedPrefs.getBoolean("SUBSCRIBTION", false);
        if ( ! MyApp.G_SUBSCRIBED) {
            // load interstitial ad..
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {

                            loadAD();

                        }
                    }, 300
            );
        }
    }

    private void btnSendOnClick(){
        mMessage = etMessage.getText().toString();

        // Text with fewer than 3 non-space characters is ignored without feedback, e.g. "  hi "
        // trims to 2.
        if (mMessage.trim().length() < 3) {
            return;
        }

        if (mCountSend >= mMaxSend){
            Common.showToast(this, this, Gravity.BOTTOM, "คุณส่งข้อความได้สูงสุด "+mMaxSend+" ครั้ง/รอบ", false);
            return;
        }

        // show progressbar
        mProgressBar.setVisibility(View.VISIBLE);
        // The button stays disabled until one of AddComment's callbacks re-enables it, so no
        // second tap arrives during the 1 s delay.
        ibSend.setEnabled(false);

        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        // The id is a random UUID, "@" and "-" fill the email and answer fields,
                        // and status true makes the new comment match the query in
                        // loadCommentsList.
                        AddComment(
                                UUID.randomUUID().toString(),
                                Common.getDateTime(),
                                mFBid,
                                "@",
                                mFBname,
                                mMessage,
                                "-",
                                true);

                    }
                }, 1000
        );

    }

    /**
     * Converts the CommentItem with toMap and adds it as a new document, whose id Firestore
     * assigns; the key argument travels only inside the item.
     */
    private void AddComment(
            String key,
            Date strDateTime,
            String fb_id,
            String fb_email,
            String fb_name,
            String comment,
            String answer,
            boolean status){

        CommentItem commentItem = new CommentItem(key, strDateTime, fb_id, fb_email, fb_name, comment, answer, status);
        Map<String, Object> postComment = commentItem.toMap();
        firestoreDB.collection(mCollectionPath)
                .add(postComment)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        // all done..
                        // hide progressbar
                        mProgressBar.setVisibility(View.GONE);
                        // The list is not updated here; the new comment arrives through the
                        // snapshot listener.
                        etMessage.setText("");
                        ibSend.setEnabled(true);

                        mCountSend++;
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // On failure the text stays in the field for a retry, and mCountSend is
                    // unchanged.
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // error..
                        // hide progressbar
                        mProgressBar.setVisibility(View.GONE);
                        ibSend.setEnabled(true);

                    }
                });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int vId = item.getItemId();
        }

        // The toolbar up arrow goes through onBackPressed, so the interstitial logic also runs for
        // it.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btSend){
            btnSendOnClick();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs before the interstitial is shown.
        super.onBackPressed();

        try {

            // mInterstitialAd is null for subscribers, before loadAD has run, and after an ad was
            // closed.
            if (mInterstitialAd != null){
                mInterstitialAd.show();
            }

            finish();

        } catch (Exception ex) {

        }
    }

    /**
     * Shared failure path: it clears the input and disables sending after an offline start, a
     * failed download, a decode error or a listen failure.
     */
    private void handleError(String errorMsg){
        mProgressBar.setVisibility(View.GONE);
        etMessage.setText("");
        ibSend.setEnabled(false);

        if (errorMsg != null) {
            Common.showToast(this, this, Gravity.BOTTOM, errorMsg, false);
        }
    }

    /**
     * Loading interstitial ad
     */
    private void loadAD(){
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);

        // Defined in res/values/strings.xml
        mInterstitialAd.setAdUnitId(getString(R.string.adunit_id_interstitial));

        // A new ad object is created and requested every time loadCommentsList runs for
        // non-subscribers.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // set interstitial ad callback listener ..
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                String.format("onAdFailedToLoad (%s)", Common.getErrorReason(errorCode));
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.

                if(mInterstitialAd != null){
                    // Dropping the reference after the ad closes means a later back press shows no
                    // ad.
                    mInterstitialAd = null;
                }
            }
        });
    }


}
