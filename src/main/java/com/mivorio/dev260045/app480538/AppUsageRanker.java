/*
 * Recomputes activity weights from usage records on each list change, matching them by package
 * name, and sorts the activities list in place afterwards.
 */
package com.mivorio.dev260045.app480538;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AppUsageRanker
  implements ListsListener
{
  final ChooserModel source;
  private final Map scores;

  AppUsageRanker(ChooserModel source)
  {
    this.source = source; this.scores = new HashMap();
  }

  // Weighs each activity by its usage records, newer records counting more.
  @Override
  public final void onListsChanged(List activities, List records)
  {
    Map packageMap = this.scores;
    // Cleared on every call; activities sharing a package leave only the last one in the map to
    // receive weight.
    packageMap.clear();
    int count = activities.size();
    for (int j = 0; j < count; j++) {
      WeightedResolveInfo activity = (WeightedResolveInfo)activities.get(j);
      activity.weight = 0.0F;
      packageMap.put(activity.resolveInfo.activityInfo.packageName, activity);
    }

    float f = 1.0F;
    for (int k = -1 + records.size(); k >= 0; k--) {
      ActivityTimeWeight record = (ActivityTimeWeight)records.get(k);
      WeightedResolveInfo match = (WeightedResolveInfo)packageMap.get(record.activity.getPackageName());
      if (match == null)
        continue;
      match.weight += f * record.weight;
      // Decay advances only on matched records: from the end of the list, matches get factors 1,
      // 0.95, 0.9025 and so on.
      f *= 0.95F;
    }

    Collections.sort(activities);
  }
}
