/*
 * Shows a full-screen, swipeable gallery of the image URLs or file paths passed in the launching
 * intent's extras. onCreate reads the extras once and hands them to the inner adapter, which the
 * pager then asks for one page per array entry. Each page is built on demand as a counter label
 * above a zoomable PhotoView. The image comes from the shared Volley image loader or from decoding
 * a file, and tapping the image closes the activity.
 */
package com.brarero.broodon.photoview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.base.ImageLoaderSingleton;
import com.brarero.broodon.controller.image.BitmapUtils;
import com.brarero.broodon.util.ImageUtil;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerActivity extends BaseActivity {

    private ViewPager mViewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pager is the whole content view, so no layout resource is inflated for this screen.
        mViewPager=new HackyViewPager(this);
        setContentView(mViewPager);
        // Bundle getBoolean and getInt return false and 0 when a key is missing. An intent
        // carrying only imgUrls therefore ends up with isLocalImage false, which picks the network
        // path in instantiateItem, and sex 0.
        Bundle b=getIntent().getExtras();
        String[] imgUrls=b.getStringArray("imgUrls");
        Boolean isLocalImage=b.getBoolean("isLocalImage");
        Integer sex=b.getInt("sex");
        String local=b.getString("islocal");
        if(sex!=null) {
            mViewPager.setAdapter(new SamplePagerAdapter(imgUrls, this,isLocalImage,sex,local));
        }else{
            mViewPager.setAdapter(new SamplePagerAdapter(imgUrls, this,isLocalImage));
        }
    }

    /**
     * Holds the page data. Which constructor ran decides which fields stay null, and
     * instantiateItem branches on isLocalImage and local.
     */
    class SamplePagerAdapter extends PagerAdapter {

        String[] imgUrls;
        Context context;
        Boolean isLocalImage;
        Integer sex;
        String local;
        SamplePagerAdapter(String[] imgUrls,Context context){
            this.imgUrls=imgUrls;
            this.context=context;
        }

        SamplePagerAdapter(String[] imgUrls,Context context,Boolean isLocalImage){
            this.imgUrls=imgUrls;
            this.context=context;
            this.isLocalImage=isLocalImage;
        }
        SamplePagerAdapter(String[] imgUrls,Context context,Boolean isLocalImage,Integer sex,String local){
            this.imgUrls=imgUrls;
            this.context=context;
            this.isLocalImage=isLocalImage;
            this.sex=sex;
            this.local=local;
        }
        @Override
        public int getCount() {
            // Page count equals the number of entries, so imgUrls must be non-null or the pager
            // fails when it asks for the count.
            return imgUrls.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            LinearLayout linearLayout=new LinearLayout(container.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(layoutParams);
            TextView textView=new TextView(container.getContext());
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            // Positions are zero-based, so with three URLs the first page reads "1/3" and the last
            // "3/3".
            textView.setText((position+1)+"/"+imgUrls.length);
            textView.setTextSize(20);
            linearLayout.addView(textView,LinearLayout.LayoutParams.MATCH_PARENT, 60);
            PhotoView photoView = new PhotoView(container.getContext());
            // Only an explicit false goes straight to the network. A null isLocalImage, left by
            // the two-parameter constructor, falls through to the branches below.
            if(isLocalImage!=null && !isLocalImage){
                // The same gray drawable serves as the placeholder while loading and as the image
                // shown if loading fails.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(photoView,
                        R.drawable.list_thumbnail_loading_gray, R.drawable.list_thumbnail_loading_gray);
                ImageLoaderSingleton.getInstance(context).getImageLoader().get(imgUrls[position], listener);
            }else{
                // With no "islocal" extra, the URL still goes through the Volley loader, but with
                // a listener built by ImageUtil from sex. With that extra, imgUrls holds file
                // paths that are decoded directly while the page is being built.
                if(CommonUtil.isEmpty(local)) {
                    ImageLoader.ImageListener listener = ImageUtil.defoult(sex, photoView);
                    ImageLoaderSingleton.getInstance(context).getImageLoader().get(imgUrls[position], listener);
                }else{
                    photoView.setImageBitmap(BitmapUtils.fileToBitmap(imgUrls[position]));
                }
            }
            // A tap anywhere on the picture closes the whole viewer, not just the current page.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    ViewPagerActivity.this.finish();
                }
            });
            linearLayout.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(linearLayout);
            // The returned layout doubles as the page key. That is why isViewFromObject compares
            // by identity and destroyItem can cast the key back to a View to remove it.
            return linearLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
