/*
 * Base class for the tabs that list one day of a feed. myInit, given the inflater arguments,
 * inflates the shared layout, ties pull-to-refresh and the two day buttons to refresh, makes the
 * Volley queue once and loads the first day. Subclasses supply getURL and responseComplete, and
 * may override onSelectItem for taps. refresh appends the day offset to getURL, fetches the body
 * as a string and hands it to responseComplete; success and failure both stop the refresh
 * indicator.
 */
package com.welvotra.foottv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welvotra.foottv.R;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Base of the tabs that show one day of a feed: a date label, a previous-day and a next-day
 * control, and a list with pull to refresh. The day shown is today plus decalageDay, which goes
 * to the feed as ?decalage=N.
 */
public abstract class DateFragment extends Fragment {

    View rootView;
    Context context;
    /**
     * The offset in days from today: 0 is today, -1 yesterday, 2 the day after tomorrow. It has no
     * bounds; each button press moves it by one.
     */
    int decalageDay = 0;
    ListView listViewMatch;
    TextView dateTextView;
    PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Built once in myInit and reused if myInit runs again on this instance; refresh cancels its
     * own earlier requests on it.
     */
    RequestQueue queue;

    protected void myInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity; it is the context the Volley queue is built with.
        context = getActivity();
        rootView = inflater.inflate(R.layout.date_layout, container, false);
        dateTextView = rootView.findViewById(R.id.dateTextView);
        listViewMatch = rootView.findViewById(R.id.listView);
        mPullToRefreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);

        // A pull goes through refresh, the same path as the day buttons, so it reloads the day now
        // shown, not today.
        ActionBarPullToRefresh.from(getActivity())
                .theseChildrenArePullable(new int[]{R.id.listView})
                .listener(new OnRefreshListener() {

                    @Override
                    public void onRefreshStarted(View view) {
                        refresh();
                    }

                })
                .setup(mPullToRefreshLayout);

        rootView.findViewById(R.id.previousDay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offset changes before refresh builds the URL, so the request carries the new
                // day: from 0, a press asks for ?decalage=-1.
                decalageDay--;
                refresh();
            }
        });
        rootView.findViewById(R.id.nextDay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decalageDay++;
                refresh();
            }
        });

        listViewMatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the tap to the overridable hook below; the default hook does nothing.
                onSelectItem(parent, view, position, id);
            }
        });

        // The null check keeps one queue per fragment when the view is built again.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        // The first load uses the current offset, which is 0 on a new fragment but keeps its value
        // if myInit runs again on the same instance.
        refresh();
    }

    public void onSelectItem(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Must return the address without a query string, since refresh appends "?decalage=" to it.
     */
    protected abstract String getURL();

    /**
     * Receives the raw response body on success; parsing it and filling the list are up to the
     * subclass.
     */
    protected abstract void responseComplete(String response);

    private void refresh() {
        // For example, a base of .../live-foot.php with decalageDay 2 gives
        // .../live-foot.php?decalage=2.
        String url = getURL() + "?decalage=" + decalageDay;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                responseComplete(response);
                // This runs after responseComplete, so the indicator stops only once the list has
                // been handed the new data.
                mPullToRefreshLayout.setRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged under the tag "json"; the list keeps what it showed
                // before.
                Log.e("json", error.toString());
                mPullToRefreshLayout.setRefreshComplete();
            }
        });

        // Only the last day asked for is shown: a slower answer for another day is dropped.
        queue.cancelAll(this);
        // The tag is what cancelAll(this) matches on the next refresh, so it must be set before
        // the request is added.
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }
}
