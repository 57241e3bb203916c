/*
 * Stand-in for the ActionBar-PullToRefresh library's listener (see ActionBarPullToRefresh).
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

    void onRefreshStarted(View view);
}
