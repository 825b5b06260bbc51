/*
 * Feeds an expandable list two fixed groups, both built once from AppConfig's stored
 * configuration: every technique row, and the favorite rows only. Both arrays are read in the
 * constructor, so a configuration change is seen only by a new adapter. Group and child views
 * share one cell layout, which getCellView fills with the group's title string or the child's
 * Title field.
 */
package ws.handcrafted.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Resource;

/**
 * The techniques group and the favorites group, their children the rows AppConfig gives without
 * and with the favorites filter. Group 1 is the favorites group.
 */
public class TechniquesExpandableArrayAdapter extends TechniquesExpandableListAdapter {

    private Context mContext;

    /**
     * Index 0 holds all rows and index 1 the favorites. getChildrenCount and getChild index this
     * array directly, so a group position other than 0 or 1 throws ArrayIndexOutOfBoundsException.
     */
    private JSONArray[] mGroups;

    public TechniquesExpandableArrayAdapter(Context context) throws JSONException, IOException {
        mContext = context;
        // The configuration is read once and passed to both calls, so the two groups come from the
        // same data.
        JSONObject config = AppConfig.getInstance().readConfiguration(context);
        mGroups = new JSONArray[] {
                AppConfig.getInstance().getTechniques(context, config, false),
                AppConfig.getInstance().getTechniques(context, config, true)
        };
    }

    @Override
    public String getGroup(int groupPosition) {
        // Any position other than 0 gets the favorites title.
        return Resource.getString(mContext, groupPosition == 0 ? "techniques_title" : "favorites_title");
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups[groupPosition].length();
    }

    @Override
    public JSONObject getChild(int groupPosition, int childPosition) {
        // optJSONObject returns null instead of throwing when the index is out of range or the
        // entry is not an object.
        return mGroups[groupPosition].optJSONObject(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions, so they repeat across groups; hasStableIds reports false
        // to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getCellView(getGroup(groupPosition), convertView);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A row without a Title shows optString's default instead of throwing.
        return getCellView(getChild(groupPosition, childPosition).optString("Title"), convertView);
    }

    private View getCellView(String title, View convertView) {
        // A recycled cell is reused as it is and only its text changes. Inflating with a null
        // parent drops the root's layout params.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(Resource.layout(mContext, "basic_technique_list_cell"), null);
        }
        TextView textView = (TextView) convertView.findViewById(Resource.id(mContext, "technique_list_cell_textview"));
        textView.setText(title);
        return convertView;
    }
}
