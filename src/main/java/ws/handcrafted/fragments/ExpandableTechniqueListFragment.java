package ws.handcrafted.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ws.handcrafted.Resource;

public class ExpandableTechniqueListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Inflate the layout for this fragment */
        View v = inflater.inflate(Resource.layout(getActivity(), "fragment_expandablelistview"), container, false);
        // The instance survives configuration changes. The view is still inflated again each time.
        setRetainInstance(true);
        return v;
    }
}
