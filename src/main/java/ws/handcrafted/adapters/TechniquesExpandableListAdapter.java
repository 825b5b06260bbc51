/*
 * Fixes the group count at two and leaves everything else to subclasses.
 */
package ws.handcrafted.adapters;

import android.widget.BaseExpandableListAdapter;

public abstract class TechniquesExpandableListAdapter extends BaseExpandableListAdapter{
	
	@Override
	public int getGroupCount() {
		return 2;
	}

}
