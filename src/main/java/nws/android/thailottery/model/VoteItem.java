/*
 * Tally of votes for one digit string, with an optional id, exported by toMap as a string-keyed
 * map.
 */
package nws.android.thailottery.model;

import java.util.HashMap;
import java.util.Map;

public class VoteItem {
    private String vote_id;
    private String vote_digit;
    private int vote_count;

    public String getVote_id() {
        return vote_id;
    }

    public void setVote_id(String vote_id) {
        this.vote_id = vote_id;
    }

    public String getVote_digit() {
        return vote_digit;
    }

    public void setVote_digit(String vote_digit) {
        this.vote_digit = vote_digit;
    }

    public int getVote_count() {
        return vote_count;
    }

    public void setVote_count(int vote_count) {
        this.vote_count = vote_count;
    }

    /**
     * Only vote_digit and vote_count go into the map, and vote_id is omitted. vote_count is boxed
     * to an Integer, and a null digit stays as a null value.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("vote_digit", vote_digit);
        result.put("vote_count", vote_count);
        return result;
    }

    public VoteItem() {
    }

    /**
     * Leaves vote_digit and vote_id null, so toMap on such an item maps vote_digit to null.
     */
    public VoteItem(int vote_count) {
        this.vote_count = vote_count;
    }

    public VoteItem(String vote_digit, int vote_count) {
        this.vote_digit = vote_digit;
        this.vote_count = vote_count;
    }

    public VoteItem(String vote_id, String vote_digit, int vote_count) {
        this.vote_id= vote_id;
        this.vote_digit = vote_digit;
        this.vote_count = vote_count;
     }

}
