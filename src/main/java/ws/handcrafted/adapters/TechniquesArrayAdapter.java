/*
 * Loads technique rows from the configuration JSON held by AppConfig into a list adapter. Each row
 * is drawn as a plain title cell when AppConfig suppresses favorites, and otherwise as a cell with
 * a thumbs-up toggle. Toggling a row's "Favorite" flag writes back, through AppConfig, the
 * configuration the rows were read from. In the favorites layout position 0 is always a header
 * cell. When the adapter lists favorites only, un-favoriting a row also removes it from the list.
 */
package ws.handcrafted.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Resource;

public class TechniquesArrayAdapter extends ArrayAdapter<JSONObject> {

    /**
     * Read once in the constructor. Rows are drawn from it, and it is written back whenever a
     * favorite is toggled.
     */
    private JSONObject mConfig = null;

    /**
     * True when this adapter lists favorites only. In that case the cell's click handler removes a
     * row once it is un-favorited.
     */
    private boolean mFavorites;

    /**
     * With two view types the list recycles header and content cells in separate pools, so a
     * recycled view always matches its position's layout.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int CONTENT_VIEW_TYPE = 1;
    private static final int VIEW_TYPES = 2;

    private static final String FAVORITE = "Favorite";

    public TechniquesArrayAdapter(Context context, boolean favorites) throws JSONException, IOException {
        super(context, Resource.id(context, "technique_list_cell_textview"));
        mConfig = AppConfig.getInstance().readConfiguration(context);
        mFavorites = favorites;

        // Rows come back already filtered by the favorites flag and are added in order. Adapter
        // positions therefore equal array indexes, and index 0 is drawn as the header in the
        // favorites layout.
        JSONArray rows = AppConfig.getInstance().getTechniques(context, mConfig, favorites);

        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            add(row);
        }

    }

    /**
     * Flips the row's "Favorite" flag, writes the whole configuration and returns the new value.
     * For example, a row with Favorite false becomes true and true is returned. A row without a
     * "Favorite" key makes getBoolean throw before anything changes.
     */
    public boolean toggleFavorite(JSONObject item) throws JSONException, IOException {
        boolean result = false;
        if (!item.getBoolean(FAVORITE)) {
            result = true;
        }

        item.put(FAVORITE, result);
        // If writing throws an IOException, the in-memory row has already been flipped and the
        // list is not refreshed.
        AppConfig.getInstance().writeConfiguration(getContext(), mConfig);
        this.notifyDataSetChanged();
        return result;
    }

    public void setFavoriteImage(ImageView imageView, boolean favorite) {
        if (favorite) {
            imageView.setImageResource(Resource.drawable(getContext(), "thumbsup_tablecell_on"));
        } else {
            imageView.setImageResource(Resource.drawable(getContext(), "thumbsup_tablecell_off"));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_VIEW_TYPE : CONTENT_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // AppConfig is asked on every call, so the cell style follows its current setting.
        return AppConfig.getInstance().suppressFavorites(getContext()) ?
                getBasicView(position, convertView, parent) :
                getFavoritesView(position, convertView, parent);
    }

    public View getBasicView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so the title and the background must both be set on
        // every call.
        if (convertView == null) {
            convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(Resource.layout(getContext(), "basic_technique_list_cell"), null);
        }

        JSONObject item = this.getItem(position);
        TextView textView = (TextView) convertView.findViewById(Resource.id(getContext(), "technique_list_cell_textview"));

        try {
            textView.setText(item.getString("Title"));

            // A row counts as a header only if "Header" is present and true. Otherwise the
            // background is reset, because a recycled cell may still be gray.
            if (item.has("Header") && item.getBoolean("Header")) {
                convertView.setBackgroundColor(Color.LTGRAY);
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public View getFavoritesView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Position 0 is the only header view type, so a recycled convertView already has the
            // layout that fits its position.
            if (position == 0) {
                convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(Resource.layout(getContext(), "header_cell"), null);
            } else {
                convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(Resource.layout(getContext(), "technique_list_cell"), null);
            }
        }

        // The header cell at position 0 is returned without binding any row data.
        if (position != 0) {

            final JSONObject item = this.getItem(position);
            TextView textView = (TextView) convertView.findViewById(Resource.id(getContext(), "technique_list_cell_textview"));
            final ImageView imageView = (ImageView) convertView.findViewById(Resource.id(getContext(), "technique_list_cell_imageView"));


            try {
                textView.setText(item.getString("Title"));
                // Rows with an "Icon" show a fixed image instead of a toggle. "play_all.png"
                // selects the play-all drawable and any other value selects the other-apps
                // drawable.
                if (item.has("Icon")) {
                    if("play_all.png".equals(item.getString("Icon"))) {
                        imageView.setImageResource(Resource.drawable(getContext(), "play_all"));
                    } else {
                        imageView.setImageResource(Resource.drawable(getContext(), "other_apps"));
                    }
                    // A recycled cell may still carry a favorite row's toggle; a tap goes to the row.
                    imageView.setOnClickListener(null);
                    imageView.setClickable(false);
                } else {
                    // Throws JSONException if the row lacks "Favorite". The cell then keeps its
                    // previous image and listener.
                    boolean favorite = item.getBoolean(FAVORITE);
                    setFavoriteImage(imageView, favorite);

                    // A new listener on each bind captures this row's object, so the toggle on a
                    // recycled cell acts on the row the cell currently shows.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                boolean favorite = toggleFavorite(item);
                                setFavoriteImage(imageView, favorite);
                                // In the favorites-only list, un-favoriting drops the row so it
                                // disappears on the refresh.
                                if (mFavorites) {
                                    TechniquesArrayAdapter.this.remove(item);
                                }
                                TechniquesArrayAdapter.this.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    public JSONObject getConfig() {
        return mConfig;
    }

}
