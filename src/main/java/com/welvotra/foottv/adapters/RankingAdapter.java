/*
 * Renders the ranking list from InfoRank entries: those holding a rank become a row with the
 * ranking's name and an icon loaded through Picasso, and those without one become a title row
 * built from the live header layout.
 */
package com.welvotra.foottv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotra.foottv.R;
import com.welvotra.foottv.models.InfoRank;
import com.welvotra.foottv.models.Rank;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RankingAdapter extends ArrayAdapter<InfoRank> {
    private final Context context;
    private final List<InfoRank> values;

    public RankingAdapter(Context context, List<InfoRank> values) {
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        InfoRank infoRank = values.get(position);

        // Country entries built in RankFragment carry only a name, so a null rank selects the
        // header layout.
        if (infoRank.rank != null) {
            rowView = inflater.inflate(R.layout.rank_country_cell, parent, false);
            TextView label = rowView.findViewById(R.id.textViewLabel);

            ImageView imageViewRank = rowView.findViewById(R.id.iconRank);


            Rank rank = infoRank.rank;

            label.setText(rank.name);

            String icone = rank.icone;
            if (!icone.contains("@2x")) {
                icone = icone.replace(".png", "@2x.png");
            }
            Picasso.with(context).load("http://scores.example/Files/images/"+icone).into(imageViewRank);


        } else {
            // The header reuses live_header_cell, the same layout LiveMatchAdapter uses for
            // competition titles.
            rowView = inflater.inflate(R.layout.live_header_cell, parent, false);
            TextView textViewTitle = rowView.findViewById(R.id.textViewTitle);
            textViewTitle.setText(infoRank.name);
        }

        return rowView;
    }
}
