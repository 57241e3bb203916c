/*
 * Shows one match's details: it reads the team names, elapsed time, kickoff hour and both team
 * scores from the launching intent's extras, copies them into the layout's text views, and loads
 * the remote details page for the match id into the embedded WebView.
 */
package com.welvotra.foottv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

public class DetailsMatchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_match);

        // The keys read below match the extras ScoresFragment.onSelectItem puts; domB and extB
        // hold the two halves of the score it split from the combined score text.
        Bundle extras = getIntent().getExtras();

        String idMatch = extras.getString("idMatch");
        String dom = extras.getString("dom");
        String ext = extras.getString("ext");
        String time = extras.getString("time");
        String hour = extras.getString("hour");
        String scoreDom = extras.getString("domB");
        String scoreExt = extras.getString("extB");

        TextView mDom = findViewById(R.id.domTeam);
        TextView mExt = findViewById(R.id.extTeam);
        TextView mTime = findViewById(R.id.timeMatch);
        TextView mHour = findViewById(R.id.hourMatch);

        TextView mDomB = findViewById(R.id.domTextScore);
        TextView mExtB = findViewById(R.id.extTextScore);

        mDom.setText(dom);
        mExt.setText(ext);
        mTime.setText(time);
        mHour.setText(hour);
        mDomB.setText(scoreDom);
        mExtB.setText(scoreExt);

        WebView mWebView = findViewById(R.id.webView);
        // The same URL is logged and then loaded, so the log shows exactly which match page was
        // requested.
        Log.i("DetailsMatchActivity", "http://scores.example/Scripts/Foot/new-details-foot-live.php?id_match="+idMatch);
        mWebView.loadUrl("http://scores.example/Scripts/Foot/new-details-foot-live.php?id_match="+idMatch);
    }


}
