/*
 * Shows one course from the JSON passed in the "Data" intent extra and lets the user put a chosen
 * schedule date in the cart. onCreate parses the course's DataModel, fills headings and lists,
 * starts a background image download and builds one radio button per schedule date. Picking a date
 * sets the shared fields dateData, courseDate and SeatAvailable. ApplyCourse then posts them
 * through MyLoopjTask, and processFinish later reads them again to build the data for
 * FormActivity. The delegate must be set in onCreate before ApplyCourse runs, because the server's
 * reply comes back through processFinish or processFailure.
 */
package com.zaltemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncInterface so that MyLoopjTask, with this activity as its delegate, can return
 * the cart response to processFinish or processFailure.
 */
public class CourseDetailActivity extends AppCompatActivity implements AsyncInterface {

    private View mProgressView;

    /**
     * CourseName keeps the name wrapped in h2 tags, and that wrapped form is also what
     * processFinish forwards to FormActivity.
     */
    String CourseName,AboutCourse,Document,Duration,Elegibility,Dates,courseDate;
    MyLoopjTask myLoopjTask;
    RequestParams requestParams;
    JSONObject dateData,sendData;
    /**
     * Seats left on the picked date, computed as SeatAvaiable minus Reserved minus NormalFilledUp.
     * It stays 0 until a date is picked, which makes ApplyCourse refuse.
     */
    int SeatAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);

        mProgressView = findViewById(R.id.course_progress);
        final TextView textViewCoursename = findViewById(R.id.textViewCourseName);
        final TextView textViewAboutCourse = findViewById(R.id.textViewAboutCourse);
        TextView textViewAbout = findViewById(R.id.textViewAbout);
        TextView textViewDocument = findViewById(R.id.textViewDocuments);
        final TextView textViewDocumentList = findViewById(R.id.textViewDocumentslist);
        TextView textViewDuration = findViewById(R.id.textViewDuration);
        final TextView textViewDurationList = findViewById(R.id.textViewDurationlist);
        TextView textViewEligiblity = findViewById(R.id.textViewEligibility);
        final TextView textViewEligiblityList = findViewById(R.id.textViewEligibilitylist);
        TextView textViewDate = findViewById(R.id.textViewScheduleDate);
        final TextView textViewNoSchedulesAvaiable = findViewById(R.id.textViewDate);
        RadioGroup radioGroup = findViewById(R.id.RadioGroupDate);

        // A JSONException anywhere in the block below skips the rest of the screen setup, but
        // views filled before the failure keep their text.
        String courseData = getIntent().getStringExtra("Data");

        try {
            JSONObject object = new JSONObject(courseData);
            JSONObject datamodel=object.getJSONObject("DataModel");
            CourseName="<h2>"+datamodel.getString("Name")+"</h2>";
            textViewCoursename.setText(Html.fromHtml(CourseName));
            AboutCourse="<h3>AboutCourse</h3>";
            textViewAboutCourse.setText(Html.fromHtml(AboutCourse));
            String About=datamodel.getString("AboutCourse");
            Log.d("ZalteMex","CourseData: "+About);
            // For a JSON null, org.json's getString returns the text "null", so that text is shown
            // as an empty field.
            textViewAbout.setText(About.equalsIgnoreCase("null")?"":About);

            textViewDocument.setText(Html.fromHtml("<h3>Documents</h3>"));
            JSONArray arrayDocument = datamodel.getJSONArray("DocumentsRequired");
             // For example, ["ID","Photo"] becomes "<ul><li>ID</li><li>Photo</li></ul>" before
             // Html.fromHtml renders it.
             StringBuilder builder=new StringBuilder();
            builder.append("<ul>");
            for(int  i=0;i<arrayDocument.length();i++){
                builder.append("<li>").append(arrayDocument.getString(i)).append("</li>");
            }
            builder.append("</ul>");
            Document=builder.toString();
            textViewDocumentList.setText(Html.fromHtml(Document));

            //Load image from server using url
            ImageView imageViewCourse= findViewById(R.id.imageViewCourse);
            // The Image value is a path that doInBackground appends to Utility.SERVER.
            new DownloadImageTask(imageViewCourse).execute(datamodel.getString("Image"));

            textViewDuration.setText(Html.fromHtml("<h3>Duration of Course</h3>"));
            JSONArray arrayDurationList = datamodel.getJSONArray("DurationofCourse");
            for(int  i=0;i<arrayDurationList.length();i++){
                // Each entry is appended on a line of its own.
                textViewDurationList.append(arrayDurationList.getString(i)+"\n");
            }

            textViewEligiblity.setText(Html.fromHtml("<h3>Eligibility Of Course</h3>"));
            JSONArray arrayEligiblityList = datamodel.getJSONArray("Eligibilty");
            if(arrayEligiblityList.length()>0){
                for(int  i=0;i<arrayEligiblityList.length();i++){
                    // Same as above: each entry on a line of its own; an empty array shows a blank
                    // line so the layout keeps its height.
                    textViewEligiblityList.append(arrayEligiblityList.getString(i)+"\n");
                }
            }else{
                textViewEligiblityList.setText("\n");
            }

            textViewDate.setText(Html.fromHtml("<h3>Schedule Dates</h3>"));
            JSONArray arrayDateList = datamodel.getJSONArray("CourseScheduleDetails");
            // With no schedules, the radio group is made INVISIBLE rather than GONE, so it keeps
            // its space while the message is shown.
            if(arrayDateList.length()==0) {
                textViewNoSchedulesAvaiable.setText("No dates are available");
                radioGroup.setVisibility(View.INVISIBLE);
            }else {
                Log.d("ZalteMex", arrayDateList.toString());
                textViewNoSchedulesAvaiable.setVisibility(View.INVISIBLE);
                // Keeps each schedule's raw JSON text by index, so the listener can parse again
                // whichever entry is checked.
                final String[] datearray = new String[arrayDateList.length()];
                for(int  i=0;i<arrayDateList.length();i++){
                    // dateData holds the schedule being listed here; once a date is picked it holds
                    // that one, and ApplyCourse and processFinish read CourseID, fee and flags from it.
                    dateData = new JSONObject(arrayDateList.getString(i));
                    // For example, SeatAvaiable 20, Reserved 5 and NormalFilledUp 15 give 0 seats
                    // left, so that button is disabled below.
                    int seatsLeft=dateData.getInt("SeatAvaiable")-dateData.getInt("Reserved")-dateData.getInt("NormalFilledUp");
                    RadioButton rb=new RadioButton(this);
                    // The index is used as the view id, so the checkedId the listener receives is
                    // the position in datearray.
                    rb.setId(i);
                    rb.setText(dateData.getString("CourseDate")+"(Seat Avaiable: "+seatsLeft+")");
                    if(seatsLeft<=0){
                        rb.setEnabled(false);
                    }
                    Log.d("ZalteMex",rb.getText().toString());
                    datearray[i]=arrayDateList.getString(i);
                    radioGroup.addView(rb);
                    // The listener is set again on every pass, but each copy reads the same
                    // datearray, so whichever is set last handles all buttons.
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            try {
                                // Replaces dateData, which until now held the last listed
                                // schedule, with the checked one. If parsing fails, the exception
                                // is swallowed and the previous selection stays.
                                JSONObject obj=new JSONObject(datearray[checkedId]);
                                dateData=obj;
                                courseDate=obj.getString("CourseDate");
                                SeatAvailable=obj.getInt("SeatAvaiable")-obj.getInt("Reserved")-obj.getInt("NormalFilledUp");
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The delegate must be set before ApplyCourse posts anything, or the response has nowhere
        // to go.
        myLoopjTask=new MyLoopjTask();
        myLoopjTask.delegate=this;
    }

    static final int RC_SEND_MAIL = 23;

    /**
     * Called from the layout with the clicked view. courseDate is only non-null after a date has
     * been checked, and SeatAvailable must be above 0.
     */
    public void ApplyCourse(View v){
        if(courseDate!=null && SeatAvailable>0) {
            requestParams=new RequestParams();
            try {
                SharedPreferences sharedPreferences=getSharedPreferences("ZalteMex", Context.MODE_PRIVATE);
                // If a key is missing, the exception is printed and the params added so far are
                // still posted.
                requestParams.put("courseid", dateData.getInt("CourseID"));
                requestParams.put("datetime", courseDate);
                requestParams.put("courseFee", dateData.getString("CourseFee"));
                requestParams.put("seatAvailable", dateData.getInt("SeatAvaiable"));
                requestParams.put("isEarlyBirdDiscountEligible", dateData.getBoolean("isEarlyBirdDiscountEligible"));
                requestParams.put("isPreviousStudent", dateData.getBoolean("isPreviousStudent"));
                // Sends an empty token when none is stored under Utility.AuthToken.
                requestParams.put("authkey",sharedPreferences.getString(Utility.AuthToken,""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The spinner shown here is hidden again at the end of processFinish.
            showProgress(true);
            // The request itself is not logged: it carries the auth token.
            Log.i("ZalteMex","Cart request for date "+courseDate);
            myLoopjTask.executeLoopjCallPost(requestParams, Utility.SetCourseInCartUrl);
        }
        else{
            Toast.makeText(getApplicationContext(),"Select a course date with avaiable seat",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a fixed "Could not connect to server" dialog. Its OK button only closes the dialog.
     */
    public void processFailure(String message) {
        // Before Lollipop the dialog is built on the activity without the custom style.
        AlertDialog.Builder builder =(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)? new AlertDialog.Builder(CourseDetailActivity.this,R.style.AlertDialogCustom) : new AlertDialog.Builder(CourseDetailActivity.this);
        builder.setTitle("Error")
                .setMessage("Could not connect to server")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Downloads the course image off the main thread and puts it into the given ImageView when
     * done.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected void onPreExecute(){
            showProgress(false);
        }

        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;
            // Only the first argument is used, as a path relative to Utility.SERVER.
            String urlDisplay=Utility.SERVER+urls[0];
            try {
                InputStream in = new URL(urlDisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is null if opening or decoding the stream failed, and onPostExecute then
            // sets a null bitmap.
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
            showProgress(false);
        }
    }

    /**
     * On API 13 and later, the spinner fades by alpha over the short animation time, and its
     * visibility is set both before and when the fade ends. Older versions just toggle visibility.
     */
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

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
        }
    }

    @Override
    public void processFinish(String response) {
        Log.d("ZalteMex","responseString"+response);
        try {
            JSONObject responseObj = new JSONObject(response);
            sendData=new JSONObject();
            sendData.put("courseid",dateData.getInt("CourseID"));
            sendData.put("CourseName",CourseName);
            sendData.put("datetime",courseDate);
            sendData.put("courseFee",dateData.getString("CourseFee"));
            sendData.put("seatAvailable",dateData.getInt("SeatAvaiable"));
            sendData.put("isEarlyBirdDiscountEligible",dateData.getBoolean("isEarlyBirdDiscountEligible"));
            sendData.put("isPreviousStudent",dateData.getBoolean("isPreviousStudent"));
            if (responseObj.getBoolean(Utility.ResponseSuccess)) {
                Intent intent = new Intent(getApplicationContext(), FormActivity.class).putExtra("Data", sendData.toString());
                // The flag is needed because the activity is started from the application context,
                // not from this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // This sits outside the try, so the spinner is hidden even when parsing or a missing key
        // throws.
        showProgress(false);
    }
}
