/*
 * Creates a request queue from ABCHttp with argument 1 on construction and offers a Bitmap upload
 * method.
 */
package com.norletia.net;

import android.graphics.Bitmap;

import com.norletia.net.rest.RequestQueue;

public class ABCUploadHelp {

    private RequestQueue queue = null;

    public ABCUploadHelp() {
        queue = ABCHttp.newRequestQueue(1);
    }

    public void uploadImg(Bitmap bitmap) {


    }


}
