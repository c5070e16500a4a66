/*
 * Pages through SlideModel banners in a ViewPager, building each page from a layout and loading
 * its image by URL with Picasso. Each successful image load posts true under the tag
 * "LoadBannerSuccess" on the EventBus. The page view itself is the key object the pager tracks.
 */
package com.selrifen.v5.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.selrifen.v5.R;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.picasso.Callback;
import com.selrifen.v5.libs.picasso.Picasso;
import com.selrifen.v5.model.SlideModel;

import java.util.ArrayList;

public class SlideAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SlideModel> slides;

    public SlideAdapter(Context context, ArrayList<SlideModel> slides){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.slides = slides;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View layout = inflater.inflate(R.layout.com_gamota_popup_slide_item, collection, false);
        // The tags carry the position, so page 2 gets "viewParent2" and its mask gets
        // "bannerMask2", and other code can find them with findViewWithTag.
        layout.setTag("viewParent" + position);
        ImageView banner = layout.findViewById(R.id.banner);
        // An empty URL skips loading and leaves the banner unset; load errors are ignored.
        if (!TextUtils.isEmpty(slides.get(position).getUrl())){
            Picasso.with(context)
                    .load(slides.get(position).getUrl())
                    .into(banner, new Callback() {
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(true, "LoadBannerSuccess");
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }

        RelativeLayout bannerMask = layout.findViewById(R.id.bannerMask);
        bannerMask.setTag("bannerMask" + position);
        collection.addView(layout, 0);
        // The inflated view is returned as the page object, and isViewFromObject compares against
        // it.
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Nothing is saved or restored, so the pages are rebuilt from slides after a state change.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        return null;
    }
}
