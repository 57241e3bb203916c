/*
 * Stand-in for the ActionBar-PullToRefresh library, which no registry here serves: only the
 * members that the app calls, handing the pull gesture on to support-v4's SwipeRefreshLayout.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    private OnRefreshListener listener;

    public static ActionBarPullToRefresh from(Activity activity) {
        return new ActionBarPullToRefresh();
    }

    /** SwipeRefreshLayout pulls the one child that it wraps, which is the pullable view here. */
    public ActionBarPullToRefresh theseChildrenArePullable(int... viewIds) {
        return this;
    }

    public ActionBarPullToRefresh listener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    public void setup(final PullToRefreshLayout layout) {
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefreshStarted(layout);
            }
        });
    }
}
