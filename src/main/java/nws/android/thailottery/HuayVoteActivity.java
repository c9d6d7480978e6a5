/*
 * Keeps a live Firestore snapshot listener on the draw's digits collection, ordered by vote_count
 * descending, and mirrors each snapshot into mVoteItemList and the list adapter in the same order.
 * A vote, from the typed digit or a tapped row, overwrites that digit's document with the count
 * last seen in mVoteItemList plus one; the listener then delivers the updated order. onDestroy
 * removes the listener registration.
 */
package nws.android.thailottery;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import nws.android.thailottery.model.VoteItem;
import nws.android.thailottery.utils.Common;

/**
 * Votes of a draw: Firestore votes/<HUAY_KEY>/digits, one document per digit (the digit is the
 * document id) holding VoteItem.toMap(). Lists the digits by count; voting a digit raises its
 * count by one.
 */
public class HuayVoteActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "HuayVoteActivity";

    /**
     * Built once in onCreate as votes/<HUAY_KEY>/digits.
     */
    private String mCollectionPath;

    private FirebaseFirestore firestoreDB;
    /**
     * Kept so onDestroy can stop the live listener.
     */
    private ListenerRegistration firestoreListener;

    private ProgressBar mProgressBar;
    private AppCompatEditText etVoteDigit;
    private AppCompatButton btVote;
    private ArrayAdapter<String> mAdapter;
    /**
     * Row i of the adapter shows item i, which is how a tapped row finds its digit.
     */
    private List<VoteItem> mVoteItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huayvote);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String mHKey = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mHKey = bundle.getString("HUAY_KEY");
        }
        mCollectionPath = "votes/" + mHKey + "/digits";

        firestoreDB = FirebaseFirestore.getInstance();

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        etVoteDigit = (AppCompatEditText) findViewById(R.id.etVoteDigit);
        btVote = (AppCompatButton) findViewById(R.id.btVote);
        btVote.setOnClickListener(this);

        mAdapter = new ArrayAdapter<>(this, R.layout.item_vote, R.id.tvVote, new ArrayList<String>());
        ListView lvVotes = (ListView) findViewById(R.id.lvVotes);
        lvVotes.setAdapter(mAdapter);
        lvVotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row votes for the digit it shows, through the same path as the button.
                addVote(mVoteItemList.get(position).getVote_digit());
            }
        });

        loadVotesList();
    }

    private void loadVotesList() {
        mProgressBar.setVisibility(View.VISIBLE);

        // The listener fires with the current data and again after every change, this screen's own
        // votes included, so the list refreshes itself after each addVote.
        firestoreListener = firestoreDB.collection(mCollectionPath)
                .orderBy("vote_count", Query.Direction.DESCENDING)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
                        mProgressBar.setVisibility(View.GONE);

                        if (e != null) {
                            Log.e(TAG, "Listen failed!", e);
                            Common.showToast(HuayVoteActivity.this, HuayVoteActivity.this, Gravity.BOTTOM, getString(R.string.msg_loaddata_error), false);
                            return;
                        }

                        // List and adapter are rebuilt together on each snapshot so their indexes
                        // keep matching.
                        mVoteItemList = new ArrayList<>();
                        mAdapter.clear();
                        for (DocumentSnapshot doc : documentSnapshots) {
                            VoteItem item = doc.toObject(VoteItem.class);
                            // The document id is the digit; it is copied into vote_id.
                            item.setVote_id(doc.getId());
                            mVoteItemList.add(item);
                            mAdapter.add(item.getVote_digit() + "  :  " + item.getVote_count() + " โหวต");
                        }
                    }
                });
    }

    /**
     * Writes the digit's document with its count plus one (1 when nobody voted it yet).
     */
    private void addVote(String digit) {
        // The count comes from the last snapshot: a digit not listed gives 0 and is written as 1,
        // a listed digit with 4 votes is written as 5.
        int mCount = 0;
        for (VoteItem item : mVoteItemList) {
            if (item.getVote_digit().equals(digit)) mCount = item.getVote_count();
        }

        mProgressBar.setVisibility(View.VISIBLE);
        // The button stays disabled until the write succeeds or fails, so it cannot start a second
        // write meanwhile.
        btVote.setEnabled(false);

        // set replaces the whole document keyed by the digit, creating it when missing.
        firestoreDB.collection(mCollectionPath).document(digit)
                .set(new VoteItem(digit, mCount + 1).toMap())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        mProgressBar.setVisibility(View.GONE);
                        // Only the input is cleared; the list updates through the snapshot
                        // listener.
                        etVoteDigit.setText("");
                        btVote.setEnabled(true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        mProgressBar.setVisibility(View.GONE);
                        btVote.setEnabled(true);
                        Common.showToast(HuayVoteActivity.this, HuayVoteActivity.this, Gravity.BOTTOM, getString(R.string.msg_loaddata_error), false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btVote) {
            String digit = etVoteDigit.getText().toString().trim();
            // Trimmed input must be one or more ASCII digits: " 07 " votes for "07", a document
            // apart from "7", while "7a" or an empty field shows the toast.
            if (!digit.matches("[0-9]+")) {
                Common.showToast(this, this, Gravity.BOTTOM, getString(R.string.msg_input_invalid), false);
                return;
            }
            addVote(digit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops snapshot callbacks once the screen is gone.
        if (firestoreListener != null) {
            firestoreListener.remove();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow behaves as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
