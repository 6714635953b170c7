/*
 * Fills a list view with one row per service: a bold title and an arrow inside a RelativeLayout,
 * mirrored when Session.isArabic() is true. getView builds a new row on each call, and the
 * background alternates by position, the same layout as the news rows minus the thumbnail and
 * date.
 */
package org.rallavan.yesser.saudi.models.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.rallavan.yesser.saudi.R;
import org.rallavan.yesser.saudi.models.stubs.Service;
import org.rallavan.yesser.saudi.utils.Session;

public class ServiceAdapter extends BaseAdapter {
    
    /**
     * May be null; getCount then reports 0.
     */
    private Service[] services;
    private Context cxt;
    
    public ServiceAdapter(Context context, Service[] services){
        this.cxt = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        return (services != null ? services.length : 0);
    }

    @Override
    public Object getItem(int position) {
        return services[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        TextView txt = new TextView(this.cxt);
        txt.setText(services[position].getTitle());
        txt.setTextSize(18);
        txt.setTextColor(cxt.getResources().getColor(R.color.list_item_text_color));
        txt.setTypeface(null, Typeface.BOLD);
        
        ImageView arrow = new ImageView(this.cxt);
        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrow.setPadding(0, 0, 20, 0);
        
        // Arabic puts the title at the right edge and the arrow at the left; otherwise the
        // reverse. The 61-pixel text padding always faces the arrow and the 35-pixel padding faces
        // the outer edge.
        if(Session.isArabic()){
            txtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            arrow.setImageResource(R.drawable.arrow_to_left);
            txt.setPadding(61, 20, 35, 20);
        }else{
            txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrow.setImageResource(R.drawable.arrow);
            txt.setPadding(35, 20, 61, 20);
        }
        
        txt.setLayoutParams(txtParams);
        // imgParams holds the arrow's placement, as this row has no other image.
        arrow.setLayoutParams(imgParams);

        RelativeLayout rel = new RelativeLayout(this.cxt);
        AbsListView.LayoutParams relParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rel.setLayoutParams(relParams);
        // Even positions get the list_item drawable and odd ones plain white.
        if(position%2 == 0){
            rel.setBackgroundResource(R.drawable.list_item);
        }else{
            rel.setBackgroundColor(Color.WHITE);            
        }
        rel.addView(txt);
        rel.addView(arrow);
        
        return rel;
    }

}
