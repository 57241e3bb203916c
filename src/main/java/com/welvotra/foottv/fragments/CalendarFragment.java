/*
 * Shows the match calendar for a chosen day: it supplies the calendar feed's address to the
 * inherited DateFragment loading, and on a response parses the JSON into a Match array, sets a
 * CalendarMatchAdapter on the list and labels the date heading.
 */
package com.welvotra.foottv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.welvotra.foottv.adapters.CalendarMatchAdapter;
import com.welvotra.foottv.models.Match;

import java.util.Calendar;

public class CalendarFragment extends DateFragment {

    CalendarMatchAdapter adapter;
    /**
     * Starts as an empty array so the field is non-null before the first response.
     */
    Match[] matches = new Match[0];

    public CalendarFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.myInit(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    protected String getURL() {
        return "http://scores.example/json/calendar-foot.php";
    }

    @Override
    protected void responseComplete(String response) {
        Gson gson = new Gson();
        matches = gson.fromJson(response, Match[].class);

        adapter = new CalendarMatchAdapter(context, matches);
        listViewMatch.setAdapter(adapter);

        // Tomorrow's date is computed separately so the heading can read Demain when the shown day
        // equals it.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        int tomorrowYear = c.get(Calendar.YEAR);
        int tomorrowMonth = c.get(Calendar.MONTH)+1;
        int tomorrowDay = c.get(Calendar.DAY_OF_MONTH);

        c = Calendar.getInstance();
        // decalageDay is the inherited day offset from today; an offset of 3 on the 30th of a
        // 31-day month shows 2/next month/year, with the month written 1-based.
        c.add(Calendar.DATE, decalageDay);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        if (year == tomorrowYear && month == tomorrowMonth && day == tomorrowDay) {
            dateTextView.setText("Demain");
        } else {
            dateTextView.setText(day+"/"+month+"/"+year);
        }
    }
}
