/*
 * Backs a list view with a playlist that setPlaylist can swap, and notifyDataSetChanged then
 * redraws the rows. While the playlist is null, the count is 0 and items are null. Each row is
 * inflated once from the given layout and then reused, with its views held in an ItemViewHolder in
 * the row's tag.
 */
package com.mivorio.dev260045.app480538;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The rows of a station's track list: title and description on the station's row layout, the
 * icon shown on the current track only.
 */
final class PlaylistAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int rowLayoutResId;
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist, int rowLayoutResId) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayoutResId = rowLayoutResId;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids name slots and not tracks, and they change meaning
        // after setPlaylist.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A recycled row already carries its holder, so the findViewById lookups happen once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(rowLayoutResId, parent, false);
            holder = new ItemViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.row_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.row_subtitle);
            holder.iconView = (ImageView) convertView.findViewById(R.id.row_icon);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // The playlist is read without a null check; when it is null, getCount is 0 and no row is
        // requested.
        AudioItem item = playlist.getItem(position);
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getDescription());
        // INVISIBLE keeps the icon's space so titles stay aligned; with currentIndex -1,
        // isCurrentIndex hides the icon on every row.
        holder.iconView.setVisibility(playlist.isCurrentIndex(position) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
