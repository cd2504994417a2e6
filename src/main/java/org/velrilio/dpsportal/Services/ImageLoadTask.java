package org.velrilio.dpsportal.Services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.UserModel;

/**
 * Fetches the selected student's photo off the main thread from
 * "studentphoto/{studentId}/{authToken}" on the API base URL. On success the photo is shown in the
 * given view and kept in AppUtils for the other screens. On any failure, including 404 for a
 * student without a photo, nothing changes, so the "no photo" label under the view stays visible.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private static final int TIMEOUT_MS = 30 * 1000;

    private final ImageView mImageView;
    private final String mPermnum;
    private final String mAuthToken;

    /**
     * The student and token are read here, on the main thread, when the task is made.
     */
    public ImageLoadTask(ImageView imageView) {
        mImageView = imageView;
        mPermnum = AppUtils.getSchoolInfoModel() != null ? AppUtils.getSchoolInfoModel().getPermnum() : null;
        mAuthToken = UserModel.authToken;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (mPermnum == null || mAuthToken == null) {
            return null;
        }

        HttpURLConnection connection = null;
        try {
            URL url = new URL(DPSAPIClient.getBaseUrl() + "studentphoto/" + Uri.encode(mPermnum) + "/" + Uri.encode(mAuthToken));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = connection.getInputStream();
            try {
                // Gives null when the body is not an image.
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The photo is kept only while the same student is still selected, so a late answer cannot
     * show one student's photo for another.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null || AppUtils.getSchoolInfoModel() == null
                || !mPermnum.equals(AppUtils.getSchoolInfoModel().getPermnum())) {
            return;
        }
        mImageView.setImageBitmap(bitmap);
        AppUtils.setStudentPhoto(bitmap);
    }
}
