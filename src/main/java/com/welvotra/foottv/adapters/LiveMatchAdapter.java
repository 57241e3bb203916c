/*
 * Renders the flattened live list built by ScoresFragment: each InfoLive either holds a match,
 * shown as a score row with teams, elapsed time, score and hour, or holds only a name, shown as a
 * competition header. The match field alone decides which layout is inflated.
 */
package com.welvotra.foottv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvotra.foottv.R;
import com.welvotra.foottv.models.InfoLive;
import com.welvotra.foottv.models.Live;

import java.util.List;

public class LiveMatchAdapter extends ArrayAdapter<InfoLive> {
    private final Context context;
    private final List<InfoLive> values;

    public LiveMatchAdapter(Context context, List<InfoLive> values) {
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        // values is the same list ScoresFragment keeps, so a position here refers to the same
        // entry as in its onSelectItem.
        InfoLive infoMatch = values.get(position);

        // Header entries carry no match, so a null here selects the header layout.
        if (infoMatch.match != null) {
            rowView = inflater.inflate(R.layout.live_match_cell, parent, false);
            TextView hour = rowView.findViewById(R.id.textViewHour);
            TextView time = rowView.findViewById(R.id.textViewTime);
            TextView domicile = rowView.findViewById(R.id.domicile);
            TextView exterieur = rowView.findViewById(R.id.exterieur);
            TextView score = rowView.findViewById(R.id.score);

            Live match = infoMatch.match;

            domicile.setText(match.dom);
            exterieur.setText(match.ext);
            time.setText(match.temps);
            // substring(0,7) keeps the first seven characters, the length of a #RRGGBB value, so
            // any trailing characters are dropped before Color.parseColor; a shorter string
            // throws.
            time.setTextColor(Color.parseColor(match.color.substring(0,7)));
            score.setText(match.score);
            hour.setText(match.heure);

        } else {
            rowView = inflater.inflate(R.layout.live_header_cell, parent, false);
            TextView textViewTitle = rowView.findViewById(R.id.textViewTitle);
            textViewTitle.setText(infoMatch.name);
        }

        return rowView;
    }
}
