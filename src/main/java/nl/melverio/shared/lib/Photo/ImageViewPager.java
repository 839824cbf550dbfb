/*
 * Activity that builds a ViewPager in code over the URLs in the photo_urls extra. It creates a
 * page for each URL as that page comes into view and removes the page's view when the pager drops
 * it. Pages get photo_text as their caption when that extra is present. The start page comes from
 * current_photo, which defaults to 0.
 */
package nl.melverio.shared.lib.Photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import nl.melverio.shared.lib.CustomActivity;

/**
 * Pages through the photo_urls extra, starting at current_photo. Each page is an ImageView, with
 * photo_text as its caption when given.
 */
public class ImageViewPager extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] photoUrls = getIntent().getStringArrayExtra("photo_urls");
        final String photoText = getIntent().getStringExtra("photo_text");

        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // When the photo_urls extra is missing, photoUrls is null and this throws
                // NullPointerException, so callers must pass the array.
                return photoUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the page's key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // This ImageView is the class from this package, not android.widget.ImageView,
                // which is not imported.
                ImageView page = photoText == null ? new ImageView(ImageViewPager.this, photoUrls[position])
                        : new ImageView(ImageViewPager.this, photoUrls[position], photoText);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The adapter is set first so the pager knows the count; ViewPager clamps out-of-range
        // indexes, e.g. 5 with three URLs opens page 2.
        viewPager.setCurrentItem(getIntent().getIntExtra("current_photo", 0));
        setContentView(viewPager);
    }
}
