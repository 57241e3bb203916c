/*
 * Shows rankings grouped by country in a pull-to-refresh list. On creation and on each pull it
 * fetches the rankings feed with Volley, parses the JSON with Gson into CountryRank objects,
 * flattens them into header and ranking entries, and puts a new RankingAdapter on the list view.
 * ranks keeps that same list so a clicked position maps to its entry.
 */
package com.welvotra.foottv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welvotra.foottv.R;
import com.welvotra.foottv.adapters.RankingAdapter;
import com.welvotra.foottv.models.CountryRank;
import com.welvotra.foottv.models.InfoRank;
import com.welvotra.foottv.models.Rank;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class RankFragment extends Fragment {

    RankingAdapter adapter;
    ListView listViewRank;
    RequestQueue queue;
    /**
     * The fragment is not attached when its fields are initialised, so this is null until refresh
     * fills it from getActivity.
     */
    Context context = getActivity();
    PullToRefreshLayout mPullToRefreshLayout;
    List<InfoRank> ranks;


    public RankFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listing_layout, container, false);
        mPullToRefreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);

        // Now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                .theseChildrenArePullable(new int[]{R.id.listView})
                .listener(new OnRefreshListener() {

                    @Override
                    public void onRefreshStarted(View view) {
                        refresh();
                    }

                })
                .setup(mPullToRefreshLayout);


        listViewRank = rootView.findViewById(R.id.listView);

        listViewRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("click", ""+position);
                InfoRank rank = ranks.get(position);
            }
        });

        // This is the initial load; the list has no adapter until the first response arrives.
        refresh();
        return rootView;
    }

    /**
     * Volley delivers both callbacks on the main thread, which lets them touch the views directly;
     * each successful response replaces the adapter and ranks entirely instead of merging with
     * earlier results.
     */
    private void refresh() {
        if (context == null) {
            context = getActivity();
        }
        // One request queue serves every refresh.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        String url ="http://scores.example/json/classements-foot.php";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                CountryRank[] countryRanks = gson.fromJson(response, CountryRank[].class);

                List<InfoRank> list = new ArrayList<>();

                // Each country adds one header entry holding its name, followed by one entry per
                // ranking, and a country without classements contributes only its header; two
                // countries with 3 and 0 rankings give 5 entries.
                for(CountryRank countryR : countryRanks) {
                    InfoRank info = new InfoRank();
                    info.name = countryR.pays;
                    list.add(info);
                    if (countryR.classements == null) {
                        continue;
                    }

                    for (Rank rank : countryR.classements) {
                        InfoRank info2 = new InfoRank();
                        info2.rank = rank;
                        list.add(info2);
                    }
                }

                adapter = new RankingAdapter(context, list);
                // ranks is replaced together with the adapter so that click positions index the
                // list currently shown.
                ranks = list;
                listViewRank.setAdapter(adapter);

                mPullToRefreshLayout.setRefreshComplete();
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure any list already shown stays in place; only the refresh indicator is
                // cleared.
                Log.e("json", error.toString());
                mPullToRefreshLayout.setRefreshComplete();
            }
        });

        queue.add(stringRequest);
    }
}
