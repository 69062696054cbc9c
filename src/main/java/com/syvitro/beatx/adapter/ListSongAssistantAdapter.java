/*
 * Turns a list of SongObject items into numbered RecyclerView rows, each showing a two-digit index
 * and a song label in one shared typeface. The label is chosen at bind time from two fields set
 * through setters. When singer display is on, the row shows the description and appends the full
 * name unless that name matches the keyword, ignoring case. Neither setter notifies the adapter,
 * so changes show only on rows bound afterwards.
 */
package com.syvitro.beatx.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitro.beatx.R;
import com.syvitro.beatx.object.SongObject;

import java.util.List;

public class ListSongAssistantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ListSongAssistantAdapter";

    private Context mContext;
    private List<SongObject> mList;
    private Typeface mTypeface;
    private boolean isShowSinger;
    private String mKeyword;

    public ListSongAssistantAdapter(Context context, List<SongObject> list, Typeface typeface) {
        mContext = context;
        mList = list;
        mTypeface = typeface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_list_song, parent, false);
        return new ListSongAssistantAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SongObject modelAssistant = mList.get(position);
        final  ViewHolder viewHolder = (ViewHolder) holder;
        // Positions below 9 get a leading zero, so position 0 shows "01" and position 9 shows
        // "10".
        viewHolder.tvCount.setText((position< 9? "0":"")+ String.valueOf(position+1));
        if (isShowSinger) {
            // The full name is appended only when a keyword is set and differs from that name
            // ignoring case; keyword "adele" with full name "Adele" suppresses the suffix.
            boolean isShowSingerName = !TextUtils.isEmpty(mKeyword) && !mKeyword.toUpperCase().equals(modelAssistant.getFullName().toUpperCase());

            viewHolder.tvSongName.setText(modelAssistant.getDescription() + (isShowSingerName ? (" - " + modelAssistant.getFullName()) : ""));
        } else {
            viewHolder.tvSongName.setText(modelAssistant.getFullName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Declared as an inner class so it can read the adapter's typeface while each row is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCount;
        private TextView tvSongName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvCount.setTypeface(mTypeface);
            tvSongName = itemView.findViewById(R.id.tv_song_name);
            tvSongName.setTypeface(mTypeface);
            tvSongName.setSelected(true);
        }
    }

    public void setShowSinger(boolean showSinger) {
        isShowSinger = showSinger;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }
}
