package com.zaltemex;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the course and schedule date that were put in the cart, from the JSON in the "Data" extra.
 */
public class FormActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        TextView textViewForm = findViewById(R.id.textViewForm);
        try {
            // Any missing key, or a flag that is not a boolean, throws JSONException, which is
            // only logged, so the text view keeps what the layout gave it. "Date: " follows
            // CourseName with no break of its own, and each <br> becomes a newline, e.g. "Date:
            // 2027-01-11\nFee: 5000".
            JSONObject data = new JSONObject(getIntent().getStringExtra("Data"));
            // CourseName arrives as HTML.
            textViewForm.setText(Html.fromHtml(data.getString("CourseName")
                    + "Date: " + data.getString("datetime")
                    + "<br>Fee: " + data.getString("courseFee")
                    + "<br>Early bird discount: " + (data.getBoolean("isEarlyBirdDiscountEligible") ? "Yes" : "No")
                    + "<br>Previous student: " + (data.getBoolean("isPreviousStudent") ? "Yes" : "No")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
