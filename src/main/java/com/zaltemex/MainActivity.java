/*
 * Fetches the course list by posting empty params to Utility.CourseListUrl through MyLoopjTask,
 * with itself as delegate, and lists each course's Name once processFinish gets the JSON. The
 * parsed array stays in courses so that a tap can fetch the whole course object by position and
 * pass it on to CourseDetailActivity. A failed request shows an error dialog instead.
 */
package com.zaltemex;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the server's courses by name; picking one opens CourseDetailActivity with that course.
 */
public class MainActivity extends AppCompatActivity implements AsyncInterface {
    MyLoopjTask myLoopjTask;
    /**
     * Holds the DataModel array from the last successful answer; clicks index into it, so list
     * positions must match the order the names were built in.
     */
    JSONArray courses;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = findViewById(R.id.listViewCourses);
        myLoopjTask = new MyLoopjTask();
        // The delegate must be set before the call, because the response handler calls
        // processFinish or processFailure on it.
        myLoopjTask.delegate = this;
        myLoopjTask.executeLoopjCallPost(new RequestParams(), Utility.CourseListUrl);
    }

    @Override
    public void processFinish(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            // When Success is false the list gets neither an adapter nor a click listener.
            if (responseObj.getBoolean(Utility.ResponseSuccess)) {
                courses = responseObj.getJSONArray(Utility.ResponseDataModel);
                String[] names = new String[courses.length()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = courses.getJSONObject(i).getString("Name");
                }
                listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Wraps the one course under DataModel so the Data extra has the same
                            // shape as a server answer.
                            JSONObject data = new JSONObject().put(Utility.ResponseDataModel, courses.getJSONObject(position));
                            startActivity(new Intent(MainActivity.this, CourseDetailActivity.class).putExtra("Data", data.toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String response) {
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle("Error")
                .setMessage("Could not connect to server")
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
