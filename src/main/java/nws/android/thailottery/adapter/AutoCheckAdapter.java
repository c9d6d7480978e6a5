/*
 * Renders a RecyclerView screen for entering numbers to check: an input header, one row per
 * AutoCheckItem, a footer with two check buttons, and an ad banner at the end. The row kind comes
 * purely from position, and item rows read data.get(position) directly, so the list passed in must
 * hold an entry for every adapter position, including the three non-item slots. Every button
 * reports to the single OnItemClickListener with the tapped view and its adapter position, leaving
 * the caller to tell the buttons apart. The header also shows or hides a clear-text button
 * depending on whether the input is empty.
 */
package nws.android.thailottery.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.List;

import nws.android.thailottery.R;
import nws.android.thailottery.interfaces.OnItemClickListener;
import nws.android.thailottery.interfaces.OnTextChangedListener;
import nws.android.thailottery.model.AutoCheckItem;

public class AutoCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One entry per adapter position; the constructor stores the caller's list by reference, so
     * changes to it show only after a notify call.
     */
    List<AutoCheckItem> data = Collections.emptyList ();
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnTextChangedListener onTextChangedListener;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_BANNER = 3;

    public AutoCheckAdapter(Context context, List<AutoCheckItem> datas,OnItemClickListener onItemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from (context);
        this.data = datas;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each type has its own layout and holder; a code outside the four constants returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == TYPE_HEADER) {
            View v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.container_acinput, parent, false);
            RecyclerView.ViewHolder vh = new HeaderViewHolder (v);
            return vh;
        }
        if(viewType == TYPE_ITEM) {
            View v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.container_autocheck, parent, false);
            RecyclerView.ViewHolder vh = new ItemViewHolder (v);
            return vh;
        }

        if(viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.container_acsubmit, parent, false);
            RecyclerView.ViewHolder vh = new FooterViewHolder (v);
            return vh;
        }

        if(viewType == TYPE_BANNER) {
            View v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.container_bannerads, parent, false);
            RecyclerView.ViewHolder vh = new BannerViewHolder(v);
            return vh;
        }
        return null;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder,  int position) {
        // Holders are told apart by class rather than by view type; header rows only get their
        // text color set again, and the footer and banner holders bind nothing.
        if(holder instanceof HeaderViewHolder)
        {
            ((HeaderViewHolder) holder).etInput.setTextColor (ContextCompat.getColor (this.context, R.color.colorPrimaryDark));
        }else if(holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        }else if(holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        }else if(holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The adapter position indexes data directly, so the header entry at index 0 is
            // skipped rather than offset.
            final AutoCheckItem current = data.get (position);
            viewHolder.tvHuayNO.setText (current.getHuayNO ()+" ");
            viewHolder.tvHuayDate.setText (current.getHuayDate ());
            String strStatus = "";
            // Any status ending in "true" counts as checked and gets the first label with the
            // data_item_true color; every other status gets the second label with data_item_false.
            if(current.getHuayStatus ().endsWith ("true"))
            {
                strStatus = "ตรวจแล้ว";
                viewHolder.tvHuayStatus.setTextColor (ContextCompat.getColor (this.context, R.color.data_item_true));
            }else {
                strStatus = "รอตรวจ";
                viewHolder.tvHuayStatus.setTextColor (ContextCompat.getColor (this.context, R.color.data_item_false));
            }
            viewHolder.tvHuayStatus.setText (strStatus);
            // Colors are set on every bind, so a recycled row never keeps another row's styling.
            viewHolder.tvHuayNO.setTextColor (ContextCompat.getColor (this.context, R.color.colorPrimaryDark));
            viewHolder.tvHuayDate.setTextColor (ContextCompat.getColor (this.context, R.color.colorAccent));

        }
    }

    @Override
    public int getItemCount() {
        return  data.size ();
    }

    /**
     * Position decides the type in this order: 0 is the header, count - 2 the footer, count - 1
     * the banner, and anything else an item. With five entries that gives header, two items,
     * footer, banner. Because the header test comes first, a two-entry list gives header then
     * banner with no footer, and a single entry is only a header.
     */
    @Override
    public int getItemViewType(int position) {
        int count = data.size();
        if (position == 0)//Zero Header
        {
            return TYPE_HEADER;
        }else if (position == count - 2) //Second to last position
        {
            return TYPE_FOOTER;
        }else if (position == count - 1 ){//Last Position
            return TYPE_BANNER;
        }else
            return TYPE_ITEM;
    }

    /**
     * ivDel is looked up from the ivScan view; its click passes getAdapterPosition, which is
     * RecyclerView.NO_POSITION (-1) while the row is being removed.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView tvHuayNO;
        ImageView ivDel;
        TextView tvHuayDate;
        TextView tvHuayStatus;

        public ItemViewHolder(View itemView) {
            super (itemView);
            tvHuayNO = (TextView) itemView.findViewById (R.id.tvTitle);
            ivDel = (ImageView) itemView.findViewById (R.id.ivScan);
            tvHuayDate = (TextView) itemView.findViewById (R.id.tvDate);
            tvHuayStatus = (TextView) itemView.findViewById (R.id.tvStatus);
            ivDel.setOnClickListener (new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                        onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });
        }
    }

    /**
     * Set up once per holder: the input takes focus, gets a shadow, and drives the clear button's
     * visibility from its text.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        EditText etInput;
        ImageView btAddNew;
        ImageView btClearText;

        public HeaderViewHolder(View itemView) {
            super (itemView);
            etInput = (EditText) itemView.findViewById (R.id.etHuayNo);
            etInput.requestFocus ();
            // Shadow radius 1 with an offset of 2 pixels right and 2 down.
            etInput.setShadowLayer (1, 2, 2, ContextCompat.getColor (context, R.color.search_shadow));
            // The watcher reads btClearText only when the text changes, after the assignment below
            // has run; changing etInput's text before that line would reach a null field.
            etInput.addTextChangedListener (new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit shows the button, even one that empties the field; afterTextChanged
                    // then hides it again.
                    btClearText.setVisibility (View.VISIBLE);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For a clear, setText(null) empties the field, onTextChanged shows the
                    // button, and this check hides it again because the length is 0.
                    if(etInput.getText ().toString ().length () == 0)
                        btClearText.setVisibility (View.INVISIBLE);
                    int lengh = etInput.getText ().toString ().length ();
                }
            });

            // The add button reports the header's position, normally 0.
            btAddNew = (ImageView) itemView.findViewById (R.id.ivAddNew);
            btAddNew.setOnClickListener (new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });

            btClearText = (ImageView) itemView.findViewById (R.id.ivClearText);
            // Starts hidden to match the empty input.
            btClearText.setVisibility (View.INVISIBLE);
            btClearText.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    etInput.setText (null);
                }
            });

        }
    }

    /**
     * Both buttons report the same footer position, count - 2, so the listener has to look at the
     * view to tell them apart.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder{

        Button btNextCheck;
        Button btNowCheck;
        public FooterViewHolder(View itemView) {
            super (itemView);

            btNextCheck = (Button) itemView.findViewById (R.id.btNextCheck);
            btNextCheck.setOnClickListener (new View.OnClickListener (){
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });

            btNowCheck = (Button) itemView.findViewById (R.id.btNowCheck);
            btNowCheck.setOnClickListener (new View.OnClickListener (){
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick (v, getAdapterPosition ( ));
                }
            });
        }
    }

    /**
     * A new ad loads each time a banner holder is created, not on each bind; the request registers
     * a test device before it is built.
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
}
