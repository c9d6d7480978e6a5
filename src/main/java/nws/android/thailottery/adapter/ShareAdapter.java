/*
 * Backs a list or grid of share targets from an array of ResolveInfo objects, loading each
 * target's icon and label from the package manager when its cell is drawn.
 */
package nws.android.thailottery.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nws.android.thailottery.R;

/**
 * Grid cells of the apps that can receive a share: icon and name of each ResolveInfo. getItem
 * returns the ResolveInfo.
 */
public class ShareAdapter extends BaseAdapter {
    private Context mContext;
    private Object[] mItems;
    private PackageManager mPackageManager;

    public ShareAdapter(Context context, Object[] items) {
        mContext = context;
        mItems = items;
        mPackageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is refilled as it is; a new one is inflated only when none is offered.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false);

        // Every element must be a ResolveInfo, or this cast fails.
        ResolveInfo info = (ResolveInfo) mItems[position];
        ((ImageView) convertView.findViewById(R.id.ivShareIcon)).setImageDrawable(info.loadIcon(mPackageManager));
        ((TextView) convertView.findViewById(R.id.tvShareName)).setText(info.loadLabel(mPackageManager));

        return convertView;
    }
}
