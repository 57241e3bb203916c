/*
 * Builds one list row per calendar match from a fixed array: team names and country as text, the
 * kickoff time shown as hours and minutes and coloured by how it relates to the current moment, an
 * icon for the broadcast kind, and channel and competition images fetched with Picasso. getView
 * inflates a fresh row on each call rather than reusing convertView.
 */
package com.welvotra.foottv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotra.foottv.R;
import com.welvotra.foottv.models.Match;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarMatchAdapter extends ArrayAdapter<Match> {
    private final Context context;
    /**
     * This is the same array handed to the superclass; getView indexes it directly by position.
     */
    private final Match[] values;

    public CalendarMatchAdapter(Context context, Match[] values) {
        // getView here inflates calendar_match_cell itself, so the layout id given to the
        // superclass is not used by it.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.calendar_match_cell, parent, false);
        TextView textViewHour = rowView.findViewById(R.id.textViewHour);
        TextView firstLine = rowView.findViewById(R.id.firstLine);
        TextView secondLine = rowView.findViewById(R.id.secondLine);
        TextView thirdLine = rowView.findViewById(R.id.thirdLine);
        ImageView imageViewChaine = rowView.findViewById(R.id.iconChaine);
        ImageView imageViewRetransmission = rowView.findViewById(R.id.iconRetransmission);
        ImageView imageViewCompet = rowView.findViewById(R.id.iconCompet);

        Match match = values[position];

        firstLine.setText(match.dom);
        secondLine.setText(match.ext);
        thirdLine.setText(match.pays);

        // match.heure must follow this pattern; a value that does not parse skips the whole block,
        // leaving the hour text and colour at the layout defaults, and the exception is only
        // printed.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            Date date = format.parse(match.heure);

            // The quoted h is a literal, so 21:05 is shown as 21h05.
            DateFormat format2 = new SimpleDateFormat("HH'h'mm", Locale.ENGLISH);
            String hour = format2.format(date);
            textViewHour.setText(hour);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Packs year and day-of-year into one comparable number: day 45 of year Y gives
            // Y*1000+45, and since day-of-year stays below 1000, an earlier day always yields a
            // smaller number.
            int dayMatch = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
            int hourMatch = calendar.get(Calendar.HOUR_OF_DAY);
            int minuMatch = calendar.get(Calendar.MINUTE);

            Calendar c = Calendar.getInstance();
            int dayTime = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
            int hourTime = c.get(Calendar.HOUR_OF_DAY);
            int minuTime= c.get(Calendar.MINUTE);

            // An earlier day is green and a later day grey. On today, at 15:xx a 12:xx kickoff is
            // green (more than two hours ago), 13:00 to 15:xx is red (started), later is grey.
            if (dayMatch < dayTime || (dayMatch == dayTime && hourMatch < hourTime-2)) {
                textViewHour.setTextColor(Color.parseColor("#00AA00"));
            } else if (dayMatch == dayTime && (hourMatch < hourTime || (hourMatch == hourTime && minuMatch <= minuTime))) {
                textViewHour.setTextColor(Color.parseColor("#AA0000"));
            } else {
                textViewHour.setTextColor(Color.parseColor("#555555"));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only these three values set an icon; any other value leaves the image view as inflated,
        // and a null retransmission throws from the string switch.
        switch (match.retransmission) {
            case "differe":
                imageViewRetransmission.setImageResource(R.drawable.differe);
                break;
            case "rediffusion":
                imageViewRetransmission.setImageResource(R.drawable.rediffusion);
                break;
            case "direct":
                imageViewRetransmission.setImageResource(R.drawable.direct);
                break;
        }

        String chaine = match.chaine;
        if (!chaine.contains("@2x")) {
            chaine = chaine.replace(".png", "@2x.png");
        }
        Picasso.with(context).load("http://scores.example/Files/images/"+chaine).into(imageViewChaine);

        String compet = match.compet;
        if (!compet.contains("@2x")) {
            compet = compet.replace(".png", "@2x.png");
        }
        Picasso.with(context).load("http://scores.example/Files/images/"+compet).into(imageViewCompet);

        return rowView;
    }
}
