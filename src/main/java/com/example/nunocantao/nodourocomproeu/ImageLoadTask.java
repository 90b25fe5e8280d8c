/*
 * Fetches a bitmap from mUrl over HTTP on AsyncTask's background thread and hands it to
 * onPostExecute. That method runs on the UI thread and is the only place the ImageView is touched.
 * Use one instance per image and execute it once, since an AsyncTask cannot run twice.
 */
package com.example.nunocantao.nodourocomproeu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image off the UI thread and sets it on the view. A failed download leaves the view
 * as it was.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap>
{

    private String mUrl;
    private ImageView mImageView;

    public ImageLoadTask(String url, ImageView imageView)
    {

        this.mUrl = url;
        this.mImageView = imageView;

    }

    @Override
    protected Bitmap doInBackground(Void... params)
    {

        try {

            // Any failure from here on, from a malformed URL to an HTTP error whose getInputStream
            // throws, ends in the catch and yields null.
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            // decodeStream returns null when the bytes are not an image. onPostExecute treats that
            // the same as a failed download.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e)
        {

            e.printStackTrace();
            return null;

        }

    }

    @Override
    protected void onPostExecute(Bitmap result)
    {

        super.onPostExecute(result);

        // A null result means the download or decode failed, so the view's current drawable is
        // kept.
        if(result != null)
            mImageView.setImageBitmap(result);

    }

}
