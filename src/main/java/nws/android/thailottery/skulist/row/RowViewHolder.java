/*
 * Holds the title, price, description, icon and action button views of one SKU list row. Each view
 * is looked up once by id. Button clicks become position callbacks to a listener.
 */
package nws.android.thailottery.skulist.row;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import nws.android.thailottery.R;

public final class RowViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView price;
    public TextView description;
    public ImageView skuIcon;
    public Button button;

    public RowViewHolder(View itemView, final OnButtonClickListener clickListener) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        price = itemView.findViewById(R.id.price);
        description = itemView.findViewById(R.id.description);
        skuIcon = itemView.findViewById(R.id.sku_icon);
        button = itemView.findViewById(R.id.state_button);
        // A layout without a state_button view gets no click listener.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the listener gets the row's current
                    // adapter position.
                    clickListener.onButtonClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Implemented by whoever creates the holder, to map a clicked position back to its row.
     */
    public interface OnButtonClickListener {
        void onButtonClicked(int adapterPosition);
    }
}
