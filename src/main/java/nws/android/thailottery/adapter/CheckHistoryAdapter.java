/*
 * Binds a list of checked lottery tickets into RecyclerView rows. Each row shows the check time,
 * the result message, the draw date in two forms, the period, the series, and the six digits with
 * their word forms. When the device is online, checkSpecial_Charity gets the draw's series list,
 * either downloaded or reused from mCharity. handleSpecialResponse then picks the "<hid>_charity"
 * or the "<hid>" image, CloudStorage_LoadImagePeriod downloads it, and handleImageResponse draws
 * it with Glide or falls back to bg_lottery. Async callbacks compare the ImageView tag with the
 * item captured at request time, so results for a row that was since rebound are dropped.
 */
package nws.android.thailottery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nws.android.thailottery.NetworkUtil;
import nws.android.thailottery.R;
import nws.android.thailottery.Utils;
import nws.android.thailottery.interfaces.OnItemClickListener;
import nws.android.thailottery.model.HuayCheckItem;
import nws.android.thailottery.utils.Common;

public class CheckHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions index this list directly, because getItemViewType reports TYPE_ITEM for every
     * position and no header or footer offset is applied.
     */
    List<HuayCheckItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * View type codes that onCreateViewHolder matches to a layout and holder class.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private String hauyDate;

    private byte[] ImageBytes;
    /**
     * Reassigned by every download request; the listeners attached to each request never read it
     * back, so overlapping requests from different rows don't share results through it.
     */
    private StorageReference StorageRefer;

    // The charity series list of each draw, by hID.
    private Map<String, String> mCharity = new HashMap<>();

    /**
     * Created in the constructor and created again in CloudStorage_LoadImagePeriod if it is null.
     */
    private FirebaseStorage CloudStorage;

    private String StorageBuckets = "gs://app-storage.example";
    /**
     * Both prefixes join with a year folder, e.g. hID "1234ab" gives
     * "lottery_app/lottery_result/1234/1234ab_charity.txt" for the series list and
     * ".../1234/1234ab.jpg" for the image.
     */
    private String childName0 = "lottery_app/";
    private String childName1 = "lottery_result/";

    /**
     * The listener must be non-null, because the ivDel click handler calls it without a check;
     * context is kept for inflating, colour lookups and Glide loads.
     */
    public CheckHistoryAdapter(Context context, List<HuayCheckItem> data, OnItemClickListener itemClickListener){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.onItemClickListener = itemClickListener;
        CloudStorage = FirebaseStorage.getInstance(StorageBuckets);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == TYPE_HEADER)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_headhistory, parent, false);
            return new HeaderViewHolder(v);
        }

        if(viewType == TYPE_ITEM)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_huayhistory, parent, false);
            return new ItemViewHolder(v);
        }

        if(viewType == TYPE_FOOTER)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_bannerads, parent, false);
            return new FooterViewHolder(v);
        }

        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof HeaderViewHolder){
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;

        }else if(holder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder = (FooterViewHolder)holder;

        }else if(holder instanceof ItemViewHolder) {

            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            // The item at this position also becomes the ImageView tag that every download
            // callback for this bind compares against.
            HuayCheckItem itemCurrent = data.get(position);

            String brCode = itemCurrent.getHresult();

            viewHolder.tvDate.setText(itemCurrent.getHchecktime());
            // The downloads check this tag, so one for the row's earlier ticket is dropped.
            viewHolder.ivHauy.setTag(R.id.ivLottery, itemCurrent);

            //----------------- get Vendor Charity for display  -------------
            if (NetworkUtil.isOnline(context))
                checkSpecial_Charity(itemCurrent.getHid(),viewHolder,itemCurrent.getHseries());
            else
                handleImageResponse(null,viewHolder);
            // The barcode field always gets the same fixed x string, whatever the item holds.
            viewHolder.tvBarcode.setText("xxxxxxxxxxxxxxxx");

            Utils hDate = new Utils();

            // The colour is chosen only by whether the result text ends with this exact phrase;
            // any other text, including an empty one, gets data_item_true.
            if (brCode.endsWith("ท่านไม่ถูกรางวัล ใดๆ เลย"))
                viewHolder.tvMsg.setTextColor(ContextCompat.getColor(context, R.color.data_item_false));
            else
                viewHolder.tvMsg.setTextColor(ContextCompat.getColor(context, R.color.data_item_true));

            viewHolder.tvMsg.setText(brCode);

            // The English date is built from this converted text, not from the hid, so both labels
            // follow the same conversion.
            String fdate = hDate.convertKey2Date(itemCurrent.getHid());
            viewHolder.tvDate_TH.setText(fdate);
            viewHolder.tvDate_EN.setText(hDate.MakeHuayDateEng(fdate));
            viewHolder.tvPeriods.setText(Common.periodShow(itemCurrent.getHperiods()));

            // Common.periodMod decides the colour; true shows the period in red, false in black.
            if(Common.periodMod(itemCurrent.getHperiods()))
                viewHolder.tvPeriods.setTextColor(Color.RED);
            else
                viewHolder.tvPeriods.setTextColor(Color.BLACK);

            viewHolder.tvSeries.setText(itemCurrent.getHseries());

            // getHno must have at least six characters, or the reads of strArray[0] to strArray[5]
            // below throw; characters past the sixth are not shown in the digit boxes.
            char[] strArray = itemCurrent.getHno().toCharArray();

            viewHolder.tv01.setText(String.valueOf(strArray[0]));
            viewHolder.tv02.setText(String.valueOf(strArray[1]));
            viewHolder.tv03.setText(String.valueOf(strArray[2]));
            viewHolder.tv04.setText(String.valueOf(strArray[3]));
            viewHolder.tv05.setText(String.valueOf(strArray[4]));
            viewHolder.tv06.setText(String.valueOf(strArray[5]));

            // The Thai word form is built from the whole number, while the English forms below are
            // built digit by digit.
            viewHolder.tvThaiWord.setText(hDate.MakeNum2ThaiWord(itemCurrent.getHno()));
            viewHolder.tvThaiWord.setVisibility(View.VISIBLE);

            viewHolder.tv01E.setText(hDate.MakeNum2EngWord(String.valueOf(strArray[0])));
            viewHolder.tv02E.setText(hDate.MakeNum2EngWord(String.valueOf(strArray[1])));
            viewHolder.tv03E.setText(hDate.MakeNum2EngWord(String.valueOf(strArray[2])));
            viewHolder.tv04E.setText(hDate.MakeNum2EngWord(String.valueOf(strArray[3])));
            viewHolder.tv05E.setText(hDate.MakeNum2EngWord(String.valueOf(strArray[4])));
            viewHolder.tv06E.setText(hDate.MakeNum2EngWord(String.valueOf(strArray[5])));

        }

    }

    // Loads the charity series list (once per draw) and then the matching lottery image.
    private void checkSpecial_Charity(String hID,final ItemViewHolder viewHolder,String mSeries){

        // A series of exactly two spaces skips the list lookup and shows the default drawable
        // instead of a downloaded image.
        if (mSeries.equals("  ")) {
            handleImageResponse(null,viewHolder);
            return;
        }

        // No or an empty entry for hID means the draw's series list is not loaded yet. Once it is
        // set, the text is reused for every later row of that hID. An empty downloaded file leaves
        // it "", so the next bind downloads again. Rows bound before the first download finishes
        // each start their own request.
        final Object bound = viewHolder.ivHauy.getTag(R.id.ivLottery);
        if(mCharity.get(hID) == null || mCharity.get(hID).equals("")) {

            // The first four characters must parse as an int, or a NumberFormatException is
            // thrown; parsing drops leading zeros, so "0123..." gives the folder "123".
            String huayDate = hID.substring(0, 4);
            int newYear = Integer.parseInt(huayDate);

            final String resultPathID = childName0 + childName1 + newYear + "/" + hID + "_charity.txt";

            if (CloudStorage != null) {
                StorageRefer = CloudStorage.getReference().child(resultPathID);

                // Firebase getBytes fails when the file is larger than this limit of 1048576 bytes
                // (1 MiB), which leads to onFailure.
                StorageRefer.getBytes(1048576L).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] imageBytes) {

                        try {
                            // The text goes into mCharity before the tag check, so even when this
                            // row has been rebound, later rows of the same draw reuse it.
                            String outputTxt = new String(imageBytes, "UTF-8");
                            mCharity.put(hID, outputTxt);
                            if (viewHolder.ivHauy.getTag(R.id.ivLottery) == bound)
                                handleSpecialResponse(outputTxt, hID,viewHolder, mSeries);
                        } catch (UnsupportedEncodingException e) {
                            // This branch calls handleSpecialResponse without the tag check, so
                            // the plain "<hid>" image is requested for whatever item the row now
                            // holds.
                            handleSpecialResponse(null, hID,viewHolder, mSeries);
                            Log.e("Log", "Failed to download result..");
                            e.printStackTrace();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle failed download
                        if (viewHolder.ivHauy.getTag(R.id.ivLottery) == bound)
                            handleSpecialResponse(null, hID,viewHolder, mSeries);
                        Log.e("Log", "Failed to download result..");
                    }
                });
            }
        }else
            handleSpecialResponse(mCharity.get(hID), hID,viewHolder, mSeries);
    }

    /**
     * Chooses the image file for a row: with no list it loads "<hid>"; otherwise it splits the
     * list on "\n" and loads "<hid>_charity" on the first line equal to mSeries. For example,
     * "AB\nCD" with series "CD" loads the charity image, and with "EF" it loads "<hid>". Lines are
     * compared with equals, so extra spaces or a trailing carriage return on a line stop it from
     * matching.
     */
    private void handleSpecialResponse(String specialSer,String hID,ItemViewHolder viewHolder,String mSeries){
        boolean spCharity = false;

        if(specialSer == null){
            CloudStorage_LoadImagePeriod(hID,viewHolder);
        }else{
            String[] charitySer = specialSer.split("\n");
            for (int i = 0; i < charitySer.length; i++) {
                String series = charitySer[i];
                if (series.equals(mSeries)) {
                    CloudStorage_LoadImagePeriod(hID + "_charity",viewHolder);
                    spCharity = true;
                    break;
                }
            }
            if (!spCharity) {
                CloudStorage_LoadImagePeriod(hID,viewHolder);
            }
        }

    }

    /**
     * Downloads "<mFileID>.jpg" from the year folder taken from the first four characters of
     * mFileID. This works for the "_charity" suffix because the suffix comes after the draw key.
     * With Long.MAX_VALUE there is no size limit, so the whole image is held in memory.
     */
    private void CloudStorage_LoadImagePeriod(String mFileID,ItemViewHolder viewHolder) {
        if (CloudStorage == null)
            CloudStorage = FirebaseStorage.getInstance(StorageBuckets);

        if (CloudStorage != null) {
            String huayDate = mFileID.substring(0, 4);
            int newYear = Integer.parseInt(huayDate);
            final String resultPathID = childName0 + childName1 + newYear + "/" + mFileID + ".jpg";

            StorageRefer = CloudStorage.getReference().child(resultPathID);
            // Captured when the request starts, so a response is shown only if the row still shows
            // this same item when it arrives.
            final Object bound = viewHolder.ivHauy.getTag(R.id.ivLottery);
            StorageRefer.getBytes(Long.MAX_VALUE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                @Override
                public void onSuccess(byte[] imageBytes) {
                    if(imageBytes != null && viewHolder.ivHauy.getTag(R.id.ivLottery) == bound) {

                        // Keeps only the most recent image across all rows; display uses the bytes
                        // passed to handleImageResponse.
                        ImageBytes = imageBytes;

                        handleImageResponse(ImageBytes,viewHolder);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // A failed download shows the default drawable.
                    if (viewHolder.ivHauy.getTag(R.id.ivLottery) == bound)
                        handleImageResponse(null,viewHolder);
                }
            });
        }
    }
    /**
     * Draws the bytes with Glide when present; null bytes, or an exception from the first load,
     * show bg_lottery sized 134x150. Exceptions from the fallback load are swallowed, leaving the
     * ImageView as it was.
     */
    private void handleImageResponse(byte[] bytes,ItemViewHolder viewHolder){

        if(bytes != null){
            try{
                // Disk caching is off and the signature changes on every call, so each load gets a
                // new cache key and never reuses an earlier decoded image. These are set as
                // default options on the request manager returned for context, not only for this
                // load.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .signature(new ObjectKey(System.currentTimeMillis())); // detect change file

                Glide.with(context).applyDefaultRequestOptions(options)
                        .load(bytes)
                        .apply(RequestOptions.centerCropTransform())
                        .into(viewHolder.ivHauy);
            }catch (Exception ex){

                try {
                    Glide.with(context)
                            .load(R.drawable.bg_lottery)
                            .apply(new RequestOptions().override(134, 150)
                                    .placeholder(R.drawable.bg_lottery)
                                    .error(R.drawable.bg_lottery))
                            .into(viewHolder.ivHauy);
                }catch (Exception exx){

                }
            }

        }else{
            try {
                Glide.with(context).load(R.drawable.bg_lottery)
                        .apply(new RequestOptions().override(134, 150)
                        .placeholder(R.drawable.bg_lottery)
                        .error(R.drawable.bg_lottery)).into(viewHolder.ivHauy);
            }catch (Exception ex){

            }
        }

    }

    @Override
    public int getItemCount() {
        // Every entry of data is one item row; there are no extra header or footer rows.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the item layout, whatever its index.
        return TYPE_ITEM;
    }

    /**
     * Holds the views of one ticket row; ivDel is looked up under R.id.ivScan, and its click is
     * reported to the adapter's listener.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        TextView tvDate,tvBarcode,tvMsg,tvDate_TH,tvDate_EN,tvPeriods,tvSeries;
        TextView tv01,tv02,tv03,tv04,tv05,tv06,tvThaiWord;
        TextView tv01E,tv02E,tv03E,tv04E,tv05E,tv06E;
        ImageView ivDel,ivHauy;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            ivDel = (ImageView) itemView.findViewById(R.id.ivScan);
            ivHauy = (ImageView) itemView.findViewById(R.id.ivLottery);
            tvBarcode = (TextView) itemView.findViewById(R.id.tvBarcode);
            tvMsg = (TextView) itemView.findViewById(R.id.tvResult);
            tvDate_TH = (TextView) itemView.findViewById(R.id.tvDate_TH);
            tvDate_EN = (TextView) itemView.findViewById(R.id.tvDate_EN);
            tvPeriods = (TextView) itemView.findViewById(R.id.tvPeriods);
            tvSeries = (TextView) itemView.findViewById(R.id.tvSeries);

            tv01 = (TextView) itemView.findViewById(R.id.tv01);
            tv02 = (TextView) itemView.findViewById(R.id.tv02);
            tv03 = (TextView) itemView.findViewById(R.id.tv03);
            tv04 = (TextView) itemView.findViewById(R.id.tv04);
            tv05 = (TextView) itemView.findViewById(R.id.tv05);
            tv06 = (TextView) itemView.findViewById(R.id.tv06);
            tvThaiWord = (TextView) itemView.findViewById(R.id.tvThaiWord);

            tv01E = (TextView) itemView.findViewById(R.id.tv01E);
            tv02E = (TextView) itemView.findViewById(R.id.tv02E);
            tv03E = (TextView) itemView.findViewById(R.id.tv03E);
            tv04E = (TextView) itemView.findViewById(R.id.tv04E);
            tv05E = (TextView) itemView.findViewById(R.id.tv05E);
            tv06E = (TextView) itemView.findViewById(R.id.tv06E);

            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row has no
                    // adapter position, for example during removal, so the listener may receive
                    // -1.
                    onItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Sets its title once from hauyDate when created; later changes to hauyDate don't reach a
     * holder that already exists.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTitle.setText(hauyDate);
        }
    }

    /**
     * Loads a banner ad as soon as the holder is created, so each new footer holder sends its own
     * ad request, with the given id registered as a test device.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        AdView mAdView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            mAdView = (AdView) itemView.findViewById(R.id.adView);
            final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(DEVICE_ID_EMULATOR).build();
            mAdView.loadAd(adRequest);
        }
    }


}
