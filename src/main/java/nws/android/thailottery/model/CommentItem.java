/*
 * Comment record with three construction shapes: a full one with an id, one without an id, and one
 * that pairs an integer with an AdView. toMap flattens the comment fields into a map keyed by
 * their field names.
 */
package nws.android.thailottery.model;

import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommentItem {
    private String com_id;
    private Date com_datetime;
    private String user_fbid;
    private String e_mail;
    private String user_name;
    private String message;
    private String img_link;
    private boolean status;
    /**
     * i_tem and ad_view are set only by the two-argument constructor or their setters, and toMap
     * leaves both out.
     */
    private int i_tem;
    private AdView ad_view;

    public int getI_tem() {
        return i_tem;
    }

    public void setI_tem(int i_tem) {
        this.i_tem = i_tem;
    }

    public AdView getAd_view() {
        return ad_view;
    }

    public void setAd_view(AdView ad_view) {
        this.ad_view = ad_view;
    }

    /**
     * The empty constructor leaves every object field null, status false and i_tem zero.
     */
    public CommentItem() {
    }

    public CommentItem(String com_id, Date com_datetime, String user_fbid, String e_mail, String user_name, String message, String img_link, boolean status) {
        this.com_id = com_id;
        this.com_datetime = com_datetime;
        this.user_fbid = user_fbid;
        this.e_mail = e_mail;
        this.user_name = user_name;
        this.message = message;
        this.img_link = img_link;
        this.status = status;
    }

    /**
     * Same as the full constructor except that com_id stays null until setCom_id is called, so
     * toMap would put a null com_id.
     */
    public CommentItem(Date com_datetime, String user_fbid, String e_mail, String user_name, String message, String img_link, boolean status) {
        this.com_datetime = com_datetime;
        this.user_fbid = user_fbid;
        this.e_mail = e_mail;
        this.user_name = user_name;
        this.message = message;
        this.img_link = img_link;
        this.status = status;
    }

    /**
     * Only i_tem and ad_view are set; every comment field stays null and status stays false, so
     * toMap on such an item yields null values plus false.
     */
    public CommentItem(int i_tem, AdView ad_view) {
        this.i_tem = i_tem;
        this.ad_view = ad_view;
    }

    /**
     * Builds a new HashMap on each call, and HashMap accepts the null values above. com_datetime
     * goes in as the same Date object, and status is boxed to Boolean. For example, an item built
     * without an id maps com_id to null and maps a true status to Boolean.TRUE.
     */
    public Map<String,Object> toMap() {
        HashMap<String,Object> result = new HashMap<>();
        result.put("com_id", com_id);
        result.put("com_datetime", com_datetime);
        result.put("user_fbid", user_fbid);
        result.put("e_mail", e_mail);
        result.put("user_name", user_name);
        result.put("message", message);
        result.put("img_link", img_link);
        result.put("status", status);
        return result;
    }

    public String getCom_id() {
        return com_id;
    }

    public void setCom_id(String com_id) {
        this.com_id = com_id;
    }

    public Date getCom_datetime() {
        return com_datetime;
    }

    public void setCom_datetime(Date com_datetime) {
        this.com_datetime = com_datetime;
    }

    public String getUser_fbid() {
        return user_fbid;
    }

    public void setUser_fbid(String user_fbid) {
        this.user_fbid = user_fbid;
    }

    public String getE_mail() {
        return e_mail;
    }

    public void setE_mail(String e_mail) {
        this.e_mail = e_mail;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImg_link() {
        return img_link;
    }

    public void setImg_link(String img_link) {
        this.img_link = img_link;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
