package com.zaltemex;

/**
 * The server's addresses and the keys that the screens share.
 */
public class Utility {
    // The stand-in server in stubs/ listens on this port of this machine.
    public static final String SERVER = "http://localhost:8086/";
    public static final String CourseListUrl = SERVER + "api/courses";
    public static final String SetCourseInCartUrl = SERVER + "api/cart";
    public static final String getFormDetailsStudentByDevice = SERVER + "api/forms";
    /**
     * Keys of the server's answer, as in {"Success":true,"DataModel":[...]}.
     */
    public static final String ResponseSuccess = "Success";
    public static final String ResponseDataModel = "DataModel";
    /**
     * Intent extra key read by ViewFormActivity.
     */
    public static final String ActivityMessage = "com.zaltemex.MESSAGE";
    /**
     * SharedPreferences key under which the tests store the device token.
     */
    public static final String AuthToken = "key";
}
