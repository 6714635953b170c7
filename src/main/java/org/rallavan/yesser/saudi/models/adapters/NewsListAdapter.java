/*
 * Fills a list view with news rows: a bold title, a date, a thumbnail and an arrow inside a
 * RelativeLayout, mirrored when Session.isArabic() is true. getView builds a new row on each call,
 * shows the no_image placeholder, and posts a Runnable to the adapter's handler. That Runnable
 * starts a worker thread that reads the picture from an app-private file named by the MD5 of its
 * URL, or downloads it and saves it there. The worker then messages a handler created in getView,
 * which puts a 100×100 scaled copy into the row's ImageView. The items array is held by reference
 * and this class never changes it.
 */
package org.rallavan.yesser.saudi.models.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

import org.rallavan.yesser.saudi.R;
import org.rallavan.yesser.saudi.models.stubs.NewsItem;
import org.rallavan.yesser.saudi.utils.Session;

public class NewsListAdapter extends BaseAdapter {
        
    /**
     * Rows to show, in display order; may be null, in which case getCount reports 0 and the list
     * asks for no rows.
     */
    private NewsItem[] newsItems;
    /**
     * Context used to construct every child view; colours, the base URL and the image file cache
     * in getView use the parent's context instead, because the local cxt there hides this field.
     */
    private Context cxt;
    
    public NewsListAdapter(Context context, NewsItem[] items){
        this.cxt = context;
        this.newsItems = items;
    }

    @Override
    public int getCount() {
        return (newsItems != null ? newsItems.length : 0);
    }

    @Override
    public Object getItem(int position) {    
        return newsItems[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        // Hides the field: everything below that names plain cxt, including the worker thread's
        // file reads and writes, uses the parent's context.
        Context cxt = parent.getContext();

        TextView txt = new TextView(this.cxt);
        txt.setText(newsItems[position].getTitle());
        txt.setTextSize(18);
        txt.setTextColor(cxt.getResources().getColor(R.color.list_item_text_color));
        txt.setTypeface(null, Typeface.BOLD);
        // The address is the base_url resource, a slash, then the item's relative path; for
        // example base "B" and path "p.png" give "B/p.png".
        final String url = cxt.getResources().getString(R.string.base_url) + "/" + newsItems[position].getImageURL();
        final ImageView img = new ImageView(this.cxt);
        img.setImageResource(R.drawable.no_image);
        // The id is position+1, so it is at least 1 (row 0 gets id 1); the title and date rules
        // below anchor to the thumbnail by this id, which only has to be unique inside this one
        // RelativeLayout.
        img.setId(position+1);
        TextView tdate = new TextView(this.cxt);
        tdate.setText(newsItems[position].getDate());
        final ImageView arrow = new ImageView(this.cxt);
        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrow.setPadding(0, 0, 20, 0);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dateParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        
        // In Arabic the thumbnail sits at the right, the title and date to its left, and the arrow
        // at the far left; otherwise the row is mirrored. The 61-pixel text padding is always on
        // the arrow's side and the 35-pixel padding on the thumbnail's side.
        if(Session.isArabic()){
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            dateParams.addRule(RelativeLayout.LEFT_OF, (position+1));
            txtParams.addRule(RelativeLayout.LEFT_OF, (position+1));
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            arrow.setImageResource(R.drawable.arrow_to_left);
            txt.setPadding(61, 20, 35, 20);
        }else{
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            dateParams.addRule(RelativeLayout.RIGHT_OF, (position+1));
            txtParams.addRule(RelativeLayout.RIGHT_OF, (position+1));
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrow.setImageResource(R.drawable.arrow);
            txt.setPadding(35, 20, 61, 20);
        }
        
        txt.setLayoutParams(txtParams);
        arrow.setLayoutParams(arrowParams);
        img.setLayoutParams(imgParams);
        tdate.setLayoutParams(dateParams);
        tdate.setTextSize(12);

        RelativeLayout rel = new RelativeLayout(this.cxt);
        AbsListView.LayoutParams relParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rel.setLayoutParams(relParams);
        // Even positions (0, 2, 4…) use the list_item drawable and odd ones plain white, which
        // gives alternating stripes.
        if(position%2 == 0){
            rel.setBackgroundResource(R.drawable.list_item);
        }else{
            rel.setBackgroundColor(Color.WHITE);            
        }
        rel.addView(txt);
        rel.addView(arrow);
        rel.addView(img);
        rel.addView(tdate);

        // The Runnable is constructed here, on the thread calling getView, so its initializer
        // creates imageHandler on that thread's looper; the posted run only starts the worker
        // thread.
        handler.post(new Runnable(){
            // Shared between the worker, which writes the decoded picture, and imageHandler, which
            // reads it after message 1.
            Bitmap bm;
            Handler imageHandler;
            ImageView image;
            String imageUrl;
            
            {   
                image = img;
                imageUrl = url;
                // Overrides dispatchMessage, so handleMessage is never reached; only what == 1
                // acts, and a null bitmap leaves the placeholder showing.
                imageHandler = new Handler(){
                    @Override
                    public void dispatchMessage(Message msg) {
                        switch(msg.what){
                        case 1:
                            if(image != null){
                                if(bm != null){
                                    try{
                                        // Scaled to a fixed 100×100 whatever the source's shape;
                                        // memory and other errors are caught and printed, so one
                                        // bad picture leaves the placeholder instead of throwing
                                        // on the handler's thread.
                                        image.setImageBitmap(Bitmap.createScaledBitmap(bm, 100, 100, false));                                
                                    }catch(OutOfMemoryError e){
                                        e.printStackTrace();
                                    }catch(Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                        }
                    }
                    
                };
            }
            
            @Override
            public void run() {
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            String name = null;
                            try{
                                // Cached images are stored under the MD5 hash of their URL.
                                MessageDigest md = MessageDigest.getInstance("MD5");
                                // The hex comes from a positive BigInteger, so leading zero digits
                                // are dropped and the name can be shorter than 32 characters.
                                name = new BigInteger(1, md.digest(url.getBytes())).toString(16);
                                // A missing cache file throws here, and so does one that holds
                                // no image, which sends control to the network branch below.
                                try (InputStream in = cxt.openFileInput(name)) {
                                    bm = BitmapFactory.decodeStream(in);
                                }
                                if(bm == null)
                                    throw new IOException("Pic: " + name + " is no image");
                                Log.i("News_List", "Pic: " + name + " retrived from file");
                            }catch(Exception e){
                                // Reached after any failure above, including a missing or
                                // undecodable cache file.
                                URL aURL = new URL(imageUrl);
                                HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                try (InputStream is = conn.getInputStream()) {
                                    // decodeStream returns null when the body is not an image;
                                    // bm.compress below then throws, that catch prints it, nothing
                                    // is saved, and the handler still gets message 1 but finds bm
                                    // null.
                                    bm = BitmapFactory.decodeStream(is);
                                } finally {
                                    conn.disconnect();
                                }
                                Log.i("News_List", "Pic: " + name + " retrived from URL");
                                // Saved as PNG, which is lossless, so the quality value 90 has no
                                // effect.
                                try (FileOutputStream out = cxt.openFileOutput(name, Context.MODE_PRIVATE)) {
                                    bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                                    Log.i("News_List", "Pic: " + name + " saved to file");
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }                                
                            }
                            // Sent after either branch completes; a URL or network failure jumps
                            // to the outer catches and skips it, so the placeholder stays.
                            imageHandler.sendEmptyMessage(1);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                               e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        return rel;
    }
    /**
     * Created when the adapter is constructed, so posted Runnables run on the constructing
     * thread's looper.
     */
    Handler handler = new Handler();

}
