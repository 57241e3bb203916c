/*
 * Shows live scores grouped by competition, with a banner ad, on top of the inherited DateFragment
 * loading. It supplies the live feed address, flattens each response into header and match entries
 * for LiveMatchAdapter, and keeps that list so a tapped row can open DetailsMatchActivity with the
 * match's data. The day offset starts at zero, where the heading reads Live.
 */
package com.welvotra.foottv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TableLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.welvotra.foottv.DetailsMatchActivity;
import com.welvotra.foottv.R;
import com.welvotra.foottv.adapters.LiveMatchAdapter;
import com.welvotra.foottv.models.CompetLive;
import com.welvotra.foottv.models.InfoLive;
import com.welvotra.foottv.models.Live;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScoresFragment extends DateFragment {

    LiveMatchAdapter adapter;
    List<InfoLive> list;
    private AdView mAdView;

    public ScoresFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set to zero before the inherited setup runs, so each new view starts on today.
        decalageDay = 0;
        super.myInit(inflater, container, savedInstanceState);

        mAdView = rootView.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                                            .build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                // Once an ad has loaded, the pull-to-refresh container gets wrap-content size with
                // a layout weight of 1.0.
                mPullToRefreshLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            }
        });


        dateTextView.setText("Live");

        return rootView;
    }

    @Override
    public void onSelectItem(AdapterView<?> parent, View view, int position, long id) {
        // list is the flattened list last built by responseComplete, so positions line up with the
        // adapter's rows.
        InfoLive info = list.get(position);

        // Only match rows with a non-blank elapsed time open the details screen; header rows and
        // matches whose temps is blank do nothing.
        if (info.match != null && info.match.temps.trim().length() > 0) {
            Intent intent = new Intent(context, DetailsMatchActivity.class);

            intent.putExtra("idMatch", info.match.id);
            intent.putExtra("dom", info.match.dom);
            intent.putExtra("ext", info.match.ext);
            intent.putExtra("time", info.match.temps);
            intent.putExtra("hour", info.match.heure);

            // The score is split on the dash, so "2 - 1" gives domB 2 and extB 1 after trimming;
            // any other number of pieces, such as an empty score giving one piece, sends empty
            // strings.
            String[] tab = info.match.score.split("-");

            if (tab.length == 2) {
                intent.putExtra("domB", tab[0].trim());
                intent.putExtra("extB", tab[1].trim());
            } else {
                intent.putExtra("domB", "");
                intent.putExtra("extB", "");
            }

            startActivity(intent); //seconde activité
        }
    }

    @Override
    protected String getURL() {
        return "http://scores.example/json/live-foot.php";
    }

    @Override
    protected void responseComplete(String response) {
        Gson gson = new Gson();
        CompetLive[] competLives = gson.fromJson(response, CompetLive[].class);

        list = new ArrayList<>();

        // Each competition adds a header entry (name, icone) followed by one entry per match, if it
        // has a match list; LiveMatchAdapter shows only the name for headers.
        for(CompetLive competL : competLives) {
            InfoLive info = new InfoLive();
            info.name = competL.name;
            info.icone = competL.icone;
            list.add(info);
            if (competL.matchs == null) {
                continue;
            }

            for (Live match : competL.matchs) {
                InfoLive info2 = new InfoLive();
                info2.match = match;
                list.add(info2);
            }
        }

        adapter = new LiveMatchAdapter(context, list);
        listViewMatch.setAdapter(adapter);

        // Today's date is read before c is shifted by decalageDay, so the comparison tells whether
        // the shown day is today; offset 0 gives Live, while offset -1 shows the previous day as
        // day/month/year with a 1-based month.
        Calendar c = Calendar.getInstance();
        int todayYear = c.get(Calendar.YEAR);
        int todayMonth = c.get(Calendar.MONTH)+1;
        int todayDay = c.get(Calendar.DAY_OF_MONTH);

        c.add(Calendar.DATE, decalageDay);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        if (year == todayYear && month == todayMonth && day == todayDay) {
            dateTextView.setText("Live");
        } else {
            dateTextView.setText(day+"/"+month+"/"+year);
        }

    }
}
