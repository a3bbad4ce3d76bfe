/*
 * Groups a title view, a subtitle view and an icon view for one item.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
   TextView titleView;
   TextView subtitleView;
   ImageView iconView;
}
