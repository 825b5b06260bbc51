/*
 * Shows the techniques as a two-group expandable list and opens the video screen when a child row
 * with a video is tapped. Before starting VideoActivity it records three things in AppConfig:
 * play-all is off, which group was tapped and the child's position. The video screen takes its row
 * from that shared state, not from the intent.
 */
package ws.handcrafted.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Resource;
import ws.handcrafted.activities.VideoActivity;
import ws.handcrafted.adapters.TechniquesExpandableArrayAdapter;

public class ExpandableTechniqueListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Inflate the layout for this fragment */
        View v = inflater.inflate(Resource.layout(getActivity(), "fragment_expandablelistview"), container, false);
        // A retained instance survives configuration changes, but the view and adapter are still
        // rebuilt each time onCreateView runs.
        setRetainInstance(true);
        ExpandableListView listView = (ExpandableListView) v.findViewById(Resource.id(getActivity(), "expandable_listView"));
        // Any failure while building the adapter is only logged, and the list is left without an
        // adapter.
        try {
            final TechniquesExpandableArrayAdapter techniques = new TechniquesExpandableArrayAdapter(getActivity());
            listView.setAdapter(techniques);
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                    // Only rows with a video play, as on a phone: the row's list and position go to
                    // AppConfig, which VideoFragment reads.
                    if (!techniques.getChild(groupPosition, childPosition).has("Video")) {
                        return false;
                    }
                    AppConfig.getInstance().setPlayAll(false);
                    // Group 1 selects the favorites list and any other group index selects the
                    // full list.
                    AppConfig.getInstance().setFavorites(groupPosition == 1);
                    AppConfig.getInstance().setPosition(childPosition);
                    startActivity(new Intent(getActivity(), VideoActivity.class));
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
