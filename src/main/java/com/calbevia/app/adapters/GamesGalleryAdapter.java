/*
 * Shows a grid of game apps kept as ContentValues rows with "package_name" and "app_name" keys,
 * where the final row is drawn as an "add manually" tile. Other rows load their icon by package
 * name through Utils.getAppIcon. Any row whose app_name differs from the add_manually string,
 * ignoring case, gets its name and a details button. That button carries its position in its tag
 * and reports taps to the optional AdapterItemClicked callback. removeItem and getPackageNameAt
 * work on the caller's list, which is stored as is.
 */
package com.calbevia.app.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.interfaces.AdapterItemClicked;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.List;

public class GamesGalleryAdapter extends BaseAdapter {

    private List<ContentValues> _GameBoostApps;
    private Context _Context;
    private LayoutInflater _LayoutInfalter;
    /**
     * Shared field overwritten on every getView with the row being bound. It is only meaningful
     * during that call.
     */
    ContentValues _Gamedata;
    private AdapterItemClicked _AdapterItemClicked;



    public GamesGalleryAdapter(List<ContentValues> gameappsList, Context context, AdapterItemClicked adapterItemClicked) {
        // The list is stored by reference, so removeItem changes the caller's list too.
        _GameBoostApps = gameappsList;
        _Context = context;
        _LayoutInfalter = LayoutInflater.from(_Context);
        _AdapterItemClicked=adapterItemClicked;
    }

    public GamesGalleryAdapter(List<ContentValues> mselected_apps, Context context) {
        _GameBoostApps = mselected_apps;
        _Context = context;
        _LayoutInfalter = LayoutInflater.from(_Context);
    }

    @Override
    public int getCount() {
        return _GameBoostApps.size();
    }

    @Override
    public ContentValues getItem(int i) {
        return _GameBoostApps.get(i);
    }


    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when items are removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        Holder _Holder;
        if (view == null) {
            view=_LayoutInfalter.inflate(R.layout.item_game,null);
            _Holder = new Holder();
            _Holder._AppIcon= (ImageView) view.findViewById(R.id.appIcon);
            _Holder._AppName= (TextView) view.findViewById(R.id.appTitle);
            _Holder._AppDropDown= (ImageView) view.findViewById(R.id.appDetails);
            view.setTag(_Holder);
        } else {
            _Holder = (Holder) view.getTag();
        }
        _Gamedata = _GameBoostApps.get(i);

        // The last item is the "add manually" entry
        if (i + 1 == getCount()) {
            // Picked by index alone: in a list of 3, positions 0 and 1 are apps and position 2
            // becomes the tile, whatever its data holds.
            _Holder._AppDropDown.setVisibility(View.GONE);

            _Holder._AppIcon.setImageResource(R.drawable.add_manually_button_selector);
            _Holder._AppName.setText(R.string.add_manually);

        } else {
            try {
                // The icon is set only when the package name is non-empty and Utils.getAppIcon
                // returns a drawable. Otherwise the view keeps the icon it already had.
                if( !TextUtils.isEmpty(_Gamedata.getAsString("package_name")))
                {
                    if(Utils.getAppIcon(String.valueOf(_Gamedata.getAsString("package_name")),_Context)!=null)
                    {
                        _Holder._AppIcon.setImageDrawable(Utils.getAppIcon(String.valueOf(_Gamedata.getAsString("package_name")),_Context));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        try {
            // Runs for every row, including the last. A final entry whose app_name is not the
            // add_manually string gets its name and a details button on top of the tile.
            if (!_Gamedata.get("app_name").toString().equalsIgnoreCase(_Context.getString(R.string.add_manually))) {

            _Holder._AppName.setText(_Gamedata.get("app_name").toString());

            // The position goes into the tag so the shared listener can read back which row was
            // tapped.
            _Holder._AppDropDown.setTag(i);
            _Holder._AppDropDown.setVisibility(View.VISIBLE);
            _Holder._AppDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos=(int)v.getTag();
                // The two-argument constructor sets no callback, so the tap has no one to tell.
                if (_AdapterItemClicked != null)
                    _AdapterItemClicked.onItemClicked(v, pos );
            }
            });
        }



        } catch (Exception e) {
                    // Errors here, such as a missing "app_name" value, are only printed, and the
                    // row is still returned.
                    e.printStackTrace();

        }
        return view;
    }


    public class Holder {
        ImageView _AppIcon;
        TextView _AppName;
        ImageView _AppDropDown;
    }


    public String getPackageNameAt(int itemPos) {
        // Expects the stored package name to be a String. Any other type fails the cast.
        return (String) getItem(itemPos).get("package_name");
    }

    public void removeItem(ContentValues object) {

        _GameBoostApps.remove(object);
        // Refreshes the grid after removal. The "add manually" tile stays last as long as it is
        // still the final list entry.
        notifyDataSetChanged();
    }
}
