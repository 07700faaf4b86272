/*
 * Feeds a two-level menu to an ExpandableListView. Each group is a MenuModel header from
 * listDataHeader, and its children are the MenuModel list that listDataChild maps that header to.
 * The list view asks getGroupCount and getChildrenCount for the shape of the menu. It then calls
 * getGroupView and getChildView to inflate or reuse a row and fill its label and icon from the
 * model's menuName and icon. Both collections are kept by reference, so changes the caller makes
 * to them show up here.
 */
package android.com.playingpitureadmin.Data_Adapters;

import android.com.playingpitureadmin.GETSET.MenuModel;
import android.com.playingpitureadmin.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter{

    private Context context;
    private List<MenuModel> listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<MenuModel, List<MenuModel>> listDataChild;

    public ExpandableListAdapter(Context context, List<MenuModel> listDataHeader,
                                 HashMap<MenuModel, List<MenuModel>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosition) {
        // Resolves the group position to its header, then the header to its child list. A header
        // with no entry in the map gives null here, so this call fails for it; getChildrenCount
        // reports zero children for such a group, so the list view never asks for one.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions rather than values tied to an item, which is why hasStableIds
        // answers false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = getChild(groupPosition, childPosition).menuName;
        int imageResId = getChild(groupPosition, childPosition).icon;

        // Inflates only when the list view has no recycled row to offer. A reused row keeps its
        // old text and icon until both setters below overwrite them.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_child, null);
        }

        TextView txtListChild = convertView.findViewById(R.id.lblListItem);
        ImageView img_list_child = convertView.findViewById(R.id.main_sub_imageview);

        txtListChild.setText(childText);
        img_list_child.setImageResource(imageResId);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header missing from the map counts as having no children, so its group still shows but
        // expands to nothing.
        if (this.listDataChild.get(this.listDataHeader.get(groupPosition)) == null) {
            return 0;
        }
        else {
            return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
        }
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = getGroup(groupPosition).menuName;
        int imageResId = getGroup(groupPosition).icon;

        // Same reuse rule as the child rows, but with the header layout; the icon and the title
        // are both reset on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_header, null);
        }
        ImageView img_list_header=convertView.findViewById(R.id.main_imageview);
        img_list_header.setImageResource(imageResId);

        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);

        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
