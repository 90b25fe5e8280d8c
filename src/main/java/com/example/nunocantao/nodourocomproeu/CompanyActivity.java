package com.example.nunocantao.nodourocomproeu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows one company's details. It needs a CompanyObject in the launching intent under the key
 * "CompanyObject". Contact rows come from CompanyAdapter, the logo from ImageLoadTask, and a timed
 * slideshow cycles the company images.
 */
public class CompanyActivity extends AppCompatActivity
{

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private CompanyObject mCompany;
    private ImageView mImageView;
    public int mImageIndex = 0;
    public ArrayList<Bitmap> images = new ArrayList<>();
    public Animation mFadeOutAnimation, mFadeInAnimation;
    public ProgressDialog mProgressDialog;
    public Thread mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_company);

        mImageView = findViewById(R.id.imageView);
        mRecyclerView = findViewById(R.id.recycler_view);

        mCompany = new CompanyObject();
        // This replaces the object created above. mCompany is used later without a null check, so
        // the extra must be present.
        mCompany = (CompanyObject) this.getIntent().getSerializableExtra("CompanyObject");

        mLayoutManager = new LinearLayoutManager(this);

        // improve performance if you know the content of the layout do not change the size of the layout
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new CompanyAdapter(mCompany);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter);

        // When offline, no download runs, the fade animations stay null and images stays empty.
        if (!isConnected())
        {

            Toast.makeText(this, "Verifique a sua ligação à internet", Toast.LENGTH_LONG).show();

        }
        else
        {

            // load do logo da empresa para a image view
            if(!mCompany.getCompanyLogo().isEmpty())
            {
                // Only runs for a non-empty logo URL; otherwise the layout's image is left as is.
                new ImageLoadTask(mCompany.getCompanyLogo(),mImageView).execute();
            }

            // 2500 ms fade from opaque to transparent; it leaves the view INVISIBLE when done.
            mFadeOutAnimation = new AlphaAnimation(1f, 0);
            mFadeOutAnimation.setDuration(2500);
            mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mImageView.setVisibility(View.INVISIBLE);
                }
            });

            // 1000 ms fade from transparent to opaque; it makes the view VISIBLE again.
            mFadeInAnimation = new AlphaAnimation(0f, 1);
            mFadeInAnimation.setDuration(1000);
            mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mImageView.setVisibility(View.VISIBLE);
                }
            });

            // imagens da empresa a apresentar em fade in e fade out
            ArrayList<String> imageUrls = mCompany.getCompanyImages();

            // existem mesmo imagens para apresentar?
            if(imageUrls.size()>0)
            {
                // Without image URLs there is no dialog, no download and no slideshow.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("A carregar imagens...");
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the dialog stays until onPostExecute dismisses it, which
                // happens on success and on failure.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();

                CompanyLoadTask task = new CompanyLoadTask(this, imageUrls);
                task.execute();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The title is taken from mCompany, so the menu relies on the company having been loaded
        // in onCreate.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(mCompany.getCompanyName());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // Handle item selection
        switch (item.getItemId())
        {

            case R.id.about:
                String url = "http://www.marketplace.example";
                Intent urlintent = new Intent(Intent.ACTION_VIEW);
                urlintent.setData(Uri.parse(url));
                startActivity(urlintent);
                return true;

            case R.id.companymap:

                // Create a Uri from an intent string. Use the result to create an Intent.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + mCompany.getCompanyLatitude() + ","
                        + mCompany.getCompanyLongitude() + "(" + mCompany.getCompanyName() + ")");

                // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                // Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps");

                // Attempt to start an activity that can handle the Intent
                startActivity(mapIntent);

                return true;

            default:
                return super.onOptionsItemSelected(item);

        }

    }

    /**
     * Also returns true while a connection is still being set up. A null active network means no
     * connection.
     */
    public boolean isConnected() //Verifica se esta conectado a uma rede
    {

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }

    /**
     * Downloads every URL in list order off the UI thread. Any exception discards all images, so
     * the result is all or nothing.
     */
    public class CompanyLoadTask extends AsyncTask<Void, Void, ArrayList<Bitmap>>
    {
        private Context context;
        private ArrayList<String> urls;

        public CompanyLoadTask(Context ctx, ArrayList<String> urls)
        {

            this.context = ctx;
            this.urls = urls;

        }

        @Override
        protected ArrayList<Bitmap> doInBackground(Void... params)
        {

            try {

                ArrayList<Bitmap> bitmaps = new ArrayList<>();

                for (String url : urls)
                {

                    URL myurl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) myurl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    InputStream input = connection.getInputStream();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at half width and half height, so a quarter of the pixels; a
                    // 1600x1200 image becomes 800x600.
                    options.inSampleSize = 2;
                    Bitmap myBitmap = BitmapFactory.decodeStream(input, null, options);

                    input.close();
                    connection.disconnect();

                    bitmaps.add(myBitmap);

                }

                return bitmaps;

            } catch (Exception e)
            {

                e.printStackTrace();
                // null marks failure; onPostExecute turns it into an empty list, so no slideshow
                // starts.
                return null;

            }

        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> result)
        {

            super.onPostExecute(result);

            if(mProgressDialog != null)
                mProgressDialog.dismiss();

            // o download pode ter falhado
            images = result != null ? result : new ArrayList<Bitmap>();

            if(images.size() > 0)
            {
                // Background loop that never ends on its own: the index always returns below
                // images.size() + 1. It only stops if the thread is interrupted, which onBackPressed
                // and onDestroy do.
                mTimer = new Thread()
                {
                    public void run ()
                    {
                        try
                        {
                            mImageIndex = 0;

                            while (mImageIndex < images.size() + 1)
                            {
                                if (mImageIndex < images.size()) {

                                    // Waits 5 s before every swap, so the first image appears 5 s
                                    // after the download finishes.
                                    sleep(5000);

                                    // View and animation calls must run on the UI thread, so each
                                    // swap is posted there, with the index it waited for.
                                    final int index = mImageIndex;
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            mImageView.startAnimation(mFadeOutAnimation);
                                            mImageView.setImageBitmap(images.get(index));
                                            mImageView.startAnimation(mFadeInAnimation);
                                        }
                                    });
                                }
                                else
                                {
                                    // The increment below starts the next round at image 0.
                                    mImageIndex = -1;
                                }

                                mImageIndex++;
                            }
                        } catch (InterruptedException e)
                        {

                            e.printStackTrace();

                        } finally
                        {
                            System.out.println("finally");
                        }
                    }
                };
                mTimer.start();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Recycled bitmaps can no longer be drawn, so the slideshow stops before they are recycled.
        if(mTimer != null)
            mTimer.interrupt();

        for(Bitmap bmp : images)
            bmp.recycle();

        finish();
    }

    @Override
    protected void onDestroy()
    {
        if(mTimer != null)
            mTimer.interrupt();

        super.onDestroy();
    }

}
