/*
 * Binds scanned Wi-Fi networks, held as WifiObject items in the inherited list, to recycled
 * item_wifi rows. getNormalView inflates a row once and caches its views in a ViewHolder stored as
 * the view tag. Each bind then sets the SSID, lock or check icon, status text, signal icon and
 * divider from the item. Clicking a row forwards its WifiObject to the listener registered through
 * setOnWifiListener. selectedPosition is shared between binding and setSelectedPosition, which
 * refreshes the list so dividers are recomputed.
 */
package com.syvitro.beatx.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.WifiObject;
import com.syvitro.theme.abtractclass.DBBaseAdapter;

import java.util.ArrayList;

public class ListWifiAdapter extends DBBaseAdapter implements ISyrevioConstants {
    /**
     * Row whose divider is hidden, together with the divider of the row above it; the default -1
     * matches no row, so every divider shows.
     */
    public int selectedPosition = -1;

    /**
     * Receives row clicks and may stay null, which both click handlers check before calling it.
     */
    public OnWifiListener onPlaylistListener;
    public Typeface mTypefaceLight;

    public ListWifiAdapter(Activity activity, ArrayList aListObjects, Typeface mTypefaceLight) {
        super(activity, aListObjects);
        this.mTypefaceLight = mTypefaceLight;
    }

    /**
     * Child views are looked up only when a new row is inflated; a recycled row reuses the holder
     * from its tag, so every per-item property must be set again on each bind.
     */
    @Override
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_wifi, null);
            convertView.setTag(holder);
            holder.mTvWifiName = (TextView) convertView.findViewById(R.id.tv_wifi_name);
            holder.mTvStatusWifi = (TextView) convertView.findViewById(R.id.tv_status_wifi);
            holder.mImgWifi = (ImageView) convertView.findViewById(R.id.img_wifi);
            holder.mImgDivider = (ImageView) convertView.findViewById(R.id.divider);
            holder.mImgLock = (ImageView) convertView.findViewById(R.id.img_lock);
            // The light typeface is set only at inflation, because a recycled row keeps it.
            holder.mTvWifiName.setTypeface(mTypefaceLight);
            holder.mLayoutRoot = (RelativeLayout) convertView.findViewById(R.id.layout_root);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast assumes the list holds only WifiObject items.
        WifiObject mWifiObject = (WifiObject) mListObjects.get(position);
        holder.mTvWifiName.setText(mWifiObject.getScanResult().SSID);
        // The handler captures the item bound now, so a recycled row reports its current network
        // rather than an earlier one.
        holder.mLayoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPlaylistListener != null) {
                    onPlaylistListener.onGoToDetail(mWifiObject);
                }
            }
        });

        // type 5: connected network
        if (mWifiObject.isOpenNetwork()) {
            // An open network shows this icon only when it is type 5, where it becomes a check; a
            // secured network always shows it, as a lock unless it is type 5.
            holder.mImgLock.setVisibility(mWifiObject.getTypeNetwork() == 5 ? View.VISIBLE : View.GONE);
        } else {
            holder.mImgLock.setVisibility(View.VISIBLE);
        }

        holder.mImgLock.setImageResource((mWifiObject.getTypeNetwork() == 5 ? R.drawable.ic_check : R.drawable.ic_lock));

        // Types 5 and 7 keep the status text hidden, and type 6 shows it, picking the saved or
        // secured-saved label by comparing the security string with "1". Any other type leaves the
        // status view as the recycled row last set it.
        if (mWifiObject.getTypeNetwork() == 5 || mWifiObject.getTypeNetwork() == 7) {
            holder.mTvStatusWifi.setVisibility(View.INVISIBLE);
            holder.mTvStatusWifi.setText(R.string.title_connected);
        } else if (mWifiObject.getTypeNetwork() == 6) {
            holder.mTvStatusWifi.setVisibility(View.VISIBLE);
            holder.mTvStatusWifi.setText(mWifiObject.getSecurity().equalsIgnoreCase(String.valueOf(1)) ? R.string.title_saved : R.string.title_secured_saved);
        }
        // The strength value indexes WIFI_RES directly, so it must lie within that array's bounds.
        holder.mImgWifi.setImageResource(WIFI_RES[mWifiObject.getStrength()]);
        // Example: with selectedPosition 3, rows 2 and 3 hide their dividers and every other row
        // shows one.
        holder.mImgDivider.setVisibility((position == selectedPosition || position == selectedPosition - 1) ?
                View.GONE : View.VISIBLE);

        holder.mLayoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPlaylistListener != null) {
                    onPlaylistListener.onGoToDetail(mWifiObject);
                }
            }
        });
        return convertView;
    }

    /**
     * Supplies no animated row; this adapter builds all of its rows through getNormalView.
     */
    @Override
    public View getAnimatedView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public static class ViewHolder {
        public TextView mTvWifiName, mTvStatusWifi;
        public ImageView mImgDivider, mImgWifi, mImgLock;
        public RelativeLayout mLayoutRoot;

        /**
         * Private but still reachable from the enclosing adapter, so only the adapter creates
         * holders.
         */
        private ViewHolder() {
        }
    }


    public void setOnWifiListener(OnWifiListener onPlaylistListener) {
        this.onPlaylistListener = onPlaylistListener;
    }

    public interface OnWifiListener {
        public void onGoToDetail(WifiObject object);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Calls notifyDataSetChanged so every visible row's divider is recomputed against the new
     * position.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
