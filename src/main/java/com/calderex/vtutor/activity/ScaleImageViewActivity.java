/*
 * Displays one image in a zoomable SubsamplingScaleImageView. The image comes from a local path in
 * the "image_file" extra or is downloaded from the "image_url" extra. The download runs in
 * RetriveImageTask off the main thread and decodes the response into a Bitmap. onPostExecute then
 * hands that Bitmap to the view on the UI thread, or shows a toast when the fetch or decode fails.
 */
package com.calderex.vtutor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.calderex.vtutor.R;
import com.tiger.libs.ui.BaseActivity;
import com.tiger.libs.utils.FileUtil;
import com.tiger.libs.utils.UIHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ScaleImageViewActivity extends BaseActivity {
    private SubsamplingScaleImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_image_view);

        String image_file = getIntent().getStringExtra("image_file");
        String image_url = getIntent().getStringExtra("image_url");

        ImageButton button =  (ImageButton) findViewById(R.id.back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imageView = (SubsamplingScaleImageView)findViewById(R.id.imageView);
        // If both extras are given, the file image is set at once and a successful download
        // replaces it when the task finishes.
        if (image_url != null && image_url.length() > 0) {
            RetriveImageTask task = new RetriveImageTask();
            task.execute(image_url);
        }

        if (image_file != null && image_file.length() > 0) {
            // A path that FileUtil cannot turn into a Uri leaves the view empty and shows no
            // message.
            Uri uri = FileUtil.getUriFromPath(this, image_file);
            if (uri != null) {
                imageView.setImage(ImageSource.uri(uri));
            }
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {

    }

    /**
     * The String result only signals success, "ok" after the stream was read and null after an
     * IOException; the decoded image itself travels in myBitmap.
     */
    class RetriveImageTask extends AsyncTask<String, Void, String> {

        private Exception exception;
        private Bitmap myBitmap;
        protected String doInBackground(String... args) {
            try {
                URL url = new URL(args[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream reads the whole response before the stream and connection are
                // closed.
                myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                return "ok";
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Runs on the UI thread once doInBackground returns, so the view can be updated here.
         */
        protected void onPostExecute(String result) {
            // a response that is not a decodable image leaves the bitmap null
            if (result == null || !result.equals("ok") || myBitmap == null) {
                UIHelper.ToastMessage("打开图片失败");
            } else {
                imageView.setImage(ImageSource.bitmap(myBitmap));
            }
        }
    }
}
