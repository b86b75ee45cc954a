/*
 * Parses the JSON array string from the Utility.ActivityMessage extra and shows each form as one
 * list line made from its courseid, datetime and courseFee.
 */
package com.zaltemex;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists this device's submitted forms, handed in as a JSON array string under
 * Utility.ActivityMessage, one line each.
 */
public class ViewFormActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_form);
        ListView listView = findViewById(R.id.listViewForms);
        try {
            // A malformed array, or any form lacking one of the three keys, ends in the catch and
            // leaves the list without an adapter.
            JSONArray forms = new JSONArray(getIntent().getStringExtra(Utility.ActivityMessage));
            String[] lines = new String[forms.length()];
            for (int i = 0; i < lines.length; i++) {
                JSONObject form = forms.getJSONObject(i);
                // For example courseid "1" and courseFee "5000" give "Course 1, " then the
                // datetime, then ", fee 5000".
                lines[i] = "Course " + form.getString("courseid") + ", " + form.getString("datetime") + ", fee " + form.getString("courseFee");
            }
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
