/*
 * Callback that receives the favorites and artists lists together in one call, as raw Lists.
 */
package com.mivorio.dev260045.app480538;

import java.util.List;

public interface ListsListener {
    void onListsChanged(List favorites, List artists);
}
