/*
 * instantiateItem builds each page fresh and adds it to the container itself. The returned view
 * also serves as the page's key object, which is why isViewFromObject compares by identity and
 * destroyItem casts the object back to a view to remove it. The page count comes from the fixed
 * IMAGES array.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.choco.silentmode.R;

/** The help pages: one image each; the last page's button closes the pager. */
public class ImagePagerAdapter extends PagerAdapter {
    public static final int[] IMAGES = {R.drawable.help_1, R.drawable.help_2, R.drawable.help_3};
    public IndicatorListener listener;

    public ImagePagerAdapter(IndicatorListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        View page = LayoutInflater.from(context).inflate(R.layout.page_help, container, false);
        ((ImageView) page.findViewById(R.id.image)).setImageResource(IMAGES[position]);
        View close = page.findViewById(R.id.close);
        // Only the last index shows the button; with the three images here, that is position 2.
        close.setVisibility(position == IMAGES.length - 1 ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> {
            // With no listener set, the button does nothing.
            if (listener != null) listener.onClose();
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
