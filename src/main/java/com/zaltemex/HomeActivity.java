/*
 * A start screen with two actions. One opens MainActivity to pick a course. The other posts the
 * stored auth token through MyLoopjTask to fetch this device's forms. A successful reply's
 * DataModel array is passed as text to ViewFormActivity, and a failed connection shows an error
 * dialog. showProgress swaps the screen layout for a spinner while a request is in flight, and
 * Back asks for confirmation before closing.
 */
package com.zaltemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements AsyncInterface {
    MyLoopjTask myLoopjTask;
    /**
     * Created once in onCreate and reused for each forms request.
     */
    RequestParams formParams;
    private View mProgressView;
    private View mFormView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mFormView=findViewById(R.id.home_layout);
        mProgressView = findViewById(R.id.home_progress);

        formParams=new RequestParams();
        myLoopjTask=new MyLoopjTask();
        myLoopjTask.delegate=this;
    }

    /**
     * Called from the layout. Starting from the application context requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void SelectCourse(View v){
        Intent intent=new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    public void SelectShowForms(View v){
        callFormData();
    }

    /**
     * The spinner shown here is hidden again by both processFinish and processFailure.
     */
    private void callFormData(){
        showProgress(true);
        SharedPreferences sharedPreferences=getSharedPreferences("ZalteMex", Context.MODE_PRIVATE);
        // The token is read under Utility.AuthToken, as in CourseDetailActivity. If no value is
        // stored, an empty token is sent.
        formParams.put("_authtoken",sharedPreferences.getString(Utility.AuthToken,""));
        myLoopjTask.executeLoopjCallPost(formParams, Utility.getFormDetailsStudentByDevice);
    }

    @Override
    public void onBackPressed() {
        // The custom dialog style is only applied on Lollipop and later.
        AlertDialog.Builder builder =(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)? new AlertDialog.Builder(HomeActivity.this,R.style.AlertDialogCustom) : new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Exit Application")
                .setMessage("Are you sure you want to exit Application")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // finish closes only this activity.
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void processFinish(String response) {
        // The spinner is hidden before parsing, so it goes away even if the reply is not valid
        // JSON.
        showProgress(false);
        Log.d("ZalteMex",response);
        try {
            JSONObject responseObj = new JSONObject(response);
            // When the success flag is false, nothing happens apart from the log line above.
            if (responseObj.getBoolean(Utility.ResponseSuccess)) {
                JSONArray DataModel=responseObj.getJSONArray(Utility.ResponseDataModel);
                updateUi(DataModel);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hands the forms array over as one JSON string under the Utility.ActivityMessage key.
     */
    private void updateUi(JSONArray data) {
        Intent intent = new Intent(getApplicationContext(), ViewFormActivity.class);
        intent.putExtra(Utility.ActivityMessage,data.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void processFailure(String response) {
        showProgress(false);
        AlertDialog.Builder builder =(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)? new AlertDialog.Builder(HomeActivity.this,R.style.AlertDialogCustom) : new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Error")
                .setMessage("Could not connect to server")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Keeps the layout and the spinner in opposite states. On API 13 and later, each fades by
     * alpha and has its visibility set again when its fade ends; older versions just swap
     * visibility.
     */
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

}
