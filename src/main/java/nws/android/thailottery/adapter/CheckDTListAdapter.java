/*
 * Shows a list of CheckDT records as a header, one card per record, and a footer with clear and
 * save buttons, with the row kind taken from position alone. Entries at index 0 and size - 1 fill
 * the header and footer slots, because adapter positions map straight onto mData. Item cards show
 * amounts through two DecimalFormat patterns and show or hide a section header based on the
 * record's card id. Every button on the footer and the item cards forwards the tapped view and
 * adapter position to one OnItemClickListener, which decides what each tap means.
 */
package nws.android.thailottery.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.List;

import nws.android.thailottery.R;
import nws.android.thailottery.entity.CheckDT;
import nws.android.thailottery.interfaces.OnItemClickListener;
import nws.android.thailottery.interfaces.OnTextChangedListener;

public class CheckDTListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the constructor; the adapter never copies or changes it.
     */
    private List<CheckDT> mData;
    private LayoutInflater inflater;
    private Context context;

    private OnItemClickListener onItemClickListener;
    private OnTextChangedListener onTextChangedListener;

    /**
     * Codes shared by getItemViewType and onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_BANNER = 3;


    public CheckDTListAdapter(Context context, List<CheckDT> datas, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from (context);
        this.mData = datas;
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Picks the layout for the view type; codes outside the four constants return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if(viewType == TYPE_HEADER) {
            View v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.container_header_jackpotcalc, parent, false);
            RecyclerView.ViewHolder vh = new HeaderViewHolder (v);
            return vh;
        }else if(viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.container_footer_jackpotcalc, parent, false);
            RecyclerView.ViewHolder vh = new FooterViewHolder (v);
            return vh;
        }else if(viewType == TYPE_BANNER) {
            View v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.container_bannerads, parent, false);
            RecyclerView.ViewHolder vh = new BannerViewHolder(v);
            return vh;
        }else if(viewType == TYPE_ITEM) {
            View v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.container_item_jackpcalc, parent, false);
            RecyclerView.ViewHolder vh = new ItemViewHolder (v);
            return vh;
        }else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Fetched before the type check for every holder, though only item rows use it; it stays
        // in range because getItemCount is mData.size().
        final CheckDT checkDT = mData.get (position);

        // Header, footer and banner holders are only cast; their views take no per-record data.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        }else if(holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        }else if(holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        }else if (holder instanceof ItemViewHolder) {

            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Hidden on every bind so a recycled card starts with its edit section closed.
            viewHolder.cvEditItem.setVisibility (View.GONE);
            // formatter groups thousands and always shows two decimals, so 1234.5 becomes
            // 1,234.50; formatter2 keeps one decimal, so 12.34 becomes 12.3 and 5 becomes 5.0.
            DecimalFormat formatter = new DecimalFormat ("#,###,###.00");
            DecimalFormat formatter2 = new DecimalFormat ("##0.0");


            // mCardid must contain an underscore, and the segment after the first one decides
            // whether the section header shows. "12_0" shows cvHeadItem and "12_3" hides it.
            // Without an underscore Sperate[1] throws ArrayIndexOutOfBoundsException.
            String[] Sperate = checkDT.getmCardid ().split ( "_" );
            String iSperate = Sperate[1];
            if(!(iSperate.equals("0"))){
                viewHolder.cvHeadItem.setVisibility (View.GONE);
            }else{
                viewHolder.cvHeadItem.setVisibility (View.VISIBLE);
            }

            viewHolder.tvAwNo.setText (checkDT.getmHuayAwardShow () + " ");
            // The deduction is shown as a negative amount, so 120 becomes -120.00, while the rate
            // gets a percent sign, so 7.5 becomes 7.5%.
            viewHolder.tvDeduct.setText ("-" + formatter.format (checkDT.getmDeductamt ()));
            viewHolder.aetCardCount.setText (String.valueOf (checkDT.getmCardnum ()));
            viewHolder.aetDeduct.setText (formatter2.format (checkDT.getmDeductrate ()) + "%");
            viewHolder.aetTotal.setText (formatter.format (checkDT.getmTotolAmt ()));
            viewHolder.tvHuayDate.setText (checkDT.getmHuaydate ());
            // The number and the series share one line, joined by a fixed label.
            viewHolder.tvHuayNum.setText (checkDT.getmHuayNo () + "  ชุดที่ : " + checkDT.getmHuaySeries ());
        }
    }


    @Override
    public int getItemCount() {
        return mData.size ();

    }

    /**
     * Only header, footer and item are returned here: 0 is the header, size - 1 the footer, and
     * every position between is an item. With four entries that is header, two items, footer; with
     * one entry the header test wins and no footer appears.
     */
    @Override
    public int getItemViewType(int position) {
        int count = mData.size();
        if (position == 0)//Zero Header
        {
            return TYPE_HEADER;
        }else if (position == count - 1) //Last Position
        {
            return TYPE_FOOTER;
        }else
            return TYPE_ITEM;
    }

    /**
     * The header layout has nothing to look up or bind.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        public HeaderViewHolder(View itemView) {
            super (itemView);
        }
    }

    /**
     * btClear and btSave both report the footer's position, size - 1, so the listener tells them
     * apart by the view passed in.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder{

        AppCompatButton btClear;
        AppCompatButton btSave;
        public FooterViewHolder(View itemView) {
            super (itemView);

            btClear = (AppCompatButton) itemView.findViewById (R.id.btnClearAll);
            btSave = (AppCompatButton) itemView.findViewById (R.id.btnSaveAll);
            btClear.setOnClickListener (new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });

            btSave.setOnClickListener (new View.OnClickListener (){
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });
        }
    }

    /**
     * Builds and loads an ad request when the holder is created, registering a test device first.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder{
        AdView mAdView;

        public BannerViewHolder(View itemView) {
            super (itemView);

            mAdView = (AdView) itemView.findViewById (R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Looks up every view of the item card once; six image buttons (update, undo, rate, delete,
     * edit, block) each forward the tapped view and getAdapterPosition, so the listener can map a
     * tap back to mData by the same index that onBindViewHolder uses.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        CardView cvEditItem;
        TextView tvHEdit;
        AppCompatEditText etNcard;
        AppCompatEditText etDeduct;
        AppCompatImageView ivUpdate;
        AppCompatImageView ivUndo;
        AppCompatImageView ivRate;
        CardView cvHeadItem;
        CardView cvDataItem;
        AppCompatTextView tvAwNo;
        AppCompatTextView tvDeduct;
        AppCompatEditText aetCardCount;
        AppCompatEditText aetDeduct;
        AppCompatEditText aetTotal;
        TextView tvHuayDate;
        TextView tvHuayNum;
        AppCompatImageView ivDel;
        AppCompatImageView ivEdit;
        AppCompatImageView ivBlock;

        public ItemViewHolder(View itemView) {
            super (itemView);

            // cvEditItem, tvHEdit, etNcard and etDeduct belong to the edit section that
            // onBindViewHolder hides on each bind; here they are only looked up.
            cvEditItem = (CardView) itemView.findViewById (R.id.cvEditItem);
            tvHEdit = (TextView) itemView.findViewById (R.id.tvHEdit);
            etNcard = (AppCompatEditText) itemView.findViewById (R.id.etNCard);
            etDeduct = (AppCompatEditText) itemView.findViewById (R.id.etDeduct);
            ivUpdate = (AppCompatImageView) itemView.findViewById (R.id.ivUpdate);
            // If the row has been removed but not yet laid out, getAdapterPosition gives
            // RecyclerView.NO_POSITION (-1), and the listener receives that value unchanged.
            ivUpdate.setOnClickListener (new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });

            ivUndo = (AppCompatImageView) itemView.findViewById (R.id.ivUndo);
            ivUndo.setOnClickListener (new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });

            ivRate = (AppCompatImageView) itemView.findViewById (R.id.ivRate);
            ivRate.setOnClickListener (new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });

            // cvHeadItem is shown or hidden per record in onBindViewHolder; cvDataItem is only
            // looked up.
            cvHeadItem = (CardView) itemView.findViewById (R.id.cvHeadItem);
            cvDataItem = (CardView) itemView.findViewById (R.id.cvDataItem);

            tvAwNo = (AppCompatTextView) itemView.findViewById (R.id.tvAwNo);
            tvDeduct = (AppCompatTextView) itemView.findViewById (R.id.tvDeduct);
            aetCardCount = (AppCompatEditText) itemView.findViewById (R.id.aetCardCount);
            aetDeduct = (AppCompatEditText) itemView.findViewById (R.id.aetDeduct);
            aetTotal = (AppCompatEditText) itemView.findViewById (R.id.aetTotal);
            // These view ids carry underscores, tvHuay_Date and tvHuay_Num, unlike the field
            // names.
            tvHuayDate = (TextView) itemView.findViewById (R.id.tvHuay_Date);
            tvHuayNum = (TextView) itemView.findViewById (R.id.tvHuay_Num);
            ivDel = (AppCompatImageView) itemView.findViewById (R.id.ivDel);
            ivDel.setOnClickListener (new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });

            ivEdit = (AppCompatImageView) itemView.findViewById (R.id.ivEdit);
            ivEdit.setOnClickListener (new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });

            ivBlock = (AppCompatImageView) itemView.findViewById (R.id.ivBlock);
            ivBlock.setOnClickListener (new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });
        }
    }
}
