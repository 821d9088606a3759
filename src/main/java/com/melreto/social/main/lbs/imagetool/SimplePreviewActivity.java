/*
 * startInstance passes only the start index; the images come from the static
 * Bimp.tempSelectBitmap, which PreviewAdapter reads each time the pager asks. The picked images
 * therefore have to be in that list before the activity opens.
 */
package com.melreto.social.main.lbs.imagetool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;

import java.io.File;

/**
 * Full-screen preview of the picked images (Bimp.tempSelectBitmap), swiped one by one from the
 * tapped one. Tapping an image closes the preview.
 */
public class SimplePreviewActivity extends FragmentActivity {

    private static final String POSITION_KEY = "position";

    public static void startInstance(Activity activity, int position) {
        Intent intent = new Intent(activity, SimplePreviewActivity.class);
        intent.putExtra(POSITION_KEY, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_preview);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_simple_preview);
        viewPager.setAdapter(new PreviewAdapter());
        // Without the extra, the pager starts at the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra(POSITION_KEY, 0));
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Read from the shared list on each call, with no copy kept.
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a page matches only its
            // own view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(SimplePreviewActivity.this);
            // FIT_CENTER shows the whole image scaled to fit, unlike the cropped album grid.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(SimplePreviewActivity.this).load(new File(Bimp.tempSelectBitmap.get(position).getImagePath())).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The page is added here and removed in destroyItem, so pages that leave the pager's
            // range are dropped and built again with a fresh Glide load.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
