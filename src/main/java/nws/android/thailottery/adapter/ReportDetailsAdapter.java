/*
 * Feeds an expandable list in which each group shows one ParentObject's document number and date,
 * and its children are a header row, one row per ChildObject, then a footer row. getChildrenCount
 * adds two to the child list size, and getChildView maps each child position onto one of those
 * three row kinds, shifting data rows back by one to index the list. Group rows reuse convertView,
 * while every child row is inflated anew.
 */
package nws.android.thailottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import nws.android.thailottery.R;
import nws.android.thailottery.model.ChildObject;
import nws.android.thailottery.model.ParentObject;

public class ReportDetailsAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * Kept as passed, without copying; each group's childObjects list supplies that group's data
     * rows.
     */
    List<ParentObject> parentObjects;
    public ReportDetailsAdapter(Context context, List<ParentObject> data){
        this.context = context;
        this.parentObjects = data;
    }
    @Override
    public int getGroupCount() {
        return parentObjects.size();
    }

    // One extra row each for the header and the footer
    @Override
    public int getChildrenCount(int groupPosition) {
        return parentObjects.get(groupPosition).childObjects.size()+2;
    }

    @Override
    public ParentObject getGroup(int groupPosition) {
        return parentObjects.get(groupPosition);
    }

    @Override
    public ChildObject getChild(int groupPosition, int childPosition) {
        // Indexes the raw childObjects list, so callers pass the child position minus one; the
        // footer position would fall past the end of the list.
        return parentObjects.get(groupPosition).childObjects.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentObject headerInfo = parentObjects.get(groupPosition);
        if(convertView == null) {
            LayoutInflater inf = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent view, then reused through convertView on later calls for
            // any group.
            convertView = inf.inflate(R.layout.parent_row, null);
        }

        TextView etDocno = convertView.findViewById(R.id.tvDocno);
        TextView etDocdate = convertView.findViewById(R.id.tvDocdate);

        etDocno.setText(headerInfo.docNo);
        etDocdate.setText(headerInfo.docDate);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        ParentObject parentObject = getGroup(groupPosition);
        LayoutInflater inf;
        inf = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The pattern adds grouping commas and always shows two decimals, so an amount of 1234.5
        // prints as "1,234.50".
        DecimalFormat decimalFormat = new DecimalFormat("#,###,##0.00");
        // Position 0 is always the group's header row.
        if (childPosition == 0) {
            view = inf.inflate(R.layout.child_header,null);
            final TextView txtHeader = view.findViewById(R.id.txtHeader);
            txtHeader.setText(parentObject.textToHeader);
        }
        // With three children the count is 5, so positions 1 to 3 are data rows reading
        // childObjects 0 to 2.
        if (childPosition > 0 && childPosition < this.getChildrenCount(groupPosition)-1) {

            ChildObject child = this.getChild(groupPosition,childPosition-1);
            view = inf.inflate(R.layout.child_row, null);
            final TextView tvChild_AwdShow = view.findViewById(R.id.tvChild_AwdShow);
            final TextView tvChild_Huaydate = view.findViewById(R.id.tvChild_Huaydate);
            final TextView tvChild_Huayno = view.findViewById(R.id.tvChild_Huayno);
            final TextView tvChild_PeSe = view.findViewById(R.id.tvChild_PeSe);
            final TextView tvChild_Cardnum = view.findViewById(R.id.tvChild_Cardnum);
            final TextView tvChild_Amount = view.findViewById(R.id.tvChild_Amount);

            tvChild_AwdShow.setText(child.hauyAwd);
            tvChild_Huaydate.setText("งวด : " + child.huayDate);
            tvChild_Huayno.setText(child.huayNo);
            // Period and Series are shown joined by a slash after a fixed label.
            tvChild_PeSe.setText("ชุด/งวดที่ : " + child.Period + "/" + child.Series);
            tvChild_Cardnum.setText(String.valueOf(child.cardCount) + " ใบ");
            tvChild_Amount.setText(String.valueOf("รวม : " + decimalFormat.format(child.Amount)));
        }
        // The last position is the footer; for an empty child list the count is 2, giving only the
        // header at 0 and the footer at 1.
        if (childPosition == this.getChildrenCount(groupPosition)-1) {
            view = inf.inflate(R.layout.child_footer,null);
            final TextView txtFooter = view.findViewById(R.id.txtFooter);
            txtFooter.setText(parentObject.textToFooter);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Header, data and footer rows all report as not selectable.
        return false;
    }
}
